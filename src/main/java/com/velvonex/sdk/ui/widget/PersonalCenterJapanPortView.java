package com.velvonex.sdk.ui.widget;

import android.content.Context;

/**
 * Personal page of the Japan portrait user center; the same page as PersonalCenterView.
 */
public class PersonalCenterJapanPortView extends PersonalCenterView {
    /**
     * Only passes the context on; layout and behaviour all come from PersonalCenterView.
     */
    public PersonalCenterJapanPortView(Context context) {
        super(context);
    }
}
