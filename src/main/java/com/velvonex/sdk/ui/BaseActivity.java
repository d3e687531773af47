/*
 * Base screen for the SDK's login activities. On creation it sets the screen orientation, fetches
 * the current IAction and hides the system bars. It sends progress dialogs through DialogHelper,
 * passes permission results on to the SDK singleton, and turns off the close animation unless a
 * subclass asks for it. Subclasses fill in initVariable, initView and initListener, and override
 * handlerResult to return their results. startActivityForResult opens the next screen from the
 * game's own activity and closes this one.
 */
package com.velvonex.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.configuration.ActionClassConfiguration;
import com.velvonex.sdk.iapi.IAction;
import com.velvonex.sdk.iapi.common.IDialog;
import com.velvonex.sdk.utils.DensityUtil;
import com.velvonex.sdk.widget.DialogHelper;

public abstract class BaseActivity extends AppCompatActivity implements IDialog {
    /**
     * Extra key under which startActivityForResult stores the caller's Bundle; subclasses read it
     * back with getBundleExtra.
     */
    protected static final String ACTION_PARAMS = "action_params";
    protected IAction action;
    /**
     * Reset to false on every onCreate; while it is false, finish turns off the exit transition.
     */
    private boolean hasAnimtion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasAnimtion = false;
        //at method onCreate, and before setContentView(int resId)
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(DensityUtil.isScreenPortrait(this) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // The request code of this action is used later by startActivityForResult when it returns
        // control to the game.
        action = ActionClassConfiguration.newInstance().getAccountAction(this);
        hideBottomUIMenu();

    }

    //隐藏底部按钮
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            // Between API 12 and 18 immersive flags are not available, so this older path only
            // hides the navigation bar.
            View v = getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // Sticky immersive mode, combined with the hide and layout flags, hides both the
            // status and navigation bars, and a swipe only shows them for a moment.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * Builds the Intent against the game's context, not this activity, and starts it from that
     * context. The result then comes back to the game's activity under this.action's request code,
     * while a freshly fetched IAction supplies the context. This activity then finishes. Any
     * exception, such as a ClassCastException when the context is not an Activity, is printed and
     * swallowed, and this screen stays open.
     */
    public void startActivityForResult(Class cls, Bundle bundle) {
        try {
            IAction action = ActionClassConfiguration.newInstance().getAccountAction(this);
            Context context = action.getGameContext();
            Intent intent = new Intent();
            intent.setClass(context, cls);
            intent.putExtra(ACTION_PARAMS, bundle);
            ((Activity) context).startActivityForResult(intent, this.action.getActionRequestCode());
            this.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 如果扩展IAction对象, 需要重写该方法
     *
     * @param statusCode 状态码
     * @param value      返回值对象
     * @param <T>        数据结果
     */
    public <T> void handlerResult(int statusCode, T value) {


    }

    /**
     * 初始化变量
     */
    public abstract void initVariable();

    /**
     * 初始化view
     */
    public abstract void initView();

    /**
     * 初始化监听器
     */
    public abstract void initListener();

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showMyDialog(String msg) {
        DialogHelper.showProgressDialog(this, msg);
    }

    @Override
    public void showMyDialog(int resId) {
        DialogHelper.showProgressDialog(this, resId);
    }

    @Override
    public void hideMyDialog() {
        DialogHelper.hideProgressDialog();
    }

    @Override
    public void finish() {
        super.finish();
        // Unless setHasAnimtion(true) was called, passing 0 and 0 right after super.finish removes
        // the exit animation.
        if (!hasAnimtion) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are also handed to the VelvonexSDK singleton, so requests made by the
        // SDK are answered even when they come back to this activity.
        VelvonexSDK.newInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * 设置是否有Activity的过度动画
     * @param flag 标识
     */
    public void setHasAnimtion(boolean flag) {
        this.hasAnimtion = flag;
    }

}
