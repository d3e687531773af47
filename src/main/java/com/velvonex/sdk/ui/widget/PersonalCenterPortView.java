package com.velvonex.sdk.ui.widget;

import android.content.Context;

/**
 * Personal page of the portrait user center; the same page as PersonalCenterView.
 */
public class PersonalCenterPortView extends PersonalCenterView {
    /**
     * Only passes the context on; layout and behaviour all come from PersonalCenterView.
     */
    public PersonalCenterPortView(Context context) {
        super(context);
    }
}
