// Stand-in for the Facebook SDK's AppInviteDialog: app invites need the Facebook app, which is not
// on this machine, so canShow() is false.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog extends FacebookDialogBase<AppInviteContent, AppInviteDialog.Result> {

    public AppInviteDialog(Activity activity) {
    }

    public static boolean canShow() {
        return false;
    }

    @Override
    protected Result resultOf(AppInviteContent content) {
        return new Result();
    }

    public static class Result {
    }
}
