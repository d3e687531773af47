/*
 * Hosts a two-page pager with a login view and a register view, and both report back through one
 * shared ApiCallBack. onCreate must run initVariable before initView, because initView reads
 * mContext and fills myViewPager, and both are set in initVariable. A cached
 * FROM_PROTOCOL_ACTIVITY flag fixes the page order once and is then cleared. isFromProtocol
 * records that order so the callback and the page listener can turn an index into a page. A
 * success status returns the login result through setResult and finishes; the back button and back
 * key instead open the cached source activity, or the switch-account screen, and clear cached
 * entries.
 */
package com.velvonex.sdk.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.velvonex.sdk.bean.LoginFrom;
import com.velvonex.sdk.event.AccountEvent;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.ui.widget.AccountLoginView;
import com.velvonex.sdk.ui.widget.AccountRegistView;
import com.velvonex.sdk.ui.widget.MyPagerAdapter;
import com.velvonex.sdk.ui.widget.MyViewPager;
import com.velvonex.sdk.utils.CacheUtil;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountLoginAndRegistActivity
  extends BaseActivity
  implements View.OnClickListener
{
  private AccountLoginView accountLoginView;
  private AccountRegistView accountRegistView;
  private ImageView mBack;
  private Context mContext;
  /**
   * Shared by both page views. Status 0 finishes with the result, status 1 shows the result's
   * message as a toast, and 21 and 27 move the pager to the login or register page and send the
   * matching page-view event. Any other status is only logged.
   */
  private ApiCallBack<LoginResult> mApiCallBack = new ApiCallBack<LoginResult>()
  {
    public void onFinished(int statusCode, LoginResult loginResult)
    {
      Log.d("AccountLoginAndRegistActivity mApiCallBack, statusCode = " + statusCode + ", loginResult = " + loginResult);
      switch (statusCode)
      {
      default: 
        return;
      case 0: 
        AccountLoginAndRegistActivity.this.hideMyDialog();
        AccountLoginAndRegistActivity.this.handlerResult(statusCode, loginResult);
        return;
      case 1: 
        AccountLoginAndRegistActivity.this.hideMyDialog();
        // loginResult must be non-null for status 1, since its message is read directly.
        ToastUtil.showShortToast(AccountLoginAndRegistActivity.this.mContext, loginResult.getMessage());
        return;
      case 21: 
        // Show the login page, whose index depends on the page order
        AccountLoginAndRegistActivity.this.myViewPager.setCurrentItem(AccountLoginAndRegistActivity.this.isFromProtocol ? 1 : 0, false);
        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.MEMBER_LOGIN_PV, AccountLoginAndRegistActivity.this.mContext));
        return;
      case 27: 
        // Show the register page, whose index depends on the page order
        AccountLoginAndRegistActivity.this.myViewPager.setCurrentItem(AccountLoginAndRegistActivity.this.isFromProtocol ? 0 : 1, false);
        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.MEMBER_REGISTER_PV, AccountLoginAndRegistActivity.this.mContext));
        return;
      }
    }
  };
  /**
   * Read from the launching intent and passed back unchanged in the result intent.
   */
  private LoginFrom loginFrom;
  private MyPagerAdapter myPagerAdapter;
  private MyViewPager myViewPager;
  /**
   * True when the register page sits at index 0; set once in initView and read by the callback and
   * the page listener.
   */
  private boolean isFromProtocol = false;
  
  public LoginFrom getLoginFrom()
  {
    return this.loginFrom;
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.velvonex_account_login_and_regist);
    initVariable();
    initView();
    initListener();
  }
  
  /**
   * Expects the intent to carry an action_params bundle. src_activity is copied into CacheUtil
   * only when present, so an earlier cached value otherwise stays for back() to read.
   */
  public void initVariable()
  {
    this.mContext = this;
    this.myViewPager = ((MyViewPager)findViewById(R.id.view_pager));
    this.mBack = ((ImageView)findViewById(R.id.back));
    Intent intent = getIntent();
    if (intent != null)
    {
      if (intent.getBundleExtra("action_params").getString("src_activity") != null) {
        CacheUtil.getInstance().setValue("src_activity", intent.getBundleExtra("action_params").getString("src_activity"));
      }
      this.loginFrom = ((LoginFrom)intent.getBundleExtra("action_params").getSerializable("login_from"));
    }
  }
  
  public void initListener()
  {
    this.mBack.setOnClickListener(this);
  }
  
  public void initView()
  {
    List<View> pages = new ArrayList<>();
    // Sent once while the views are built, before the page listener is attached, whichever page
    // ends up first.
    EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.MEMBER_LOGIN_PV, this.mContext));
    this.accountLoginView = new AccountLoginView(this, this.mApiCallBack);
    this.accountRegistView = new AccountRegistView(this, this.mApiCallBack);
    if (!TextUtils.isEmpty(CacheUtil.getInstance().getValue("FROM_PROTOCOL_ACTIVITY")))
    {
      // Coming from the protocol screen: the register page comes first
      this.isFromProtocol = true;
      pages.add(this.accountRegistView);
      pages.add(this.accountLoginView);
      // Clearing the flag limits the register-first order to this launch.
      CacheUtil.getInstance().setValue("FROM_PROTOCOL_ACTIVITY", "");
    }
    else
    {
      this.isFromProtocol = false;
      pages.add(this.accountLoginView);
      pages.add(this.accountRegistView);
    }
    this.myPagerAdapter = new MyPagerAdapter(this, pages);
    this.myViewPager.setPagingEnabled(true);
    this.myViewPager.setAdapter(this.myPagerAdapter);
    // The limit equals the page count (2), so neither page is detached while the other is shown.
    this.myViewPager.setOffscreenPageLimit(this.myPagerAdapter.getCount());
    this.myViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
    {
      public void onPageScrollStateChanged(int state) {}
      
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
      {
        AccountLoginAndRegistActivity.this.myViewPager.requestLayout();
      }
      
      // Sends 21 for the login page and 27 for the register page, whose indexes flip with the
      // page order.
      public void onPageSelected(int position)
      {
        if (AccountLoginAndRegistActivity.this.isFromProtocol) {
          // Example: with the register page first, index 0 becomes 1 and index 1 becomes 0, so the
          // checks below still treat 0 as login and 1 as register.
          position = 1 - position;
        }
        if (position == 0) {
          EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.MEMBER_LOGIN_PV, AccountLoginAndRegistActivity.this.mContext));
        }
        if (position != 1) {
          return;
        }
        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.MEMBER_REGISTER_PV, AccountLoginAndRegistActivity.this.mContext));
      }
    });
  }
  
  /**
   * Generic in T, but the result is cast to LoginResult, so callers must pass one. The result
   * intent carries the user info, the status code, show_auto_login_dialog set to true and the
   * loginFrom read at start, and the activity finishes with RESULT_OK.
   */
  public <T> void handlerResult(int statusCode, T result)
  {
    LoginResult loginResult = (LoginResult)result;
    Intent intent = new Intent();
    intent.putExtra("user_info", loginResult);
    intent.putExtra("status_code", statusCode);
    intent.putExtra("show_auto_login_dialog", true);
    intent.putExtra("login_from", this.loginFrom);
    setResult(RESULT_OK, intent);
    finish();
  }
  
  public void onClick(View view)
  {
    if (view.getId() == R.id.back) {
      back();
    }
  }
  
  public void onBackPressed()
  {
    back();
  }
  
  /**
   * Shared by the back button and the back key. The class named by the cached src_activity is
   * loaded by reflection; if loading fails, the error is logged and no screen opens, but the cache
   * is still cleared. Without a cached name, SwitchAccountActivity opens.
   */
  private void back()
  {
    String srcActivity = CacheUtil.getInstance().getValue("src_activity");
    if (!TextUtils.isEmpty(srcActivity))
    {
      try
      {
        startActivityForResult(Class.forName(srcActivity), new Bundle());
      }
      catch (Exception e)
      {
        Log.e("back error" + e);
        e.printStackTrace();
      }
    }
    else
    {
      startActivityForResult(SwitchAccountActivity.class, new Bundle());
    }
    clearCache();
  }
  
  /**
   * Drops the source-activity name and the cached email and password, so a later launch does not
   * reuse them.
   */
  private void clearCache()
  {
    CacheUtil.getInstance().remove("src_activity");
    CacheUtil.getInstance().remove("email");
    CacheUtil.getInstance().remove("password");
  }
}
