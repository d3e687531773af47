/*
 * Shows a panel for binding an email address to the current account and fetches a list of gift
 * pictures to display in it. On construction it inflates its layout, caches child views, wires
 * clicks, chooses the bound or unbound layout from the account's extra field, and requests the
 * gift list. The user enters an email, asks for a verification code, which starts a 60-second
 * countdown on a Timer relayed to the UI through MHandler, and then confirms the bind. The code
 * request, the bind request and the gift request all report to one callback, which branches on the
 * result code. Shared state includes picList, bindSuccess and the timer and handler pair.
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
import com.velvonex.sdk.ui.account.UserCenterJapanActivity;
import com.velvonex.sdk.utils.DensityUtil;
import com.velvonex.sdk.utils.SPUtil;
import com.velvonex.sdk.utils.ToastUtil;
import com.velvonex.sdk.utils.Validator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class AccountBindEmailJapanView extends RelativeLayout implements View.OnClickListener {
    private RelativeLayout mBack;
    private ImageView mClose;
    private EmailEditText mEmail;
    private EditText mVerificationCode;
    private TextView mGetVerificationCode;
    private Button mConfirm;
    private Timer mTimer;
    private Context mContext;
    private TextView mToast;
    private MHandler mHandler;
    /**
     * Message "what" value that marks a countdown tick, in both the timer task and MHandler.
     */
    private static final int TIME_TASK = 100;
    private LinearLayout bindView;
    private ImageView mProblem;
    private TextView mEmailTv;
    private RelativeLayout bindedLayout;
    private ImageView mProblem2;
    private TextView tvOfferEmail;
    private RelativeLayout offerBindedLayout;
    /**
     * Starts empty; result code 319 replaces it with the parsed gift picture URLs, and
     * setGiftLayout hands the current list to each new GiftView.
     */
    private ArrayList<String> picList = new ArrayList<>();
    private RelativeLayout giftLayout2;
    private RelativeLayout giftLayout;
    private GiftView giftView;
    private RelativeLayout unbindLayout;
    private TextView tipText;
    private InputMethodManager manager;
    /**
     * Set by a successful bind (result code 0) and cleared the next time the back button is
     * handled, so the person-center refresh runs once per successful bind.
     */
    private boolean bindSuccess;

    /**
     * Order matters: the layout must be inflated before initVariable looks up children, the views
     * must exist before listeners and layouts are set, and setGiftLayout creates giftView before
     * getGiftBag so a gift-list reply has a view to refresh.
     */
    public AccountBindEmailJapanView(Context context) {
        super(context);
        this.mContext = context;

        manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        LayoutInflater.from(getContext()).inflate(R.layout.velvonex_account_japan_bind, this);
        initVariable();
        initListener();
        setGiftLayout();
        notifyLayout();
        getGiftBag();
    }

    /**
     * Hides the post-bind gift area and adds a RelativeLayout CENTER_IN_PARENT rule so the bind
     * form sits alone in the middle; used when the gift list is empty or the server replies 320.
     */
    private void notifyBindView() {
        giftLayout2.setVisibility(GONE);
        LayoutParams params = (LayoutParams) bindView.getLayoutParams();
        params.addRule(CENTER_IN_PARENT);
        bindView.setLayoutParams(params);
    }

    /**
     * The task ticks immediately and then every 1000 ms, sending 60, 59, … 0, which is 61
     * messages. After it sends 0, time drops to -1, so the timer cancels itself and clears mTimer.
     * The button stays unclickable until MHandler receives the 0 tick.
     */
    private void countDown() {
        try {
            // MHandler is created with no Looper argument, so it runs on the Looper of the thread
            // that first calls countDown. Timer(true) runs ticks on a daemon thread, so they must
            // go through the handler to touch views.
            if (mHandler == null) mHandler = new MHandler(this);
            if (mTimer == null) mTimer = new Timer(true);

            mGetVerificationCode.setClickable(false);
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message msg = Message.obtain();
                    msg.what = TIME_TASK;
                    msg.arg1 = time;
                    mHandler.sendMessage(msg);
                    if (--time < 0) {
                        mTimer.cancel();
                        mTimer.purge();
                        mTimer = null;
                    }
                }

                // Per-task counter, so each countDown call starts again from 60.
                int time = 60;
            }, 0, 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the view only through a WeakReference so pending tick messages do not keep a detached
     * panel alive.
     */
    private static class MHandler extends Handler {
        WeakReference<AccountBindEmailJapanView> weakReference;

        MHandler(AccountBindEmailJapanView accountBindEmailView) {
            weakReference = new WeakReference<>(accountBindEmailView);
        }

        @Override
        public void handleMessage(Message msg) {
            AccountBindEmailJapanView view = weakReference.get();
            if (msg.what == TIME_TASK) {
                // The final tick (arg1 0) restores the "get" label, clickability and orange color.
                // Every other tick shows the remaining seconds in gray.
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

    private void initListener() {
        this.mBack.setOnClickListener(this);
        this.mClose.setOnClickListener(this);
        this.mConfirm.setOnClickListener(this);
        this.mGetVerificationCode.setOnClickListener(this);
        this.mProblem.setOnClickListener(this);
        this.mProblem2.setOnClickListener(this);
    }

    /**
     * A non-empty account extra is treated as the bound email. Empty shows the bind form,
     * otherwise the bound state.
     */
    private void notifyLayout() {
        if (TextUtils.isEmpty(AccountManager.newInstance().getAccount().getExtra())) {
            setUnBindLayout();
        } else {
            setBindLayout();
        }
    }

    /**
     * Replaces any existing GiftView with a new one built from the current picList. It goes in the
     * unbound gift area with 13 as its third argument, or in the bound gift area with 10.
     */
    private void setGiftLayout(){
        if (TextUtils.isEmpty(AccountManager.newInstance().getAccount().getExtra())) {
            this.giftLayout.setVisibility(VISIBLE);
            this.giftLayout.removeAllViews();
            this.giftView = new GiftView(mContext, picList, 13);
            this.giftLayout.addView(giftView);
        }else {
            this.giftLayout2.setVisibility(VISIBLE);
            this.giftLayout2.removeAllViews();
            this.giftView = new GiftView(mContext, picList, 10);
            this.giftLayout2.addView(giftView);
        }
    }

    private void setBindLayout() {
        unbindLayout.setVisibility(View.GONE);
        String user = AccountManager.newInstance().getAccount().getExtra();

        // The per-user flag "bindemail"+uid in the "velvonex_file" preferences is written on a
        // successful bind. When it is set, the bound layout with gifts shows; otherwise a layout
        // shows only the email.
        if (SPUtil.getBooleanFromSharedPreferences(mContext,
                "bindemail" + AccountManager.newInstance().getUser().getUid(),
                "velvonex_file")) {
            offerBindedLayout.setVisibility(View.GONE);
            bindedLayout.setVisibility(View.VISIBLE);

            mEmailTv.setText(String.format(getResources().getString(R.string.velvonex_bind_success_email), user));
            setGiftLayout();
        } else {
            bindedLayout.setVisibility(View.GONE);
            offerBindedLayout.setVisibility(View.VISIBLE);

            tvOfferEmail.setText(String.format(getResources().getString(R.string.velvonex_bind_success_email), user));
        }
    }

    private void setUnBindLayout() {
        unbindLayout.setVisibility(View.VISIBLE);
        bindedLayout.setVisibility(View.GONE);
        setGiftLayout();
        // User type 1 gets the guest tip text; every other type gets the generic tip.
        if (AccountManager.newInstance().getAccount().getUserType() == 1) {
            tipText.setText(R.string.velvonex_bind_geust_tip);
        }else {
            tipText.setText(R.string.velvonex_bind_other_tip);
        }
    }

    private void initVariable() {
        this.mToast = (TextView) findViewById(R.id.toast);

        this.bindView = (LinearLayout) findViewById(R.id.bind_view);

        this.offerBindedLayout = (RelativeLayout) findViewById(R.id.offer_binded_layout);
        this.tvOfferEmail = (TextView) findViewById(R.id.tv_offer_email);

        this.bindedLayout = (RelativeLayout) findViewById(R.id.binded_layout);
        this.mEmailTv = (TextView) findViewById(R.id.tv_email);
        this.giftLayout2 = (RelativeLayout) findViewById(R.id.gift_success_layout);
        this.mProblem = (ImageView) findViewById(R.id.img_problem);
        this.mProblem2 = (ImageView) findViewById(R.id.img_problem2);

        this.giftLayout = (RelativeLayout) findViewById(R.id.gift_layout);
        this.unbindLayout = (RelativeLayout) findViewById(R.id.unbind_layout);
        this.tipText = (TextView) findViewById(R.id.tip_text);

        this.mBack = (RelativeLayout) findViewById(R.id.back);
        this.mClose = (ImageView) findViewById(R.id.close);

        this.mEmail = (EmailEditText) findViewById(R.id.edit_email);
        this.mVerificationCode = (EditText) findViewById(R.id.edit_code);
        this.mGetVerificationCode
                = (TextView) findViewById(R.id.get_verification_code);

        this.mConfirm = (Button) findViewById(R.id.confirm);
    }

    /**
     * Close and back cast the context to UserCenterJapanActivity, so this view must be hosted by
     * that activity. Confirm and code requests cast it to BaseActivity for the progress dialog.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close) {
            ((UserCenterJapanActivity) mContext).finish();
        } else if (id == R.id.back) {
            UserCenterJapanActivity context = (UserCenterJapanActivity) mContext;
            context.getmPersonalCenterManager().returnMainView(this);
            // Notify the person center of a new binding only once, after the main view is
            // restored.
            if (bindSuccess) {
                bindSuccess = false;
                context.getmPersonalCenterManager().notifyPersonBindEmail();
            }
        } else if (id == R.id.confirm) {
            confirm();
        } else if (id == R.id.get_verification_code) {
            getVerificationCode();
        } else if (id == R.id.img_problem || id == R.id.img_problem2) {
            showProblemTip(view);
        }
    }

    /**
     * Sends a code request with api_action "giftEmail" by email; the reply arrives in
     * innerCallBack as code 6 (sent, starts countdown) or 7 (failed, server message shown).
     */
    private void getVerificationCode() {
        String email = mEmail.getText().toString().trim();
        // The email is trimmed first, so input of only spaces counts as empty here.
        if ("".equals(email)) {
            ToastContent(R.string.velvonex_email_null_limit);
            return;
        } else if (!Validator.validateEmail(email)) {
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
        // User types 0 through 4 each map to a login-source string; any other type leaves
        // user_from unset in the request.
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
        model.getVerify().setWay("email");
        model.getVerify().setApi_action("giftEmail");
        AccountAction.getInstance().requestVerificationCode(getContext(), model, innerCallBack);
    }

    /**
     * Submits the email and trimmed code with api_action "bind"; the reply arrives in
     * innerCallBack as code 0 (bound) or 1 (failed).
     */
    private void confirm() {
        if (!verifyInput()) {
            return;
        }

        // Hides the keyboard before the progress dialog appears so it does not cover the dialog.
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
        } else if (account.getUserType()==3) {
            model.getUser().setUser_from("google");
        }else if (account.getUserType()==4) {
            model.getUser().setUser_from("naver");
        }
        model.getVerify().setApi_action("bind");
        model.getVerify().setCode(mVerificationCode.getText().toString().trim());

        AccountAction.getInstance().bindEmail(getContext(), model, innerCallBack);
    }

    /**
     * Checks run in order, and the first failure shows its message and stops: empty email, invalid
     * email, empty code, invalid code.
     */
    private boolean verifyInput() {
        if (this.mEmail.getText().toString().isEmpty()) {
            ToastContent(R.string.velvonex_email_null_limit);
            return false;
        } else if (!Validator.validateEmail(this.mEmail.getText().toString().trim())) {
            ToastContent(R.string.velvonex_email_illegal_limit);
            return false;
        } else if (this.mVerificationCode.getText().toString().isEmpty()) {
            ToastContent(R.string.velvonex_verification_code_null_limit);
            return false;
        } else if (!Validator.validateVerificationCode(
                this.mVerificationCode.getText().toString().trim())) {
            ToastContent(R.string.velvonex_verification_code_error);
            return false;
        }
        return true;
    }

    /**
     * Shows an inline message for 1500 ms. Each call posts its own hide, so an earlier pending
     * hide can end a newer message before its full 1500 ms.
     */
    private void ToastContent(int resIdTip) {
        mToast.setText(resIdTip);
        mToast.setVisibility(View.VISIBLE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mToast.setVisibility(View.GONE);
            }
        }, 1500);
    }

    /**
     * Shared by the code request, the bind request and the gift request. Codes 0, 1, 6 and 7 close
     * the progress dialog. Codes 319 and 320 come from the gift request, which shows no dialog.
     */
    private ApiCallBack<LoginResult> innerCallBack = new ApiCallBack<LoginResult>() {
        @Override
        public void onFinished(int resultCode, LoginResult loginResult) {
            switch (resultCode) {
                // email bound
                case 0:
                    // The preference flag must be saved before notifyLayout, because setBindLayout
                    // reads it to choose the layout with gifts.
                    bindSuccess = true;
                    SPUtil.saveToSharedPreferences(mContext,
                            "bindemail" + AccountManager.newInstance().getUser().getUid(),
                            true, "velvonex_file");
                    ToastUtil.showShortToast(getContext(), R.string.velvonex_bind_success);
                    ((BaseActivity) getContext()).hideMyDialog();
                    notifyLayout();
                    break;
                // binding failed
                case 1:
                    ToastUtil.showShortToast(getContext(), R.string.velvonex_bind_fail);
                    ((BaseActivity) getContext()).hideMyDialog();
                    break;
                // verification code sent
                case 6:
                    countDown();
                    ToastUtil.showShortToast(getContext(), R.string.velvonex_request_verification_code_success);
                    ((BaseActivity) getContext()).hideMyDialog();
                    break;
                // verification code request failed
                case 7:
                    ToastUtil.showShortToast(getContext(), loginResult.getMessage());
                    ((BaseActivity) getContext()).hideMyDialog();
                    break;
                // hide the gift area
                case 320:
                    notifyBindView();
                    break;
                // gift picture list as JSON
                case 319:
                    try {
                        // The message is a JSON array of strings. If parsing throws, the exception
                        // is caught and printed, and the list is left as it was.
                        picList = (new Gson()).fromJson(loginResult.getMessage(), new TypeToken<ArrayList<String>>() {
                        }.getType());
                        if (giftView != null) {
                            giftView.notifyDataSetChanged(picList);
                            // An empty list means no gifts, so the gift area is hidden and the
                            // form is centered.
                            if (picList.isEmpty()) {
                                notifyBindView();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Requests gift info with api_action "bindEmail" in the "other" section. Unlike the other two
     * requests, it sends the account's stored email and no user id. The result comes back as code
     * 319 or 320.
     */
    private void getGiftBag() {
        Model model = new Model(getContext());
        Account account = AccountManager.newInstance().getAccount();

        model.getUser().setUser_name(account.getUserName());
        model.getUser().setNick_name(account.getUserName());
        model.getUser().setEmail(account.getEmail());
        model.getUser().setOpenid(account.getOpenId());
        if (account.getUserType() == 1) {
            model.getUser().setUser_from("tourist");
        } else if (account.getUserType() == 0) {
            model.getUser().setUser_from("email");
        } else if (account.getUserType() == 2) {
            model.getUser().setUser_from("facebook");
        } else if (account.getUserType()==3) {
            model.getUser().setUser_from("google");
        }else if (account.getUserType()==4) {
            model.getUser().setUser_from("naver");
        }

        model.getOther().setApi_action("bindEmail");
        VelvonexHttpHelper.giftInfo(getContext(), model, innerCallBack);
    }

    private void showProblemTip(View v) {
        LayoutInflater layoutInflater
                = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so its size comes only from the PopupWindow width and height
        // below.
        View popupView = layoutInflater.inflate(R.layout.velvonex_problem_pop_widow, null);

        TextView textView = (TextView) popupView.findViewById(R.id.tv);
        textView.setText(Html.fromHtml(getResources().getString(R.string.velvonex_problem_tip)));

        // Popup sized 259 x 55 dp; the offsets below place it above and to the left of the tapped
        // icon, e.g. a 40 px icon with width 518 px gives offsetX = 518 - 68 = 450, shifted by -450.
        int width = DensityUtil.dip2px(mContext, 259);
        int height = DensityUtil.dip2px(mContext, 55);
        PopupWindow popupWindow = new PopupWindow(popupView, width, height);
        // A non-null background together with focusable and outside-touchable lets a tap outside
        // close the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置触控外区域消失窗口
        popupWindow.setFocusable(true);
        //设置窗口外是否能touch
        popupWindow.setOutsideTouchable(true);
        //参考系统的菜单向上弹出
        double offsetX = width - v.getWidth() * 1.7;
        // Negative Y lifts the popup above the anchor's bottom edge. For example, at density 2 the
        // height is 110 px, and with a 40 px icon offsetY = -110 - 60 = -170.
        double offsetY = -height - v.getHeight() * 1.5;
        PopupWindowCompat.showAsDropDown(popupWindow, v, (int) -offsetX, (int) offsetY, Gravity.START);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops further ticks; mTimer is dropped so a later countDown builds a new one,
        // and the count ends with its last tick.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            // Calls the handler directly with arg1 0 to restore the button at once instead of
            // queuing a message.
            mHandler.handleMessage(Message.obtain(mHandler, TIME_TASK, 0, 0));
        }

        if (mHandler != null) {
            // Drops any ticks still queued from the cancelled timer so none run against the
            // detached view.
            mHandler.removeCallbacksAndMessages(null);
        }

        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press that reaches this panel, not consumed by a child, dismisses the keyboard. The
        // flag value 2 is InputMethodManager.HIDE_NOT_ALWAYS.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (manager.isActive()) {
                manager.hideSoftInputFromWindow(getWindowToken(), 2);
            }
        }
        return super.onTouchEvent(event);
    }
}
