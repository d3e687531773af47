/*
 * Top-of-screen welcome dialog shown during auto login. After a short countdown it reports status
 * 15, or status 21 if the user taps switch account; both go through innerCallBack, which closes
 * the dialog and passes on the LoginResult given at construction. Back presses and outside touches
 * do not dismiss it.
 */
package com.velvonex.sdk.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.event.AccountEvent;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.ui.account.SwitchAccountActivity;
import com.velvonex.sdk.utils.SPUtil;

import java.util.Timer;
import java.util.TimerTask;

public class AutoLoginDialog extends Dialog implements View.OnClickListener {


	private TextView mAccount;
	private TextView mSwitchAccount;
	private Context mContext;
	private ApiCallBack<LoginResult> mApiCallBack;

	private Timer timer;

	private LoginResult mLoginResult;

	/**
	 * Cancels the dialog first, then forwards mLoginResult rather than the result argument.
	 */
	private ApiCallBack<LoginResult> innerCallBack = new ApiCallBack<LoginResult>() {

		@Override
		public void onFinished(int statusCode, LoginResult result) {
			cancel();
			mApiCallBack.onFinished(statusCode, mLoginResult);
		}
	};
	


	public AutoLoginDialog(Context context, LoginResult loginResult, ApiCallBack<LoginResult> callBack) {
		super(context,R.style.velvonex_auto_login_dialog_style);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.velvonex_account_auto_login);
		Window window = getWindow();

		int y = 0;
		if (window != null) {
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			Point outPoint = new Point();
			DisplayMetrics dm = new DisplayMetrics();
			window.getWindowManager().getDefaultDisplay().getMetrics(dm);
			window.getWindowManager().getDefaultDisplay().getSize(outPoint);
			WindowManager.LayoutParams attributes = window.getAttributes();
			y = SPUtil.getIntFromSharedPreferences(context,
					"autodialogy", "velvonex_file");
			// The y offset is 10 dp in pixels plus the stored autodialogy value when that value is
			// positive; at density 2 with a stored 30, this gives 20 + 30 = 50.
			int offset = (int) (10*dm.density);
			attributes.y = offset+(y>0?y:0);
			window.setAttributes(attributes);
			window.setWindowAnimations(R.style.velvonex_auto_login_dialog_enter_exit_style);
			window.setGravity(Gravity.TOP);
		}
		mContext = context;
		mApiCallBack = callBack;
		mLoginResult = loginResult;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVariable();
		initView();
		initListener();
		// The timer is created in initVariable, so schedule must run after it.
		schedule();
	}

	// Finishes the auto login after a few one-second ticks
	private void schedule() {
		timer.schedule(new TimerTask() {
			// Ticks at 0, 1 and 2 s take time from 4 to 1; the tick at 3 s sees 1 and posts
			// completion with status 15 to the UI thread.
			private int time = 4;
			@Override
			public void run() {
				if(time ==1){
					((Activity)mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							timer.cancel();
							innerCallBack.onFinished(15,mLoginResult);
						}
					});
				}else{

					((Activity)mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});

					time--;
				}
			}
		}, 0, 1000L);
	}

	private void initListener() {
		mSwitchAccount.setOnClickListener(this);
	}

	private void initVariable() {
		// A daemon timer created here rather than in the constructor, so getTimer returns null
		// before onCreate.
		timer = new Timer(true);
		mAccount  = (TextView) findViewById(R.id.account_text);
		mSwitchAccount = (TextView) findViewById(R.id.account_switch);
	}

	private void initView() {
		// Shows the current user's name followed by the welcome string.
		mAccount.setText(AccountManager.newInstance().getUser().getName()+ mContext.getResources().getString(R.string.velvonex_welcome_to_the_game));
	}
	
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onStop() {
		// Dismissed before the countdown ends: the timer stops, so it cannot finish the login.
		timer.cancel();
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		// Cancelled first, so the countdown cannot also report status 15.
		timer.cancel();
		Account account = AccountManager.newInstance().getAccount();
		// Records SwitchAccountActivity as the activity to jump to.
		SPUtil.saveToSharedPreferences(getContext(),"JUMP_TO_ACTIVITY",SwitchAccountActivity.class.getName(), "velvonex_file");
		// User types 2, 3 and 0 send the Facebook, Google and member change events; any other type
		// sends no event but still reports status 21.
		if (account.getUserType() == 2) {
			EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.CHANGE_ACCOUNT_FACEBOOK, getContext()));
		} else if (account.getUserType() == 3) {
			EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.CHANGE_ACCOUNT_GOOGLE, getContext()));
		} else if (account.getUserType() == 0) {
			EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.CHANGE_ACCOUNT_MEMBER, getContext()));
		}
		innerCallBack.onFinished(21, mLoginResult);
	}

	/**
	 * Exposes the timer, inner callback and result, so outside code can stop or finish the dialog.
	 */
	public Timer getTimer() {
		return timer;
	}

	public ApiCallBack<LoginResult> getInnerCallBack() {
		return innerCallBack;
	}

	public LoginResult getmLoginResult() {
		return mLoginResult;
	}

}
