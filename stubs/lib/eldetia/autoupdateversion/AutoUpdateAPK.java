// Stand-in for the game engine's APK self-update: there is no update, so it answers 1 (go on) at once.
package eldetia.autoupdateversion;

import android.content.Context;
import android.webkit.ValueCallback;

public class AutoUpdateAPK {
    public AutoUpdateAPK(Context context, ValueCallback<Integer> callback) {
        callback.onReceiveValue(1);
    }
}
