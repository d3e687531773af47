/*
 * Inflates the FAQ page and, from its constructor, asks the server for the FAQ list, then adds one
 * inflated row with a title and an answer per entry. The request answers through an ApiCallBack. A
 * non-zero status or any parse error is only logged, and the list stays empty or partly filled.
 */
package com.velvonex.sdk.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvonex.sdk.bean.FaqBean;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.http.VelvonexHttpHelper;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.utils.Log;

import org.json.JSONObject;

import java.util.List;

/**
 * FAQ page of the user center: each question of the server's "content" list with its answer.
 * Close finishes whichever host shows it.
 */
public class UserCenterFaqView extends RelativeLayout {
    private LinearLayout mList;

    public UserCenterFaqView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.velvonex_usercenter_faq, this);
        mList = (LinearLayout) findViewById(R.id.uc_faq_list);
        findViewById(R.id.close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
        // The request starts while the view is being built, so each new page instance fetches the
        // list again.
        getFaqData();
    }

    private void getFaqData() {
        VelvonexHttpHelper.getFaqDataItem(getContext(), new Model(getContext()), new ApiCallBack<JSONObject>() {
            @Override
            public void onFinished(int statusCode, JSONObject result) {
                // Status 0 is the only success; any other status is logged and nothing is shown.
                if (statusCode != 0) {
                    Log.e("getFaqDataItem fail");
                    return;
                }
                try {
                    // The TypeToken carries the generic list type Gson needs, since
                    // List<FaqBean>.class cannot be written.
                    List<FaqBean> faqs = new Gson().fromJson(result.getJSONArray("content").toString(),
                            new TypeToken<List<FaqBean>>() {
                            }.getType());
                    for (FaqBean faq : faqs) {
                        // Inflated against mList without attaching, so the row gets layout params
                        // suited to the container before addView places it.
                        View item = LayoutInflater.from(getContext()).inflate(R.layout.velvonex_usercenter_faq_item, mList, false);
                        ((TextView) item.findViewById(R.id.title)).setText(faq.getFaqTitle());
                        ((TextView) item.findViewById(R.id.text)).setText(faq.getFaqContent());
                        mList.addView(item);
                    }
                } catch (Exception e) {
                    // A missing "content" array, a malformed entry or a failure while building
                    // rows ends here, and rows added before the failure stay.
                    Log.e("getFaqDataItem error " + e);
                    e.printStackTrace();
                }
            }
        });
    }
}
