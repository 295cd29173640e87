/*
 * Holds fixed build constants for the release build, with debugging off; PermissionConstants
 * builds its JPush permission string from APPLICATION_ID.
 */
package com.fentaren.o2o.newo2o;

/**
 * 应用配置
 */
public final class AppConfig {

    public static final boolean DEBUG = false;
    /** 应用包名 */
    public static final String APPLICATION_ID = "com.fentaren.o2o.newo2o";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 2017033059;
    public static final String VERSION_NAME = "7.2.00";
}
