package com.draviria;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "com.draviria";
    public static final String BUILD_TYPE = "debug";
    public static final String VERSION_NAME = "11.0.1";
    public static final int VERSION_CODE = 100201;

    public static final String DEVICE_REGISTRY_URL = "http://203.0.113.10:4000";
}
