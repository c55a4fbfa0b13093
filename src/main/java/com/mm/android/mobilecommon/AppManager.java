package com.mm.android.mobilecommon;

public class AppManager {
}
