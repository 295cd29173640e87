package com.fentaren.o2o.newo2o;

/**
 * 权限
 */
public final class PermissionConstants {

    public static final class JPushPermission {

        /**
         * Built from the package id, giving com.fentaren.o2o.newo2o.permission.JPUSH_MESSAGE; it
         * follows any change to APPLICATION_ID.
         */
        public static final String JPUSH_MESSAGE_PERMISSION = AppConfig.APPLICATION_ID + ".permission.JPUSH_MESSAGE";
    }
}
