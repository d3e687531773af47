package com.velvonex.sdk.ui.widget;

import android.content.Context;

/**
 * Personal page of the Japan user center; the same page as PersonalCenterView.
 */
public class PersonalCenterJapanView extends PersonalCenterView {
    /**
     * Only passes the context on; layout and behaviour all come from PersonalCenterView.
     */
    public PersonalCenterJapanView(Context context) {
        super(context);
    }
}
