/*
 * Supplies a ViewPager with pages from a caller-owned list of ready-made views, one page per view,
 * with titles read from a parallel tab list by the same index. instantiateItem attaches the view
 * at a position and returns that same view as the page key, so isViewFromObject can compare by
 * identity. Because getItemPosition reports every page as gone, calling notifyDataSetChanged after
 * setViews makes the pager destroy and rebuild all pages from the new list.
 */
package com.velvonex.sdk.ui.widget;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.velvonex.sdk.bean.UserCenterItem;
import com.velvonex.sdk.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class MyPagerPortAdapter extends PagerAdapter {

    private List<View> mViews;
    private Context mContext;
    private ArrayList<UserCenterItem> mTabList;

    public MyPagerPortAdapter(Context context, List<View> views,ArrayList<UserCenterItem> tabData) {
        this.mViews = views;
        this.mContext = context;
        this.mTabList = tabData;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title comes from the tab list at the same index, so that list needs at least as many
        // entries as the view list; getCount counts only views.
        return mTabList.get(position).getItem();
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    //是否是同一個頁面View
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    //從容器中移除第i個頁面
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.d("MyPagerAdapter destroyItem : " + position);
        // Removes the page's own view, which after setViews may belong to the old list.
        container.removeView((View) object);
    }

    //給ViewPager添加當前要顯示的position頁面
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.d("MyPagerAdapter instantiateItem : " + position);
        // The stored view itself is attached, so it must not already have a parent when the pager
        // asks for it.
        container.addView(mViews.get(position));
        return mViews.get(position);
    }


    public void setViews(List<View> views) {
        this.mViews = views;
    }

    public List<View> getViews() {
        return mViews;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as removed, so any data change rebuilds all pages.
        return POSITION_NONE;
    }

    @Override
    public Parcelable saveState() {
        // Nothing adapter-specific is saved, so the pager has no adapter state to restore.
        return null;
    }

}
