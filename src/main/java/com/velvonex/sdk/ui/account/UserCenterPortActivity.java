/*
 * Builds a tabbed account center from a serializable bean in "action_params", which supplies an
 * item list and a start position. Every item except "naver" becomes both a pager page and a tab.
 * The "personal" page is backed by PersonalCenterManager, which pre-builds subpages and swaps them
 * into that page's slot in the adapter's list before rebuilding the tabs. setTabAdapter draws
 * custom tab views and recolors them as pages change. Order matters in onCreate: initVariable
 * builds pages and tabs and reads "new_password", initView moves to the start page, and the
 * password page opens last.
 */
package com.velvonex.sdk.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velvonex.sdk.bean.UserCenterBean;
import com.velvonex.sdk.bean.UserCenterItem;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.ui.widget.AccountBindEmailPortView;
import com.velvonex.sdk.ui.widget.AccountDestroyPortView;
import com.velvonex.sdk.ui.widget.AccountJapanModifyPasswordView;
import com.velvonex.sdk.ui.widget.AccountModifyPasswordPortView;
import com.velvonex.sdk.ui.widget.AccountUseProtocol;
import com.velvonex.sdk.ui.widget.MyPagerPortAdapter;
import com.velvonex.sdk.ui.widget.MyViewPager;
import com.velvonex.sdk.ui.widget.PersonalCenterPortView;
import com.velvonex.sdk.ui.widget.TabItemView;
import com.velvonex.sdk.ui.widget.UserCenterFaqPortView;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.SPUtil;
import com.velvonex.sdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserCenterPortActivity extends BaseActivity {


    private TabLayout mTablayout;
    /**
     * These are the filtered items, so index i here matches tab i and page i.
     */
    private ArrayList<UserCenterItem> mTabList;
    private MyPagerPortAdapter myPagerAdapter;
    private MyViewPager myViewPager;
    private PersonalCenterManager mPersonalCenterManager;
    private Context mContext;
    /**
     * Tab and page index to highlight. It comes from the bean, is lowered for each skipped item,
     * and is reset to the current page after every replaceView.
     */
    private int selectPosition = 0;

    private boolean newPassword;

    public PersonalCenterManager getmPersonalCenterManager() {
        return mPersonalCenterManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velvonex_usercenter_port);

        initVariable();
        initView();
        initListener();
        // As in the Japan screen, this relies on initTabList having read "new_password" earlier in
        // initVariable; without a "personal" item there is no manager and no password page.
        if (newPassword && mPersonalCenterManager != null) {
            mPersonalCenterManager.notifyEditPassword();
        }
    }

    private void initTabList() {
        try {
            mTabList = new ArrayList<>();
            Intent intent = getIntent();
            // If the extra is missing, the cast yields null and the next line throws. The catch
            // below then leaves the pager without an adapter and mTabList empty.
            UserCenterBean userCenterBean = (UserCenterBean) intent.getSerializableExtra("action_params");
            // The position is an index into the bean's full list, while tabs come from the
            // filtered list, so each "naver" item before it is taken off below. Example: items
            // [naver, personal, faq] with position 2 selects tab 1, faq.
            selectPosition = userCenterBean.getPosition();
            List<UserCenterItem> tabList = userCenterBean.getItemList();


            List<View> viewList = new ArrayList<>();
            // viewList.size() is the page index after skips, which replaceView uses as tabIndex.
            for (int i=0;i<tabList.size();i++){
                String itemIdentifier=tabList.get(i).getItemIdentifier();
                if (!itemIdentifier.equalsIgnoreCase("naver")){
                    mTabList.add(tabList.get(i));
                    // An unknown identifier adds null to the page list. Example: items [naver,
                    // faq, personal] create the manager when viewList holds one page, so its
                    // tabIndex is 1.
                    viewList.add(getItemView(viewList.size(), itemIdentifier));
                } else if (i < userCenterBean.getPosition()) {
                    selectPosition--;
                }
            }


            // The tabs created here are replaced by setTabAdapter, which initVariable calls right
            // after this method.
            myPagerAdapter = new MyPagerPortAdapter(this, viewList, mTabList);
            //将tablayout与viewpager关联，使两者联动
            mTablayout.setupWithViewPager(myViewPager);
            myViewPager.setAdapter(myPagerAdapter);
            if (intent.hasExtra("new_password")) {
                newPassword = intent.getBooleanExtra("new_password", false);
            }

        } catch (Exception e) {
            Log.e("initTabList error " + e);
            e.printStackTrace();
        }
    }

    private View getItemView(int position, String itemIdentifier) {
        if (itemIdentifier.equals("personal")) {
            if (mPersonalCenterManager == null) {
                mPersonalCenterManager = new PersonalCenterManager(position);
            }
            return mPersonalCenterManager.viewMap.get(itemIdentifier);
        } else if (itemIdentifier.equals("faq")) {
            return new UserCenterFaqPortView(mContext);
        } else {
            return null;
        }
    }


    /**
     * Clears and re-adds one tab per mTabList item, then sets a custom view on each. It runs once
     * from initVariable and again after every replaceView.
     */
    private void setTabAdapter() {
        mTablayout.removeAllTabs();
        for (UserCenterItem userCenterItem : mTabList) {
            mTablayout.addTab(mTablayout.newTab()
                    .setText(userCenterItem.getItem())
                    .setIcon(userCenterItem.getIconResId()));
        }
        // 定制tab标签
        for (int i = 0; i < mTabList.size(); i++) {
            // getTabAt(i) is non-null because a tab was just added for every index.
            mTablayout.getTabAt(i).setCustomView(new TabItemView(this, mTabList.get(i).getItem(), mTabList.get(i).getIconResId(), i));
        }
        myViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Highlighting is driven by page changes, while clearing the old highlight comes
                // from onTabUnselected below.
                changeTabSelect(mTablayout.getTabAt(position));
            }
        });

        mTablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab != null) {
                    changeTabNormal(tab);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // If selectPosition is past the last tab, getTabAt returns null and changeTabSelect
        // catches the resulting exception.
        changeTabSelect(mTablayout.getTabAt(selectPosition));
    }

    private void changeTabSelect(TabLayout.Tab tab) {
        try {
            View view = tab.getCustomView();
            if (view instanceof TabItemView) {
                TabItemView tabItemView = (TabItemView) view;
                tabItemView.setTextViewColor(getResources().getColor(R.color.velvonex_text_orange));
                // tab.getPosition() indexes mTabList, which matches the tabs one to one.
                tabItemView.setImageViewRes(mTabList.get(tab.getPosition()).getSelectIconResId());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("changeTabSelect" + e.getMessage());
        }
    }

    private void changeTabNormal(TabLayout.Tab tab) {
        try {
            View view = tab.getCustomView();
            if (view instanceof TabItemView) {
                TabItemView tabItemView = (TabItemView) view;
                // White text plus the normal icon undo what changeTabSelect applied.
                tabItemView.setTextViewColor(getResources().getColor(R.color.velvonex_white));
                tabItemView.setImageViewRes(mTabList.get(tab.getPosition()).getIconResId());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("changeTabSelect" + e.getMessage());
        }
    }

    @Override
    public void initVariable() {
        this.mContext = this;
        mTablayout = (TabLayout) findViewById(R.id.tablayout);
        myViewPager = findViewById(R.id.view_pager);
        // initTabList must come first, since setTabAdapter reads mTabList and selectPosition,
        // which it fills.
        initTabList();
        setTabAdapter();

    }

    @Override
    public void initListener() {
    }

    @Override
    public void initView() {
        // Page 0 is already shown after setAdapter, so only a nonzero start needs a jump.
        if (selectPosition != 0) {
            myViewPager.setCurrentItem(selectPosition);
        }
        // The flag key includes the current user's uid, so each account is tracked separately in
        // "velvonex_file".
        if (selectPosition==0){
            //记录当前点击过个人中心
            SPUtil.saveToSharedPreferences(this,"person_red_point"+AccountManager.newInstance().getUser().getUid(),true,"velvonex_file");
        }

    }


    @Override
    protected void onDestroy() {
        try {
            if (mPersonalCenterManager != null && mPersonalCenterManager.viewMap != null) {
                mPersonalCenterManager.viewMap.clear();
                mPersonalCenterManager.viewMap = null;
            }
            // After this, changeTabSelect and changeTabNormal would hit null on mTabList and fall
            // into their catch blocks.
            if (mTabList != null) {
                mTabList.clear();
                mTabList = null;
            }
        } catch (Exception e) {
            Log.e("UserCenterPortActivity onDestroy error " + e);
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public class PersonalCenterManager {
        HashMap<String, View> viewMap = new HashMap<>();
        /**
         * Page index of the personal slot, fixed when the manager is created; every swap writes
         * into this slot.
         */
        private int tabIndex;

        PersonalCenterManager(int index) {
            tabIndex = index;
            viewMap.put("personal", new PersonalCenterPortView(mContext));
            viewMap.put("bindEmail", new AccountBindEmailPortView(mContext));
            viewMap.put("accountCancellation", new AccountDestroyPortView(mContext));
            // Only the password page differs by region; StringUtil.isJapan picks which view fills
            // "editPassword".
            if (StringUtil.isJapan(mContext)) {
                viewMap.put("editPassword", new AccountJapanModifyPasswordView(mContext));
            } else {
                viewMap.put("editPassword", new AccountModifyPasswordPortView(mContext));
            }
            viewMap.put("useProtocol", new AccountUseProtocol(mContext));
            setPersonalCenterViewOnItemClickListener();
        }

        void setPersonalCenterViewOnItemClickListener() {

            PersonalCenterPortView view = (PersonalCenterPortView) viewMap.get("personal");
            if (view == null)
                return;

            view.setOnItemClickListener(new PersonalCenterPortView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, String mark) {
                    Log.d("onItemClick, position = " + position + ", mark = " + mark);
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

        public void returnMainView(View view) {
            replaceView(view, viewMap.get("personal"));
        }


        public void notifyPersonBindEmail() {
            PersonalCenterPortView view = (PersonalCenterPortView) viewMap.get("personal");
            view.notifyChanged();
        }

        public void notifyEditPassword() {
            replaceView(viewMap.get("personal"), viewMap.get("editPassword"));
        }

        /**
         * Replaces the slot in the adapter's list, then rebuilds the pager and tabs so the page
         * and its tab show the new view; oldView is also removed from the pager directly.
         */
        private void replaceView(View oldView, View newView) {
            List<View> viewList = myPagerAdapter.getViews();
            // An int is passed, so List.remove(int) drops the slot by position instead of
            // searching the list for oldView.
            viewList.remove(tabIndex);
            viewList.add(tabIndex, newView);
            // This is the same list that getViews returned, modified in place and handed back.
            myPagerAdapter.setViews(viewList);
            myViewPager.removeView(oldView);
            myPagerAdapter.notifyDataSetChanged();
            // Tabs are rebuilt after notifyDataSetChanged so they match the updated adapter, then
            // setTabAdapter restores the custom tab views and the highlight for the tab shown.
            selectPosition = myViewPager.getCurrentItem();
            mTablayout.setupWithViewPager(myViewPager);
            setTabAdapter();
        }
    }

}
