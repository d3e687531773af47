/*
 * Hosts the Japanese login form inside a swipeable pager and turns its outcome into an activity
 * result. onCreate binds the views and the login origin, builds a pager holding a single
 * JapanAccountLoginView that reports through mApiCallBack, and then wires the close button. A
 * status of 0 from the form finishes with the login result, while status 1 only shows the message
 * as a toast. Page views are reported to EventObservable when the pager is built and again on page
 * changes. Closing clears the cached credentials before returning a status-2 result.
 */
package com.velvonex.sdk.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.velvonex.sdk.bean.LoginFrom;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.event.AccountEvent;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.ui.widget.JapanAccountLoginView;
import com.velvonex.sdk.ui.widget.MyPagerAdapter;
import com.velvonex.sdk.ui.widget.MyViewPager;
import com.velvonex.sdk.utils.CacheUtil;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class JapanLoginActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mClose;
    private Context mContext;
    private MyPagerAdapter myPagerAdapter;
    private MyViewPager myViewPager;
    private JapanAccountLoginView japanAccountLoginView;
    private LoginFrom loginFrom;

    /**
     * The login view shares this callback. Status 0 hides the progress dialog and returns the
     * result, status 1 hides the dialog and toasts the server message, and any other status does
     * nothing here.
     */
    private ApiCallBack<LoginResult> mApiCallBack = new ApiCallBack<LoginResult>() {
        @Override
        public void onFinished(int status, final LoginResult loginResult) {
            Log.d("AccountLoginAndRegistActivity mApiCallBack, statusCode = " + status + ", loginResult = " + loginResult);
            switch (status) {
                case 0:
                    hideMyDialog();
                    handlerResult(status, loginResult);
                    break;
                case 1:
                    hideMyDialog();
                    // For status 1 this calls getMessage on loginResult directly, so it relies on
                    // loginResult being non-null.
                    ToastUtil.showShortToast(mContext, loginResult.getMessage());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Public accessor for the origin. Once initVariable has run, it always holds SWITCH_LOGIN.
     */
    public LoginFrom getLoginFrom() {
        return loginFrom;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velvonex_japan_login);
        initVariable();
        initView();
        initListener();
    }

    @Override
    public void initVariable() {
        mContext = this;
        myViewPager = findViewById(R.id.view_pager);
        mClose = (ImageView) findViewById(R.id.close);
        Intent intent = getIntent();
        if (intent != null) {
            // Reads the origin from the "action_params" bundle of the launching Intent.
            loginFrom = (LoginFrom) intent.getBundleExtra("action_params").getSerializable("login_from");
        }
        // This line runs unconditionally, so it replaces the value read above. handlerResult and
        // onClick therefore always see SWITCH_LOGIN.
        loginFrom = new LoginFrom(LoginFrom.SWITCH_LOGIN);
    }

    @Override
    public void initListener() {
        mClose.setOnClickListener(this);
    }

    @Override
    public void initView() {
        List<View> views = new ArrayList<>();
        // Reports one login page view at creation, because ViewPager does not call onPageSelected
        // for the initial page.
        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.MEMBER_LOGIN_PV, mContext));
        // The view receives mApiCallBack, which is how form submissions reach handlerResult.
        japanAccountLoginView = new JapanAccountLoginView(this, mApiCallBack);

        views.add(japanAccountLoginView);
        // Clears the "FROM_PROTOCOL_ACTIVITY" marker that ProtocolActivity stores before it
        // reopens the login UI.
        CacheUtil.getInstance().setValue("FROM_PROTOCOL_ACTIVITY", "");
        myPagerAdapter = new MyPagerAdapter(this, views);
        myViewPager.setPagingEnabled(true);
        myViewPager.setAdapter(myPagerAdapter);
        // Keeps every page alive off screen; with the single view added above, the limit is 1.
        myViewPager.setOffscreenPageLimit(myPagerAdapter.getCount());

        myViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Requests a new layout on each scroll callback while a page is moving.
                myViewPager.requestLayout();
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 counts as a login view and position 1 as a register view; the adapter
                // built above only holds position 0.
                if (position == 0) {
                    EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.MEMBER_LOGIN_PV, mContext));
                } else if (position == 1) {
                    EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.MEMBER_REGISTER_PV, mContext));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public <T> void handlerResult(int status, T loginResult) {
        // Returns the form's result with the auto-login dialog enabled and the stored origin, then
        // finishes; the cast assumes a LoginResult.
        LoginResult result = (LoginResult) loginResult;
        Intent intent = new Intent();
        intent.putExtra("user_info", result);
        intent.putExtra("status_code", status);
        intent.putExtra("show_auto_login_dialog", true);
        intent.putExtra("login_from", loginFrom);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close) {
            // Drops the cached source activity, email and password, then reports the dismissal
            // with status 2 and no auto-login dialog.
            clearCache();
            Intent intent = new Intent();
            intent.putExtra("user_info", new LoginResult(new Account(), "close"));
            intent.putExtra("status_code", 2);
            intent.putExtra("show_auto_login_dialog", false);
            intent.putExtra("login_from", loginFrom);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 清楚缓存
     */
    private void clearCache() {
        CacheUtil.getInstance().remove("src_activity");
        CacheUtil.getInstance().remove("email");
        CacheUtil.getInstance().remove("password");
    }

    @Override
    public void onBackPressed() {
        // Only clears the cache; super.onBackPressed is not called, so the back key leaves this
        // screen open.
        clearCache();
    }

}
