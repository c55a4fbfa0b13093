package com.mm.android.mobilecommon.okhttp;

public class OKHttpUtils {
}
