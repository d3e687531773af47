/*
 * Shows an account's user name and password and lets the user save an image of them to the
 * gallery. The intent's user_info extra must be an Account; otherwise the screen closes at once.
 * Saving first asks the SDK for write access to external storage. When access is granted, a
 * separate screen-shot area is drawn to a bitmap, written to the gallery on an io thread, and the
 * outcome is handled back on the main thread. Every path that closes the screen goes through
 * killItself, which stores guest_login as true, returns result code 9191 with the launching intent
 * and finishes.
 */
package com.velvonex.sdk.ui.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.database.api.CustomizeConsumer;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.event.AccountEvent;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.permission.api.Action;
import com.velvonex.sdk.permission.entity.PermissionParam;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.utils.BitmapUtils;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.SPUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AccountMemoryActivity
  extends BaseActivity
  implements View.OnClickListener
{
  /**
   * Result code set by killItself on every closing path of this screen.
   */
  public static final int ACCOUNT_MEMORY_RESULT_CODE = 9191;
  private Account account;
  private TextView account_pw;
  private TextView account_text;
  private RelativeLayout rl_root;
  private TextView screenShotAccount;
  private TextView screenShotPwd;
  private View screenShotView;
  private Button screen_shots;
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.velvonex_account_memory);
    // Page-view event sent before any view is bound.
    EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.FIRST_FAST_SCREENSHOT_PV, this));
    // initView must run before initVariable, because initVariable may call initViewValues, which
    // writes into the text views found here.
    initView();
    initVariable();
    initListener();
  }
  
  public void initView()
  {
    this.account_text = ((TextView)findViewById(R.id.account_text));
    this.account_pw = ((TextView)findViewById(R.id.account_pw));
    this.screen_shots = ((Button)findViewById(R.id.screen_shots));
    this.rl_root = ((RelativeLayout)findViewById(R.id.rl_root));
    this.screenShotView = findViewById(R.id.screen_shots_area);
    this.screenShotAccount = ((TextView)this.screenShotView.findViewById(R.id.screen_shots_account_text));
    this.screenShotPwd = ((TextView)this.screenShotView.findViewById(R.id.screen_shots_account_pw));
  }
  
  public void initVariable()
  {
    Serializable userInfo = getIntent().getSerializableExtra("user_info");
    // A missing extra and a value of another type both close the screen the same way, with nothing
    // shown.
    if (userInfo == null)
    {
      killItself();
    }
    else if (userInfo instanceof Account)
    {
      this.account = ((Account)userInfo);
      initViewValues();
    }
    else
    {
      killItself();
    }
  }
  
  private void initViewValues()
  {
    // Each label is the localized word, a colon and the value, e.g. label "Account" and user "abc"
    // give "Account:abc". The same strings fill both the visible views and the screen-shot area,
    // so the saved image matches the screen.
    String accountText = getResources().getString(R.string.velvonex_account_common) + ":" + this.account.getUserName();
    String passwordText = getResources().getString(R.string.velvonex_password_common) + ":" + this.account.getPassword();
    this.account_text.setText(accountText);
    this.account_pw.setText(passwordText);
    this.screenShotAccount.setText(accountText);
    this.screenShotPwd.setText(passwordText);
  }
  
  public void initListener()
  {
    this.screen_shots.setOnClickListener(this);
  }
  
  private void killItself()
  {
    Log.d("AccountMemoryActivity kill itself");
    // Written before finishing on every path, including a refused or failed save.
    SPUtil.saveToSharedPreferences(this, "guest_login", true, "velvonex_file");
    setResult(ACCOUNT_MEMORY_RESULT_CODE, getIntent());
    finish();
  }
  
  public void onClick(View view)
  {
    if (view.getId() == R.id.screen_shots)
    {
      List<PermissionParam> permissions = new ArrayList<>();
      PermissionParam permissionParam = new PermissionParam();
      permissionParam.setPermission("android.permission.WRITE_EXTERNAL_STORAGE");
      permissionParam.setDeniedText(view.getContext().getResources().getString(com.velvonex.sdk.core.R.string.velvonex_external_storage_text));
      permissions.add(permissionParam);
      VelvonexSDK.newInstance().requestPermission(this, permissions, new Action()
      {
        public void onAction(int resultCode, List<PermissionParam> granted, List<PermissionParam> denied)
        {
          Log.d("AccountMemoryActivity RequestCallback resultCode == " + resultCode);
          // Only the granted list decides; resultCode is logged but not checked.
          if (AccountMemoryActivity.this.checkPermission(granted, "android.permission.WRITE_EXTERNAL_STORAGE"))
          {
            Log.d("AccountMemoryActivity RequestCallback screenShots");
            ((VelvonexSDK)VelvonexSDK.newInstance()).initDatabase(AccountMemoryActivity.this);
            AccountMemoryActivity.this.screenShots();
          }
          else
          {
            // A refusal also closes the screen, with no image saved.
            AccountMemoryActivity.this.killItself();
          }
        }
      });
    }
  }
  
  /**
   * Linear search by permission string; an empty list returns false.
   */
  public boolean checkPermission(List<PermissionParam> permissions, String permission)
  {
    for (PermissionParam param : permissions)
    {
      if (param.getPermission().equals(permission)) {
        return true;
      }
    }
    return false;
  }
  
  private void screenShots()
  {
    EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.SCREENSHOT_ENTER, this));
    // The background is set before drawing, so the captured bitmap is drawn over that colour.
    this.screenShotView.setBackgroundResource(R.color.velvonex_account_activity_bg);
    // The bitmap is captured before the switch to the io scheduler, on whatever thread runs this
    // method; only the file write runs in the background.
    final Bitmap bitmap = BitmapUtils.getBitmap(this.screenShotView);
    Observable.create(new ObservableOnSubscribe<Boolean>()
    {
      public void subscribe(ObservableEmitter<Boolean> emitter)
      {
        try
        {
          boolean saved = BitmapUtils.saveImageToGallery(AccountMemoryActivity.this.getApplicationContext(), bitmap);
          // Emits one value without calling onComplete; an exception becomes false, so the
          // consumer runs once either way.
          emitter.onNext(saved);
        }
        catch (Exception e)
        {
          e.printStackTrace();
          Log.e("screen shot fail" + e.getMessage());
          emitter.onNext(false);
        }
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CustomizeConsumer<Boolean>()
    {
      public void accept(Boolean saved)
      {
        // Saved or not, the screen closes; the flag only picks the log message.
        Log.d(saved.booleanValue() ? "截图成功" : "截图失败");
        AccountMemoryActivity.this.killItself();
      }
    });
  }
  
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
  }
  
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }
  
  /**
   * Empty override, so the back key does not close this screen.
   */
  public void onBackPressed() {}
}
