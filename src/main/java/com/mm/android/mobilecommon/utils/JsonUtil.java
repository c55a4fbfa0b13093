package com.mm.android.mobilecommon.utils;

public class JsonUtil {
}
