package com.velvonex.sdk.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory values shared between the SDK's screens for the life of the process.
 */
public class CacheUtil {
    /**
     * The instance is created lazily under the class lock.
     */
    private static CacheUtil mInstance;
    /**
     * Values are lost when the process ends. A stored null reads back the same as an absent key.
     */
    private final Map<String, String> mValues = new HashMap<>();

    public static synchronized CacheUtil getInstance() {
        if (mInstance == null) {
            mInstance = new CacheUtil();
        }
        return mInstance;
    }

    /**
     * null when absent.
     */
    public synchronized String getValue(String key) {
        return mValues.get(key);
    }

    public synchronized void setValue(String key, String value) {
        mValues.put(key, value);
    }

    public synchronized void remove(String key) {
        mValues.remove(key);
    }
}
