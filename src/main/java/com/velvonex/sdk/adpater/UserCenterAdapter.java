/*
 * Wraps a user-center implementation that is loaded by class name at runtime, so this adapter
 * still builds without it. Each method forwards to that object inside a try/catch. If loading
 * failed, mUserCenter stays null and each later call throws inside its own try, where the
 * exception is only logged. The float window is shown and hidden only when StringUtil.isJapan is
 * false.
 */
package com.velvonex.sdk.adpater;

import android.content.Context;
import android.content.Intent;

import com.velvonex.sdk.iapi.account.IUserCenter;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.StringUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class UserCenterAdapter {
    private IUserCenter mUserCenter;
    private Context mContext;

    public UserCenterAdapter(Context mContext) {
        this.mContext = mContext;
        try {
            // The class must have a public no-argument constructor and implement IUserCenter; init
            // runs right after it is created.
            Class<?> clazz = Class.forName("com.velvonex.sdk.usercenter.UserCenter");
            mUserCenter = (IUserCenter) clazz.newInstance();
            mUserCenter.init(mContext);
        } catch (Exception e) {
            Log.e("UserCenterAdapter error "+e);
            e.printStackTrace();
        }
    }

    public void showFloatWindow() {
        try {
            if (!StringUtil.isJapan(mContext))
            mUserCenter.showFloatWindow(mContext);
        } catch (Exception e) {
            Log.e("showFloatWindow error "+e);
            e.printStackTrace();
        }
    }

    public void hideFloatWindow() {
        try {
            if (!StringUtil.isJapan(mContext))
            mUserCenter.hideFloatWindow(mContext);
        } catch (Exception e) {
            Log.e("hideFloatWindow error "+e);
            e.printStackTrace();
        }
    }

    public void release() {
        try {
            mUserCenter.release();
        } catch (Exception e) {
            Log.e("release error "+e);
            e.printStackTrace();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            mUserCenter.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            Log.e("onActivityResult error "+e);
            e.printStackTrace();
        }
    }

    /**
     * No isJapan check here or in gotoJapanFloatView; the caller picks which view to open.
     */
    public void gotoFloatView(Context ctx, boolean landscape) {
        try {
            mUserCenter.gotoFloatView(ctx, landscape);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("gotoFloatView is error "+e.getMessage());
        }
    }

    public void gotoJapanFloatView(Context ctx, String code) {
        try {
            mUserCenter.gotoJapanFloatView(ctx, code);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("gotoJapanFloatView is error "+e.getMessage());
        }
    }

    /**
     * Builds the class through its Context constructor and calls its no-argument startHome; any
     * reflection failure is only printed.
     */
    public void openNaverBBS() {
        try {
            Class<?> clazz = Class.forName("com.velvonex.sdk.logic.NaverBBS");
            Constructor<?> constructor = clazz.getConstructor(Context.class);
            Object naverBBS =  constructor.newInstance(mContext);
            Method method = clazz.getMethod("startHome");
            method.invoke(naverBBS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
