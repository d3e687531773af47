/*
 * Shows a top-of-screen banner welcoming the current user and closes it shortly after unless the
 * user taps its switch-account link. onCreate styles and places the window, then initVariable must
 * run before schedule, since it creates the Timer that schedule uses. Tapping the link cancels the
 * timer, stores SwitchAccountActivity as the jump target, sends a change-account event matching
 * the account's user type, and opens SwitchAccountActivity. Both ways out pass through the
 * overridden finish, which sets the banner's exit animation.
 */
package com.velvonex.sdk.ui.account;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velvonex.sdk.action.AccountAction;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.event.AccountEvent;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.utils.DensityUtil;
import com.velvonex.sdk.utils.SPUtil;

import java.util.Timer;
import java.util.TimerTask;

public class AutoLoginActivity
  extends BaseActivity
  implements View.OnClickListener
{
  private TextView mAccount;
  private TextView mSwitchAccount;
  private Timer timer;
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.velvonex_account_auto_login);
    Window window = getWindow();
    if (window != null)
    {
      window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      Point size = new Point();
      DisplayMetrics metrics = new DisplayMetrics();
      window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
      window.getWindowManager().getDefaultDisplay().getSize(size);
      WindowManager.LayoutParams attributes = window.getAttributes();
      // Offset the banner from the top of the screen
      if (DensityUtil.isScreenPortrait(this))
      {
        // Example: at density 2.0 the banner sits 50 pixels from the top in portrait and 20 in
        // landscape; only portrait stretches it to the full screen width.
        attributes.width = metrics.widthPixels;
        attributes.y = ((int)(25.0F * metrics.density));
      }
      else
      {
        attributes.y = ((int)(10.0F * metrics.density));
      }
      window.setAttributes(attributes);
      window.setWindowAnimations(R.style.velvonex_auto_login_dialog_enter_exit_style);
      // Gravity.TOP is the edge from which the y offsets are counted.
      window.setGravity(Gravity.TOP);
    }
    initVariable();
    initListener();
    initView();
    schedule();
  }
  
  private void schedule()
  {
    // Close the banner automatically after a few seconds
    this.timer.schedule(new TimerTask()
    {
      // Trace with delay 0 and period 1000 ms: the first tick sees 3 and lowers it to 2, the next
      // lowers it to 1, and the tick after that, about two seconds in, closes the banner.
      private int time = 3;
      
      public void run()
      {
        if (this.time == 1)
        {
          // TimerTask runs on the timer's own thread, so the cancel and finish are posted to the
          // UI thread.
          AutoLoginActivity.this.runOnUiThread(new Runnable()
          {
            public void run()
            {
              AutoLoginActivity.this.timer.cancel();
              AutoLoginActivity.this.finish();
            }
          });
          return;
        }
        this.time -= 1;
      }
    }, 0L, 1000L);
  }
  
  public void initVariable()
  {
    // Daemon timer, so it does not keep the process alive by itself.
    this.timer = new Timer(true);
    this.mAccount = ((TextView)findViewById(R.id.account_text));
    this.mSwitchAccount = ((TextView)findViewById(R.id.account_switch));
  }
  
  public void initListener()
  {
    this.mSwitchAccount.setOnClickListener(this);
  }
  
  public void onClick(View view)
  {
    // Cancelled first so the countdown cannot finish the banner while the switch screen is
    // opening.
    this.timer.cancel();
    Account account = AccountManager.newInstance().getAccount();
    SPUtil.saveToSharedPreferences(this, "JUMP_TO_ACTIVITY", SwitchAccountActivity.class.getName(), "velvonex_file");
    // User types 2, 3 and 0 send the three change-account events in that order; any other type
    // sends no event but still opens the switch screen.
    if (account.getUserType().intValue() == 2) {
      EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.CHANGE_ACCOUNT_FACEBOOK, this));
    } else if (account.getUserType().intValue() == 3) {
      EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.CHANGE_ACCOUNT_GOOGLE, this));
    } else if (account.getUserType().intValue() == 0) {
      EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.CHANGE_ACCOUNT_MEMBER, this));
    }
    Bundle bundle = new Bundle();
    bundle.putBoolean("from_auto_login", true);
    startActivity(bundle, SwitchAccountActivity.class);
  }
  
  /**
   * Wraps the bundle as action_params, starts the target for a result with AccountAction's request
   * code, then finishes this banner; the transition set inside finish is applied after the (0, 0)
   * one here.
   */
  public void startActivity(Bundle bundle, Class activityClass)
  {
    Intent intent = new Intent();
    intent.putExtra("action_params", bundle);
    intent.setClass(this, activityClass);
    startActivityForResult(intent, AccountAction.getInstance().getActionRequestCode());
    overridePendingTransition(0, 0);
    finish();
  }
  
  public void initView()
  {
    // Assumes AccountManager already holds a user; the name is followed directly by the welcome
    // text with no separator.
    String userName = AccountManager.newInstance().getUser().getName();
    this.mAccount.setText(userName + getResources().getString(R.string.velvonex_welcome_to_the_game));
  }
  
  /**
   * Every close, whether from the timer or the switch link, plays the bottom exit animation.
   */
  public void finish()
  {
    super.finish();
    overridePendingTransition(R.anim.velvonex_bottom_silent, R.anim.velvonex_bottom_japan_out);
  }
  
  /**
   * Empty override, so the back key cannot dismiss the banner.
   */
  public void onBackPressed() {}
}
