/*
 * Inflates the personal page, shows the signed-in user's name, bound email and password label from
 * AccountManager, and turns taps on its four entries into OnItemClickListener calls. ACTIONS and
 * ITEM_IDS are parallel arrays: a tapped view's index in ITEM_IDS becomes the position and selects
 * its action string. notifyChanged runs once in the constructor and runs again each time the host
 * calls it.
 */
package com.velvonex.sdk.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.logic.AccountManager;

/**
 * Personal page of the user center: the account name and the entries that the host swaps in for
 * it (bind email, password, account deletion, terms). The portrait and Japan pages are the same.
 */
public class PersonalCenterView extends RelativeLayout implements View.OnClickListener {
    /**
     * Must keep the same length and order as ITEM_IDS; for example, position 2 is the
     * account-deletion entry with action "accountCancellation".
     */
    private static final String[] ACTIONS = {"bindEmail", "editPassword", "accountCancellation", "useProtocol"};
    private static final int[] ITEM_IDS = {R.id.uc_bind_email, R.id.uc_edit_password,
            R.id.uc_account_cancellation, R.id.uc_use_protocol};
    private TextView mUser;
    private TextView mBindEmail;
    private TextView mEditPassword;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View v, int position, String actionType);
    }

    public PersonalCenterView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.velvonex_personal_center, this);
        mUser = (TextView) findViewById(R.id.user);
        mBindEmail = (TextView) findViewById(R.id.uc_bind_email);
        mEditPassword = (TextView) findViewById(R.id.uc_edit_password);
        findViewById(R.id.close).setOnClickListener(this);
        for (int id : ITEM_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        // Fills the labels straight away, so AccountManager must already hold an account and a
        // user when the page is built.
        notifyChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Shows the bound email, if any, and whether the password is to be changed or first set.
     */
    public void notifyChanged() {
        Account account = AccountManager.newInstance().getAccount();
        mUser.setText(String.format(getResources().getString(R.string.velvonex_account),
                AccountManager.newInstance().getUser().getName()));
        // The account's extra field is shown as the bound email; an empty or null value shows the
        // bind prompt instead.
        String email = account.getExtra();
        mBindEmail.setText(TextUtils.isEmpty(email) ? getResources().getString(R.string.velvonex_uc_bind_email) : email);
        // A gender value of 1 labels the entry as change password; any other value labels it as
        // set password.
        mEditPassword.setText(1 == account.getGender() ? R.string.velvonex_modify_password : R.string.velvonex_setting_password);
    }

    @Override
    public void onClick(View v) {
        // Close finishes the hosting Activity, so the page must be shown inside one.
        if (v.getId() == R.id.close) {
            ((Activity) getContext()).finish();
            return;
        }
        for (int i = 0; i < ITEM_IDS.length; i++) {
            // Without a listener, taps on the entries do nothing.
            if (v.getId() == ITEM_IDS[i] && mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, i, ACTIONS[i]);
            }
        }
    }
}
