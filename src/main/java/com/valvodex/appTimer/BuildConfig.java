package com.valvodex.appTimer;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.valvodex.appTimer";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "v40";
  public static final int VERSION_CODE = 46;
  public static final String VERSION_NAME = "1.1.4";
  public static final String VERSION_DATE = "03/12/18";
}
