/*
 * Turns account analytics messages into stored rows and uploads those rows when asked.
 * EventObservable calls update with each EventMessage, and the what field picks an AccountEvent
 * tag. saveEvent then writes one EventBean through EventDao with the current uid, the account user
 * name and type 2. The SEND_EVENT code runs sendEvent instead: it takes the rows from
 * prepareSendData(2), packs them into a Model as clicks and posts them with
 * VelvonexHttpHelper.sendStatistics, marking them sent only when the callback reports 317. Every
 * path expects eventMessage.obj to be an Android Context.
 */
package com.velvonex.sdk.event;

import android.content.Context;

import com.velvonex.sdk.bean.User;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.db.EventBean;
import com.velvonex.sdk.db.EventDao;
import com.velvonex.sdk.http.VelvonexHttpHelper;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.iapi.common.IObservable;
import com.velvonex.sdk.iapi.common.IObserver;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.utils.Log;

import java.util.List;

/**
 * Has no fields, so all state lives in AccountManager, the EventDao database and the incoming
 * message.
 */
public class AccountEventObserver implements IObserver {
    @Override
    public void update(IObservable observable, EventMessage eventMessage) {
        // Each case maps a Code constant to the Name constant with the same identifier. Codes that
        // are not listed, such as PayEvent.Code.SEND_EVENT (-1) or RECHARGE_PV (0), fall to
        // default and are ignored. Values 1 to 13 always match an account case, whoever posted
        // them.
        switch (eventMessage.what) {
            // Example: what = 1 matches NEW_LOGIN_PV, so saveEvent stores a row named
            // new_login_pv.
            case AccountEvent.Code.NEW_LOGIN_PV:
                saveEvent(eventMessage, AccountEvent.Name.NEW_LOGIN_PV);
                break;

            case AccountEvent.Code.NEW_LOGIN_GUEST:
                saveEvent(eventMessage, AccountEvent.Name.NEW_LOGIN_GUEST);
                break;

            case AccountEvent.Code.NEW_LOGIN_FACEBOOK:
                saveEvent(eventMessage, AccountEvent.Name.NEW_LOGIN_FACEBOOK);
                break;

            case AccountEvent.Code.NEW_LOGIN_GOOGLE:
                saveEvent(eventMessage, AccountEvent.Name.NEW_LOGIN_GOOGLE);
                break;

            case AccountEvent.Code.NEW_LOGIN_MEMBER:
                saveEvent(eventMessage, AccountEvent.Name.NEW_LOGIN_MEMBER);
                break;

            case AccountEvent.Code.CHANGE_ACCOUNT:
                saveEvent(eventMessage, AccountEvent.Name.CHANGE_ACCOUNT);
                break;

            case AccountEvent.Code.CHANGE_FACEBOOK:
                saveEvent(eventMessage, AccountEvent.Name.CHANGE_FACEBOOK);
                break;

            case AccountEvent.Code.CHANGE_GOOGLE:
                saveEvent(eventMessage, AccountEvent.Name.CHANGE_GOOGLE);
                break;

            case AccountEvent.Code.CHANGE_EMAIL:
                saveEvent(eventMessage, AccountEvent.Name.CHANGE_EMAIL);
                break;

            case AccountEvent.Code.BIND_NOTICE:
                saveEvent(eventMessage, AccountEvent.Name.BIND_NOTICE);
                break;

            case AccountEvent.Code.BIND_NOW:
                saveEvent(eventMessage, AccountEvent.Name.BIND_NOW);
                break;

            case AccountEvent.Code.BIND_LATER:
                saveEvent(eventMessage, AccountEvent.Name.BIND_LATER);
                break;

            case AccountEvent.Code.BIND_FACEBOOK:
                saveEvent(eventMessage, AccountEvent.Name.BIND_FACEBOOK);
                break;

            case AccountEvent.Code.BIND_SUCCESS_FACEBOOK:
                saveEvent(eventMessage, AccountEvent.Name.BIND_SUCCESS_FACEBOOK);
                break;

            case AccountEvent.Code.BIND_GOOGLE:
                saveEvent(eventMessage, AccountEvent.Name.BIND_GOOGLE);
                break;

            case AccountEvent.Code.BIND_SUCCESS_GOOGLE:
                saveEvent(eventMessage, AccountEvent.Name.BIND_SUCCESS_GOOGLE);
                break;

            case AccountEvent.Code.BIND_EMAIL:
                saveEvent(eventMessage, AccountEvent.Name.BIND_EMAIL);
                break;

            case AccountEvent.Code.BIND_SUCCESS_EMAIL:
                saveEvent(eventMessage, AccountEvent.Name.BIND_SUCCESS_EMAIL);
                break;
            // Case order has no effect, because the labels are distinct constants and every case
            // ends in break, so no case falls through into the next.
            case AccountEvent.Code.BIND_SKIP_SELECT:
                saveEvent(eventMessage, AccountEvent.Name.BIND_SKIP_SELECT);
                break;
            case AccountEvent.Code.BIND_SKIP_BINDEMAIL:
                saveEvent(eventMessage, AccountEvent.Name.BIND_SKIP_BINDEMAIL);
                break;
            case AccountEvent.Code.MEMBER_LOGIN_PV:
                saveEvent(eventMessage, AccountEvent.Name.MEMBER_LOGIN_PV);
                break;
            case AccountEvent.Code.MEMBER_LOGIN_ENTER:
                saveEvent(eventMessage, AccountEvent.Name.MEMBER_LOGIN_ENTER);
                break;
            case AccountEvent.Code.MEMBER_LOGIN_SUCCESS:
                saveEvent(eventMessage, AccountEvent.Name.MEMBER_LOGIN_SUCCESS);
                break;
            case AccountEvent.Code.MEMBER_LOGIN_FORGOT:
                saveEvent(eventMessage, AccountEvent.Name.MEMBER_LOGIN_FORGOT);
                break;
            case AccountEvent.Code.MEMBER_LOGIN_CHANGE:
                saveEvent(eventMessage, AccountEvent.Name.MEMBER_LOGIN_CHANGE);
                break;
            case AccountEvent.Code.MEMBER_LOGIN_SERVICE:
                saveEvent(eventMessage, AccountEvent.Name.MEMBER_LOGIN_SERVICE);
                break;
            case AccountEvent.Code.MEMBER_REGISTER_PV:
                saveEvent(eventMessage, AccountEvent.Name.MEMBER_REGISTER_PV);
                break;
            case AccountEvent.Code.MEMBER_REGISTER_SUCCESS:
                saveEvent(eventMessage, AccountEvent.Name.MEMBER_REGISTER_SUCCESS);
                break;
            case AccountEvent.Code.FORGOT_PV:
                saveEvent(eventMessage, AccountEvent.Name.FORGOT_PV);
                break;
            case AccountEvent.Code.FORGOT_SUCCESS:
                saveEvent(eventMessage, AccountEvent.Name.FORGOT_SUCCESS);
                break;
            case AccountEvent.Code.FORGOT_CLICK_SERVICE:
                saveEvent(eventMessage, AccountEvent.Name.FORGOT_CLICK_SERVICE);
                break;
            case AccountEvent.Code.CHANGE_PV:
                saveEvent(eventMessage, AccountEvent.Name.CHANGE_PV);
                break;
            case AccountEvent.Code.CHANGE_SUCCESS:
                saveEvent(eventMessage, AccountEvent.Name.CHANGE_SUCCESS);
                break;
            case AccountEvent.Code.SERVICE_PV:
                saveEvent(eventMessage, AccountEvent.Name.SERVICE_PV);
                break;
            case AccountEvent.Code.LOGOUT_PV:
                saveEvent(eventMessage, AccountEvent.Name.LOGOUT_PV);
                break;
            case AccountEvent.Code.LOGOUT_UPGRADE:
                saveEvent(eventMessage, AccountEvent.Name.LOGOUT_UPGRADE);
                break;
            case AccountEvent.Code.LOGOUT_LOGOUT:
                saveEvent(eventMessage, AccountEvent.Name.LOGOUT_LOGOUT);
                break;
            case AccountEvent.Code.LOGOUT_BIND_ABANDON:
                saveEvent(eventMessage, AccountEvent.Name.LOGOUT_BIND_ABANDON);
                break;
            case AccountEvent.Code.LOGOUT_BIND_FACEBOOK:
                saveEvent(eventMessage, AccountEvent.Name.LOGOUT_BIND_FACEBOOK);
                break;
            case AccountEvent.Code.LOGOUT_BIND_GOOGLE:
                saveEvent(eventMessage, AccountEvent.Name.LOGOUT_BIND_GOOGLE);
                break;
            case AccountEvent.Code.LOGOUT_BIND_MEMBER:
                saveEvent(eventMessage, AccountEvent.Name.LOGOUT_BIND_MEMBER);
                break;
            // The only case that saves nothing: code 42 starts the upload, so the send request
            // itself leaves no row behind.
            case AccountEvent.Code.SEND_EVENT:
                sendEvent(eventMessage);
                break;

            //新注册流程新增
            case AccountEvent.Code.NEW_SELECT_GUEST:
                saveEvent(eventMessage, AccountEvent.Name.NEW_SELECT_GUEST);
                break;
            case AccountEvent.Code.NEW_SELECT_GOOGLE:
                saveEvent(eventMessage, AccountEvent.Name.NEW_SELECT_GOOGLE);
                break;
            case AccountEvent.Code.NEW_SELECT_FACEBOOK:
                saveEvent(eventMessage, AccountEvent.Name.NEW_SELECT_FACEBOOK);
                break;
            case AccountEvent.Code.OLD_LOGIN_GUEST:
                saveEvent(eventMessage, AccountEvent.Name.OLD_LOGIN_GUEST);
                break;
            case AccountEvent.Code.OLD_LOGIN_FACEBOOK:
                saveEvent(eventMessage, AccountEvent.Name.OLD_LOGIN_FACEBOOK);
                break;
            case AccountEvent.Code.OLD_LOGIN_GOOGLE:
                saveEvent(eventMessage, AccountEvent.Name.OLD_LOGIN_GOOGLE);
                break;
            case AccountEvent.Code.OLD_LOGIN_MEMBER:
                saveEvent(eventMessage, AccountEvent.Name.OLD_LOGIN_MEMBER);
                break;
            case AccountEvent.Code.CHANGE_ACCOUNT_FACEBOOK:
                saveEvent(eventMessage, AccountEvent.Name.CHANGE_ACCOUNT_FACEBOOK);
                break;
            case AccountEvent.Code.CHANGE_ACCOUNT_GOOGLE:
                saveEvent(eventMessage, AccountEvent.Name.CHANGE_ACCOUNT_GOOGLE);
                break;
            case AccountEvent.Code.CHANGE_ACCOUNT_MEMBER:
                saveEvent(eventMessage, AccountEvent.Name.CHANGE_ACCOUNT_MEMBER);
                break;
            case AccountEvent.Code.CHANGE_SELECT_FACEBOOK:
                saveEvent(eventMessage, AccountEvent.Name.CHANGE_SELECT_FACEBOOK);
                break;
            case AccountEvent.Code.CHANGE_SELECT_GOOGLE:
                saveEvent(eventMessage, AccountEvent.Name.CHANGE_SELECT_GOOGLE);
                break;
            case AccountEvent.Code.CHANGE_SELECT_MEMBER:
                saveEvent(eventMessage, AccountEvent.Name.CHANGE_SELECT_MEMBER);
                break;
            case AccountEvent.Code.BIND_SELECT:
                saveEvent(eventMessage, AccountEvent.Name.BIND_SELECT);
                break;
            case AccountEvent.Code.BIND_EMAIL_PV:
                saveEvent(eventMessage, AccountEvent.Name.BIND_EMAIL_PV);
                break;
            case AccountEvent.Code.MEMBER_LOGIN_FAIL:
                saveEvent(eventMessage, AccountEvent.Name.MEMBER_LOGIN_FAIL);
                break;
            case AccountEvent.Code.MEMBER_REGISTER_GET:
                saveEvent(eventMessage, AccountEvent.Name.MEMBER_REGISTER_GET);
                break;
            case AccountEvent.Code.MEMBER_REGISTER_SUBMIT:
                saveEvent(eventMessage, AccountEvent.Name.MEMBER_REGISTER_SUBMIT);
                break;
            case AccountEvent.Code.LOGIN_TERMS:
                saveEvent(eventMessage, AccountEvent.Name.LOGIN_TERMS);
                break;
            case AccountEvent.Code.LOGIN_AGREE_ENTER:
                saveEvent(eventMessage, AccountEvent.Name.LOGIN_AGREE_ENTER);
                break;
            case AccountEvent.Code.NEW_LOGIN_NAVER:
                saveEvent(eventMessage, AccountEvent.Name.NEW_LOGIN_NAVER);
                break;
            case AccountEvent.Code.OLD_LOGIN_NAVER:
                saveEvent(eventMessage, AccountEvent.Name.OLD_LOGIN_NAVER);
                break;
            case AccountEvent.Code.CHANGE_NAVER:
                saveEvent(eventMessage, AccountEvent.Name.CHANGE_NAVER);
                break;
            case AccountEvent.Code.BIND_NAVER:
                saveEvent(eventMessage, AccountEvent.Name.BIND_NAVER);
                break;
            case AccountEvent.Code.BIND_SUCCESS_NAVER:
                saveEvent(eventMessage, AccountEvent.Name.BIND_SUCCESS_NAVER);
                break;
            case AccountEvent.Code.LOGOUT_BIND_NAVER:
                saveEvent(eventMessage, AccountEvent.Name.LOGOUT_BIND_NAVER);
                break;
            case AccountEvent.Code.FIRST_FAST_SCREENSHOT_PV:
                saveEvent(eventMessage, AccountEvent.Name.FIRST_FAST_SCREENSHOT_PV);
                break;
            case AccountEvent.Code.SCREENSHOT_ENTER:
                saveEvent(eventMessage, AccountEvent.Name.SCREENSHOT_ENTER);
                break;
            case AccountEvent.Code.CHANGE_GUEST:
                saveEvent(eventMessage, AccountEvent.Name.CHANGE_GUEST);
                break;
            // Unknown codes are dropped with no row and no log line, because the Log.d call only
            // runs inside saveEvent.
            default:
                break;
        }
    }

