package com.velvonex.sdk.ui.widget;

import android.content.Context;

/**
 * FAQ page of the portrait user center; the same page as UserCenterFaqView.
 */
public class UserCenterFaqPortView extends UserCenterFaqView {
    /**
     * Only passes the context on; layout and behaviour all come from UserCenterFaqView.
     */
    public UserCenterFaqPortView(Context context) {
        super(context);
    }
}
