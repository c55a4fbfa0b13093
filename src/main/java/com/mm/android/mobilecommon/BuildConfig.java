package com.mm.android.mobilecommon;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {

  // Fields from build type: release
  public static final String LIBRARY_PACKAGE_NAME = "com.mm.android.mobilecommon";
  public static final boolean DEBUG = false;
  public static final String RANDOM_STR = "RANDOM_STR_PLACEHOLDER";
  public static final boolean ISPHONE = true;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // This field is deprecated.
  @Deprecated
  public static final String APPLICATION_ID = "com.mm.android.mobilecommon";
}
