package com.briviro.dorsatia.parent;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.briviro.kcparent";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "portal";
  public static final int VERSION_CODE = 1969;
  public static final String VERSION_NAME = "v2.4.19";
  // Fields from the variant
  public static final String API_URL = "https://cloud.example";
}
