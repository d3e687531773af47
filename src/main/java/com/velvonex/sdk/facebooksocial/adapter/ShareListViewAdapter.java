/*
 * Parses a JSON array of activity records into ActivityData entries and shows them as
 * list_view_item rows. Each row carries an icon, a title, content text and either a progress bar
 * with a count or a completed mark. updateData swaps in the new list and signals the list view.
 * getView binds the entry at each position into a row that is inflated once and then reused
 * through the ViewHolder in its tag.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义Adapter
 */
public class ShareListViewAdapter extends MyBaseAdapter {
    private List<ActivityData> activityDataList;

    /**
     * The list is emptied before parsing, so the result reflects only this array. An element that
     * throws JSONException, such as one with a text value under "activity_id", is skipped while
     * the loop goes on. Example: five records with one bad record give four entries.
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
                // Reached only when every field above parsed, so a failed record never enters the
                // list.
                activityDataList.add(activityData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // One notification after the whole loop makes the list view redraw against the complete
        // new list.
        notifyDataSetChanged();
    }

    public ShareListViewAdapter(Context c) {
        super(c);
        activityDataList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return activityDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return activityDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and not the activity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The first use of a row inflates it and stores its widget references in a holder tag. On
        // reuse the holder is fetched, and no lookups are repeated.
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

        // Example: 1 finished of 3 gives "1/3", and the bar's max is set to 3 before its progress
        // to 1.
        if (data.getCurrentNumber() < data.getAllNumber()) {
            holder.getCompleted().setVisibility(View.INVISIBLE);
            holder.getProgressText().setVisibility(View.VISIBLE);
            holder.getProgressBar().setVisibility(View.VISIBLE);
            holder.getProgressText().setText(data.getCurrentNumber() + "/" + data.getAllNumber());
            holder.getProgressBar().setMax(data.getAllNumber());
            holder.getProgressBar().setProgress(data.getCurrentNumber());
        } else {
            // Covers a finished count at or above the target, including a target of 0. Every
            // visibility is set in both branches so that a reused row never keeps the prior row's
            // bar or mark.
            holder.getCompleted().setVisibility(View.VISIBLE);
            holder.getProgressText().setVisibility(View.INVISIBLE);
            holder.getProgressBar().setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
