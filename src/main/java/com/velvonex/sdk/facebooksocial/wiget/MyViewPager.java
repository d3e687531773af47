package com.velvonex.sdk.facebooksocial.wiget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pager of the social dialog's root_view: the same pager as the account screens.
 */
public class MyViewPager extends com.velvonex.sdk.ui.widget.MyViewPager {

    /**
     * The (Context, AttributeSet) constructor is the one the layout inflater calls when building
     * the pager from XML.
     */
    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
