/*
 * Overrides the close and back buttons of the portrait change-password page for UserCenterActivity
 * hosts, and passes every other click to the portrait page.
 */
package com.velvonex.sdk.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.ui.account.UserCenterActivity;

/**
 * Change or set password page of the landscape user center: the portrait page with its layout,
 * returning to UserCenterActivity's personal page.
 */
public class AccountModifyPasswordView extends AccountModifyPasswordPortView {

    public AccountModifyPasswordView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close ends the whole user center, not just this page.
        if (id == R.id.close) {
            ((UserCenterActivity) getContext()).finish();
        } else if (id == R.id.back) {
            // Back first resets the page to its form, with the title chosen by checkSetPsw, so the
            // page shows that state the next time it is opened.
            findViewById(R.id.change_psw_layout).setVisibility(VISIBLE);
            findViewById(R.id.psw_view).setVisibility(GONE);
            ((TextView) findViewById(R.id.title)).setText(!checkSetPsw()
                    ? R.string.velvonex_modify_password : R.string.velvonex_setting_password);
            UserCenterActivity activity = (UserCenterActivity) getContext();
            activity.getmPersonalCenterManager().returnMainView(this);
            // Asks the personal-center manager to refresh its bind-email state after the switch
            // back.
            activity.getmPersonalCenterManager().notifyPersonBindEmail();
        } else {
            super.onClick(v);
        }
    }
}
