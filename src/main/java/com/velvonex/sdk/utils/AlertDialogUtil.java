/*
 * Shows a two-button AlertDialog that reports the chosen button to a callback and can restyle each
 * button's background.
 */
package com.velvonex.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import com.velvonex.sdk.iapi.common.IAlertDialogInterface;

public class AlertDialogUtil {
    /**
     * Two-button dialog; the callback gets IAlertDialogInterface.POSITIVE or NEGATIVE. A null
     * title or background is left out.
     */
    public static void showConfirmDialog(Activity activity, final IAlertDialogInterface callback,
                                         String title, String message, String positive, String negative,
                                         Drawable positiveBg, Drawable negativeBg) {
        // The buttons exist only once show() has built the dialog, so their backgrounds are set
        // after this chain.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Each button sends only its constant, and the AlertDialog closes itself
                        // after the click.
                        callback.onButtonClick(IAlertDialogInterface.POSITIVE);
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onButtonClick(IAlertDialogInterface.NEGATIVE);
                    }
                })
                .show();
        // Each background is applied only when it is given; otherwise the theme's default stays.
        if (positiveBg != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackground(positiveBg);
        }
        if (negativeBg != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackground(negativeBg);
        }
    }
}
