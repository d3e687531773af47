/*
 * Shows one account page inside a RelativeLayout, chosen by the "action_params" string extra.
 * "personal" creates a PersonalCenterManager that pre-builds five subpages keyed by name, while
 * "faq" adds a new FAQ view. Tapping an item on the personal page swaps it out of the layout for
 * the matching subpage, and returnMainView swaps the personal page back in. initVariable must run
 * first in onCreate, because it finds the layout and reads the "new_password" extra that decides
 * whether the password page opens at once. onDestroy empties the manager's map and drops it.
 */
package com.velvonex.sdk.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.ui.widget.AccountBindEmailJapanPortView;
import com.velvonex.sdk.ui.widget.AccountDestroyJapanView;
import com.velvonex.sdk.ui.widget.AccountJapanModifyPortPasswordView;
import com.velvonex.sdk.ui.widget.AccountUseJapanProtocol;
import com.velvonex.sdk.ui.widget.PersonalCenterJapanPortView;
import com.velvonex.sdk.ui.widget.UserCenterJapanFaqView;
import com.velvonex.sdk.utils.Log;

import java.util.HashMap;

public class UserCenterJapanPortActivity extends BaseActivity {
    /**
     * Returned by getmPersonalCenterManager; stays null unless the "personal" page was requested,
     * so callers must check it.
     */
    private PersonalCenterManager mPersonalCenterManager;
    private Context mContext;
    /**
     * Stays false unless the intent carries "new_password" set to true.
     */
    private boolean newPassword;
    /**
     * Container found under R.id.view_pager; it holds exactly the page on screen, and replaceView
     * removes and adds its children.
     */
    private RelativeLayout relativeLayout;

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
        // newPassword is set only inside initTabList, which runs from initVariable, so this check
        // must stay after initVariable; if "action_params" was not "personal",
        // mPersonalCenterManager is null here and there is no password page to open.
        if (newPassword && mPersonalCenterManager != null) {
            mPersonalCenterManager.notifyEditPassword();
        }
    }

    private void initTabList() {
        // A missing "action_params" makes getItemView call equals on null. That exception lands in
        // the catch below, leaving the layout empty and newPassword unread.
        try {
            Intent intent = getIntent();
            String itemIdentifier=intent.getStringExtra("action_params");
            // An identifier other than "personal" or "faq" yields null, and addView throws on a
            // null child, so the catch below runs and newPassword stays false.
            relativeLayout.addView(getItemView(0, itemIdentifier));
            if (intent.hasExtra("new_password")) {
                // This is read only after the page is added, so any earlier exception skips it.
                newPassword = intent.getBooleanExtra("new_password", false);
            }

        } catch (Exception e) {
            Log.e("initTabListjapan error " + e);
            e.printStackTrace();
        }
    }

    /**
     * The manager is built once, so every lookup of "personal" returns the same view instance;
     * "position" is passed on but never stored.
     */
    private View getItemView(int position, String itemIdentifier) {
        if (itemIdentifier.equals("personal")) {
            if (mPersonalCenterManager == null) {
                mPersonalCenterManager = new PersonalCenterManager(position);
            }
            return mPersonalCenterManager.viewMap.get(itemIdentifier);
        } else if(itemIdentifier.equals("faq")) {
            return new UserCenterJapanFaqView(mContext);
        }else {
            return null;
        }
    }





    @Override
    public void initVariable() {
        // This must be set before initTabList, since the manager's subpages and the FAQ view are
        // all built with mContext.
        this.mContext = this;
        relativeLayout=findViewById(R.id.view_pager);
        initTabList();

    }

    @Override
    public void initListener() {
    }

    @Override
    public void initView() {

    }


    @Override
    protected void onDestroy() {
        try {
            // After this the map is null, so any later manager call that looks up a view throws.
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
     * Inner class sharing the activity's mContext and relativeLayout; every subpage is created up
     * front and reused for each swap.
     */
    public class PersonalCenterManager {
        HashMap<String, View> viewMap = new HashMap<>();

        PersonalCenterManager(int index) {
            viewMap.put("personal", new PersonalCenterJapanPortView(mContext));
            viewMap.put("bindEmail", new AccountBindEmailJapanPortView(mContext));
            viewMap.put("accountCancellation", new AccountDestroyJapanView(mContext));
            viewMap.put("editPassword", new AccountJapanModifyPortPasswordView(mContext));
            viewMap.put("useProtocol", new AccountUseJapanProtocol(mContext));
            // This runs only after the map is filled, because the listener setup looks up
            // "personal".
            setPersonalCenterViewOnItemClickListener();
        }

        void setPersonalCenterViewOnItemClickListener() {
            PersonalCenterJapanPortView view = (PersonalCenterJapanPortView) viewMap.get("personal");
            if (view == null)
                return;
            view.setOnItemClickListener(new PersonalCenterJapanPortView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, String mark) {
                    Log.d("onItemClick, position = " + position + ", mark = " + mark);
                    // Marks match the map keys; any other mark is ignored and the personal page
                    // stays.
                    if (mark.equals("accountCancellation")) {
                        replaceView(viewMap.get("personal"), viewMap.get("accountCancellation"));
                    } else if (mark.equals("editPassword")) {
                        replaceView(viewMap.get("personal"), viewMap.get("editPassword"));
                    } else if (mark.equals("bindEmail")) {
                        replaceView(viewMap.get("personal"), viewMap.get("bindEmail"));
                    } else if (mark.equals("useProtocol")) {
                        replaceView(viewMap.get("personal"), viewMap.get("useProtocol"));
                    }
                }
            });
        }

       /**
        * The view passed in should be the subpage now shown; it is removed and the personal page
        * is added back.
        */
       public void returnMainView(View view) {
            replaceView(view, viewMap.get("personal"));
        }

       /**
        * Performs the same swap as tapping the editPassword item, which lets onCreate open that
        * page directly.
        */
       public void notifyEditPassword() {
            replaceView(viewMap.get("personal"), viewMap.get("editPassword"));
        }

       public void notifyPersonBindEmail(){
           PersonalCenterJapanPortView view = (PersonalCenterJapanPortView) viewMap.get("personal");
           // Asks the personal page to refresh itself; the cast assumes "personal" holds the Japan
           // port view, which the constructor guarantees.
           view.notifyChanged();
       }

        /**
         * Removing a view that is not a child does nothing, but adding newView while it already has
         * a parent throws, so repeated calls without returnMainView will fail.
         */
        private void replaceView(View oldView, View newView) {
            relativeLayout.removeView(oldView);
            relativeLayout.addView(newView);


        }
    }

}
