/*
 * Shows the email-binding panel of the user center. It reads the current account to choose between
 * an unbound form and a bound confirmation, fetches gift images, and sends verification-code and
 * bind requests. Every server reply arrives through one shared callback that switches on a result
 * code, so the same listener drives the resend countdown, the layout refresh after a bind and the
 * gift list updates. The constructor order matters: views are looked up before listeners and
 * layouts are set, and the gift request goes out last, so a GiftView already exists when its reply
 * lands. The bound state comes from the account's extra field together with a per-uid flag in
 * shared preferences.
 */
package com.velvonex.sdk.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvonex.sdk.action.AccountAction;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.http.VelvonexHttpHelper;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.ui.account.UserCenterActivity;
import com.velvonex.sdk.utils.DensityUtil;
import com.velvonex.sdk.utils.SPUtil;
import com.velvonex.sdk.utils.ToastUtil;
import com.velvonex.sdk.utils.Validator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class AccountBindEmailView extends RelativeLayout implements View.OnClickListener {
	/**
	 * Tags timer messages so MHandler can tell countdown ticks apart from any other message.
	 */
	private static final int TIME_TASK = 100;
	private Context mContext;
	private ImageView mClose;
	private RelativeLayout mBack;
	private EditText mVerificationCode;
	private EmailEditText mEmail;
	private Button mConfirm;
	private Timer mTimer;
	private MHandler mHandler;
	private TextView mGetVerificationCode;
	private TextView mToast;
	private RelativeLayout giftLayout, giftLayout2;
	private LinearLayout bindView;
	private RelativeLayout unbindLayout, bindedLayout, offerBindedLayout;
	private TextView tipText, mEmailTv, tvOfferEmail;
	private ImageView mProblem, mProblem2;
	/**
	 * Set by a successful bind and consumed by the back button, which then tells the personal
	 * center manager about the new binding once.
	 */
	private boolean bindSuccess;
	/**
	 * Points at whichever GiftView setGiftLayout created last, in either the unbound or the bound
	 * gift container; the 319 reply pushes the image list into it.
	 */
	private GiftView giftView;
	/**
	 * Starts empty and is replaced as a whole by the list parsed from the gift reply.
	 */
	private ArrayList<String> picList = new ArrayList<String>();
	/**
	 * Used by onTouchEvent to hide the soft keyboard when the panel itself is pressed.
	 */
	private InputMethodManager manager;


	public AccountBindEmailView(Context context) {
		super(context);
		this.mContext = context;
		manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		LayoutInflater.from(getContext()).inflate(R.layout.velvonex_account_bind, this);
		initVariable();
		initListener();
		setGiftLayout();
		notifyLayout();
		getGiftBag();
	}

	/**
	 * One listener for the code request, the bind request and the gift request. Code 0 marks the
	 * bind done and redraws, 1 shows a failure toast, 6 starts the resend countdown, 7 shows the
	 * server's message, 319 carries the gift list as JSON, and 320 collapses the gift area.
	 */
	private ApiCallBack<LoginResult> innerCallBack = new ApiCallBack<LoginResult>() {
		@Override
		public void onFinished(int code, LoginResult result) {
			switch (code) {
				case 0:{
					bindSuccess = true;
					// Records per uid that a bind succeeded here; setBindLayout reads this flag to
					// pick the bound layout over the offer layout.
					SPUtil.saveToSharedPreferences(mContext, "bindemail" + AccountManager.newInstance().getUser().getUid(), true, "velvonex_file");
					ToastUtil.showShortToast(getContext(), R.string.velvonex_bind_success);
					((BaseActivity)getContext()).hideMyDialog();
					// Redraws from the account state, so the panel switches to the bound layout
					// only if the account's extra field is now non-empty.
					notifyLayout();
					break;
				}
				case 1:{
					ToastUtil.showShortToast(getContext(), R.string.velvonex_bind_fail);
					((BaseActivity)getContext()).hideMyDialog();
					break;
				}
				case 6:{
					// Locks the get-code label for the 60-second countdown before the success
					// toast appears.
					countDown();
					ToastUtil.showShortToast(getContext(),R.string.velvonex_request_verification_code_success);
					((BaseActivity)getContext()).hideMyDialog();
					break;
				}
				case 7:{
					ToastUtil.showShortToast(getContext(), result.getMessage());
					((BaseActivity)getContext()).hideMyDialog();
					break;
				}
				case 319:{
					try {
						Gson gson = new Gson();
						// Replaces picList with the parsed list. A malformed reply throws, is
						// caught below and leaves the old list in place.
						picList = gson.fromJson(result.getMessage(), new TypeToken<ArrayList<String>>() {}.getType());
						if (giftView != null) {
							giftView.notifyDataSetChanged(picList);
							// An empty list leaves nothing to show, so the gift area is collapsed
							// and the bind form is centered.
							if (picList.isEmpty()) {
								notifyBindView();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				case 320:{
					notifyBindView();
					break;
				}
			}
		}
	};

	// 隐藏礼包布局并将绑定区域居中
	private void notifyBindView() {
		// Only the bound-state gift container is hidden; the unbound giftLayout keeps its current
		// visibility.
		giftLayout2.setVisibility(View.GONE);
		RelativeLayout.LayoutParams layoutParams = (LayoutParams) bindView.getLayoutParams();
		// The centering rule is added to the existing params, so any other rules already on
		// bindView stay in force.
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		bindView.setLayoutParams(layoutParams);
	}

	/**
	 * Runs a countdown on a daemon Timer that ticks once per second from 60 down to 0 and hands
	 * each value to MHandler, which updates the label.
	 */
	private void countDown() {
		try {
			// The handler and timer are created lazily and reused. The timer is set back to null
			// once the count ends, so the next call builds a new one.
			if (mHandler == null) mHandler = new MHandler(this);
			if (mTimer == null) mTimer = new Timer(true);
			// Disabled here and enabled again by MHandler when it receives the tick with value 0.
			mGetVerificationCode.setClickable(false);
			mTimer.schedule(new TimerTask() {
				private int time = 60;

				@Override
				public void run() {
					// Worked count: the first run sends 60 at once (delay 0), then 59, and so on
					// down to 0 at about 60 s. After sending 0, time becomes -1 and the timer is
					// cancelled, so 61 messages go out in all.
					Message msg = Message.obtain();
					msg.what = TIME_TASK;
					msg.arg1 = time;
					mHandler.sendMessage(msg);
					time--;
					if (time < 0){
						mTimer.cancel();
						mTimer.purge();
						mTimer = null;
					}
				}
			}, 0, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initListener() {
		mBack.setOnClickListener(this);
		mClose.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
		mGetVerificationCode.setOnClickListener(this);
		mProblem.setOnClickListener(this);
		mProblem2.setOnClickListener(this);
	}

	/**
	 * An empty extra field is read as not bound; any other value is treated as the bound email and
	 * shown by setBindLayout.
	 */
	private void notifyLayout() {
		if (TextUtils.isEmpty(AccountManager.newInstance().getAccount().getExtra())) {
			setUnBindLayout();
		} else {
			setBindLayout();
		}
	}

	// 根据绑定状态重建礼包视图
	private void setGiftLayout() {
		if (TextUtils.isEmpty(AccountManager.newInstance().getAccount().getExtra())) {// 未绑定
			giftLayout.setVisibility(View.VISIBLE);
			// Old children are removed first, so repeated calls through notifyLayout leave a
			// single GiftView in the container.
			giftLayout.removeAllViews();
			giftView = new GiftView(mContext, picList, 13);
			giftLayout.addView(giftView);
		} else {// 已绑定
			giftLayout2.setVisibility(View.VISIBLE);
			giftLayout2.removeAllViews();
			giftView = new GiftView(mContext, picList, 10);
			giftLayout2.addView(giftView);
		}
	}

	/**
	 * 切换到绑定view,判断是否已领取礼包
	 */
	private void setBindLayout() {
		unbindLayout.setVisibility(View.GONE);
		String emailStr = AccountManager.newInstance().getAccount().getExtra();
		// The per-uid flag written on bind success picks the bound layout with its gift view;
		// otherwise the offer layout appears. Both show the email taken from the account's extra
		// field.
		if (SPUtil.getBooleanFromSharedPreferences(mContext, "bindemail" + AccountManager.newInstance().getUser().getUid(), "velvonex_file")) {
			offerBindedLayout.setVisibility(View.GONE);
			bindedLayout.setVisibility(View.VISIBLE);
			mEmailTv.setText(String.format(getResources().getString(R.string.velvonex_bind_success_email), emailStr));
			setGiftLayout();
		} else {
			bindedLayout.setVisibility(View.GONE);
			offerBindedLayout.setVisibility(View.VISIBLE);
			tvOfferEmail.setText(String.format(getResources().getString(R.string.velvonex_bind_success_email), emailStr));
		}
	}

	private void setUnBindLayout() {
		unbindLayout.setVisibility(View.VISIBLE);
		bindedLayout.setVisibility(View.GONE);
		setGiftLayout();
		// User type 1, the value the requests send as the tourist source, gets its own tip; every
		// other type gets the general tip.
		if (AccountManager.newInstance().getAccount().getUserType().intValue() == 1) {
			tipText.setText(R.string.velvonex_bind_geust_tip);
		} else {
			tipText.setText(R.string.velvonex_bind_other_tip);
		}
	}

	private void initVariable() {
		mToast = (TextView) findViewById(R.id.toast);
		bindView = (LinearLayout) findViewById(R.id.bind_view);
		offerBindedLayout = (RelativeLayout) findViewById(R.id.offer_binded_layout);
		tvOfferEmail = (TextView) findViewById(R.id.tv_offer_email);
		bindedLayout = (RelativeLayout) findViewById(R.id.binded_layout);
		mEmailTv = (TextView) findViewById(R.id.tv_email);
		giftLayout2 = (RelativeLayout) findViewById(R.id.gift_success_layout);
		mProblem = (ImageView) findViewById(R.id.img_problem);
		mProblem2 = (ImageView) findViewById(R.id.img_problem2);
		giftLayout = (RelativeLayout) findViewById(R.id.gift_layout);
		unbindLayout = (RelativeLayout) findViewById(R.id.unbind_layout);
		tipText = (TextView) findViewById(R.id.tip_text);
		mBack = (RelativeLayout) findViewById(R.id.back);
		mClose = (ImageView) findViewById(R.id.close);
		mEmail = (EmailEditText) findViewById(R.id.edit_email);
		mVerificationCode = (EditText) findViewById(R.id.edit_code);
		mGetVerificationCode = (TextView) findViewById(R.id.get_verification_code);
		mConfirm = (Button) findViewById(R.id.confirm);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.close) {
			((UserCenterActivity) mContext).finish();

		} else if (id == R.id.back) {
			// The cast requires the view to be hosted by a UserCenterActivity; the close branch
			// above makes the same assumption.
			UserCenterActivity activity = (UserCenterActivity) mContext;
			activity.getmPersonalCenterManager().returnMainView(this);
			// The main view is restored first and then told once about the new binding. The flag
			// is cleared so a later back press does not repeat the notice.
			if (bindSuccess) {
				bindSuccess = false;
				activity.getmPersonalCenterManager().notifyPersonBindEmail();
			}

		} else if (id == R.id.confirm) {
			confirm();

		} else if (id == R.id.get_verification_code) {
			getVerificationCode();

		} else if (id == R.id.img_problem || id == R.id.img_problem2) {
			showProblemTip(v);
		}
	}

	private void getVerificationCode() {
		// The trimmed email is checked for blank and then for format before any request. Errors
		// appear in the inline label through ToastContent, not as a system toast.
		String email = mEmail.getText().toString().trim();
		if ("".equals(email)) {
			ToastContent(R.string.velvonex_email_null_limit);
		} else if (!Validator.validateEmail(email)) {
			ToastContent(R.string.velvonex_email_illegal_limit);
		} else {
			((BaseActivity)getContext()).showMyDialog(R.string.velvonex_request_verification_code_process);
			Model model = new Model(getContext());
			Account account = AccountManager.newInstance().getAccount();
			model.getUser().setEmail(email);
			model.getUser().setUser_name(account.getUserName());
			model.getUser().setNick_name(account.getUserName());
			model.getUser().setOpenid(account.getOpenId());
			model.getUser().setUser_id(AccountManager.newInstance().getUser().getUid());
			// Maps the numeric user type to a source name; a type outside 0 to 4 leaves user_from
			// unset.
			if (account.getUserType().intValue() == 1) {
				model.getUser().setUser_from("tourist");
			} else if (account.getUserType().intValue() == 0) {
				model.getUser().setUser_from("email");
			} else if (account.getUserType().intValue() == 2) {
				model.getUser().setUser_from("facebook");
			} else if (account.getUserType().intValue() == 3) {
				model.getUser().setUser_from("google");
			} else if (account.getUserType().intValue() == 4) {
				model.getUser().setUser_from("naver");
			}
			// Unlike the bind request, this one names email as the delivery way and uses the
			// giftEmail action; the reply is handled by innerCallBack.
			model.getVerify().setWay("email");
			model.getVerify().setApi_action("giftEmail");
			AccountAction.getInstance().requestVerificationCode(getContext(), model, innerCallBack);
		}
	}

	private void confirm() {
		if (!verifyInput()) return;
		// The keyboard is dismissed only after validation passes, so a failed check leaves it open
		// for correction.
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEmail.getWindowToken(), 0);
		((BaseActivity)getContext()).showMyDialog(R.string.velvonex_bind_account_process);
		Model model = new Model(getContext());
		Account account = AccountManager.newInstance().getAccount();
		model.getUser().setUser_name(account.getUserName());
		model.getUser().setNick_name(account.getUserName());
		model.getUser().setEmail(mEmail.getText().toString().trim());
		model.getUser().setUser_id(AccountManager.newInstance().getUser().getUid());
		model.getUser().setOpenid(account.getOpenId());
		if (account.getUserType().intValue() == 1) {
			model.getUser().setUser_from("tourist");
		} else if (account.getUserType().intValue() == 0) {
			model.getUser().setUser_from("email");
		} else if (account.getUserType().intValue() == 2) {
			model.getUser().setUser_from("facebook");
		} else if (account.getUserType().intValue() == 3) {
			model.getUser().setUser_from("google");
		} else if (account.getUserType().intValue() == 4) {
			model.getUser().setUser_from("naver");
		}
		// The bind sends the typed code with the bind action and sets no delivery way.
		model.getVerify().setApi_action("bind");
		model.getVerify().setCode(mVerificationCode.getText().toString().trim());
		AccountAction.getInstance().bindEmail(getContext(), model, innerCallBack);
	}


	private boolean verifyInput() {
		// The emptiness check runs on the untrimmed text, so input of only spaces passes it and
		// then fails the format check on the trimmed text.
		if (mEmail.getText().toString().isEmpty()) {
			ToastContent(R.string.velvonex_email_null_limit);
			return false;
		} else if (!Validator.validateEmail(mEmail.getText().toString().trim())) {
			ToastContent(R.string.velvonex_email_illegal_limit);
			return false;
		} else if (mVerificationCode.getText().toString().isEmpty()) {
			ToastContent(R.string.velvonex_verification_code_null_limit);
			return false;
		} else if (!Validator.validateVerificationCode(mVerificationCode.getText().toString().trim())) {
			ToastContent(R.string.velvonex_verification_code_error);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Shows the message in the layout's own label for 1.5 seconds. A second call within that time
	 * replaces the text, and the earlier pending hide can clear it sooner.
	 */
	private void ToastContent(int id) {
		mToast.setText(id);
		mToast.setVisibility(View.VISIBLE);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				mToast.setVisibility(View.GONE);
			}
		},1500);
	}

	/**
	 * Holds the view through a weak reference so a pending timer message does not keep it alive;
	 * arg1 carries the seconds left.
	 */
	private static class MHandler extends Handler {
		WeakReference<AccountBindEmailView> weakReference;

		MHandler(AccountBindEmailView accountBindEmailView) {
			this.weakReference = new WeakReference<>(accountBindEmailView);
		}

		@Override
		public void handleMessage(Message msg) {
			AccountBindEmailView view = weakReference.get();
			if (msg.what == TIME_TASK) {
				// At zero the label text and colour are restored and it becomes clickable again.
				// Otherwise it shows the remaining seconds in grey; for example, arg1 45 formats
				// the retry string with 45.
				if (msg.arg1 == 0) {
					view.mGetVerificationCode.setText(R.string.velvonex_get);
					view.mGetVerificationCode.setClickable(true);
					view.mGetVerificationCode.setTextColor(view.getContext().getResources().getColor(R.color.velvonex_text_orange));
				} else {
					view.mGetVerificationCode.setText(view.getContext().getString(R.string.velvonex_try_again, msg.arg1));
					view.mGetVerificationCode.setTextColor(Color.GRAY);
				}
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// A running countdown is stopped and the label reset at once by handling a zero tick
		// directly; queued ticks are then dropped below.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
			// The stopped count ends with its last tick.
			mHandler.handleMessage(Message.obtain(mHandler, TIME_TASK, 0, 0));
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDetachedFromWindow();
	}

	private void getGiftBag() {
		// Requests the gift images for the bindEmail action using the account's stored email and
		// source; the reply is handled by innerCallBack.
		Model model = new Model(getContext());
		Account account = AccountManager.newInstance().getAccount();
		model.getUser().setUser_name(account.getUserName());
		model.getUser().setNick_name(account.getUserName());
		model.getUser().setEmail(account.getEmail());
		model.getUser().setOpenid(account.getOpenId());
		if (account.getUserType().intValue() == 1) {
			model.getUser().setUser_from("tourist");
		} else if (account.getUserType().intValue() == 0) {
			model.getUser().setUser_from("email");
		} else if (account.getUserType().intValue() == 2) {
			model.getUser().setUser_from("facebook");
		} else if (account.getUserType().intValue() == 3) {
			model.getUser().setUser_from("google");
		} else if (account.getUserType().intValue() == 4) {
			model.getUser().setUser_from("naver");
		}
		model.getOther().setApi_action("bindEmail");
		VelvonexHttpHelper.giftInfo(getContext(), model, innerCallBack);
	}

	private void showProblemTip(View v) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.velvonex_problem_pop_widow, null);
		TextView tvTip = (TextView) contentView.findViewById(R.id.tv);
		tvTip.setText(Html.fromHtml(getResources().getString(R.string.velvonex_problem_tip)));
		// The popup size is fixed at 259 by 55 dp, converted to pixels for this screen.
		int width = DensityUtil.dip2px(mContext, 259);
		int height = DensityUtil.dip2px(mContext, 55);
		PopupWindow popupWindow = new PopupWindow(contentView, width, height);
		// The background drawable is set together with outside-touchable so that a tap outside can
		// dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// The offsets shift the popup left and up from the icon. Example: a width of 600 px and an
		// icon 40 px square give x = -(600 - 68) = -532, and a height of 130 gives y = -(130 + 60)
		// = -190.
		PopupWindowCompat.showAsDropDown(popupWindow, v, -(int) (width - v.getWidth() * 1.7), -(int) (height + v.getHeight() * 1.5), Gravity.START);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A press that reaches this layout's own handler hides the keyboard, and the event still
		// goes on to the default handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if(manager.isActive()) {
				manager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
}
