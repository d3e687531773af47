/*
 * Turns a JSON array of activity records into ActivityData entries and draws each one as a row of
 * the list_view_item layout, with an icon, a title, content text and either a progress count or a
 * completed mark. updateData replaces the whole list and then notifies the list view. getView
 * reads that same list by position, so rows show content only after updateData has loaded data.
 * Inflated rows are reused through a ViewHolder kept in each view's tag.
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

public class InviteListViewAdapter extends MyBaseAdapter {
    private List<ActivityData> activityDataList;

    /**
     * Clears the list and rebuilds it, so an empty array leaves an empty list. If an element is
     * not an object, or a key is missing or has the wrong type, it throws JSONException, which is
     * caught, and only that element is dropped. Example: in three records where the second lacks
     * "finish_num", the list ends with two entries, and the third record moves to position 1.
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
                // The add comes last in the try block, so a record that fails partway through is
                // never added half filled.
                activityDataList.add(activityData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Called once after the loop, so the list view asks again for the count and the rows only
        // after the whole list is rebuilt.
        notifyDataSetChanged();
    }

    public InviteListViewAdapter(Context c) {
        super(c);
        activityDataList = new ArrayList<ActivityData>();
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
        // The id is just the position, so the same activity gets a new id whenever updateData
        // skips or reorders records.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its six widgets are looked up once and stored in the tag. A
        // recycled row gets its holder back from the tag, which skips the findViewById calls.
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

        // Example: 3 finished of 5 gives the text "3/5" and a bar with max 5 and progress 3.
        if (data.getCurrentNumber() < data.getAllNumber()) {
            holder.getCompleted().setVisibility(View.INVISIBLE);
            holder.getProgressText().setVisibility(View.VISIBLE);
            holder.getProgressBar().setVisibility(View.VISIBLE);
            holder.getProgressText().setText(data.getCurrentNumber() + "/" + data.getAllNumber());
            holder.getProgressBar().setMax(data.getAllNumber());
            holder.getProgressBar().setProgress(data.getCurrentNumber());
        } else {
            // This covers a current count at or above the total, including a total of 0. Both
            // branches set all three visibilities, because a reused row may still show the
            // previous row's state.
            holder.getCompleted().setVisibility(View.VISIBLE);
            holder.getProgressText().setVisibility(View.INVISIBLE);
            holder.getProgressBar().setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