    /**
     * Builds one row for the event. If AccountManager has no account or user, it uses freshly
     * built Account and User objects, so events are still stored and carry whatever those blank
     * objects return for uid and user name.
     */
    private void saveEvent(EventMessage eventMessage, String eventName) {
        Log.d("AccountEventObserver", "saveEvent eventName = " + eventName);
        // The cast is not checked: a message whose obj is not a Context throws ClassCastException
        // here, before anything is written.
        Context context = (Context) eventMessage.obj;
        // Account and User are read and defaulted separately, so a row can hold a real user name
        // with a blank uid, or the reverse, when only one of them is set.
        Account account = AccountManager.newInstance().getAccount();
        User user = AccountManager.newInstance().getUser();
        if(account==null){
            account = new Account();
        }
        if(user==null){
            user = new User();
        }
        EventDao eventDao = EventDao.getInstance(context);
        EventBean eventBean = new EventBean();
        eventBean.setUid(user.getUid());
        eventBean.setUserName(account.getUserName());
        eventBean.setName(eventName);
        // This is the same 2 that sendEvent passes to prepareSendData; changing one literal
        // without the other stops the two methods from using the same value.
        eventBean.setType(2);
        // No creation time is set on the bean here, yet sendEvent reads getCreateTime from every
        // row it sends.
        eventDao.add(eventBean);
    }

