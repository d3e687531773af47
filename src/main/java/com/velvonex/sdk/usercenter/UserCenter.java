/*
 * Puts a floating button over the host Activity's content view, and the button opens the user
 * center. gotoFloatView asks the server for the tab list and turns each known identifier into a
 * UserCenterItem with its label and icons. It then starts the landscape or portrait activity with
 * those items. The button is found again by its tag, so repeated show calls reuse one view, and
 * hide only sets it to GONE. init stores the context that release later uses to hide the button.
 * The Japan entry skips the server and passes its code straight to the activity.
 */
package com.velvonex.sdk.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velvonex.sdk.bean.UserCenterBean;
import com.velvonex.sdk.bean.UserCenterItem;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.http.VelvonexHttpHelper;
import com.velvonex.sdk.iapi.account.IUserCenter;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.ui.account.UserCenterActivity;
import com.velvonex.sdk.ui.account.UserCenterJapanActivity;
import com.velvonex.sdk.ui.account.UserCenterJapanPortActivity;
import com.velvonex.sdk.ui.account.UserCenterPortActivity;
import com.velvonex.sdk.utils.DensityUtil;
import com.velvonex.sdk.utils.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The user-center module that UserCenterAdapter loads by name: a floating button over the game
 * content opens the user center with the tabs the server lists.
 */
public class UserCenter implements IUserCenter {
    /**
     * Both showFloatWindow and hideFloatWindow find the button by this tag inside
     * android.R.id.content, so the two must agree on it.
     */
    private static final String FLOAT_TAG = "velvonex_float_view";
    /**
     * Set by init and read by release, which then clears it; after release, init must run again
     * before the next release.
     */
    private Context mContext;

    @Override
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public void showFloatWindow(Context context) throws Exception {
        // The context must be an Activity, otherwise the cast throws ClassCastException, which the
        // throws clause passes to the caller.
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        View floatView = content.findViewWithTag(FLOAT_TAG);
        // A button is created only when none carries the tag, so a second show call adds no second
        // view.
        if (floatView == null) {
            ImageView button = new ImageView(context);
            button.setTag(FLOAT_TAG);
            button.setId(R.id.velvonex_float_view);
            button.setImageResource(R.drawable.velvonex_centern_sidebar_per_sel);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Orientation is read at click time from the stored preference, and landscape
                    // is its negation: when no preference is stored, isScreenPortrait returns
                    // false, so landscape is true.
                    gotoFloatView(v.getContext(), !DensityUtil.isScreenPortrait(v.getContext()));
                }
            });
            // Converts 40 dp to pixels, for example 80 px square at density 2.0, and pins the
            // button to the top-start corner of the FrameLayout content.
            int size = DensityUtil.dip2px(context, 40);
            content.addView(button, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.START));
            floatView = button;
        }
        // Also shows again a button that hideFloatWindow had set to GONE.
        floatView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFloatWindow(Context context) throws Exception {
        // Uses the same Activity cast; when no button exists, nothing happens.
        View floatView = ((Activity) context).findViewById(android.R.id.content).findViewWithTag(FLOAT_TAG);
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    @Override
    public void gotoFloatView(final Context context, final boolean landscape) {
        VelvonexHttpHelper.getUserCenterItem(context, new Model(context), new ApiCallBack<JSONObject>() {
            @Override
            public void onFinished(int statusCode, JSONObject result) {
                // Any non-zero status is only logged, and no screen opens.
                if (statusCode != 0) {
                    Log.e("getUserCenterItem fail");
                    return;
                }
                try {
                    ArrayList<UserCenterItem> items = new ArrayList<>();
                    // A missing "content" array or "item_identifier" throws JSONException, which
                    // is caught below, so nothing opens.
                    JSONArray content = result.getJSONArray("content");
                    for (int index = 0; index < content.length(); index++) {
                        String identifier = content.getJSONObject(index).getString("item_identifier");
                        UserCenterItem item = new UserCenterItem();
                        item.setItemIdentifier(identifier);
                        if ("personal".equals(identifier)) {
                            item.setItem(context.getString(R.string.velvonex_personals));
                            item.setIconResId(R.drawable.velvonex_centern_sidebar_per_nor);
                            item.setSelectIconResId(R.drawable.velvonex_centern_sidebar_per_sel);
                        } else if ("faq".equals(identifier)) {
                            item.setItem("FAQ");
                            item.setIconResId(R.drawable.velvonex_centern_sidebar_faq_nor);
                            item.setSelectIconResId(R.drawable.velvonex_centern_sidebar_faq_sel);
                        } else if ("naver".equals(identifier)) {
                            item.setItem("NAVER");
                            item.setIconResId(R.drawable.velvonex_centern_sidebar_cafe_nor);
                            // The naver tab uses one drawable for both the normal and the selected
                            // state.
                            item.setSelectIconResId(R.drawable.velvonex_centern_sidebar_cafe_nor);
                        } else {
                            // Unknown identifiers are skipped, and the rest keep the server's
                            // order: [faq, shop, personal] gives FAQ, then personal.
                            continue;
                        }
                        items.add(item);
                    }
                    // When every identifier is unknown, the activity still opens, with an empty
                    // list.
                    Intent intent = new Intent(context, landscape ? UserCenterActivity.class : UserCenterPortActivity.class);
                    intent.putExtra("action_params", new UserCenterBean(0, items));
                    context.startActivity(intent);
                } catch (Exception e) {
                    Log.e("gotoFloatView error " + e);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void gotoJapanFloatView(Context context, String code) {
        // The portrait activity is chosen when the stored flag says portrait; no server call is
        // made.
        Intent intent = new Intent(context, DensityUtil.isScreenPortrait(context)
                ? UserCenterJapanPortActivity.class : UserCenterJapanActivity.class);
        intent.putExtra("action_params", code);
        context.startActivity(intent);
    }

    @Override
    public void release() throws Exception {
        // hideFloatWindow casts mContext to Activity, so init must have been given an Activity.
        hideFloatWindow(mContext);
        mContext = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
