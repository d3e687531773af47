/*
 * A portrait password panel that either sets a first password or changes an existing one for the
 * current account, picking the mode through checkSetPsw at init, on confirm and on back. Clicks
 * reach onClick, which routes confirm to setPassword or modifyPassword. Each of these reads both
 * PasswordEditTextNew fields, validates them, fills a Model with hashed passwords and account
 * data, and sends it through VelvonexHttpHelper. On result code 8, changePsw hides the form and
 * shows a result panel with the name and the new plain password. It also fills a screenshot area,
 * which the save button renders to a bitmap and stores in the gallery.
 */
package com.velvonex.sdk.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.sdk.database.api.CustomizeConsumer;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.http.VelvonexHttpHelper;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.ui.account.UserCenterPortActivity;
import com.velvonex.sdk.utils.BitmapUtils;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.StringUtil;
import com.velvonex.sdk.utils.Validator;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AccountModifyPasswordPortView extends RelativeLayout implements View.OnClickListener {

  private TextView mUser;
  private TextView mToast;
  private ImageView mClose;
  private Button mConfirm;
  private ImageView oldPasswordEye;
  private ImageView newPasswordEye;
  private RelativeLayout mBack;
  private RelativeLayout changePswLayout;
  private RelativeLayout pswView;
  private Button saveView;
  private TextView screenShotAccount;
  private TextView screenShotPwd;
  private TextView pswTip;
  private TextView text;
  private TextView title;
  private TextView userPsw;
  private TextView userName;
  private PasswordEditTextNew mOldPassword;
  private PasswordEditTextNew mNewPassword;
  private Context mContext;
  private View screenShotView;

  /**
   * Eye toggle states, false at start; each value is passed to the matching field's
   * transformStatus and picks the icon.
   */
  private boolean oldPasswordEyeClick;
  private boolean newPasswordEyeClick;

  public AccountModifyPasswordPortView(Context context) {
    super(context);
    mContext = context;
    // The layout must be inflated into this view before initVariable, since every findViewById
    // there searches the inflated children; initView then needs those fields, and listeners are
    // attached last.
    LayoutInflater.from(getContext()).inflate(
        R.layout.velvonex_account_modify_port_password, this);
    initVariable();
    initView();
    initListener();
  }

  private void initListener() {
    mBack.setOnClickListener(this);
    mClose.setOnClickListener(this);
    mConfirm.setOnClickListener(this);
    oldPasswordEye.setOnClickListener(this);
    newPasswordEye.setOnClickListener(this);
    saveView.setOnClickListener(this);
  }


  private void initView() {
    // Fills the account label by formatting the velvonex_account string with the current user's
    // name.
    mUser.setText(String.format(mContext.getResources().getString(R.string.velvonex_account), AccountManager.newInstance().getUser().getName()));

    text.setText(getResources().getString(R.string.velvonex_setting_psw_tip));

    // In set mode the tip text becomes visible and title and hints switch to set wording;
    // otherwise the layout's own title and hints stay.
    if (checkSetPsw()) {
      text.setVisibility(VISIBLE);
      title.setText(R.string.velvonex_setting_password);
      mOldPassword.setHint(R.string.velvonex_sets_password);
      mNewPassword.setHint(R.string.velvonex_news_password);
    }
  }

  // True when the account has no password yet and its type allows setting one
  boolean checkSetPsw() {
    Account user = AccountManager.newInstance().getAccount();
    int type = user.getUserType();

    // Example: gender 0 with type 2 gives true (set mode); gender 0 with type 0, or any non-zero
    // gender, gives false (modify mode).
    return user.getGender() == 0 &&
        (type == 1 || type == 2
            || type == 3 || type == 4);
  }

  private void initVariable() {
    mUser = (TextView) findViewById(R.id.user);
    mToast = (TextView) findViewById(R.id.toast);
    newPasswordEye = (ImageView) findViewById(R.id.new_password_eye);
    oldPasswordEye = (ImageView) findViewById(R.id.old_password_eye);
    mBack = (RelativeLayout) findViewById(R.id.back);
    mClose = (ImageView) findViewById(R.id.close);
    mOldPassword = (PasswordEditTextNew) findViewById(R.id.old_password);
    mNewPassword = (PasswordEditTextNew) findViewById(R.id.new_password);
    mConfirm = (Button) findViewById(R.id.confirm);
    screenShotView = findViewById(R.id.screen_shots_areas);
    // The screenshot labels are looked up inside screenShotView, so they belong to the area that
    // screenShots renders.
    screenShotAccount = (TextView) screenShotView.findViewById(R.id.screen_shots_account_text);
    screenShotPwd = (TextView) screenShotView.findViewById(R.id.screen_shots_account_pw);

    changePswLayout = (RelativeLayout) findViewById(R.id.change_psw_layout);
    pswView = (RelativeLayout) findViewById(R.id.psw_view);
    userPsw = (TextView) findViewById(R.id.user_psw);
    userName = (TextView) findViewById(R.id.user_name);
    saveView = (Button) findViewById(R.id.save_view);
    pswTip = (TextView) findViewById(R.id.psw_tip);
    text = (TextView) findViewById(R.id.text);
    title = (TextView) findViewById(R.id.title);

  }

  /**
   * Shows a string resource in the inline toast view and posts a hide after 1500 ms on this view's
   * message queue.
   */
  private void ToastContent(int stringRes) {
    mToast.setText(stringRes);
    mToast.setVisibility(VISIBLE);
    postDelayed(new Runnable() {
      @Override
      public void run() {
        mToast.setVisibility(GONE);
      }
    }, 1500);
  }

  /**
   * Same as the resource overload, but for text that arrives in a server result.
   */
  private void ToastContent(String string) {
    mToast.setText(string);
    mToast.setVisibility(VISIBLE);
    postDelayed(new Runnable() {
      @Override
      public void run() {
        mToast.setVisibility(GONE);
      }
    }, 1500);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.close) {
      // Assumes the view was built with a UserCenterPortActivity as its context; any other context
      // makes this cast throw ClassCastException.
      UserCenterPortActivity activity = (UserCenterPortActivity) mContext;
      activity.finish();

    } else if (id == R.id.back) {
      changePswLayout.setVisibility(VISIBLE);
      pswView.setVisibility(GONE);
      // Restores the form title when leaving the result panel, chosen by the same mode that
      // checkSetPsw gives.
      if (!checkSetPsw()) {
        title.setText(R.string.velvonex_modify_password);
      } else {
        title.setText(R.string.velvonex_setting_password);
      }
      UserCenterPortActivity activity = (UserCenterPortActivity) mContext;
      // After this panel is reset, the activity's manager takes this view back and refreshes the
      // email binding state.
      activity.getmPersonalCenterManager().returnMainView(this);
      activity.getmPersonalCenterManager().notifyPersonBindEmail();
    } else if (id == R.id.confirm) {
      // The mode is checked again at click time, so the request follows the account's current
      // gender and type rather than the values seen at construction.
      if (checkSetPsw()) {
        setPassword();
      } else {
        modifyPassword();
      }
    } else if (id == R.id.old_password_eye) {
      // The first click flips false to true, shows the orange icon and passes true to
      // transformStatus; the next click reverses all three.
      oldPasswordEyeClick = !oldPasswordEyeClick;
      oldPasswordEye.setBackground(getResources().getDrawable(
          oldPasswordEyeClick ? R.drawable.enable_password_orange :
              R.drawable.disable_password));
      mOldPassword.transformStatus(oldPasswordEyeClick);
    } else if (id == R.id.new_password_eye) {
      newPasswordEyeClick = !newPasswordEyeClick;
      newPasswordEye.setBackground(getResources().getDrawable(
          newPasswordEyeClick ? R.drawable.enable_password_orange :
              R.drawable.disable_password));
      mNewPassword.transformStatus(newPasswordEyeClick);
    } else if (id == R.id.save_view) {
      screenShots();
    }
  }

  private void screenShots() {

      // The background is set before capture so the bitmap has the activity background colour
      // behind the account and password text.
      screenShotView.setBackgroundResource(R.color.velvonex_account_activity_bg);

      // The bitmap is drawn here on the calling main thread; only the gallery write runs on the io
      // scheduler.
      Bitmap bitmap = BitmapUtils.getBitmap(screenShotView);

      Observable.create(new ObservableOnSubscribe<Boolean>() {
          @Override
          public void subscribe(ObservableEmitter<Boolean> e) {
              try {
                  boolean isSaveComplete = BitmapUtils.saveImageToGallery(getContext(), bitmap);
                  e.onNext(isSaveComplete);
              } catch (Exception ex) {
                  ex.printStackTrace();
                  Log.e("screen shot fail" + ex.getMessage());
                  e.onNext(false);
              }
          }
      }).subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new CustomizeConsumer<Boolean>() {
                  @Override
                  public void accept(Boolean isSaved) {
                      // The save result only selects the log line; the same screenshot toast is
                      // shown either way.
                      Log.d(isSaved ? "截图成功" : "截图失败");
                      ToastContent(R.string.velvonex_screenshot);
                  }
              });
  }

  private void changePsw(String newPwd) {
    // An empty getExtra picks the success tip for an account with no bound email; any non-empty
    // value picks the plain success tip.
    if (TextUtils.isEmpty(AccountManager.newInstance().getAccount().getExtra())) {
      pswTip.setText(R.string.velvonex_change_psw_success_no_bind_email);
    } else {
      pswTip.setText(R.string.velvonex_change_psw_success);
    }

    // Hints and title switch to modify wording and the tip text hides, readying the form for a
    // later change of the password just stored.
    mOldPassword.setHint(R.string.velvonex_set_password);
    mNewPassword.setHint(R.string.velvonex_new_password);
    text.setVisibility(GONE);
    title.setText(R.string.velvonex_modify_password);
    changePswLayout.setVisibility(GONE);
    pswView.setVisibility(VISIBLE);
    userName.setText(AccountManager.newInstance().getUser().getName());
    // The plain new password is shown on the result panel and copied into the screenshot area as
    // label:value lines; both input fields are cleared afterwards.
    userPsw.setText(newPwd);
    String accountStr =
        getResources().getString(R.string.velvonex_account_common) + ":" +
            AccountManager.newInstance().getUser().getName();
    String userPwd =
        getResources().getString(R.string.velvonex_password_common) + ":" + newPwd;
    screenShotAccount.setText(accountStr);
    screenShotPwd.setText(userPwd);
    mOldPassword.setText("");
    mNewPassword.setText("");
  }

  /**
   * Sets a first password on an account that has none. Both fields must hold the same new
   * password, which validateSetPassword enforces, so oldPwd here is a confirmation entry and not a current
   * password.
   */
  private void setPassword() {
    final String oldPwd = mOldPassword.getText().toString();
    final String newPwd = mNewPassword.getText().toString();
    if (!StringUtil.checkInput(mContext, oldPwd)) {
      return;
    }
    if (!StringUtil.checkInput(mContext, newPwd)) {
      return;
    }
    if (!validateSetPassword(oldPwd, newPwd)) {
      return;
    }

    // The stored user name fills user name, email and nick name alike; an email-shaped name sends
    // user_from email with type 0, and any other name sends tourist with type 1.
    String userName = AccountManager.newInstance().getAccount().getUserName();
    final Model model = new Model(mContext);
    model.getUser().setUser_name(userName);
    model.getUser().setEmail(userName);
    model.getUser().setNick_name(userName);


    if (Validator.validateEmail(userName)) {
      model.getUser().setUser_from("email");
      model.getUser().setUser_type(0);
    } else {
      model.getUser().setUser_from("tourist");
      model.getUser().setUser_type(1);
    }
    // The session id goes in as access token with api action create, and only the new password is
    // sent, hashed by generatePassword; no old password is set.
    model.getUser().setAccess_token(AccountManager.newInstance().getUser().getSessionId());
    model.getVerify().setApi_action("create");
    model.getUser().setNew_password(StringUtil.generatePassword(newPwd));
    VelvonexHttpHelper.setPassword(
        mContext, model, new ApiCallBack<LoginResult>() {
          @Override
          public void onFinished(int code, LoginResult result) {
            switch (code) {
              // Code 8 runs changePsw first and then overrides its modify title and change tips
              // with set wording; reversing the order would leave the change texts. Code 9 shows
              // the server message, and any other code does nothing.
              case 8:

                changePsw(newPwd);
                title.setText(R.string.velvonex_setting_password);
                if (TextUtils.isEmpty(AccountManager.newInstance().getAccount().getExtra())) {
                  pswTip.setText(R.string.velvonex_set_psw_success_no_bind_email);
                } else {
                  pswTip.setText(R.string.velvonex_set_psw_success);
                }
                // The sent model is handed to AccountManager after the panel has been updated.
                AccountManager.newInstance().handleChangePassword2(model, mContext);
                break;
              case 9:
                ToastContent(result.getMessage());
                break;
              default:
                break;
            }
          }
        });
  }

  private void modifyPassword() {
    final String oldPwd = mOldPassword.getText().toString();
    final String newPwd = mNewPassword.getText().toString();
    if (!StringUtil.checkInput(mContext, oldPwd)) {
      return;
    }
    if (!StringUtil.checkInput(mContext, newPwd)) {
      return;
    }
    if (!validate(oldPwd, newPwd)) {
      return;
    }
    Account account = AccountManager.newInstance().getAccount();
    String userName = account.getUserName();
    final Model model = new Model(mContext);
    // Unlike setPassword, user_name comes from getUser().getName(), while email and nick name take
    // the account's stored user name.
    model.getUser().setUser_name(AccountManager.newInstance().getUser().getName());
    model.getUser().setEmail(userName);
    model.getUser().setNick_name(userName);

    // Types 3, 2 and 4 are tested before the email check and also send the openid; for example, a
    // type 2 account with an email-shaped name still sends tourist and type 2. Other types fall
    // through to the same email test as setPassword.
    if (3 == account.getUserType()) {
      model.getUser().setUser_from("tourist");
      model.getUser().setOpenid(account.getOpenId());
      model.getUser().setUser_type(3);
    } else if (2 == account.getUserType()) {
      model.getUser().setUser_from("tourist");
      model.getUser().setOpenid(account.getOpenId());
      model.getUser().setUser_type(2);
    } else if (4 == account.getUserType()) {
      model.getUser().setUser_from("tourist");
      model.getUser().setOpenid(account.getOpenId());
      model.getUser().setUser_type(4);
    } else if (Validator.validateEmail(userName)) {
      model.getUser().setUser_from("email");
      model.getUser().setUser_type(0);
    } else {
      model.getUser().setUser_from("tourist");
      model.getUser().setUser_type(1);
    }
    // Both the old and new passwords are hashed with generatePassword before sending.
    model.getUser().setPassword(StringUtil.generatePassword(oldPwd));
    model.getUser().setNew_password(StringUtil.generatePassword(newPwd));
    VelvonexHttpHelper.changePasswordV2(
        mContext, model, new ApiCallBack<LoginResult>() {
          @Override
          public void onFinished(int code, LoginResult result) {
            switch (code) {
              // Code 8 keeps the change wording set by changePsw; code 9 shows the server message;
              // any other code is ignored.
              case 8:
                changePsw(newPwd);
                AccountManager.newInstance().handleChangePassword2(model, mContext);
                break;
              case 9:
                ToastContent(result.getMessage());
                break;
              default:
                break;
            }
          }
        });
  }

  /**
   * Checks run in order and stop at the first failure, each with its own toast: empty old, old
   * failing validatePassword, empty new, then new failing validatePassword.
   */
  private boolean validate(String oldPwd, String newPwd) {
    if (oldPwd.isEmpty()) {
      ToastContent(R.string.velvonex_old_password_null_limit);
      return false;
    } else if (!Validator.validatePassword(oldPwd)) {
      ToastContent(R.string.velvonex_password_length_limit);
      return false;
    } else if (newPwd.isEmpty()) {
      ToastContent(R.string.velvonex_new_password_null_limit);
      return false;
    } else if (!Validator.validatePassword(newPwd)) {
      ToastContent(R.string.velvonex_password_length_limit);
      return false;
    }
    return true;
  }

  /**
   * Runs the same order of checks as validate and then requires both entries to be equal; for
   * example, abc123 and abc124 fail only at the equality step, provided validatePassword accepts
   * each one.
   */
  private boolean validateSetPassword(String oldPwd, String newPwd) {
    if (oldPwd.isEmpty()) {
      ToastContent(R.string.velvonex_new_password_null_limit);
      return false;
    } else if (!Validator.validatePassword(oldPwd)) {
      ToastContent(R.string.velvonex_password_length_limit);
      return false;
    } else if (newPwd.isEmpty()) {
      ToastContent(R.string.velvonex_new_password_null_limit);
      return false;
    } else if (!Validator.validatePassword(newPwd)) {
      ToastContent(R.string.velvonex_password_length_limit);
      return false;
    } else if (!newPwd.equals(oldPwd)) {
      ToastContent(R.string.velvonex_password_no_same);
      return false;
    }
    return true;
  }
}
