/*
 * Portrait agreement screen. Its title names the app, two rows open UserProtocolActivity to read
 * an agreement, and confirm records acceptance and opens AccountIndexActivity. Unlike the
 * landscape screen, it tracks no read state. The two rows differ only in the from_index_protocol
 * value they send.
 */
package com.velvonex.sdk.ui.account;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.sdk.event.AccountEvent;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.utils.ApkInfo;

public class IndexProtocolPortActivity extends BaseActivity implements View.OnClickListener {

    private Button mConfirm;
    private RelativeLayout mLeftProtocolBtn;
    private RelativeLayout mRightProtocolBtn;
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velvonex_index_protocol_port_activity);
        initVariable();
        initListener();
        initView();
        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.LOGIN_TERMS, this));
    }

    @Override
    public void initVariable() {
        mConfirm = (Button) findViewById(R.id.confirm);
        mTitle = (TextView) findViewById(R.id.title);
        mLeftProtocolBtn = (RelativeLayout) findViewById(R.id.left_protocol_btn);
        mRightProtocolBtn = (RelativeLayout) findViewById(R.id.right_protocol_btn);
    }

    @Override
    public void initListener() {
        mLeftProtocolBtn.setOnClickListener(this);
        mRightProtocolBtn.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // The agreement tip string is a format with the app name from ApkInfo as its argument.
        mTitle.setText(String.format(getResources()
                .getString(R.string.velvonex_agren_tip), ApkInfo.getApkName(this)));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_protocol_btn) {
            Bundle bundle = new Bundle();
            // The left row sends from_index_protocol true and the right row sends false.
            // index_hanwen is false for both.
            bundle.putBoolean("from_index_protocol", true);
            bundle.putBoolean("index_hanwen", false);
            // On KITKAT (API 19) and below, the base class helper starts the protocol screen. On
            // newer versions the animation flag is set to true, the screen is started with a plain
            // intent carrying the same bundle under action_params, and this screen finishes.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                startActivityForResult(UserProtocolActivity.class, bundle);
            } else {
                setHasAnimtion(true);
                Intent intent = new Intent(this, UserProtocolActivity.class);
                intent.putExtra("action_params", bundle);
                startActivity(intent);
                finish();
            }
        } else if (v.getId() == R.id.right_protocol_btn) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("from_index_protocol", false);
            bundle.putBoolean("index_hanwen", false);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                // Same version split as the left row, differing only in the bundle flag.
                startActivityForResult(UserProtocolActivity.class, bundle);
            } else {
                setHasAnimtion(true);
                Intent intent = new Intent(this, UserProtocolActivity.class);
                intent.putExtra("action_params", bundle);
                startActivity(intent);
                finish();
            }
        } else if (v.getId() == R.id.confirm) {
            // Passes false here, while both protocol-row paths pass true.
            setHasAnimtion(false);
            AccountManager.newInstance().confirmProtocol(this);
            // Publishes the same agree event as the landscape screen, after acceptance is
            // recorded.
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.LOGIN_AGREE_ENTER, this));
            Bundle bundle = new Bundle();
            bundle.putBoolean("from_index_protocol", true);
            startActivityForResult(AccountIndexActivity.class, bundle);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
