package com.mm.android.mobilecommon.entity;

public class P2pServerInfo {
}
