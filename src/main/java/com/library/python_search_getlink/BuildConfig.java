package com.library.python_search_getlink;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.library.python_search_getlink";
  public static final String BUILD_TYPE = "debug";
}
