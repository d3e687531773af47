/*
 * Shows a single user-center page in a RelativeLayout, chosen by the string in "action_params":
 * "personal" or "faq". For "personal", an inner PersonalCenterManager builds the Japan variants of
 * the personal view and its sub-pages. It switches between them by removing one view from the
 * layout and adding the other. onCreate calls initVariable first, which adds the page and reads
 * "new_password", before it may open the password page.
 */
package com.velvonex.sdk.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.ui.widget.AccountBindEmailJapanView;
import com.velvonex.sdk.ui.widget.AccountDestroyJapanView;
import com.velvonex.sdk.ui.widget.AccountJapanModifyPasswordView;
import com.velvonex.sdk.ui.widget.AccountUseJapanProtocol;
import com.velvonex.sdk.ui.widget.PersonalCenterJapanView;
import com.velvonex.sdk.ui.widget.UserCenterJapanFaqView;
import com.velvonex.sdk.utils.Log;

import java.util.HashMap;

/**
 * @描述：个人中心
 */
public class UserCenterJapanActivity extends BaseActivity {

    private Context mContext;
    /**
     * Container for the one page shown; its id in the layout is view_pager.
     */
    private RelativeLayout relativeLayout;
    private PersonalCenterManager mPersonalCenterManager;
    private boolean newPassword;

    public PersonalCenterManager getmPersonalCenterManager() {
        return mPersonalCenterManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velvonex_japan_usercenter);
        initVariable();
        initView();
        initListener();
        // The manager exists only when "action_params" is "personal"; other screens have no
        // password page to open.
        if (newPassword && mPersonalCenterManager != null){
            mPersonalCenterManager.notifyEditPassword();
        }
    }

    /**
     * Identifiers other than "personal" and "faq" give a null view. Any exception, such as a
     * missing "action_params" extra, is logged and leaves the layout without a page.
     */
    private void initTabList(){
        try {
            Intent intent = getIntent();
            String itemIdentifier = intent.getStringExtra("action_params");
            relativeLayout.addView(getItemView(0, itemIdentifier));
            if (intent.hasExtra("new_password")){
                newPassword = intent.getBooleanExtra("new_password", false);
            }
        } catch (Exception e) {
            Log.e("initTabListjapan error " + e);
            e.printStackTrace();
        }
    }

    /**
     * position is passed to the manager but not stored there. Only the first call creates the
     * manager.
     */
    private View getItemView(int position, String curIdentifier) {
        if (curIdentifier.equals("personal")) {
            if (mPersonalCenterManager == null) {
                mPersonalCenterManager = new PersonalCenterManager(position);
            }
            return mPersonalCenterManager.viewMap.get(curIdentifier);
        } else if (curIdentifier.equals("faq")) {
            return new UserCenterJapanFaqView(mContext);
        }
        return null;
    }

    @Override
    public void initVariable() {
        mContext = UserCenterJapanActivity.this;
        relativeLayout = (RelativeLayout) findViewById(R.id.view_pager);
        initTabList();
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    /**
     * Empties and drops the manager's views, so the manager's viewMap is null afterwards.
     */
    @Override
    protected void onDestroy() {
        try {
            if (mPersonalCenterManager != null && mPersonalCenterManager.viewMap != null) {
                mPersonalCenterManager.viewMap.clear();
                mPersonalCenterManager.viewMap = null;
            }
        } catch (Exception e) {
            Log.e("UserCenterJapanActivity onDestroy error " + e);
            e.printStackTrace();
        }
        super.onDestroy();
    }


    /**
     * Holds the personal view and the sub-pages it can open, keyed by the action strings that view
     * reports.
     */
    public class PersonalCenterManager {
        HashMap<String, View> viewMap = new HashMap<>();

        PersonalCenterManager(int index) {
            viewMap.put("personal", new PersonalCenterJapanView(mContext));
            viewMap.put("bindEmail", new AccountBindEmailJapanView(mContext));
            viewMap.put("accountCancellation", new AccountDestroyJapanView(mContext));
            viewMap.put("editPassword", new AccountJapanModifyPasswordView(mContext));
            viewMap.put("useProtocol", new AccountUseJapanProtocol(mContext));
            setPersonalCenterViewOnItemClickListener();
        }

        /**
         * Actions that are not recognized leave the page unchanged.
         */
        void setPersonalCenterViewOnItemClickListener() {
            PersonalCenterJapanView personalCenterView = (PersonalCenterJapanView) viewMap.get("personal");
            if (personalCenterView == null) {
                return;
            }
            personalCenterView.setOnItemClickListener(new PersonalCenterJapanView.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position, String actionType) {
                    Log.d("onItemClick, position = " + position + ", mark = " + actionType);
                    if (actionType.equals("accountCancellation")) {
                        replaceView(viewMap.get("personal"), viewMap.get("accountCancellation"));
                    } else if (actionType.equals("editPassword")) {
                        replaceView(viewMap.get("personal"), viewMap.get("editPassword"));
                    } else if (actionType.equals("bindEmail")) {
                        replaceView(viewMap.get("personal"), viewMap.get("bindEmail"));
                    } else if (actionType.equals("useProtocol")) {
                        replaceView(viewMap.get("personal"), viewMap.get("useProtocol"));
                    }
                }
            });
        }

        /**
         * Given the sub-page currently shown, puts the personal view back in its place.
         */
        public void returnMainView(View v) {
            replaceView(v, viewMap.get("personal"));
        }

        /**
         * Opens the password page in place of the personal view. onCreate calls it when
         * "new_password" is true.
         */
        public void notifyEditPassword() {
            replaceView(viewMap.get("personal"), viewMap.get("editPassword"));
        }

        public void notifyPersonBindEmail() {
            ((PersonalCenterJapanView) viewMap.get("personal")).notifyChanged();
        }

        /**
         * oldView is removed before newView is added, so when oldView is the page shown, only one
         * page is attached at a time.
         */
        private void replaceView(View oldView, View newView) {
            relativeLayout.removeView(oldView);
            relativeLayout.addView(newView);
        }
    }


}
