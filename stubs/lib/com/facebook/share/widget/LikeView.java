// Stand-in for the Facebook SDK's LikeView (the real one needs its own resources): a "Like" label
// for a page; there is no Facebook page service here to send a like to.
package com.facebook.share.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class LikeView extends TextView {

    public enum ObjectType {
        PAGE
    }

    public enum Style {
        BUTTON
    }

    public LikeView(Context context) {
        this(context, null);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Like");
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFF3B5998);
    }

    public void setObjectIdAndType(String objectId, ObjectType objectType) {
    }

    public void setLikeViewStyle(Style style) {
    }
}
