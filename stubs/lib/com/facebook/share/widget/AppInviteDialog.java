// Stand-in for the Facebook SDK's AppInviteDialog: an app invite; see FacebookDialogBase for its answer.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog extends FacebookDialogBase<AppInviteContent, AppInviteDialog.Result> {

    public AppInviteDialog(Activity activity) {
    }

    public static boolean canShow() {
        // Always true, unlike the SDK's availability check.
        return true;
    }

    @Override
    protected Result resultOf(AppInviteContent content) {
        return new Result();
    }

    public static class Result {
    }
}
