/*
 * Shows a contact screen and, when the user leaves it, either reopens the screen that launched it
 * or simply closes. A caller that wants to be reopened puts its class name and login origin in the
 * action_params bundle. back() rebuilds that screen by reflection and forwards the origin. A
 * page-view event is published once on creation.
 */
package com.velvonex.sdk.ui.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.velvonex.sdk.bean.LoginFrom;
import com.velvonex.sdk.event.AccountEvent;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.utils.Log;

/**
 * The activity of contacting us.
 */
public class ContactUsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private String srcActivity;
    private LoginFrom loginFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velvonex_contact_us);
        initVariable();
        initListener();
        initView();
        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.SERVICE_PV, this));
    }

    @Override
    public void initVariable() {
        mBack = findViewById(R.id.back);
        // The extras are optional. Without the action_params bundle both fields stay null, so
        // back() falls through to finish().
        if (getIntent().getBundleExtra("action_params") != null) {
            srcActivity = getIntent().getBundleExtra("action_params").getString("src_activity");
            loginFrom = (LoginFrom) getIntent().getBundleExtra("action_params").getSerializable("login_from");
        }
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
    }

    @Override
    public void initView() {
    }

    @Override
    public void onClick(View v) {
        back();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        // Both the close button and the system back key arrive here.
        if (srcActivity != null) {
            try {
                // The name is resolved with Class.forName. If it does not resolve, the exception
                // is logged and printed, and this screen stays open.
                Class<?> clazz = Class.forName(srcActivity);
                Bundle bundle = new Bundle();
                // Forwards the login origin received at launch unchanged, which may be null.
                bundle.putSerializable("login_from", loginFrom);
                startActivityForResult(clazz, bundle);
            } catch (Exception e) {
                Log.e("ContactUsActivity back error " + e);
                e.printStackTrace();
            }
        } else {
            finish();
        }
    }
}
