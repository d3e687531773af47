/*
 * Adds nothing to XaiChannelApplication's startup; onCreate only calls the parent.
 */
package demo;

import com.lorvelin.lib.sdk.XaiChannelApplication;

public class MyApplication extends XaiChannelApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
