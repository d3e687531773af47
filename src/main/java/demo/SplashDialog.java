/*
 * A full-screen Dialog that the back button cannot close; its views are looked up once in the
 * constructor and the setters change them. setTips starts a cycle on the main looper that shows
 * the next tip every three seconds until dismissSplash removes it.
 */
package demo;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorvelin.game.R;

/**
 * Full-screen loading splash shown over the game until the script hides it. It shows the loading
 * percentage and the tips, one at a time, in the colours the script sets.
 */
public class SplashDialog extends Dialog {
    /**
     * Delay between two tips.
     */
    private static final long TIP_INTERVAL_MS = 3000;

    /**
     * Bound to the main looper, so every repost of the tip cycle runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final View mRoot;
    private final View mInfo;
    private final TextView mPercent;
    private final TextView mTip;
    private String[] mTips = new String[0];
    /**
     * Grows with every tip shown; the modulo below keeps it inside the array.
     */
    private int mTipIndex = 0;

    private final Runnable mNextTip = new Runnable() {
        @Override
        public void run() {
            // An empty array shows nothing and stops the cycle, since nothing is reposted.
            if (mTips.length == 0) {
                return;
            }
            // With three tips, index 4 shows tip 1 (4 % 3).
            mTip.setText(mTips[mTipIndex % mTips.length]);
            mTipIndex++;
            // Reposts itself, so the cycle continues until its callbacks are removed.
            mHandler.postDelayed(this, TIP_INTERVAL_MS);
        }
    };

    public SplashDialog(MainActivity activity) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setContentView(R.layout.splash_dialog);
        // The back button cannot close the splash; only dismissSplash does.
        setCancelable(false);
        mRoot = findViewById(R.id.splash_root);
        mInfo = findViewById(R.id.splash_info);
        mPercent = (TextView) findViewById(R.id.splash_percent);
        mTip = (TextView) findViewById(R.id.splash_tip);
    }

    public void showSplash() {
        show();
    }

    public void dismissSplash() {
        // Stops the pending tip first, so the cycle does not keep running after dismiss.
        mHandler.removeCallbacks(mNextTip);
        dismiss();
    }

    public void setFontColor(int color) {
        mPercent.setTextColor(color);
        mTip.setTextColor(color);
    }

    public void setTips(String[] tips) {
        mTips = tips;
        mTipIndex = 0;
        // Removing the pending run before starting again keeps only one cycle scheduled.
        mHandler.removeCallbacks(mNextTip);
        // The first tip is shown at once, on the calling thread; the following ones come through
        // the handler.
        mNextTip.run();
    }

    public void setBackgroundColor(int color) {
        mRoot.setBackgroundColor(color);
    }

    public void setPercent(int percent) {
        mPercent.setText(percent + "%");
    }

    public void showTextInfo(boolean show) {
        mInfo.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
