/*
 * Builds the rows of a list of activities from a JSON array. Each record becomes an ActivityData
 * with an icon URL, a title, content text, a finished count and a target count. updateData fills
 * the list and tells the list view to refresh, and getView binds one entry per position into a
 * recycled list_view_item row. That row shows a progress bar until the target is reached and a
 * completed mark after. getItem also logs each position it is asked for.
 */
package com.velvonex.sdk.facebooksocial.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvonex.sdk.facebooksocial.R;
import com.velvonex.sdk.facebooksocial.util.ImageLoader;
import com.velvonex.sdk.facebooksocial.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeListViewAdapter extends MyBaseAdapter {
    private List<ActivityData> activityDataList;

    /**
     * Rebuilds from scratch: the old entries are cleared first, so a second call never adds to the
     * first. A record that throws JSONException, for example because "specified_num" is missing or
     * not a number, is left out, and the later records still load at positions shifted down by
     * one.
     */
    public void updateData(JSONArray activityList) {
        int size = activityList.length();
        activityDataList.clear();
        for (int i = 0; i < size; i++) {
            ActivityData activityData = new ActivityData();
            try {
                JSONObject activity = activityList.getJSONObject(i);

                activityData.setId(activity.getInt("activity_id"));
                activityData.setIconUrl(activity.getString("icon_link"));
                activityData.setTitle(activity.getString("activity_des"));
                activityData.setContent(activity.getString("reward_des"));
                activityData.setCurrentNumber(activity.getInt("finish_num"));
                activityData.setAllNumber(activity.getInt("specified_num"));
                // Adding only after all six setters succeed keeps half-parsed records out of the
                // list.
                activityDataList.add(activityData);
    
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Sent after the loop ends, so the list view re-reads getCount and the rows only once,
        // against the finished list.
        notifyDataSetChanged();
    }

    public LikeListViewAdapter(Context c) {
        super(c);
        activityDataList = new ArrayList<ActivityData>();
    }

    @Override
    public int getCount() {
        return activityDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Records each requested position through Log.d before it returns the entry. An
        // out-of-range position is logged before get throws.
        Log.d("getItem :" + position);
        return activityDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id is not stable across calls to updateData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With no view to reuse, the layout is inflated and its widgets are cached in a ViewHolder
        // set as the tag. Otherwise the cached holder is read back, and its widgets are reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_view_item, null);
            holder.setIcon((ImageView) convertView.findViewById(R.id.image));
            holder.setTitle((TextView) convertView.findViewById(R.id.title));
            holder.setContent((TextView) convertView.findViewById(R.id.content));
            holder.setProgressText((TextView) convertView.findViewById(R.id.progress_text));
            holder.setProgressBar((ProgressBar) convertView.findViewById(R.id.progressbar));
            holder.setCompleted((ImageView) convertView.findViewById(R.id.completed));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ActivityData data = activityDataList.get(position);
        holder.getTitle().setText(data.getTitle());
        holder.getContent().setText(data.getContent());
        ImageLoader.getInstance().loadImage(data.getIconUrl(), holder.getIcon());

        // Example: a finished count of 2 against a target of 4 shows "2/4", sets the bar's max to
        // 4 and its progress to 2, and hides the completed mark.
        if (data.getCurrentNumber() < data.getAllNumber()) {
            holder.getCompleted().setVisibility(View.INVISIBLE);
            holder.getProgressText().setVisibility(View.VISIBLE);
            holder.getProgressBar().setVisibility(View.VISIBLE);
            holder.getProgressText().setText(data.getCurrentNumber() + "/" + data.getAllNumber());
            holder.getProgressBar().setMax(data.getAllNumber());
            holder.getProgressBar().setProgress(data.getCurrentNumber());
        } else {
            // Reached when the finished count equals or passes the target, or the target is 0. All
            // three widgets are set again here, because a recycled row may still show the last
            // row's progress.
            holder.getCompleted().setVisibility(View.VISIBLE);
            holder.getProgressText().setVisibility(View.INVISIBLE);
            holder.getProgressBar().setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
