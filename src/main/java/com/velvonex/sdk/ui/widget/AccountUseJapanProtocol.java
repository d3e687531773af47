/*
 * Help panel whose text first comes from an HTML string resource. When the service email request
 * returns status 0, the text is rebuilt with the returned email in place of a placeholder taken
 * from another resource. Close and back act on the host activity, whose class is chosen by screen
 * orientation.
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
import com.velvonex.sdk.ui.account.UserCenterJapanActivity;
import com.velvonex.sdk.ui.account.UserCenterJapanPortActivity;
import com.velvonex.sdk.utils.DensityUtil;
import com.velvonex.sdk.utils.Log;

import org.json.JSONObject;

public class AccountUseJapanProtocol extends RelativeLayout implements View.OnClickListener {

	private RelativeLayout mBack;
	private ImageView mClose;
	private TextView mText;
	private Context mContext;

	public AccountUseJapanProtocol(Context context) {
		super(context);
		mContext = context;
		LayoutInflater.from(getContext()).inflate(R.layout.velvonex_account_use_protocol, this);
		initVariable();
		initView();
		initListener();
		// Called last because its callback writes to mText, which must already be found.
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
			// In portrait the host must be UserCenterJapanPortActivity, otherwise
			// UserCenterJapanActivity; any other host fails the cast.
			if (DensityUtil.isScreenPortrait(mContext)){
				((UserCenterJapanPortActivity)mContext).finish();
			}else{
				((UserCenterJapanActivity)mContext).finish();
			}
		} else if (id == R.id.back) {
			// Back asks the host's personal center manager to swap this panel out for the main
			// view.
			if (DensityUtil.isScreenPortrait(mContext)){
				((UserCenterJapanPortActivity)mContext).getmPersonalCenterManager().returnMainView(AccountUseJapanProtocol.this);
			}else{
				((UserCenterJapanActivity)mContext).getmPersonalCenterManager().returnMainView(AccountUseJapanProtocol.this);
			}
		}
	}

	public void  getServiceEmail(){
		Model model = new Model(mContext);
		VelvonexHttpHelper.getServiceEmail(mContext, model, new ApiCallBack<JSONObject>() {
			@Override
			public void onFinished(int statusCode, JSONObject data) {
				if(statusCode==0){
					try {
						// Expects a content object holding an email string; a missing key throws,
						// the exception is caught below, and the initial text stays.
						JSONObject jsonObject = data.getJSONObject("content");
						String email = jsonObject.getString("email");
						// String.replace swaps every occurrence of the placeholder text, not only
						// the first.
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
