/*
 * Lists saved accounts in a RecyclerView, one row per Account, each showing its user name beside a
 * delete icon. The adapter itself is the click listener for both views in every row, and each view
 * carries its row position as a tag. onClick reads that tag back and hands the clicked view and
 * the matching Account to the listener registered with setOnItemUIClickListener. updateData swaps
 * the list and redraws all rows.
 */
package com.velvonex.sdk.ui.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.iapi.RecyclerViewItemUIClickListener;

import java.util.List;

public class OldAccountAdapter extends RecyclerView.Adapter<OldAccountAdapter.ViewHolder>
        implements View.OnClickListener {

    private List<Account> mData;

    private RecyclerViewItemUIClickListener onItemUIClickListener;

    public OldAccountAdapter(List<Account> data) {
        this.mData = data;
    }

    /**
     * Keeps the given list reference rather than a copy; notifyDataSetChanged rebinds every row
     * because no finer change is known.
     */
    public void updateData(List<Account> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public OldAccountAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.velvonex_account_show_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OldAccountAdapter.ViewHolder holder, int position) {
        holder.mAccountText.setText(mData.get(position).getUserName());
        holder.mAccountText.setOnClickListener(this);
        // The tag is the position at bind time; every row is rebound after updateData, so tags
        // index the current list.
        holder.mAccountText.setTag(position);
        holder.mDeleteAccount.setOnClickListener(this);
        holder.mDeleteAccount.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list instead of failing.
        return mData == null ? 0 : mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView mAccountText;
        ImageView mDeleteAccount;

        private ViewHolder(View view) {
            super(view);
            mAccountText = (TextView) view.findViewById(R.id.account_text);
            mDeleteAccount = (ImageView) view.findViewById(R.id.delete_img);
        }
    }

    public void setOnItemUIClickListener(RecyclerViewItemUIClickListener onItemUIClickListener) {
        this.onItemUIClickListener = onItemUIClickListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Unboxes the Integer tag that onBindViewHolder stored on this view.
        int position = (int) v.getTag();
        if (id == R.id.account_text || id == R.id.delete_img) {
            // Both views go to the same callback, and the view is passed along so the receiver can
            // tell a name tap from a delete tap.
            onItemUIClickListener.recyclerViewUIOnClick(v, mData.get(position));
        }
    }
}
