/*
 * Activity base that calls the matching AndroidNativeMgr hook after each lifecycle callback's
 * super call, so subclasses get the JavaScript forwarding; onCreate only calls super and is not
 * forwarded.
 */
package oblaren;

import android.app.Activity;
import android.os.Bundle;

public class XinAiActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void onStart() {
        super.onStart();
        AndroidNativeMgr.onStart();
    }

    protected void onPause() {
        super.onPause();
        AndroidNativeMgr.onPause();
    }

    protected void onRestart() {
        super.onRestart();
        AndroidNativeMgr.onRestart();
    }

    protected void onResume() {
        super.onResume();
        AndroidNativeMgr.onResume();
    }

    protected void onDestroy() {
        super.onDestroy();
        AndroidNativeMgr.onDestroy();
    }
}
