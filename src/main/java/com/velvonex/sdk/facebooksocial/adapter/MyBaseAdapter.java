/*
 * Gives the list adapters a shared base. It keeps the context and a LayoutInflater built from it,
 * acts as an empty adapter by default, and declares two inner holder types. ViewHolder caches the
 * six widgets of one list row, and ActivityData holds one activity's values parsed from JSON.
 * Subclasses build ActivityData lists in their own updateData and bind them into ViewHolder
 * widgets in getView.
 */
package com.velvonex.sdk.facebooksocial.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 自定义Adapter
 */

public class MyBaseAdapter extends BaseAdapter {

    /**
     * Built once in the constructor. Subclasses use it in getView to inflate rows, so they must
     * pass their context through super(c).
     */
    protected LayoutInflater mInflater;
    protected Context mContext;

    /**
     * The context is stored first because the inflater is then built from mContext.
     */
    public MyBaseAdapter(Context c) {
        mContext = c;
        mInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        // Together these defaults describe an empty list: with a count of 0, a list view never
        // asks this class for items or views. Each subclass overrides all four.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * 列表view数据包裹类
     */
    class ViewHolder {
        /**
         * Filled once when a row is inflated and read again on every later bind of that row. As a
         * non-static inner class, each holder belongs to an enclosing adapter instance.
         */
        private ImageView icon;
        private TextView title;
        private TextView content;
        private TextView progressText;
        private ProgressBar progressBar;
        private ImageView completed;

        ImageView getIcon() {
            return icon;
        }

        void setIcon(ImageView icon) {
            this.icon = icon;
        }

        TextView getTitle() {
            return title;
        }

        void setTitle(TextView title) {
            this.title = title;
        }

        TextView getContent() {
            return content;
        }

        void setContent(TextView content) {
            this.content = content;
        }

        TextView getProgressText() {
            return progressText;
        }

        void setProgressText(TextView progressText) {
            this.progressText = progressText;
        }

        ProgressBar getProgressBar() {
            return progressBar;
        }

        void setProgressBar(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        ImageView getCompleted() {
            return completed;
        }

        void setCompleted(ImageView completed) {
            this.completed = completed;
        }

    }

    /**
     * 活动数据包裹类
     */
    class ActivityData {
        private int id;
        /**
         * Handed to ImageLoader together with the row's icon view in each subclass's getView.
         */
        private String iconUrl;
        private String title;
        private String content;
        /**
         * currentNumber and allNumber decide the row's look: progress is shown while current is
         * below all, and the completed mark is shown otherwise.
         */
        private int currentNumber;
        private int allNumber;

        int getId() {
            return id;
        }

        void setId(int id) {
            this.id = id;
        }

        String getIconUrl() {
            return iconUrl;
        }

        void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        String getTitle() {
            return title;
        }

        void setTitle(String title) {
            this.title = title;
        }

        String getContent() {
            return content;
        }

        void setContent(String content) {
            this.content = content;
        }

        int getCurrentNumber() {
            return currentNumber;
        }

        void setCurrentNumber(int currentNumber) {
            this.currentNumber = currentNumber;
        }

        int getAllNumber() {
            return allNumber;
        }

        void setAllNumber(int allNumber) {
            this.allNumber = allNumber;
        }

    }
}
