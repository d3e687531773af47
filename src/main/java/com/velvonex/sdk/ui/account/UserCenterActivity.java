/*
 * Shows a user center as vertical tabs over a paging view, built from the UserCenterBean passed as
 * "action_params". Each item becomes one tab and one page, except "naver" items, which are
 * skipped. "personal" pages come from an inner PersonalCenterManager that holds the personal view
 * and its sub-pages, "faq" pages are UserCenterFaqView, and other identifiers get a null page. The
 * manager swaps a sub-page into the personal tab's slot of the pager adapter and binds the tab
 * layout again. onCreate must run initVariable first, because it builds the tabs and reads
 * "new_password" before the optional jump to the password page.
 */
package com.velvonex.sdk.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velvonex.sdk.bean.UserCenterBean;
import com.velvonex.sdk.bean.UserCenterItem;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.ui.widget.AccountBindEmailView;
import com.velvonex.sdk.ui.widget.AccountDestroyView;
import com.velvonex.sdk.ui.widget.AccountJapanModifyPasswordView;
import com.velvonex.sdk.ui.widget.AccountModifyPasswordView;
import com.velvonex.sdk.ui.widget.AccountUseProtocol;
import com.velvonex.sdk.ui.widget.MyPagerAdapter;
import com.velvonex.sdk.ui.widget.MyViewPager;
import com.velvonex.sdk.ui.widget.PersonalCenterView;
import com.velvonex.sdk.ui.widget.UserCenterFaqView;
import com.velvonex.sdk.ui.widget.verticaltablayout.VerticalTabLayout;
import com.velvonex.sdk.ui.widget.verticaltablayout.adapter.TabAdapter;
import com.velvonex.sdk.ui.widget.verticaltablayout.widget.ITabView;
import com.velvonex.sdk.utils.DensityUtil;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.SPUtil;
import com.velvonex.sdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @描述：个人中心
 */
public class UserCenterActivity extends BaseActivity {

    private Context mContext;
    private ArrayList<UserCenterItem> mTabList;
    private VerticalTabLayout mTablayout;
    /**
     * Created only when an item is "personal" and null otherwise, so callers of the getter must
     * check it.
     */
    private PersonalCenterManager mPersonalCenterManager;
    public PersonalCenterManager getmPersonalCenterManager() {
        return mPersonalCenterManager;
    }

