// Stand-in for androidx.appcompat's AppCompatActivity (its real AAR needs its own resources, which
// aapt here cannot build): a plain Activity, as the SDK screens use no AppCompat member.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
