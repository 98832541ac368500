package com.drarefen.kizyplay;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.vendor.homeset";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vendor";
  public static final int VERSION_CODE = 51;
  public static final String VERSION_NAME = "1.2.0";
  public static final boolean accountEmailValidation = true;
  public static final boolean autoConnect = true;
  public static final boolean forgetPassword = true;
  public static final String whiteListProtocol = "";
  public static final boolean zwaveExclusion = true;
}
