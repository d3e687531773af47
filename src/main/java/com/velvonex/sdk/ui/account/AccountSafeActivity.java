/*
 * Shows an account-safety prompt. Its close and next buttons store a per-day flag and finish, and
 * its bind button opens UserCenterActivity with a list of user-center items. The items come from a
 * server call made in onCreate. Each returned item_identifier is kept only if it appears in the
 * local name and icon tables filled by setItemDict, which therefore runs first. If bind is pressed
 * while the list is still empty, the fetch is repeated and UserCenterActivity opens from its
 * callback.
 */
package com.velvonex.sdk.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.velvonex.sdk.bean.UserCenterBean;
import com.velvonex.sdk.bean.UserCenterItem;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.http.VelvonexHttpHelper;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.SPUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountSafeActivity
  extends BaseActivity
  implements View.OnClickListener
{
  private ImageView close;
  private Button mBindBtn;
  private Button mNextBtn;
  /**
   * Maps an item identifier to its display name; identifiers missing here are dropped from the
   * server list.
   */
  private HashMap<String, String> itemNameDict = new HashMap<>();
  /**
   * Same keys as itemNameDict; index 0 holds the normal icon and index 1 the selected one.
   */
  private HashMap<String, Integer[]> itemImgDict = new HashMap<>();
  private ArrayList<UserCenterItem> items = new ArrayList<>();
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setItemDict();
    setContentView(R.layout.velvonex_account_safe);
    initVariable();
    initView();
    initListener();
    initData(false);
  }
  
  private void setItemDict()
  {
    this.itemNameDict.put("personal", getString(R.string.velvonex_personals));
    // These two keys display as the upper-cased key, e.g. "faq" shows as "FAQ".
    this.itemNameDict.put("faq", "faq".toUpperCase());
    this.itemNameDict.put("naver", "naver".toUpperCase());
    // Each entry holds { normal icon, selected icon }
    Integer[] personalIcons = { R.drawable.velvonex_centern_sidebar_per_nor, R.drawable.velvonex_centern_sidebar_per_sel };
    Integer[] faqIcons = { R.drawable.velvonex_centern_sidebar_faq_nor, R.drawable.velvonex_centern_sidebar_faq_sel };
    Integer[] naverIcons = { R.drawable.velvonex_centern_sidebar_cafe_nor, R.drawable.velvonex_centern_sidebar_cafe_nor };
    this.itemImgDict.put("personal", personalIcons);
    this.itemImgDict.put("faq", faqIcons);
    this.itemImgDict.put("naver", naverIcons);
  }
  
  public void initVariable()
  {
    this.close = ((ImageView)findViewById(R.id.close));
    this.mNextBtn = ((Button)findViewById(R.id.next_btn));
    this.mBindBtn = ((Button)findViewById(R.id.bind_btn));
  }
  
  public void initListener()
  {
    this.close.setOnClickListener(this);
    this.mNextBtn.setOnClickListener(this);
    this.mBindBtn.setOnClickListener(this);
  }
  
  public void initView() {}
  
  public void onClick(View view)
  {
    int id = view.getId();
    if (id == R.id.close)
    {
      closeActivity();
    }
    else if (id == R.id.next_btn)
    {
      closeActivity();
    }
    else if (id == R.id.bind_btn)
    {
      try
      {
        // A non-empty list means an earlier fetch succeeded, so the screen opens without another
        // request.
        if ((this.items != null) && (this.items.size() > 0))
        {
          goFloatActivity();
          return;
        }
        // Refetch with go set, so the screen opens from the callback after a successful response,
        // even if no item matched.
        initData(true);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  
  private void closeActivity()
  {
    // The key is the account uid followed by the yyyy-MM-dd date, e.g. uid 1001 gives "1001" plus
    // today's date. The false flag is therefore tied to that account and the current day, and a
    // lookup on another day uses a different key.
    String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    SPUtil.saveToSharedPreferences(this, AccountManager.newInstance().getAccount().getUid() + date, false, "velvonex_file");
    finish();
  }
  
  private void initData(final boolean go)
  {
    VelvonexHttpHelper.getUserCenterItem(this, new Model(this), new ApiCallBack<JSONObject>()
    {
      public void onFinished(int statusCode, JSONObject result)
      {
        // A non-zero status only logs; the list keeps its contents and no screen opens.
        if (statusCode == 0)
        {
          try
          {
            // A missing content array or item field throws into the catch below. The list is then
            // left filled up to the failing item, and the screen does not open.
            JSONArray content = result.getJSONArray("content");
            AccountSafeActivity.this.items.clear();
            for (int index = 0; index < content.length(); index++)
            {
              JSONObject itemJson = content.getJSONObject(index);
              UserCenterItem item = new UserCenterItem();
              String identifier = itemJson.getString("item_identifier");
              if (AccountSafeActivity.this.itemNameDict.get(identifier) != null)
              {
                item.setItemIdentifier(identifier);
                item.setItem(AccountSafeActivity.this.itemNameDict.get(identifier));
                item.setIconResId(AccountSafeActivity.this.itemImgDict.get(identifier)[0]);
                item.setSelectIconResId(AccountSafeActivity.this.itemImgDict.get(identifier)[1]);
                // The list is cleared before each successful fetch, so a second fetch does not add
                // the same items again.
                AccountSafeActivity.this.items.add(item);
              }
            }
            if (go) {
              AccountSafeActivity.this.goFloatActivity();
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
        else
        {
          Log.e("getUserCenterItem fail");
        }
      }
    });
  }
  
  private void goFloatActivity()
  {
    try
    {
      UserCenterBean userCenterBean = new UserCenterBean(0, this.items);
      Intent intent = new Intent();
      intent.putExtra("from_safeactivity", true);
      intent.putExtra("action_params", userCenterBean);
      // The target class is loaded by name; if that fails, the exception is printed and this
      // screen stays open, because finish is skipped.
      intent.setClass(this, Class.forName("com.velvonex.sdk.ui.account.UserCenterActivity"));
      startActivity(intent);
      // Called after startActivity, so it suppresses the opening animation.
      overridePendingTransition(0, 0);
      finish();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
