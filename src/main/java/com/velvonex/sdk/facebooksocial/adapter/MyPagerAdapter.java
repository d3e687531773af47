package com.velvonex.sdk.facebooksocial.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.velvonex.sdk.facebooksocial.util.Log;

import java.util.List;

/**
 * PagerAdapter
 * PagerAdapter对应的item/page object实际上, 为你创建/维护这些实例的方法, 必须由你自己编写.
 * PagerAdapter只知道这些实例对应的positions就可以了.
 * PagerAdapter通过instantiateItem() 获取新的page实例, 通过destroyItem()销毁一个实例对象.
 */

public class MyPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<View> mViews = null;

    public MyPagerAdapter(Context c, List<View> views) {
        mViews = views;
        mContext = c;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.d("MyPagerAdapter destroyItem : " + position);
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.d("MyPagerAdapter instantiateItem : " + position);
        container.addView(mViews.get(position));
        // The view itself is the key object, which isViewFromObject compares by identity.
        return mViews.get(position);
    }

    public void clearView() {
        mViews.clear();
    }

    /**
     * Clears the current list before swapping in a new one, so a caller still holding the old
     * list sees it emptied; the same list passed again is kept.
     */
    public void setViews(List<View> views) {
        if (mViews != views)
            mViews.clear();
        mViews = views;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as moved, so notifyDataSetChanged rebuilds all pages instead of
        // keeping cached ones.
        return POSITION_NONE;       //通知不缓存
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Parcelable saveState() {
        // No page state is saved across configuration changes.
        return null;
    }
}
