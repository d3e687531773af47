/*
 * Shows the email-binding page for the current account. It picks between an entry form and a
 * bound-state layout using the account's extra field and a per-user preference flag. The form
 * requests a verification code and then submits the email and code to bind them. Both requests,
 * plus the gift-list request started in the constructor, report into one shared callback that
 * dispatches on the result code. A successful code request starts a 60-second countdown on the
 * request button, and a successful bind is reported to the owning activity when the user taps
 * back.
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
import com.velvonex.sdk.ui.account.UserCenterJapanPortActivity;
import com.velvonex.sdk.utils.DensityUtil;
import com.velvonex.sdk.utils.SPUtil;
import com.velvonex.sdk.utils.ToastUtil;
import com.velvonex.sdk.utils.Validator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @desc: 绑定邮箱
 */

public class AccountBindEmailJapanPortView extends RelativeLayout implements View.OnClickListener{
    /**
     * Kept because onClick and the callbacks cast it to UserCenterJapanPortActivity and
     * BaseActivity, so the view must be created with such an activity.
     */
    private Context mContext;
    private RelativeLayout mBack;
    private ImageView mClose;
    private EmailEditText mEmail;
    private EditText mVerificationCode;
    private Button mConfirm;
    private TextView mGetVerificationCode;
    /**
     * Created lazily in countDown and bound to the looper of the thread that first calls it; all
     * countdown relabelling runs there.
     */
    private MHandler mHandler;
    /**
     * Daemon timer shared between countDown, its own tick task (which nulls it after the last
     * tick) and onDetachedFromWindow.
     */
    private Timer mTimer;
    /**
     * Message `what` for countdown ticks; arg1 carries the seconds left.
     */
    private static final int TIME_TASK = 100;
    private TextView mToast;
    private LinearLayout bindView;
    private RelativeLayout bindedLayout;
    private TextView mEmailTv;
    private InputMethodManager manager;
    private ImageView mProblem;
    private ImageView mProblem2;
    /**
     * Set by a successful bind and consumed once by the back button, so the activity is notified
     * only when a bind actually happened.
     */
    private boolean bindSuccess;
    private RelativeLayout giftLayout;

    /**
     * Starts empty so the first GiftView is built before any data arrives; it is replaced
     * wholesale when the gift list comes back in the callback.
     */
    private ArrayList<String> picList = new ArrayList<>();
    private TextView tipText;
    private RelativeLayout unbindLayout;
    private GiftView giftView;
    private RelativeLayout giftLayout2;
    private RelativeLayout offerBindedLayout;
    private TextView tvOfferEmail;

    public AccountBindEmailJapanPortView(Context context){
        super(context);
        mContext = context;
        manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Views must be inflated before initVariable looks them up; setGiftLayout runs before
        // getGiftBag so a GiftView exists by the time the list arrives.
        LayoutInflater.from(getContext()).inflate(R.layout.velvonex_account_japan_port_bind, this);
        initVariable();
        initListener();
        setGiftLayout();
        notifyLayout();
        getGiftBag();
    }

