// Stand-in for Material Components' TabLayout (its real AAR needs its own resources, which aapt here
// cannot build): a row of tabs, each showing the custom view the code sets on it (titles and icons
// reach the screen that way, so setText and setIcon keep nothing); a tap selects the tab and its
// ViewPager page.
package com.google.android.material.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private Tab selected;
    private ViewPager viewPager;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public Tab newTab() {
        return new Tab();
    }

    public void addTab(Tab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        if (selected == null) {
            selectTab(tab);
        }
    }

    public void removeAllTabs() {
        tabs.clear();
        removeAllViews();
        selected = null;
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    /** Keeps the selected tab and the pager's page in step (the code adds the tabs itself). */
    public void setupWithViewPager(ViewPager pager) {
        // Unlike Material's TabLayout, a null pager is not accepted to unlink, and switching
        // pagers leaves the old pager's listener attached.
        if (pager != viewPager) {
            viewPager = pager;
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    Tab tab = getTabAt(position);
                    if (tab != null) {
                        selectTab(tab);
                    }
                }
            });
        }
    }

    private void selectTab(Tab tab) {
        // Reselecting the current tab returns silently here, where Material calls onTabReselected
        // on the listeners.
        if (tab == selected) {
            return;
        }
        Tab old = selected;
        selected = tab;
        for (OnTabSelectedListener l : listeners) {
            if (old != null) {
                l.onTabUnselected(old);
            }
        }
        for (OnTabSelectedListener l : listeners) {
            l.onTabSelected(tab);
        }
        if (viewPager != null && viewPager.getCurrentItem() != tab.position) {
            viewPager.setCurrentItem(tab.position);
        }
    }

    public class Tab {
        final FrameLayout view;
        private View customView;
        int position = -1;

        Tab() {
            view = new FrameLayout(getContext());
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(Tab.this);
                }
            });
        }

        public Tab setText(CharSequence text) {
            return this;
        }

        public Tab setIcon(int resId) {
            return this;
        }

        public Tab setCustomView(View customView) {
            this.customView = customView;
            view.addView(customView);
            return this;
        }

        public View getCustomView() {
            return customView;
        }

        public int getPosition() {
            return position;
        }
    }
}
