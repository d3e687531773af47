/*
 * Keeps two app-wide dialogs in static fields: an indeterminate, non-cancelable progress dialog
 * and a pay-result dialog with a countdown. Each is created lazily on first show and set to null
 * when hidden or closed, so the next show builds a fresh one against the caller's context. Show
 * calls check that the activity is not finishing before displaying anything. The pay-result dialog
 * closes itself after a timer countdown and then calls the supplied listener.
 */
package com.velvonex.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvonex.sdk.core.R;

import java.util.Timer;
import java.util.TimerTask;

public class DialogHelper {
    private DialogHelper() {
    }

    /**
     * Shared by all callers. While it exists it keeps the context it was built with, even when a
     * later show passes a different activity.
     */
    private static ProgressDialog mProgressDialog;

    private static void initProgressDialog(Context context) {
        // An existing dialog is reused and only gets a new message. The new context is ignored
        // until hideProgressDialog clears the field.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
        }
    }

    @SuppressWarnings("all")
    public static void showProgressDialog(Context context, String msg) {
        // The context must be an Activity. This overload does not catch a failed cast and, unlike
        // the int overload, does not check isDestroyed.
        if (!((Activity) context).isFinishing()) {
            initProgressDialog(context);
            mProgressDialog.setMessage(msg);

            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }
    }

    @SuppressWarnings("all")
    public static synchronized void showProgressDialog(final Context context, final int strId) {
        try {
            //如果activity finish 或者 destroy 则不需要再进行show
            if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                initProgressDialog(context);
                mProgressDialog.setMessage(context.getString(strId));
                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("all")
    public static void hideProgressDialog() {
        try {
            // The finally block clears the field even when dismiss throws or the dialog was not
            // showing, so the next show always creates a new dialog.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mProgressDialog = null;
        }
    }

    /**
     * Pay-result dialog shared across calls. It is cleared when the countdown closes it.
     */
    private static Dialog mPayResultDialog;

    private static void initPayResultDialog(Context context) {
        // Only a showing dialog is reused; one left unshown may belong to an activity that is gone.
        if (mPayResultDialog == null || !mPayResultDialog.isShowing()) {
            mPayResultDialog = new Dialog(context, R.style.velvonex_dialog_pay_quit_style);
            View view = LayoutInflater.from(context).inflate(R.layout.velvonex_dialog_pay_result, null);
            mPayResultDialog.setContentView(view);
            mPayResultDialog.getWindow().setGravity(Gravity.CENTER);

            mPayResultDialog.setCancelable(false);
        }
    }

    public interface CountdownListener {
        void onFinished();
    }

    @SuppressWarnings("all")
    public static void showPayResultDialog(final Context context, int code, String msg,
                                           final CountdownListener countdownListener) {
        try {
            final Activity activity;
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else {
                // A non-Activity context is ignored silently: no dialog is shown and the listener
                // is never called.
                return;
            }
            initPayResultDialog(context);
            TextView payResultTitle = (TextView) mPayResultDialog.findViewById(R.id.velvonex_pay_result_title);
            TextView payResult = (TextView) mPayResultDialog.findViewById(R.id.velvonex_pay_result);
            final TextView payBackTime = (TextView) mPayResultDialog.findViewById(R.id.velvonex_time);

            // Only 200 selects the success title; every other code shows the failure title. msg is
            // shown as given.
            if (code == 200) {
                payResultTitle.setText(R.string.velvonex_pay_success);
            } else {
                payResultTitle.setText(R.string.velvonex_pay_fail);
            }
            payResult.setText(msg);

            // If the dialog is already showing, only its texts are updated and no second timer
            // starts, so the running countdown still closes it.
            if (!activity.isDestroyed() && !activity.isFinishing()) {
                if ((!mPayResultDialog.isShowing())) {
                    mPayResultDialog.show();
                    // Daemon timer that fires at once and then every 1000 ms off the UI thread.
                    // Each tick posts its view work to the activity.
                    final Timer timer = new Timer(true);
                    timer.schedule(new TimerTask() {
                        // Ticks decrement time from 4. The tick that finds it at 1 is the fourth
                        // one, about 3 seconds after showing, and it closes the dialog instead of
                        // updating the label.
                        private int time = 4;

                        @Override
                        public void run() {
                            if (time == 1) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mPayResultDialog != null) {
                                            mPayResultDialog.cancel();
                                        }
                                        // Clearing the field lets the next showPayResultDialog
                                        // build a new dialog. The listener is then called on the
                                        // UI thread, and the timer is stopped after it.
                                        mPayResultDialog = null;
                                        countdownListener.onFinished();
                                        timer.cancel();
                                    }
                                });
                            } else {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Formats the current value of time into the countdown
                                        // label.
                                        payBackTime.setText(context.getString(R.string.velvonex_last_time_out, time));
                                    }
                                });
                                time--;
                            }
                        }
                    }, 0, 1000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