    /**
     * Used when no gifts will be shown: it hides the bound-state gift area and centres the form in
     * the parent instead.
     */
    private void notifyBindView() {
        giftLayout2.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) bindView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        bindView.setLayoutParams(layoutParams);
    }

    /**
     * Static and holding only a weak reference, so queued ticks do not keep the view alive after
     * it is gone.
     */
    private static class MHandler extends Handler {
        WeakReference<AccountBindEmailJapanPortView> weakReference;

        MHandler(AccountBindEmailJapanPortView view) {
            this.weakReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            AccountBindEmailJapanPortView view = weakReference.get();
            if (msg.what == TIME_TASK) {
                // A tick of 0 is the last one and restores the clickable orange "get" label; any
                // other value shows the seconds left in grey.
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

    /**
     * 倒计时
     */
    private void countDown() {
        try {
            if (mHandler == null) {
                mHandler = new MHandler(this);
            }
            // Reused if still running; the tick task itself nulls it after the last tick, so a
            // later call creates a fresh timer.
            if (mTimer == null)
                mTimer = new Timer(true);
            // Clickability is turned off here, not in the handler; only the handler's zero tick
            // turns it back on.
            mGetVerificationCode.setClickable(false);
            // Fires immediately and then every 1000 ms, sending 60, 59, … 0. That is 61 ticks, so
            // the label returns to "get" about 60 seconds after the request.
            mTimer.schedule(new TimerTask() {
                private int time = 60;
                @Override
                public void run() {
                    Message msg = Message.obtain();
                    msg.what = TIME_TASK;
                    msg.arg1 = time;
                    mHandler.sendMessage(msg);

                    // Decrement happens after sending, so the value 0 is delivered before time
                    // reaches -1 and the timer is cancelled.
                    time--;
                    if (time < 0) {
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
     * An empty extra field is treated as "no email bound" and shows the form; otherwise it shows
     * the bound-state layout.
     */
    private void notifyLayout() {
        if (TextUtils.isEmpty(AccountManager.newInstance().getAccount().getExtra())) {
            setUnBindLayout();
        } else {
            setBindLayout();
        }
    }

    /**
     * Uses the same empty-extra test as notifyLayout. Each call discards the old GiftView and
     * builds a new one, so giftView always points at the most recently attached instance.
     */
    private void setGiftLayout() {
        if (TextUtils.isEmpty(AccountManager.newInstance().getAccount().getExtra())) {
            giftLayout.setVisibility(View.VISIBLE);
            giftLayout.removeAllViews();
            giftView = new GiftView(mContext, picList, 13);
            giftLayout.addView(giftView);
        } else {
            giftLayout2.setVisibility(View.VISIBLE);
            giftLayout2.removeAllViews();
            giftView = new GiftView(mContext, picList, 10);
            giftLayout2.addView(giftView);
        }
    }

    /**
     * The "bindemail"+uid flag is written only by a successful bind in this view. With the flag
     * set, the user sees the normal bound layout and gifts; without it (bound elsewhere), a
     * separate layout shows only the address.
     */
    private void setBindLayout() {
        unbindLayout.setVisibility(GONE);
        String extra = AccountManager.newInstance().getAccount().getExtra();
        if(SPUtil.getBooleanFromSharedPreferences(mContext, "bindemail" + AccountManager.newInstance().getUser().getUid(), "velvonex_file")) {
            offerBindedLayout.setVisibility(GONE);
            bindedLayout.setVisibility(VISIBLE);
            mEmailTv.setText(extra);
            setGiftLayout();
        } else {
            bindedLayout.setVisibility(GONE);
            offerBindedLayout.setVisibility(VISIBLE);
            tvOfferEmail.setText(extra);
        }
    }

    /**
     * The tip text depends on user type: type 1 gets the guest wording and every other type gets
     * the generic wording.
     */
    private void setUnBindLayout() {
        unbindLayout.setVisibility(VISIBLE);
        bindedLayout.setVisibility(GONE);
        setGiftLayout();
        if (AccountManager.newInstance().getAccount().getUserType() == 1) {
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
            ((UserCenterJapanPortActivity)mContext).finish();
        } else if (id == R.id.back) {
            // Returns to the main view first; the bind notification is then sent at most once per
            // successful bind, because the flag is cleared before notifying.
            UserCenterJapanPortActivity activity = (UserCenterJapanPortActivity) mContext;
            activity.getmPersonalCenterManager().returnMainView(this);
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

    /**
     * 获取验证码
     */
    private void getVerificationCode() {
        // The email is trimmed before the empty check, so input made only of spaces is rejected as
        // empty.
        String email = mEmail.getText().toString().trim();
        if ("".equals(email)) {
            ToastContent(R.string.velvonex_email_null_limit);
            return;
        }
        if (!Validator.validateEmail(email)) {
            ToastContent(R.string.velvonex_email_illegal_limit);
            return;
        }
        ((BaseActivity) getContext()).showMyDialog(R.string.velvonex_request_verification_code_process);
        Model model = new Model(getContext());
        Account account = AccountManager.newInstance().getAccount();
        model.getUser().setEmail(email);
        model.getUser().setUser_name(account.getUserName());
        model.getUser().setNick_name(account.getUserName());
        model.getUser().setOpenid(account.getOpenId());
        model.getUser().setUser_id(AccountManager.newInstance().getUser().getUid());
        // Maps the numeric user type to the server's source string: 1→tourist, 0→email,
        // 2→facebook, 3→google, 4→naver. Any other type leaves user_from unset. The same mapping
        // is repeated in confirm and getGiftBag.
        if (account.getUserType() == 1) {
            model.getUser().setUser_from("tourist");
        } else if (account.getUserType() == 0) {
            model.getUser().setUser_from("email");
        } else if (account.getUserType() == 2) {
            model.getUser().setUser_from("facebook");
        } else if (account.getUserType() == 3) {
            model.getUser().setUser_from("google");
        } else if (account.getUserType() == 4) {
            model.getUser().setUser_from("naver");
        }
        // The "giftEmail" action and email channel tell the server which flow the code belongs to;
        // confirm later sends "bind" with the code.
        model.getVerify().setWay("email");
        model.getVerify().setApi_action("giftEmail");
        AccountAction.getInstance().requestVerificationCode(getContext(), model, innerCallBack);
    }

    /**
     * 确认按钮
     */
    private void confirm() {
        // verifyInput shows its own inline message on failure, so nothing else happens and no
        // dialog is opened.
        if (!verifyInput()) {
            return;
        }
        // The keyboard is hidden before the progress dialog appears.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEmail.getWindowToken(), 0);
        ((BaseActivity) getContext()).showMyDialog(R.string.velvonex_bind_account_process);
        Model model = new Model(getContext());
        Account account = AccountManager.newInstance().getAccount();
        model.getUser().setUser_name(account.getUserName());
        model.getUser().setNick_name(account.getUserName());
        model.getUser().setEmail(mEmail.getText().toString().trim());
        model.getUser().setUser_id(AccountManager.newInstance().getUser().getUid());
        model.getUser().setOpenid(account.getOpenId());
        if (account.getUserType() == 1) {
            model.getUser().setUser_from("tourist");
        } else if (account.getUserType() == 0) {
            model.getUser().setUser_from("email");
        } else if (account.getUserType() == 2) {
            model.getUser().setUser_from("facebook");
        } else if (account.getUserType() == 3) {
            model.getUser().setUser_from("google");
        } else if (account.getUserType() == 4) {
            model.getUser().setUser_from("naver");
        }
        model.getVerify().setApi_action("bind");
        model.getVerify().setCode(mVerificationCode.getText().toString().trim());
        AccountAction.getInstance().bindEmail(getContext(), model, innerCallBack);
    }

    /**
     * One callback serves three requests (code request, bind and gift info), so each branch
     * decides by code which flow finished. Branches 0, 1, 6 and 7 close the progress dialog; 319
     * and 320 come from the gift request, which opens none.
     */
    private ApiCallBack<LoginResult> innerCallBack = new ApiCallBack<LoginResult>() {
        @Override
        public void onFinished(int code, LoginResult result) {
            switch (code) {
                // Persists the per-user flag before notifyLayout, so setBindLayout reads it and
                // shows the normal bound layout rather than the address-only one.
                case 0:
                    bindSuccess = true;
                    SPUtil.saveToSharedPreferences(mContext, "bindemail" + AccountManager.newInstance().getUser().getUid(), true, "velvonex_file");
                    ToastUtil.showShortToast(getContext(), R.string.velvonex_bind_success);
                    ((BaseActivity) getContext()).hideMyDialog();
                    notifyLayout();
                    break;
                case 1:
                    ToastUtil.showShortToast(getContext(), R.string.velvonex_bind_fail);
                    ((BaseActivity) getContext()).hideMyDialog();
                    break;
                // Only this result starts the countdown, so a failed code request leaves the
                // button clickable.
                case 6:
                    countDown();
                    ToastUtil.showShortToast(getContext(), R.string.velvonex_request_verification_code_success);
                    ((BaseActivity) getContext()).hideMyDialog();
                    break;
                // Shows the server-supplied message text instead of a fixed string resource.
                case 7:
                    ToastUtil.showShortToast(getContext(), result.getMessage());
                    ((BaseActivity) getContext()).hideMyDialog();
                    break;
                // The message is a JSON array of strings, e.g. ["a","b"] becomes a two-item list.
                // A parse failure is caught and printed, and the old list and GiftView are kept.
                case 319:
                    try {
                        Gson gson = new Gson();
                        picList = gson.fromJson(result.getMessage(), new TypeToken<ArrayList<String>>() {}.getType());
                        if (giftView != null) {
                            giftView.notifyDataSetChanged(picList);
                            // An empty list is handled the same way as result 320: the gift area
                            // is hidden and the form is centred.
                            if (picList.isEmpty()) {
                                notifyBindView();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 320:
                    notifyBindView();
                    break;
            }
        }
    };

    /**
     * 验证输入是否合规
     */
    private boolean verifyInput() {
        // Checks run in order (email empty, email format, code empty, code format), and only the
        // first failure is shown.
        if (mEmail.getText().toString().isEmpty()) {
            ToastContent(R.string.velvonex_email_null_limit);
            return false;
        }
        if (!Validator.validateEmail(mEmail.getText().toString().trim())) {
            ToastContent(R.string.velvonex_email_illegal_limit);
            return false;
        }
        if (mVerificationCode.getText().toString().isEmpty()) {
            ToastContent(R.string.velvonex_verification_code_null_limit);
            return false;
        }
        if (!Validator.validateVerificationCode(mVerificationCode.getText().toString().trim())) {
            ToastContent(R.string.velvonex_verification_code_error);
            return false;
        }
        return true;
    }

    /**
     * Inline message shown in the layout's own TextView rather than a system toast, and hidden
     * again after 1500 ms.
     */
    private void ToastContent(int errorId) {
        mToast.setText(errorId);
        mToast.setVisibility(VISIBLE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mToast.setVisibility(GONE);
            }
        }, 1500);
    }

    /**
     * 请求邮寄礼包
     */
    private void getGiftBag() {
        // Called once from the constructor; its result arrives as code 319 or 320 in
        // innerCallBack.
        Model model = new Model(getContext());
        Account account = AccountManager.newInstance().getAccount();
        model.getUser().setUser_name(account.getUserName());
        model.getUser().setNick_name(account.getUserName());
        // Unlike the other two requests, this one sends the account's stored email, not the text
        // field, and no user id.
        model.getUser().setEmail(account.getEmail());
        model.getUser().setOpenid(account.getOpenId());
        if (account.getUserType() == 1) {
            model.getUser().setUser_from("tourist");
        } else if (account.getUserType() == 0) {
            model.getUser().setUser_from("email");
        } else if (account.getUserType() == 2) {
            model.getUser().setUser_from("facebook");
        } else if (account.getUserType() == 3) {
            model.getUser().setUser_from("google");
        } else if (account.getUserType() == 4) {
            model.getUser().setUser_from("naver");
        }
        // The action is set on the "other" section rather than "verify", as used by the gift-info
        // endpoint.
        model.getOther().setApi_action("bindEmail");
        VelvonexHttpHelper.giftInfo(getContext(), model, innerCallBack);
    }

    private void showProblemTip(View btn) {
        //引入窗口配置文件
        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.velvonex_problem_pop_japan_port_widow, null);
        TextView textView = view.findViewById(R.id.tv);
        textView.setText(Html.fromHtml(getResources().getString(R.string.velvonex_problem_tip)));
        // Popup size is fixed in dp and converted to pixels for the current screen density.
        int width = DensityUtil.dip2px(mContext, 230);
        int height = DensityUtil.dip2px(mContext, 60);
        // 创建弹出窗口
        final PopupWindow popupWindow = new PopupWindow(view, width, height);
        // A background drawable, together with focusable and outside-touchable, lets the popup
        // close on the back key or on a touch outside it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //这一步是获取焦点，这样按返回（backbutton）时弹出窗口就会消失，而不是退出activity
        popupWindow.setFocusable(true);
        //默认是false,所以点空白处不会消失。
        popupWindow.setOutsideTouchable(true);
        // Both offsets are negative, so the popup sits above and to the left of the button.
        // Example with width 460px, height 120px and a 40×40 button: x = -(460-68) = -392 and y =
        // -(120+60) = -180, truncated to int.
        PopupWindowCompat.showAsDropDown(popupWindow, btn, (int)-(width - btn.getWidth() * 1.7), (int)(-height - btn.getHeight() * 1.5), Gravity.START);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling the timer and clearing queued messages stops countdown updates from reaching
        // a detached view; the count ends with its last tick.
        if (mTimer != null){
            mTimer.cancel();
            mTimer = null;
            // Called directly rather than posted, so the button is reset to its clickable "get"
            // state right away.
            mHandler.handleMessage(Message.obtain(mHandler, TIME_TASK, 0, 0));
        }
        if (mHandler != null){
            // Drops any ticks the timer already queued, so none are delivered after detachment.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch on the page background hides the soft keyboard; the event still goes on to the
        // default handling.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            if (manager.isActive()) {
                manager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
}
