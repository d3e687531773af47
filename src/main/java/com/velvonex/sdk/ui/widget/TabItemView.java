/*
 * Builds a vertical tab item in code, with a 16 dp square icon centred above 12 sp white text. The
 * host uses the setters to recolour the text and swap the icon when the selection changes.
 */
package com.velvonex.sdk.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Custom view of a portrait user-center tab: its icon above its title, white until the host
 * colours the selected one.
 */
public class TabItemView extends LinearLayout {
    private ImageView mImageView;
    private TextView mTextView;

    public TabItemView(Context context, String title, int iconResId, int position) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mImageView = new ImageView(context);
        mImageView.setImageResource(iconResId);
        // Converts 16 dp to pixels; at density 3 the icon is 48 by 48 pixels.
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        addView(mImageView, new LayoutParams(size, size));
        mTextView = new TextView(context);
        mTextView.setText(title);
        // The one-argument setTextSize takes sp, so the title scales with the user's font setting.
        mTextView.setTextSize(12);
        mTextView.setTextColor(Color.WHITE);
        addView(mTextView);
    }

    public void setTextViewColor(int color) {
        mTextView.setTextColor(color);
    }

    public void setImageViewRes(int resId) {
        mImageView.setImageResource(resId);
    }
}
