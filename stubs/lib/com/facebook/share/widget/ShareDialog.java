// Stand-in for the Facebook SDK's ShareDialog: a link share; see FacebookDialogBase for its answer.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog extends FacebookDialogBase<ShareLinkContent, Sharer.Result> {

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        // Always true, whatever the content type, unlike the SDK.
        return true;
    }

    @Override
    protected Sharer.Result resultOf(ShareLinkContent content) {
        return new Sharer.Result();
    }
}
