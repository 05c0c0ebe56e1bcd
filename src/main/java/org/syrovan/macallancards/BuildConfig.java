package org.syrovan.macallancards;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.syrovan.macallancards";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "normal";
  public static final int VERSION_CODE = 406;
  public static final String VERSION_NAME = "1.4.8.9 . 2021-07-17  9-55-29";
  // Fields from product flavor: normal
  public static final String MCFLAVOR = "Standard Release (Hydrogen)";
}
