/*
 * Draws a row of three text tabs with a small filled triangle on the bottom edge that slides under
 * them as a ViewPager scrolls. setViewPager posts the tab creation and registers a page-change
 * listener. Scroll events move the triangle through scrollTo, page selection recolours the tabs,
 * and tab clicks jump the pager to pages 0 to 2. Tab creation, triangle sizing and each scroll
 * update depend on the view's width, so each is posted to run later on the view's message queue.
 * Every page event is forwarded to an optional ViewPagerListener after the indicator's own
 * handling.
 */
package com.velvonex.sdk.facebooksocial.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.velvonex.sdk.facebooksocial.R;

public class ViewPagerIndicator extends LinearLayout implements View.OnClickListener {

    private Paint mPaint;
    private Path mPath;
    private int mTriangleWidth;
    private int mTriangleHeight;
    private static final float RATIO_TRIANGLE_WIDTH = 1 / 12f;
    /**
     * Offset that centres the triangle under the first tab; mTranslationX adds the pager's scroll
     * progress, in pixels, on top of it.
     */
    private int mInitTranslationX;
    private int mTranslationX = 0;
    private static final int TABS = 3;

    private ViewPager mViewPager;
    private ViewPagerListener viewPagerListener;


    private TextView mLike;
    private TextView mShare;
    private TextView mInvite;


    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#ededed"));
        mPaint.setStyle(Paint.Style.FILL);
        // Rounds the triangle's corners with a 3-pixel radius.
        mPaint.setPathEffect(new CornerPathEffect(3));

    }

    @Override
    public void onClick(View v) {
        // Each tab id maps to a page index and the jump is not animated; the pager's
        // onPageSelected callback then recolours the tabs.
        int id = v.getId();
        if (R.id.velvonex_like == id) {
            mViewPager.setCurrentItem(0, false);

        } else if (R.id.velvonex_share == id) {
            mViewPager.setCurrentItem(1, false);

        } else if (R.id.velvonex_invite == id) {
            mViewPager.setCurrentItem(2, false);
        }
    }

    private void addTabs() {
        // Posted so the width is read on a later pass of the message queue rather than during this
        // call; all three tabs share one LayoutParams a third of that width wide, so 720 px gives
        // 240 px each.
        this.post(new Runnable() {
            @Override
            public void run() {
                Log.d("ViewPagerIndicator","addTabs");
                int itemWidth = getWidth()/TABS;
                LayoutParams layoutParams = new LayoutParams(itemWidth,LayoutParams.MATCH_PARENT);

                mLike = new TextView(getContext());
                mLike.setLayoutParams(layoutParams);
                mLike.setTextColor(getResources().getColor(R.color.velvonex_tab_select_color));
                mLike.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                mLike.setText(R.string.velvonex_facebook_like);
                mLike.setGravity(Gravity.CENTER);
                mLike.setOnClickListener(ViewPagerIndicator.this);
                mLike.setId(R.id.velvonex_like);
                addView(mLike);

                mShare = new TextView(getContext());
                mShare.setLayoutParams(layoutParams);
                mShare.setTextColor(getResources().getColor(R.color.velvonex_tab_normal_color));
                mShare.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                mShare.setText(R.string.velvonex_facebook_share);
                mShare.setGravity(Gravity.CENTER);
                mShare.setOnClickListener(ViewPagerIndicator.this);
                mShare.setId(R.id.velvonex_share);
                addView(mShare);

                mInvite = new TextView(getContext());
                mInvite.setLayoutParams(layoutParams);
                mInvite.setTextColor(getResources().getColor(R.color.velvonex_tab_normal_color));
                mInvite.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                mInvite.setText(R.string.velvonex_facebook_invite);
                mInvite.setGravity(Gravity.CENTER);
                mInvite.setOnClickListener(ViewPagerIndicator.this);
                mInvite.setId(R.id.velvonex_invite);
                addView(mInvite);
                // Replaces the initial highlight on the first tab with the pager's actual page;
                // mViewPager is set by then because setViewPager assigns it right after posting
                // this.
                setTabTextColor(mViewPager.getCurrentItem());
            }
        });

    }

    @Override
    protected void onSizeChanged(final int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);
        this.post(new Runnable() {
            @Override
            public void run() {
                Log.d("ViewPagerIndicator","onSizeChanged");
                // Integer division runs first: with w = 720 each tab is 240, the triangle 240 / 12
                // = 20 wide and 20 / 4 * 3 = 15 high, and the start offset 120 - 10 = 110 centres
                // it under the first tab.
                mTriangleWidth = (int) (w / TABS * RATIO_TRIANGLE_WIDTH);
                mTriangleHeight = mTriangleWidth / 4 * 3;
                mInitTranslationX = w / TABS / 2 - mTriangleWidth / 2;
                initTriangle();
            }
        });

    }

    private void initTriangle() {
        // The base lies on y = 0 and the apex at negative y, so once dispatchDraw translates to
        // the bottom edge the triangle points up into the view.
        mPath = new Path();
        mPath.moveTo(0, 0);
        mPath.lineTo(mTriangleWidth, 0);
        mPath.lineTo(mTriangleWidth / 2,-mTriangleHeight);
        mPath.close();
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        Log.d("ViewPagerIndicator","dispatchDraw");
        // Until onSizeChanged's post has built the path, neither the triangle nor the child tabs
        // are drawn; the triangle is painted before the children, so tab text draws over it.
        if(mPath != null) {
            canvas.save();
            canvas.translate(mInitTranslationX + mTranslationX, getHeight());
            canvas.drawPath(mPath, mPaint);
            canvas.restore();
            super.dispatchDraw(canvas);
        }
    }

    public void scrollTo(int position, float positionOffset) {
        this.post(new Runnable() {
            @Override
            public void run() {
                final int tabWidth = getWidth() / TABS;
                // Page plus fraction, times tab width: page 1 halfway to page 2 with 240 px tabs
                // gives 360 px past the start offset.
                mTranslationX = (int) ((position + positionOffset) * tabWidth);
                // Runs only from page 1 onward while the offset is positive and with more than
                // three children; the literal 0 selects View.scrollTo(int, int), which scrolls the
                // content, for example (1 + 0.5 + 2 - 3) * 240 = 120 px.
                if (position + TABS-1 >= TABS && positionOffset > 0 && getChildCount() > TABS) {
                    scrollTo((int) ((position + positionOffset + (TABS-1) - TABS)*tabWidth),0);
                }
                // Requests a redraw so dispatchDraw paints the triangle at the new offset.
                invalidate();
            }
        });

    }

    public void setViewPager( ViewPager viewPager) {
        // The tabs are created on a later frame, so clicks only work after that post has run.
        addTabs();
        // viewPager must not be null, since the listener is registered on it next.
        this.mViewPager = viewPager;
        // Each callback does the indicator's own work first, then forwards to viewPagerListener if
        // one is set; that field is read on each event, so it can be replaced or cleared at any
        // time.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                scrollTo(position,positionOffset);
                if (viewPagerListener != null) {
                    viewPagerListener.onPageScrolled(position,positionOffset,positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                setTabTextColor(position);
                if (viewPagerListener != null) {
                    viewPagerListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (viewPagerListener != null) {
                    viewPagerListener.onPageScrollStateChanged(state);
                }
            }
        });


    }

    public void setViewPagerListener(ViewPagerListener viewPagerListener) {
        this.viewPagerListener = viewPagerListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * Receives the same page events as the pager's own listener, after the indicator has handled
     * them; only one can be registered at a time.
     */
    public interface ViewPagerListener{
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        public void onPageSelected(int page);
        public void onPageScrollStateChanged(int state);
    }
    /**
     * Positions other than 0 to 2, and a selection made before the tabs exist, leave the colours
     * unchanged; the tabs take the pager's page when they are added.
     */
    private void setTabTextColor(int position){
        // All three tabs are created in the same post, so checking one covers the others.
        if (mLike == null) {
            return;
        }
        if (position == 0) {
            mLike.setTextColor(getResources().getColor(R.color.velvonex_tab_select_color));
            mShare.setTextColor(getResources().getColor(R.color.velvonex_tab_normal_color));
            mInvite.setTextColor(getResources().getColor(R.color.velvonex_tab_normal_color));
        }else if (position == 1) {
            mLike.setTextColor(getResources().getColor(R.color.velvonex_tab_normal_color));
            mShare.setTextColor(getResources().getColor(R.color.velvonex_tab_select_color));
            mInvite.setTextColor(getResources().getColor(R.color.velvonex_tab_normal_color));
        }else if (position == 2) {
            mLike.setTextColor(getResources().getColor(R.color.velvonex_tab_normal_color));
            mShare.setTextColor(getResources().getColor(R.color.velvonex_tab_normal_color));
            mInvite.setTextColor(getResources().getColor(R.color.velvonex_tab_select_color));
        }
    }
}