    /**
     * Sends the rows from prepareSendData(2) in one statistics request and flags them on success.
     * The list is final and captured by the callback, so the callback marks exactly the beans that
     * were packed and does not read the table again.
     */
    private void sendEvent(EventMessage eventMessage) {
        Context context = (Context) eventMessage.obj;
        EventDao eventDao = EventDao.getInstance(context);
        final List<EventBean> lists = eventDao.prepareSendData(2);
        Model model = new Model(context);
        // The header fields are fixed to event "clicks" and date_ver "1.0"; each stored row
        // becomes one Click.
        model.getAnalysis_data().setEvent("clicks");
        model.getAnalysis_data().setDate_ver("1.0");
        // Example: rows named bind_now and bind_later give two Clicks whose event_tag is those
        // names and whose click_time is each row's createTime as decimal text. An empty list skips
        // the loop, but the request is still sent with no clicks added.
        for (EventBean bean : lists) {
            Model.Click click = new Model.Click();
            click.setClick_time(String.valueOf(bean.getCreateTime()));
            click.setEvent_tag(bean.getName());
            model.getClicks().add(click);
        }
        VelvonexHttpHelper.sendStatistics(context, model, new ApiCallBack<LoginResult>() {
            @Override
            public void onFinished(int stateCode, LoginResult resultInfo) {
                // Rows are marked only for state code 317, and any other code leaves isSend
                // unchanged on every row. The LoginResult argument is never read.
                if (stateCode == 317) {
                    for (EventBean bean : lists) {
                        bean.setIsSend(1);
                        // Each row is written back with its own update call, so n sent rows cost n
                        // database writes.
                        eventDao.update(bean);
                    }
                }
            }
        });
    }
}
