/*
 * Shows an account-deletion notice whose HTML text is filled in with a service email fetched from
 * the server, plus back and close controls. The constructor inflates the layout, finds the views,
 * shows the note without an email, and wires the clicks. It then starts the email request. When
 * that request succeeds, the callback rebuilds the note with the returned address. The click
 * handler and the request both use the stored context, which must be a UserCenterPortActivity for
 * the casts in onClick to succeed.
 */
package com.velvonex.sdk.ui.widget;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.http.VelvonexHttpHelper;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.ui.account.UserCenterPortActivity;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.StringUtil;

import org.json.JSONObject;

public class AccountDestroyPortView extends RelativeLayout implements View.OnClickListener{

    /**
     * Kept for the activity casts in onClick and for building the request Model.
     */
    private Context mContext;

    private RelativeLayout mBack;
    private ImageView mClose;
    private TextView mText;

    public AccountDestroyPortView(Context context) {
        super(context);
        mContext = context;
        // Inflating into this view must come first, because the findViewById calls in initVariable
        // only find children once the layout is attached.
        LayoutInflater.from(getContext()).inflate(
                R.layout.velvonex_account_port_destroy, this);
        // The order matters: initView and initListener dereference the fields that initVariable
        // sets, so calling them earlier would throw NullPointerException.
        initVariable();
        initView();
        initListener();
        // The request starts during construction, so the note shown by initView stays until the
        // callback replaces it.
        getServiceEmail();
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mClose.setOnClickListener(this);
    }

    private void initView() {
        // The string resource holds markup, so it is parsed with Html.fromHtml rather than set as
        // plain text.
        mText.setText(Html.fromHtml(getResources().getString(R.string.velvonex_account_destory_note)));
    }

    private void initVariable() {
        mBack = (RelativeLayout) findViewById(R.id.back);
        mClose = (ImageView) findViewById(R.id.close);
        mText = (TextView) findViewById(R.id.text);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close ends the host activity, while back hands this view to the personal-center manager
        // to return to the main view; any other host context type makes these casts throw
        // ClassCastException.
        if(id == R.id.close){
            ((UserCenterPortActivity) mContext).finish();
        }else if (id == R.id.back){
            ((UserCenterPortActivity) mContext).getmPersonalCenterManager().returnMainView(this);
        }
    }

    public void getServiceEmail(){
        Model model = new Model(mContext);
        // User type, name, id and session id all come from the AccountManager singleton's current
        // account and user at the moment of the call.
        model.getUser().setUser_type(AccountManager.newInstance().getAccount().getUserType());//用户类型
        model.getUser().setUser_name(AccountManager.newInstance().getAccount().getUserName());
        model.getUser().setUser_id(AccountManager.newInstance().getUser().getUid());
        model.getUser().setAccess_token(AccountManager.newInstance().getUser().getSessionId());
        String language = StringUtil.getLocalLanguage();
        // The locale maps to a language code: "zh-cn" gives "1", "zh-mo"/"zh-tw"/"zh-hk" give "2",
        // and "ko-kr" gives "4"; anything else, for example "en-us", falls through to "3".
        if("zh-cn".equals(language)){
            model.getOther().setLanguage("1");
        }else if("ko-kr".equals(language)){
            model.getOther().setLanguage("4");
        }else if("zh-mo".equals(language) || "zh-tw".equals(language) || "zh-hk".equals(language)){
            model.getOther().setLanguage("2");
        }else {
            model.getOther().setLanguage("3");
        }
        VelvonexHttpHelper.getServiceEmail(mContext, model, new ApiCallBack<JSONObject>() {
            @Override
            public void onFinished(int code, JSONObject json) {
                // A non-zero code is ignored, so the note stays in its initial form with no error
                // shown.
                if(code==0){
                    try{
                        // If "content" or "email" is missing, a JSONException is thrown and caught
                        // below, leaving the earlier text in place.
                        String email = json.getJSONObject("content").getString("email");
                        // Every occurrence of the velvonex_account_destory_email string in the note
                        // is replaced by the returned address before the HTML is parsed.
                        String text = getResources().getString(R.string.velvonex_account_destory_note).replace(
                                getResources().getString(R.string.velvonex_account_destory_email), email);
                        mText.setText(Html.fromHtml(text));
                    }catch (Exception e){
                        e.printStackTrace();
                        Log.e("getServiceEmail error"+e);
                    }
                }
            }
        });
    }
}
