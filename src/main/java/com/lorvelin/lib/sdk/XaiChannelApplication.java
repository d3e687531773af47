/*
 * Abstract multidex-enabled Application base whose onCreate only runs the parent's startup.
 */
package com.lorvelin.lib.sdk;

import androidx.multidex.MultiDexApplication;

public abstract class XaiChannelApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
