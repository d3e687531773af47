package com.velvonex.sdk.ui.widget;

import android.content.Context;

/**
 * FAQ page of the Japan user center (both its hosts); the same page as UserCenterFaqView.
 */
public class UserCenterJapanFaqView extends UserCenterFaqView {
    /**
     * Only passes the context on; layout and behaviour all come from UserCenterFaqView.
     */
    public UserCenterJapanFaqView(Context context) {
        super(context);
    }
}
