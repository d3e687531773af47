/*
 * A RelativeLayout that inflates the error_view layout into itself and passes taps on its refresh
 * button to one optional listener. A tap that arrives before setOnRefreshButtonClickListener is
 * called is ignored.
 */
package com.velvonex.sdk.facebooksocial.wiget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.velvonex.sdk.facebooksocial.R;

public class ErrorView extends RelativeLayout implements View.OnClickListener {

    public interface OnRefreshButtonClickListener {
        void onClick();
    }

    public void setOnRefreshButtonClickListener(OnRefreshButtonClickListener onRefreshButtonClickListener) {
        this.mOnRefreshButtonClickListener = onRefreshButtonClickListener;
    }

    private OnRefreshButtonClickListener mOnRefreshButtonClickListener;

    private Button mRefresh;

    @Override
    public void onClick(View v) {
        if (R.id.refresh_button == v.getId()) {
            if (mOnRefreshButtonClickListener != null) {
                mOnRefreshButtonClickListener.onClick();
            }
        }
    }

    public ErrorView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated layout to the view, so the findViewById
        // on the next line can find the button.
        LayoutInflater.from(getContext()).inflate(R.layout.error_view, this);
        mRefresh = (Button) findViewById(R.id.refresh_button);
        mRefresh.setOnClickListener(this);
    }
}
