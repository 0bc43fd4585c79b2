package com.solrovia.mobonews;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  private static final String APPLICATION_ID = "com.solrovia.rediankuaixun";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "anzhimarket";
  public static final int VERSION_CODE = 10501;
  public static final String VERSION_NAME = "1.5.1";
}
