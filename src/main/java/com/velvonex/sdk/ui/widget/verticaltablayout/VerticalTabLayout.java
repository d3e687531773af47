/*
 * Lays out one TabView per adapter entry in a vertical LinearLayout and keeps the selection in
 * step with a ViewPager in both directions: a tab tap calls setCurrentItem, and the pager's page
 * listener calls setTabSelected. mSelected is the shared selection index and mIndicatorY is the
 * bar's current top. setTabSelected animates mIndicatorY toward the chosen tab, redrawing on each
 * frame, while onLayout snaps the bar into place after each layout. setupWithViewPager should come
 * before setTabAdapter, so the first tab marked is the pager's current item.
 */
package com.velvonex.sdk.ui.widget.verticaltablayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.velvonex.sdk.ui.widget.verticaltablayout.adapter.TabAdapter;
import com.velvonex.sdk.ui.widget.verticaltablayout.widget.ITabView;

/**
 * Tabs stacked vertically beside a ViewPager: a tap selects the page, a page change selects the
 * tab, and a bar on the left edge moves to the selected tab in setTime milliseconds.
 */
public class VerticalTabLayout extends LinearLayout {
    private ViewPager mViewPager;
    private int mSelected;
    /**
     * Default length of the indicator animation, in milliseconds.
     */
    private int mTime = 200;
    /**
     * Top of the indicator in this layout's coordinates; it starts at 0.
     */
    private float mIndicatorY;
    private final Paint mPaint = new Paint();
    /**
     * Kept in a field so that the same listener can be removed when another pager is attached.
     */
    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setTabSelected(position);
        }
    };

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(mPageListener);
        // Only records the index; the tabs show it once setTabAdapter builds them.
        mSelected = mViewPager.getCurrentItem();
    }

    /**
     * Duration in milliseconds of the indicator's move to a newly selected tab.
     */
    public void setTime(int time) {
        mTime = time;
    }

    public void setTabAdapter(TabAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Captured per tab so each click listener targets its own page.
            final int position = i;
            TabView tab = new TabView(getContext(), adapter.getIcon(i), adapter.getTitle(i));
            if (adapter.getBackground(i) != 0) {
                tab.setBackgroundResource(adapter.getBackground(i));
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager != null) {
                        // The tap only moves the pager, and the selection follows through the page
                        // listener; without a pager, taps do nothing.
                        mViewPager.setCurrentItem(position);
                    }
                }
            });
            addView(tab, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // Marks the stored selection on the freshly built tabs.
        setTabSelected(mSelected);
    }

    private void setTabSelected(int position) {
        // Every tab except the one at position is unchecked; a position past the last tab unchecks
        // them all and draws no bar.
        mSelected = position;
        for (int i = 0; i < getChildCount(); i++) {
            ((TabView) getChildAt(i)).setChecked(i == position);
        }
        if (position >= getChildCount()) {
            return;
        }
        final TabView tab = (TabView) getChildAt(position);
        mPaint.setColor(tab.title.selectedColor);
        // Animates from wherever the bar is now. Before the first layout getTop is 0, so the move
        // goes from 0 to 0 and onLayout then puts the bar in place.
        ValueAnimator animator = ValueAnimator.ofFloat(mIndicatorY, tab.getTop());
        animator.setDuration(mTime);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mIndicatorY = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mSelected < getChildCount()) {
            // Snaps the bar to the selected tab's top after each layout pass, such as the first
            // one after tabs are added.
            mIndicatorY = getChildAt(mSelected).getTop();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mSelected < getChildCount()) {
            // The bar is 3 dp wide, 9 pixels at density 3, and as tall as the selected tab.
            float width = 3 * getResources().getDisplayMetrics().density;
            canvas.drawRect(0, mIndicatorY, width, mIndicatorY + getChildAt(mSelected).getHeight(), mPaint);
        }
    }

    /**
     * TextView that shows its icon above its text as a compound drawable and switches icon and
     * colour with its checked state.
     */
    private static class TabView extends TextView implements ITabView {
        private final TabIcon icon;
        private final TabTitle title;

        TabView(Context context, TabIcon icon, TabTitle title) {
            super(context);
            this.icon = icon;
            this.title = title;
            setGravity(Gravity.CENTER);
            // 10 dp of padding at the top and the bottom; at density 2 that is 20 pixels each.
            int padding = (int) (10 * getResources().getDisplayMetrics().density);
            setPadding(0, padding, 0, padding);
            setText(title.content);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, title.textSize);
            // The icon margin becomes the pixel gap between the icon and the text.
            setCompoundDrawablePadding(icon.margin);
            setChecked(false);
        }

        @Override
        public void setChecked(boolean checked) {
            setTextColor(checked ? title.selectedColor : title.normalColor);
            int res = checked ? icon.selectedIcon : icon.normalIcon;
            // An icon id of 0 shows no icon; otherwise the drawable is sized to iconWidth by
            // iconHeight pixels, because setCompoundDrawables uses its bounds.
            Drawable drawable = res == 0 ? null : getResources().getDrawable(res);
            if (drawable != null) {
                drawable.setBounds(0, 0, icon.iconWidth, icon.iconHeight);
            }
            setCompoundDrawables(null, drawable, null, null);
        }
    }
}
