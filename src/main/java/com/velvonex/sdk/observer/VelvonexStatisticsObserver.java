/*
 * Builds a Model for each event, fills its user, role and analysis data, and sends it with
 * VelvonexHttpHelper.sendStatistics. setUser copies the logged-in user and account into the model,
 * and setRole copies a RoleInfo. Both modify the model passed in and return that same model. Each
 * event that is sent sets an event name and data version "1.0", and code 1 also attaches the
 * AppsFlyer UID read from shared preferences.
 */
package com.velvonex.sdk.observer;

import android.content.Context;

import com.velvonex.sdk.bean.RoleInfo;
import com.velvonex.sdk.bean.User;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.http.VelvonexHttpHelper;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.common.IObservable;
import com.velvonex.sdk.iapi.common.IObserver;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports events to the SDK's own statistics endpoint through VelvonexHttpHelper. Codes 4 and 7 are
 * received but send nothing.
 */
public class VelvonexStatisticsObserver implements IObserver {


    @Override
    public void update(IObservable observable, EventMessage data) {
        // Codes 2, 3 and 12 have no case here and are ignored.
        switch (data.what) {
            case 1:
                onCreate(data);
                break;
            case 5:
                onLoginSuccess(data);
                break;
            case 4:
                onPaySuccess(data);
                break;
            case 9:
                onRoleCreate(data);
                break;
            case 8:
                onEnterServer(data);
                break;
            case 11:
                onRoleUpdate(data);
                break;
            case 7:
                onChargeRequest(data);
                break;
        }
    }

    /**
     * Fills the model's user part from AccountManager, and the context argument is not used. Any
     * exception is printed and the model is returned with whatever fields were set before it.
     */
    private Model setUser(Context context, Model model) {

        try {
            Account account = AccountManager.newInstance().getAccount();
            User user = AccountManager.newInstance().getUser();
            // With no user, user_id becomes the empty string and user_name the marker "error".
            if (user == null) {
                model.getUser().setUser_id("");
                model.getUser().setUser_name("error");
            } else {
                // A user without an account leaves the model's user fields as new Model set them.
                if (account != null) {
                    model.getUser().setUser_id(user.getUid());
                    model.getUser().setUser_name(account.getUserName());
                    // userType maps 0 to email, 1 to tourist, 2 to facebook, 3 to google, 4 to
                    // naver and 5 to twitter, and any other value leaves user_from unset by this
                    // method.
                    if (account.getUserType() == 1) {
                        model.getUser().setUser_from("tourist");
                    } else if (account.getUserType() == 0) {
                        model.getUser().setUser_from("email");
                    } else if (account.getUserType() == 2) {
                        model.getUser().setUser_from("facebook");
                    } else if (account.getUserType() == 4) {
                        model.getUser().setUser_from("naver");
                    } else if (account.getUserType() == 5) {
                        model.getUser().setUser_from("twitter");
                    } else if (account.getUserType() == 3) {
                        model.getUser().setUser_from("google");
                    }

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * roleInfo must be non-null, and its fields are copied one-to-one onto the model's role part
     * with no checks.
     */
    private Model setRole(RoleInfo roleInfo, Model model) {

        model.getRole().setRole_level(roleInfo.getRoleLevel());
        model.getRole().setRole_name(roleInfo.getRoleName());
        model.getRole().setRole_server_id(roleInfo.getServerId());
        model.getRole().setRole_id(roleInfo.getRoleId());

        return model;
    }


    private void onCreate(EventMessage data) {
        Log.d("VelvonexStatisticsObserver invoke onCreate");
        Context context = (Context) data.obj;
        // A fresh Model is built for each event, so no state is carried between calls.
        Model model = new Model(context);
        model.getAnalysis_data().setEvent("active");
        model.getAnalysis_data().setDate_ver("1.0");
        // af_id is whatever AppsFlyerObserver.onCreate last saved under this key and file. On a
        // first launch it is present only if that observer handled code 1 before this one.
        model.getAnalysis_data().setAf_id(SPUtil.getStringFromSharedPreferences(context, "appsflyer_uid", "velvonex_file"));
        VelvonexHttpHelper.sendStatistics(context, model);

    }


    private void onLoginSuccess(EventMessage data) {
        Log.d("VelvonexStatisticsObserver invoke onLoginSuccess");
        Context context = (Context) data.obj;
        // Login fills only user fields, and the role fields stay as new Model set them.
        Model model = setUser(context, new Model(context));
        model.getAnalysis_data().setEvent("login");
        model.getAnalysis_data().setDate_ver("1.0");
        VelvonexHttpHelper.sendStatistics(context, model);
    }


    private void onEnterServer(EventMessage data) {
        Log.d("VelvonexStatisticsObserver invoke onEnterServer");
        Map<String, Object> map = (HashMap<String, Object>) data.obj;
        Context context = (Context) map.get("context");
        RoleInfo roleInfo = (RoleInfo) map.get("role_info");


        // User fields are filled before role fields, and since each call returns the same model,
        // the reassignment only keeps the reference.
        Model model = setUser(context, new Model(context));
        model = setRole(roleInfo, model);
        model.getAnalysis_data().setEvent("enter_game");
        model.getAnalysis_data().setDate_ver("1.0");
        // Of all the handlers, only this one logs the whole model through its toString.
        Log.d("model = " + model);
        VelvonexHttpHelper.sendStatistics(context, model);
    }


    private void onRoleCreate(EventMessage data) {
        Log.d("VelvonexStatisticsObserver invoke onRoleCreate");
        Map<String, Object> map = (HashMap<String, Object>) data.obj;
        Context context = (Context) map.get("context");
        RoleInfo roleInfo = (RoleInfo) map.get("role_info");

        // User and role fields are filled the same way as in onEnterServer, and only the event
        // name differs.
        Model model = setUser(context, new Model(context));
        model = setRole(roleInfo, model);
        model.getAnalysis_data().setEvent("create_role");
        model.getAnalysis_data().setDate_ver("1.0");
        VelvonexHttpHelper.sendStatistics(context, model);
    }

    private void onRoleUpdate(EventMessage data) {
        Log.d("VelvonexStatisticsObserver invoke onRoleUpdate");
        Map<String, Object> map = (HashMap<String, Object>) data.obj;
        Context context = (Context) map.get("context");
        RoleInfo roleInfo = (RoleInfo) map.get("role_info");

        Model model = setUser(context, new Model(context));
        model = setRole(roleInfo, model);
        model.getAnalysis_data().setEvent("role_update");
        model.getAnalysis_data().setDate_ver("1.0");
        VelvonexHttpHelper.sendStatistics(context, model);
    }

    private void onChargeRequest(EventMessage data) {

        Log.d("VelvonexStatisticsObserver invoke onChargeRequest");

    }

    private void onPaySuccess(EventMessage data) {
        Log.d("VelvonexStatisticsObserver invoke onPaySuccess");

    }


}
