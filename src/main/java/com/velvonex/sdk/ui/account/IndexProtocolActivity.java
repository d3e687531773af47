/*
 * Shows two agreement texts loaded from raw resources, each paired with a button the user taps to
 * mark it read. Each button's read state is a Boolean kept in its view tag. setBtnReverse styles
 * the button from that tag, and checkAllChecked enables confirm only when both tags are true.
 * Confirming records acceptance through AccountManager, publishes an agree event and opens
 * AccountIndexActivity with from_index_protocol set.
 */
package com.velvonex.sdk.ui.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvonex.sdk.event.AccountEvent;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.utils.FileUtils;

public class IndexProtocolActivity extends BaseActivity implements View.OnClickListener {

    private Button mConfirm;
    private TextView mLeftProtocolText;
    private TextView mRightProtocolText;
    private Button mLeftProtocolBtn;
    private Button mRightProtocolBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velvonex_index_protocol_activity);
        initVariable();
        initListener();
        initView();
        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.LOGIN_TERMS, this));
    }

    @Override
    public void initVariable() {
        mConfirm = (Button) findViewById(R.id.confirm);
        mLeftProtocolText = (TextView) findViewById(R.id.left_protocol_text);
        mRightProtocolText = (TextView) findViewById(R.id.right_protocol_text);
        mLeftProtocolBtn = (Button) findViewById(R.id.left_protocol_btn);
        mRightProtocolBtn = (Button) findViewById(R.id.right_protocol_btn);
    }

    @Override
    public void initListener() {
        mLeftProtocolBtn.setOnClickListener(this);
        mRightProtocolBtn.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // Confirm starts gray and unclickable until both agreements are marked read.
        mConfirm.setClickable(false);
        mConfirm.setBackgroundResource(R.drawable.velvonex_button_gray);

        // The tags must be set before setBtnReverse runs, because it unboxes them as boolean.
        mLeftProtocolBtn.setTag(false);
        mRightProtocolBtn.setTag(false);
        setBtnReverse(mLeftProtocolBtn);
        setBtnReverse(mRightProtocolBtn);

        //读取内容并且设置到控件上
        FileUtils.getRawTextToView(this, R.raw.velvonex_left_protocol, mLeftProtocolText);
        FileUtils.getRawTextToView(this, R.raw.velvonex_right_protocol, mRightProtocolText);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_protocol_btn) {
            // Flips the stored flag, so false becomes true. A null tag would give false.
            mLeftProtocolBtn.setTag(mLeftProtocolBtn.getTag() != null && !(Boolean) mLeftProtocolBtn.getTag());
            setBtnReverse(mLeftProtocolBtn);
            checkAllChecked();
        } else if (v.getId() == R.id.right_protocol_btn) {
            mRightProtocolBtn.setTag(mRightProtocolBtn.getTag() != null && !(Boolean) mRightProtocolBtn.getTag());
            setBtnReverse(mRightProtocolBtn);
            checkAllChecked();
        } else if (v.getId() == R.id.confirm) {
            AccountManager.newInstance().confirmProtocol(this);
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.LOGIN_AGREE_ENTER, this));
            Bundle bundle = new Bundle();
            bundle.putBoolean("from_index_protocol", true);
            startActivityForResult(AccountIndexActivity.class, bundle);
        }
    }

    private void setBtnReverse(Button btn) {
        // A button marked read is made unclickable and its clickability is never restored, so a
        // tap cannot unmark it.
        if ((boolean) btn.getTag()) {
            btn.setClickable(false);
            btn.setBackground(getResources().getDrawable(R.drawable.velvonex_button_gray_default));
            btn.setTextColor(getResources().getColor(R.color.velvonex_black));
            btn.setText(R.string.velvonex_read_prolicy);
        } else {
            btn.setBackground(getResources().getDrawable(R.drawable.velvonex_button_blue_press));
            btn.setTextColor(getResources().getColor(R.color.velvonex_main_text));
            btn.setText(R.string.velvonex_unread_prolicy);
        }
    }

    private void checkAllChecked() {
        // Both tags must be true. With left true and right false, confirm stays gray and
        // unclickable.
        if ((boolean)mRightProtocolBtn.getTag() && (boolean)mLeftProtocolBtn.getTag()) {
            mConfirm.setClickable(true);
            mConfirm.setBackgroundResource(R.drawable.velvonex_button_orange);
        } else {
            mConfirm.setClickable(false);
            mConfirm.setBackgroundResource(R.drawable.velvonex_button_gray);
        }
    }
}