    private MyPagerAdapter myPagerAdapter;
    private MyViewPager myViewPager;
    /**
     * Tab to open first, counted among the shown tabs after "naver" items are dropped.
     */
    private int selectPosition=0;
    private boolean newPassword;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.velvonex_usercenter);
            initVariable();
            initView();
            initListener();
            // Without a "personal" item the manager is never created and there is no password page
            // to open.
            if (newPassword && mPersonalCenterManager != null){
                mPersonalCenterManager.notifyEditPassword();
            }
        }

        /**
         * Fills mTabList and the page list in step, so tab i and page i come from the same item.
         * mTabList is created first, so setTabAdapter still gets a list when a later step throws.
         * Any exception, such as a missing "action_params" extra, is logged and leaves only what
         * was built so far.
         */
        private void initTabList(){
            try {
                mTabList = new ArrayList<>();
                Intent intent = getIntent();
                UserCenterBean userCenterBean = (UserCenterBean) intent.getSerializableExtra("action_params");
                selectPosition = userCenterBean.getPosition();
                List<UserCenterItem> itemList = userCenterBean.getItemList();
                List<View> viewList = new ArrayList<>();
                // Example: items naver, personal, faq with position 2. Naver at index 0 lowers
                // selectPosition to 1, personal becomes page 0 and faq page 1, so faq is still the
                // tab opened.
                for (int i = 0; i < itemList.size(); i++) {
                    String itemIdentifier = itemList.get(i).getItemIdentifier();
                    //naver 项不显示
                    if (itemIdentifier.equalsIgnoreCase("naver")) {
                        // The requested position counts it, the tabs do not.
                        if (i < userCenterBean.getPosition()) selectPosition--;
                        continue;
                    }
                    mTabList.add(itemList.get(i));
                    // The index passed is the page's position among the shown pages, which the
                    // manager keeps as its tabIndex.
                    viewList.add(getItemView(viewList.size(), itemIdentifier));
                }
                myPagerAdapter = new MyPagerAdapter(this, viewList);
                myViewPager.setAdapter(myPagerAdapter);
                mTablayout.setupWithViewPager(myViewPager);
                if (intent.hasExtra("new_password")){
                    newPassword = intent.getBooleanExtra("new_password", false);
                }

            } catch (Exception e) {
                Log.e("initTabList error " + e);
                e.printStackTrace();
            }
        }

        /**
         * Only the first "personal" item creates the manager and so fixes its tabIndex. The page
         * returned is the manager's "personal" view.
         */
        private View getItemView(int position, String curIdentifier) {
            if (curIdentifier.equals("personal")) {
                if (mPersonalCenterManager == null) {
                    mPersonalCenterManager = new PersonalCenterManager(position);
                }
                return mPersonalCenterManager.viewMap.get(curIdentifier);
            } else if (curIdentifier.equals("faq")) {
                return new UserCenterFaqView(mContext);
            }
            return null;
        }

        /**
         * Tab count, icons and titles come from mTabList, so mTabList must match the pager's page
         * list. Icons are 14 by 16 dp with a 4 dp margin and titles use size 12, with no
         * background resource and no badge.
         */
        private void setTabAdapter(){
            mTablayout.setTabAdapter(new TabAdapter() {
                @Override
                public int getCount() {
                    Log.d("mTabList.length = " + mTabList.size());
                    return mTabList.size();
                }

                @Override
                public ITabView.TabIcon getIcon(int position) {
                    UserCenterItem tab = mTabList.get(position);
                    return new ITabView.TabIcon.Builder()
                            .setIcon(tab.getSelectIconResId(),tab.getIconResId())
                            .setIconSize(DensityUtil.dip2px(mContext, 14),
                                    DensityUtil.dip2px(mContext, 16))
                            .setIconMargin(DensityUtil.dip2px(mContext, 4))
                            .build();
                }

                @Override
                public ITabView.TabTitle getTitle(int position) {
                    UserCenterItem tab = mTabList.get(position);
                    return new ITabView.TabTitle.Builder()
                            .setContent(tab.getItem())
                                .setTextColor(mContext.getResources().getColor(R.color.velvonex_white),
                                        mContext.getResources().getColor(R.color.velvonex_tab_title_select))
                            .setTextSize(12)
                            .build();
                }

                @Override
                public int getBackground(int position) {
                    return 0;
                }

                @Override
                public ITabView.TabBadge getBadge(int position) {
                    return null;
                }
            });
        }

        @Override
        public void initVariable() {
            mContext = UserCenterActivity.this;
            mTablayout=findViewById(R.id.tablayout);
            myViewPager = findViewById(R.id.view_pager);
            initTabList();
            setTabAdapter();
        }

        /**
         * A non-zero selection calls setTime(0) on the tab layout and then moves the pager to that
         * page. Opening on the first tab instead stores true under "person_red_point" plus the
         * current uid in the "velvonex_file" preferences. Errors here are only printed.
         */
        @Override
        public void initView() {
            try {
                if(selectPosition!=0){
                    mTablayout.setTime(0);
                    myViewPager.setCurrentItem(selectPosition);
                }
                if (selectPosition == 0) {
                    SPUtil.saveToSharedPreferences(UserCenterActivity.this,
                            "person_red_point" + AccountManager.newInstance().getUser().getUid(),
                            true,
                            "velvonex_file");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void initListener() {

        }

        /**
         * Drops the manager's views and the tab list before the superclass teardown. After this
         * the manager's viewMap is null.
         */
        @Override
        protected void onDestroy() {
            try {
                if (mPersonalCenterManager != null && mPersonalCenterManager.viewMap != null) {
                    mPersonalCenterManager.viewMap.clear();
                    mPersonalCenterManager.viewMap = null;
                }
                if (mTabList != null) {
                    mTabList.clear();
                    mTabList = null;
                }
            } catch (Exception e) {
                Log.e("UserCenterActivity onDestroy error " + e);
                e.printStackTrace();
            }
            super.onDestroy();
        }


        /**
         * Holds the personal tab's root view and its sub-pages, keyed by the action strings the
         * personal view reports. It swaps them in the pager slot at tabIndex.
         */
        public class PersonalCenterManager {
            /**
             * Pager index of the personal tab, as given by getItemView.
             */
            private int tabIndex;
            HashMap<String, View> viewMap = new HashMap<>();

            PersonalCenterManager(int index) {
                tabIndex = index;
                viewMap.put("personal", new PersonalCenterView(mContext));
                viewMap.put("bindEmail", new AccountBindEmailView(mContext));
                viewMap.put("accountCancellation", new AccountDestroyView(mContext));
                // The password page has a Japan variant, chosen by StringUtil.isJapan.
                if (StringUtil.isJapan(mContext)) {
                    viewMap.put("editPassword", new AccountJapanModifyPasswordView(mContext));
                } else {
                    viewMap.put("editPassword", new AccountModifyPasswordView(mContext));
                }
                viewMap.put("useProtocol", new AccountUseProtocol(mContext));
                setPersonalCenterViewOnItemClickListener();
            }

            /**
             * Each recognized action puts its sub-page in place of the personal view. Unknown
             * actions do nothing.
             */
            void setPersonalCenterViewOnItemClickListener() {
                PersonalCenterView personalCenterView = (PersonalCenterView) viewMap.get("personal");
                if (personalCenterView == null) {
                    return;
                }
                personalCenterView.setOnItemClickListener(new PersonalCenterView.OnItemClickListener() {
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
             * Called with the sub-page currently shown, to put the personal view back in its
             * place.
             */
            public void returnMainView(View v) {
                replaceView(v, viewMap.get("personal"));
            }

            /**
             * Used by onCreate when "new_password" is true. It assumes the personal view is the
             * one in the slot.
             */
            public void notifyEditPassword() {
                replaceView(viewMap.get("personal"), viewMap.get("editPassword"));
            }

            /**
             * Asks the personal view to refresh without changing which page is shown.
             */
            public void notifyPersonBindEmail() {
                ((PersonalCenterView) viewMap.get("personal")).notifyChanged();
            }

            /**
             * Writes newView into the adapter's list at tabIndex, detaches oldView from the pager
             * and notifies the adapter. The tab layout is then bound to the pager again, and
             * setTabAdapter is applied again so icons and titles still come from the unchanged
             * mTabList.
             */
            private void replaceView(View oldView, View newView) {
                List<View> views =myPagerAdapter.getViews();
                views.remove(tabIndex);
                views.add(tabIndex,newView);
                myPagerAdapter.setViews(views);
                myViewPager.removeView(oldView);
                myPagerAdapter.notifyDataSetChanged();
                mTablayout.setupWithViewPager(myViewPager);
                setTabAdapter();
            }
        }


}
