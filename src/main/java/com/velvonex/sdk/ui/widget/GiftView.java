/*
 * Builds a horizontal RecyclerView row from a list of image sources, with Glide loading each one
 * into its own item view and SpacesItemDecoration spacing the items. The constructor inflates the
 * layout into this view before looking up the RecyclerView, then sets up the layout manager, the
 * spacing and the adapter. notifyDataSetChanged later swaps in a new list and redraws every item.
 */
package com.velvonex.sdk.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.utils.DensityUtil;

import java.util.ArrayList;

public class GiftView extends RelativeLayout {
    private Context mContext;
    private RecyclerView recyclerView;
    /**
     * Passed through DensityUtil.dip2px before it is handed to the spacing decoration.
     */
    private int spaces;
    private ItemAdapter itemAdapter;
    private ArrayList<String> recyclerViewItems;

    public GiftView(Context context, ArrayList<String> recyclerViewItems, int spaces) {
        super(context);
        this.mContext = context;
        this.spaces = spaces;
        this.recyclerViewItems = recyclerViewItems;
        // This must run before initVariable, because findViewById only searches the inflated
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.velvonex_gift_view, this);
        initVariable();
        initView();
    }

    private void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, spaces)));
        itemAdapter = new ItemAdapter(getContext(), recyclerViewItems);
        recyclerView.setAdapter(itemAdapter);
    }

    private void initVariable() {
        recyclerView = (RecyclerView) findViewById(R.id.gift_recyclerView);
    }

    //更新adapter数据源
    public void notifyDataSetChanged(ArrayList<String> recyclerViewItems) {
        // This view and the adapter each keep their own reference to the list. The new list is
        // therefore stored here and also given to the adapter, which then rebinds every item.
        this.recyclerViewItems = recyclerViewItems;
        itemAdapter.setItems(recyclerViewItems);
    }

    private class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {
        private Context context;
        private ArrayList<String> recyclerViewItems;

        ItemAdapter(Context context, ArrayList<String> recyclerViewItems) {
            this.context = context;
            this.recyclerViewItems = recyclerViewItems;
        }

        public void setItems(ArrayList<String> recyclerViewItems) {
            this.recyclerViewItems = recyclerViewItems;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the layout attributes on the item layout's root are not
            // applied at inflation.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.velvonex_gift_item_view, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            String item = recyclerViewItems.get(position);
            holder.itemView.setTag(position);
            // Glide loads the string source asynchronously into the item's image view.
            Glide.with(context).load(item).into(holder.giftImg);
        }

        @Override
        public int getItemCount() {
            // A null list shows no items instead of throwing.
            return recyclerViewItems == null ? 0 : recyclerViewItems.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView giftImg;

            ViewHolder(View itemView) {
                super(itemView);
                giftImg = itemView.findViewById(R.id.gift_img);
            }
        }
    }
}
