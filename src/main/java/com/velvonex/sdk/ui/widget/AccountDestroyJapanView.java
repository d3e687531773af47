/*
 * Shows the account deletion notice: first the note string as it is, then, once the service email
 * arrives, the same note with its placeholder text replaced by that address. The back and close
 * buttons cast the context to the portrait or the landscape user center activity, chosen by the
 * orientation at click time.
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
import com.velvonex.sdk.ui.account.UserCenterJapanActivity;
import com.velvonex.sdk.ui.account.UserCenterJapanPortActivity;
import com.velvonex.sdk.utils.DensityUtil;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.StringUtil;

import org.json.JSONObject;

public class AccountDestroyJapanView extends RelativeLayout implements View.OnClickListener {
	private RelativeLayout mBack;
	private ImageView mClose;
	private TextView mText;
	private Context mContext;

	public AccountDestroyJapanView(Context context) {
		super(context);
		mContext = context;
		LayoutInflater.from(getContext()).inflate(R.layout.velvonex_account_japan_destroy,this);
		initVariable();
		initView();
		initListener();
		getServiceEmail();
	}

	private void initListener() {
		mBack.setOnClickListener(this);
		mClose.setOnClickListener(this);
	}

	private void initView() {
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
		if (id == R.id.close) {
			// The orientation at click time picks the activity class, so the view must be hosted
			// by the matching activity or the cast fails.
			if(DensityUtil.isScreenPortrait(mContext)) {
				((UserCenterJapanPortActivity) mContext).finish();
			}else{
				((UserCenterJapanActivity) mContext).finish();
			}

		} else if (id == R.id.back) {
			if(DensityUtil.isScreenPortrait(mContext)) {
				((UserCenterJapanPortActivity) mContext).getmPersonalCenterManager().returnMainView(this);
			}else{
				((UserCenterJapanActivity) mContext).getmPersonalCenterManager().returnMainView(this);
			}
		}
	}

	public void getServiceEmail() {
		Model model = new Model(mContext);
		model.getUser().setUser_type(AccountManager.newInstance().getAccount().getUserType());
		model.getUser().setUser_name(AccountManager.newInstance().getAccount().getUserName());
		model.getUser().setUser_id(AccountManager.newInstance().getUser().getUid());
		model.getUser().setAccess_token(AccountManager.newInstance().getUser().getSessionId());
		// Any language code not listed below falls through to id 3, the branch marked English.
		String language = StringUtil.getLocalLanguage();
		if ("zh-cn".equals(language)) {//简体中文
			model.getOther().setLanguage("1");
		} else if ("ko-kr".equals(language)) {//韩文
			model.getOther().setLanguage("4");
		} else if ("zh-mo".equals(language) || "zh-tw".equals(language) || "zh-hk".equals(language)) {//繁体中文
			model.getOther().setLanguage("2");
		} else {//英文
			model.getOther().setLanguage("3");
		}
		VelvonexHttpHelper.getServiceEmail(mContext, model, new ApiCallBack<JSONObject>() {
			@Override
			public void onFinished(int code, JSONObject result) {
				// Non-zero codes are ignored, which leaves the note set by initView.
				if (code == 0) {
					try {
						// Expects content.email in the reply; a missing key throws, is logged, and
						// the note keeps its placeholder.
						JSONObject jsonObject = result.getJSONObject("content");
						String email = jsonObject.getString("email");
						// Every occurrence of the email resource's text inside the note is
						// replaced by the returned address before the note is rendered as HTML.
						String content = getResources().getString(R.string.velvonex_account_destory_note).replace(getResources().getString(R.string.velvonex_account_destory_email), email);
						mText.setText(Html.fromHtml(content));
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("getServiceEmail error" + e);
					}

				}

			}
		});
	}
}
