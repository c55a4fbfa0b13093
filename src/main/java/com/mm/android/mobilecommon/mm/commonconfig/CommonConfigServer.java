package com.mm.android.mobilecommon.mm.commonconfig;

public class CommonConfigServer {
}
