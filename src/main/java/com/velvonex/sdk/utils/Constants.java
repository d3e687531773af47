package com.velvonex.sdk.utils;

public class Constants {
    /**
     * Debug mode of the SDK, from the manifest meta-data VELVONEX_DEBUG or setDebugModel.
     */
    public static boolean DEBUG = false;
}
