package com.velvonex.sdk.ui.widget.verticaltablayout.adapter;

import com.velvonex.sdk.ui.widget.verticaltablayout.widget.ITabView;

/**
 * Supplies the tabs of a VerticalTabLayout, one per pager page.
 */
public interface TabAdapter {
    /**
     * Positions 0 to getCount()-1 map by index to the pager's pages.
     */
    int getCount();

    /**
     * Must not return null, since TabView reads its fields directly.
     */
    ITabView.TabIcon getIcon(int position);

    ITabView.TabTitle getTitle(int position);

    /**
     * Background drawable of the tab, or 0 for none.
     */
    int getBackground(int position);

    ITabView.TabBadge getBadge(int position);
}
