/*
 * A portrait-mode panel that lets the signed-in account bind an email address: the user requests a
 * verification code, then submits it along with the address. The panel also shows a gift list
 * fetched from the server. The constructor finds the child views, wires the clicks, and builds the
 * gift view. It then picks the bound or unbound layout from the account's extra field and asks for
 * the gift info. The code request, the bind request and the gift request all report to the one
 * shared callback, which switches on the result code to update the layout. A successful code
 * request starts a 60-second countdown, whose Timer ticks reach the UI through a Handler.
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
import com.velvonex.sdk.ui.account.UserCenterPortActivity;
import com.velvonex.sdk.utils.DensityUtil;
import com.velvonex.sdk.utils.SPUtil;
import com.velvonex.sdk.utils.ToastUtil;
import com.velvonex.sdk.utils.Validator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class AccountBindEmailPortView extends RelativeLayout implements View.OnClickListener {

    private EditText mVerificationCode;
    private Button mConfirm;

    private RelativeLayout unbindLayout;
    private RelativeLayout bindedLayout;

    /**
     * Message `what` that marks a countdown tick; the handler ignores any other message.
     */
    private static final int TIME_TASK = 100;
    /**
     * Holds a Timer only while a countdown is running. It is set back to null once the count
     * passes zero or the view is detached.
     */
    private Timer mTimer;
    private TextView mEmailTv;
    private Context mContext;
    private TextView mToast;
    private TextView tipText;
    private LinearLayout bindView;

    private GiftView giftView;
    /**
     * Starts empty and is handed to each new GiftView; it is replaced by the server's list when
     * code 319 arrives.
     */
    private ArrayList<String> picList = new ArrayList<>();
    private ImageView mProblem;
    private ImageView mProblem2;

    private RelativeLayout mBack;
    private ImageView mClose;

    private EmailEditText mEmail;
    private TextView mGetVerificationCode;

    private RelativeLayout giftLayout;
    private RelativeLayout giftLayout2;
    private RelativeLayout giftLayouts;
    private RelativeLayout giftLayoutss;
    private MHandler mHandler;
    private boolean bindSuccess;

    /**
     * Keeps only a weak reference to the view, so queued countdown ticks do not hold the view in
     * memory. Each message carries the seconds left in arg1.
     */
    private static class MHandler extends Handler {

        WeakReference<AccountBindEmailPortView> weakReference;

        MHandler(AccountBindEmailPortView view) {
            weakReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            AccountBindEmailPortView view = weakReference.get();
            if (msg.what == TIME_TASK) {
                // Zero is the last tick: it restores the label and makes it clickable again,
                // undoing the setClickable(false) in countDown. Any other value only shows the
                // seconds left in gray.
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
     * One callback serves all three requests, told apart by code. 0 and 1 are the bind result, 6
     * and 7 the code request result, 319 the gift list, and 320 means no gift area. Any other code
     * is ignored.
     */
    private ApiCallBack<LoginResult> innerCallBack = new ApiCallBack<LoginResult>() {

        @Override
        public void onFinished(int code, LoginResult result) {
            switch (code) {
                case 0:
                    // Recorded per uid in "velvonex_file"; setBindLayout reads the same key to
                    // choose between the bound layout and the offer layout, and onClick uses
                    // bindSuccess to tell the personal center to refresh when going back.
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
                case 6:
                    // The countdown starts only after the server confirms the code was sent, so a
                    // failed request leaves the button clickable.
                    countDown();
                    ToastUtil.showShortToast(getContext(), R.string.velvonex_request_verification_code_success);
                    ((BaseActivity) getContext()).hideMyDialog();
                    break;
                case 7:
                    ToastUtil.showShortToast(getContext(), result.getMessage());
                    ((BaseActivity) getContext()).hideMyDialog();
                    break;
                case 319:
                    try {

                        Gson gson = new Gson();
                        // The message is expected to be a JSON array of strings, such as
                        // ["a.png","b.png"]. A parse failure is caught below and leaves the
                        // previous picList in place.
                        picList = gson.fromJson(result.getMessage(), new TypeToken<ArrayList<String>>() {
                        }.getType());

                        if (giftView != null) {
                            giftView.notifyDataSetChanged(picList);
                            // An empty list collapses the gift area and centers the form; a
                            // non-empty list reveals the gift container.
                            if (picList.isEmpty()) {
                                notifyBindView();
                            } else {
                                giftLayouts.setVisibility(VISIBLE);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 320:
                    notifyBindView();
                default:
                    break;
            }
        }

    };

    private InputMethodManager manager;

    /**
     * Order matters here. initVariable must fill the fields before any other call. The gift view
     * must exist before getGiftBag's 319 reply, because that reply only updates the list when
     * giftView is not null.
     */
    public AccountBindEmailPortView(Context context) {
        super(context);
        this.mContext = context;
        // Kept for onTouchEvent, which hides the keyboard on touches.
        manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        LayoutInflater.from(getContext()).inflate(R.layout.velvonex_account_port_bind, this);
        initVariable();
        initListener();
        setGiftLayout();
        notifyLayout();
        getGiftBag();
    }

    /**
     * Removes the gift area and adds CENTER_IN_PARENT to the form so it sits in the middle.
     * gift_layoutss is only made INVISIBLE, so it still takes up its space, while the other two
     * are GONE.
     */
    private void notifyBindView() {
        giftLayoutss.setVisibility(INVISIBLE);
        giftLayouts.setVisibility(GONE);
        giftLayout2.setVisibility(GONE);
        LayoutParams layoutParams = (LayoutParams) bindView
                .getLayoutParams();
        layoutParams.addRule(CENTER_IN_PARENT);
        bindView.setLayoutParams(layoutParams);
    }

    /**
     * Ticks run at a fixed rate from delay 0, every 1000 ms. A task sends 60, 59, …, 0, which is
     * 61 messages across about 60 seconds. Each call schedules a new task with its own counter,
     * and reuses the Timer if one is still running.
     */
    private void countDown() {
        try {
            if (mHandler == null) {
                mHandler = new MHandler(this);
            }
            if (mTimer == null) {
                mTimer = new Timer(true);
            }
            mGetVerificationCode.setClickable(false);
            mTimer.schedule(new TimerTask() {

                // The counter belongs to this task, so each scheduled task counts down on its own.
                private int time = 60;

                @Override
                public void run() {
                    Message msg = Message.obtain();
                    msg.what = TIME_TASK;
                    msg.arg1 = time;
                    mHandler.sendMessage(msg);
                    time--;
                    // After sending arg1 = 0, the counter becomes -1, so the timer is cancelled
                    // and released here and no further tick is sent.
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
     * Re-reads the account on each call: an empty extra value means no email is bound. Runs at
     * construction and again after a successful bind.
     */
    private void notifyLayout() {
        if (TextUtils.isEmpty(AccountManager.newInstance().getAccount().getExtra())) {
            // 未绑定
            setUnBindLayout();

        } else {
            setBindLayout();
        }
    }

    /**
     * Chooses the container with the same extra check. removeAllViews drops any earlier GiftView,
     * so only the newest one, held in giftView, is on screen and is updated by the 319 reply. It
     * is built from whatever picList holds at that moment.
     */
    private void setGiftLayout() {
        if (TextUtils.isEmpty(AccountManager.newInstance().getAccount().getExtra())) {
            // 未绑定
            giftLayout.setVisibility(VISIBLE);
            giftLayout.removeAllViews();
            giftView = new GiftView(mContext, picList, 7);
            giftLayout.addView(giftView);
        } else {
            // 绑定
            giftLayout2.setVisibility(VISIBLE);
            giftLayout2.removeAllViews();
            giftView = new GiftView(mContext, picList, 7);
            giftLayout2.addView(giftView);
        }
    }

    /**
     * There are two bound states. If the per-uid flag saved on a bind success is set, the panel
     * shows the bound layout with the email and the gifts. Otherwise it shows the offer layout
     * with the email only.
     */
    private void setBindLayout() {

        unbindLayout.setVisibility(GONE);

        String extra = AccountManager.newInstance().getAccount().getExtra();
        if (SPUtil.getBooleanFromSharedPreferences(mContext, "bindemail" + AccountManager.newInstance().getUser().getUid(), "velvonex_file")) {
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

    private TextView tvOfferEmail;
    private RelativeLayout offerBindedLayout;

    /**
     * userType 1 is the one sent as "tourist" in the requests, and it gets the guest tip; every
     * other type gets the other tip.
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

    /**
     * Every view field is null until this runs. The casts assume the inflated layout uses these
     * widget types for these ids.
     */
    private void initVariable() {
        giftLayoutss = (RelativeLayout) findViewById(R.id.gift_layoutss);

        giftLayouts = (RelativeLayout) findViewById(R.id.gift_layouts);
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

    /**
     * Close and back cast the context to UserCenterPortActivity, so this view must be hosted by
     * that activity. Back notifies the personal center once per successful bind, because
     * bindSuccess is cleared here.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            ((UserCenterPortActivity) mContext).finish();
        } else if (id == R.id.back) {

            ((UserCenterPortActivity) mContext).getmPersonalCenterManager().returnMainView(this);
            if (bindSuccess) {
                bindSuccess = false;
                ((UserCenterPortActivity) mContext).getmPersonalCenterManager().notifyPersonBindEmail();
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
     * Empty or malformed input shows the inline message and sends nothing. Otherwise a progress
     * dialog is shown, which the callback hides on code 6 or 7.
     */
    private void getVerificationCode() {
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
        // Maps userType 0–4 to a source name; any other type leaves user_from unset. confirm and
        // getGiftBag repeat the same mapping.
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

        // Marks this code request as the email-binding kind; confirm later sends api_action "bind"
        // with the code.
        model.getVerify().setWay("email");
        model.getVerify().setApi_action("giftEmail");

        AccountAction.getInstance().requestVerificationCode(getContext(), model, innerCallBack);
    }

    /**
     * Runs only after verifyInput passes. It hides the keyboard and sends the same identity fields
     * as getVerificationCode, plus the typed code. The result comes back as code 0 or 1.
     */
    private void confirm() {
        if (!verifyInput()) {
            return;
        }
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
     * Checks run in order and stop at the first failure, showing its message. The empty checks use
     * the raw text, while the validators get the trimmed text.
     */
    private boolean verifyInput() {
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
     * Shows the inline message for 1500 ms. Each call posts its own hide.
     */
    private void ToastContent(int content) {
        mToast.setText(content);
        mToast.setVisibility(VISIBLE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mToast.setVisibility(GONE);
            }
        }, 1500);
    }

    /**
     * Unlike the other two requests, this one sends the account's stored email and no user id. The
     * reply comes back as code 319 with the list or 320 with none.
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
        } else if (account.getUserType() == 3) {
            model.getUser().setUser_from("google");
        } else if (account.getUserType() == 4) {
            model.getUser().setUser_from("naver");
        }

        model.getOther().setApi_action("bindEmail");
        VelvonexHttpHelper.giftInfo(getContext(), model, innerCallBack);
    }

    /**
     * Opens a 220×55 dp hint popup next to the tapped icon. The background drawable and the
     * focusable and outside-touchable flags let a tap outside close it.
     */
    private void showProblemTip(View v) {
        // 利用layoutInflate获得View
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.velvonex_problem_pop_port_widow, null);

        TextView textView = (TextView) view.findViewById(R.id.tv);
        textView.setText(Html.fromHtml(getResources().getString(R.string.velvonex_problem_tip)));

        int width = DensityUtil.dip2px(mContext, 220.0F);
        int height = DensityUtil.dip2px(mContext, 55.0F);
        final PopupWindow window = new PopupWindow(
                view, width, height);

        window.setBackgroundDrawable(new BitmapDrawable());
        window.setFocusable(true);
        window.setOutsideTouchable(true);

        // The offsets place the popup above and to the left of the icon. For example, at density 2
        // with a 40 px icon: x = -(int)(440 - 68) = -372 and y = (int)(-110 - 60) = -170.
        PopupWindowCompat.showAsDropDown(window, v, -(int) (width - v.getWidth() * 1.7), (int) (-height - v.getHeight() * 1.5), Gravity.START);
    }


    /**
     * If a countdown is still running, the timer is stopped and a final tick of 0 is applied
     * directly. Clearing the queue afterwards then drops any tick already posted, so none reaches
     * the view after it leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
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

    /**
     * A touch landing on the panel itself, rather than on a child that takes it, hides the
     * keyboard. The touch is still passed to the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 隐藏输入法
                if (manager.isActive()) {
                    manager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
