/*
 * Forwards Android lifecycle events and text messages to JavaScript by running snippets that call
 * the matching method on window.AndroidNativeMgr, only if that object exists. Every forwarding
 * method reads the stored MainActivity's isLoad flag first, so initMainActivity must run before
 * any of them.
 */
package oblaren;

import android.util.Log;
import android.view.WindowManager;

import demo.MainActivity;

import eldetia.game.browser.ConchJNI;

import unzip.UnZipFiles;

public class AndroidNativeMgr {
    /**
     * Set by initMainActivity; any forwarding call made before that dereferences null and throws.
     */
    public static MainActivity ma;

    // 初始化
    public static void initMainActivity(MainActivity ma) {
        AndroidNativeMgr.ma = ma;

        // 屏幕常亮
        ma.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // Android -> H5 生命周期匹配
    public static void onStart() {
        if (ma.isLoad) {
            // The && guard makes the script do nothing while window.AndroidNativeMgr is undefined.
            ConchJNI.RunJS("window[\"AndroidNativeMgr\"] && window[\"AndroidNativeMgr\"].onStart();");
        }
    }

    public static void onCreate() {
        if (ma.isLoad) {
            ConchJNI.RunJS("window[\"AndroidNativeMgr\"] && window[\"AndroidNativeMgr\"].onCreate();");
        }
    }

    public static void onPause() {
        // Pause and resume are also forwarded once the Laya SDK is initialised, even while isLoad
        // is false.
        if (ma.isLoad || OblaRenMgr.getInstance().isInitLayaSdk) {
            ConchJNI.RunJS("window.AndroidNativeMgr && window.AndroidNativeMgr.onPause();");
            try {
                // Blocks the calling thread for 100 ms after queuing the pause script; an
                // interrupt only prints the stack trace, and success is still logged.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.d("生命周期", "暂停成功");
        }

    }

    public static void onResume() {
        if (ma.isLoad || OblaRenMgr.getInstance().isInitLayaSdk) {
            ConchJNI.RunJS("window[\"AndroidNativeMgr\"] && window[\"AndroidNativeMgr\"].onResume();");
            Log.d("生命周期", "恢复成功");
        }
    }

    public static void onRestart() {
        if (ma.isLoad) {
            ConchJNI.RunJS("window[\"AndroidNativeMgr\"] && window[\"AndroidNativeMgr\"].onRestart();");
        }
    }

    public static void onDestroy() {
        if (ma.isLoad) {
            ConchJNI.RunJS("window[\"AndroidNativeMgr\"] && window[\"AndroidNativeMgr\"].onDestroy();");
        }
    }

    public static void onMessage(String msg) {
        if (ma.isLoad) {
            // msg goes through jsString so quotes, backslashes and control characters cannot end
            // the double-quoted JavaScript literal early.
            ConchJNI.RunJS("window[\"AndroidNativeMgr\"] && window[\"AndroidNativeMgr\"].onMessage(\"" + UnZipFiles.jsString(msg) + "\");");
        }
    }
}
