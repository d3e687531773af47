package com.velvonex.sdk.ui.widget;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.velvonex.sdk.utils.Log;

import java.util.List;

/**
 * Pager over a fixed list of ready-made views; each page object is the View itself.
 */
public class MyPagerAdapter extends PagerAdapter {
	private List<View> mViews;
	private Context mContext;

	public MyPagerAdapter(Context context, List<View> views) {
		this.mViews = views;
		this.mContext = context;
	}

	public int getCount() {
		return mViews.size();//返回页卡的数量
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Log.d("MyPagerAdapter destroyItem : "+position);
		// The page's own view is detached (after setViews it may no longer be in mViews); a view
		// kept in mViews is added again when the page returns.
		container.removeView((View) object);//删除页卡
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {  //这个方法用来实例化页卡
		Log.d("MyPagerAdapter instantiateItem : "+position);
		container.addView(mViews.get(position));//添加页卡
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
		// POSITION_NONE makes every page rebuild on notifyDataSetChanged, as needed after setViews
		// swaps the list.
		return POSITION_NONE;
	}
	
	@Override
	public Parcelable saveState() {
		// No state is saved, so pages are not restored from a saved instance.
		return null;
	}
}
