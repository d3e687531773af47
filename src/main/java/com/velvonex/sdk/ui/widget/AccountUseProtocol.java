/*
 * Help panel that shows the tip resource as HTML, then replaces it with a copy that substitutes
 * the service email when the request returns status 0. Close finishes whichever Activity hosts it,
 * and back returns the user center to its main view.
 */
package com.velvonex.sdk.ui.widget;

import android.app.Activity;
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
import com.velvonex.sdk.ui.account.UserCenterActivity;
import com.velvonex.sdk.ui.account.UserCenterPortActivity;
import com.velvonex.sdk.utils.Log;

import org.json.JSONObject;

/**
 * Same help text panel as the Japan version, hosted by UserCenterActivity or UserCenterPortActivity.
 */
public class AccountUseProtocol extends RelativeLayout implements View.OnClickListener {

	private RelativeLayout mBack;
	private ImageView mClose;
	private TextView mText;
	private Context mContext;

	public AccountUseProtocol(Context context) {
		super(context);
		mContext = context;
		LayoutInflater.from(getContext()).inflate(R.layout.velvonex_account_use_protocol, this);
		initVariable();
		initView();
		initListener();
		// Started after the views are found, because the callback writes to mText.
		getServiceEmail();
	}

	private void initListener() {
		mBack.setOnClickListener(this);
		mClose.setOnClickListener(this);
	}

	private void initView() {
		mText.setText(Html.fromHtml(getResources().getString(R.string.velvonex_ja_forget_psw_tip)));
	}

	private void initVariable() {
		mBack = (RelativeLayout) findViewById(R.id.back);
		mClose = (ImageView) findViewById(R.id.close);
		mText = (TextView) findViewById(R.id.tv_content);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.close) {
			((Activity)mContext).finish();
		} else if (id == R.id.back && mContext instanceof UserCenterPortActivity) {
			((UserCenterPortActivity)mContext).getmPersonalCenterManager().returnMainView(AccountUseProtocol.this);
		} else if (id == R.id.back) {
			((UserCenterActivity)mContext).getmPersonalCenterManager().returnMainView(AccountUseProtocol.this);
		}
	}

	public void  getServiceEmail(){
		Model model = new Model(mContext);
		VelvonexHttpHelper.getServiceEmail(mContext, model, new ApiCallBack<JSONObject>() {
			@Override
			public void onFinished(int statusCode, JSONObject data) {
				// Any non-zero status leaves the text from initView in place.
				if(statusCode==0){
					try {
						// Expects a content object with an email field; parse errors are logged
						// and the default text stays.
						JSONObject jsonObject = data.getJSONObject("content");
						String email = jsonObject.getString("email");
						// Every occurrence of the placeholder resource text inside the tip is
						// replaced by the fetched email.
						String content = getResources().getString(R.string.velvonex_ja_forget_psw_tip).replace(getResources().getString(R.string.velvonex_account_destory_email),email);
						mText.setText(Html.fromHtml(content));
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("getServiceEmail error"+e);
					}
				}
			}
		});
	}
}
