/*
 * Turns payment-flow event messages into stored EventBean rows and uploads those rows on request.
 * update dispatches on eventMessage.what. Recording codes go to saveEvent, which stamps the
 * current uid and user name (or those of empty User and Account objects when none is logged in)
 * with type 3 and adds the row through EventDao. SEND_EVENT goes to sendEvent, which reads the
 * rows EventDao.prepareSendData(3) returns, posts their names and creation times as clicks, and
 * flags them as sent only when the server answers 317. Both paths reach EventDao through the
 * Context carried in eventMessage.obj.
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
 * Holds no fields; each call reads the current account afresh and gets its EventDao from the
 * message's context.
 */
public class PayEventObserver implements IObserver {
    @Override
    public void update(IObservable observable, EventMessage eventMessage) {
        // Codes 0 to 13 record the PayEvent.Name of the same PayEvent.Code; -1 triggers an upload
        // and any other code is ignored.
        switch (eventMessage.what) {
            case PayEvent.Code.SEND_EVENT:
                sendEvent(eventMessage);
                break;
            case PayEvent.Code.RECHARGE_PV:
                saveEvent(eventMessage, PayEvent.Name.RECHARGE_PV);
                break;
            case PayEvent.Code.RECHARGE_PAYMENT_METHOD_DONE:
                saveEvent(eventMessage, PayEvent.Name.RECHARGE_PAYMENT_METHOD_DONE);
                break;
            case PayEvent.Code.RECHARGE_PAYMENT_AMOUNT_DONE:
                saveEvent(eventMessage, PayEvent.Name.RECHARGE_PAYMENT_AMOUNT_DONE);
                break;
            case PayEvent.Code.RECHARGE_PINCODE_DONE:
                saveEvent(eventMessage, PayEvent.Name.RECHARGE_PINCODE_DONE);
                break;
            case PayEvent.Code.RECHARGE_SERIAL_DONE:
                saveEvent(eventMessage, PayEvent.Name.RECHARGE_SERIAL_DONE);
                break;
            case PayEvent.Code.RECHARGE_SUBMIT_CLICK:
                saveEvent(eventMessage, PayEvent.Name.RECHARGE_SUBMIT_CLICK);
                break;
            case PayEvent.Code.RECHARGE_SUBMIT_SUCCESS:
                saveEvent(eventMessage, PayEvent.Name.RECHARGE_SUBMIT_SUCCESS);
                break;
            case PayEvent.Code.RECHARGE_FAILURE:
                saveEvent(eventMessage, PayEvent.Name.RECHARGE_FAILURE);
                break;
            case PayEvent.Code.RECORD_PV:
                saveEvent(eventMessage, PayEvent.Name.RECORD_PV);
                break;
            case PayEvent.Code.RECORD_REFRESH_DOWN:
                saveEvent(eventMessage, PayEvent.Name.RECORD_REFRESH_DOWN);
                break;
            case PayEvent.Code.RECORD_REFRESH_UP:
                saveEvent(eventMessage, PayEvent.Name.RECORD_REFRESH_UP);
                break;
            case PayEvent.Code.ORDER_STATUS:
                saveEvent(eventMessage, PayEvent.Name.ORDER_STATUS);
                break;
            case PayEvent.Code.MEMBER_DELETE:
                saveEvent(eventMessage, PayEvent.Name.MEMBER_DELETE);
                break;
            case PayEvent.Code.CHANGE_PV:
                saveEvent(eventMessage, PayEvent.Name.CHANGE_PV);
                break;
            default:
                break;
        }
    }

    private void saveEvent(EventMessage eventMessage, String eventName) {
        Log.d("PayEventObserver", "saveEvent eventName = " + eventName);
        // eventMessage.obj must be a Context for every handled code; any other type throws
        // ClassCastException here.
        Context context = (Context) eventMessage.obj;
        // AccountManager.newInstance() is called once for each value. The null checks below let
        // events be recorded before login, with the uid and user name then taken from a freshly
        // built User and Account.
        Account account = AccountManager.newInstance().getAccount();
        User user = AccountManager.newInstance().getUser();
        if(account == null) {
            account = new Account();
        }

        if(user == null) {
            user = new User();
        }

        EventDao eventDao = EventDao.getInstance(context);
        EventBean bean = new EventBean();

        bean.setUid(user.getUid());
        bean.setUserName(account.getUserName());
        bean.setName(eventName);
        // Type 3 is also the argument sendEvent passes to prepareSendData, so the two numbers are
        // kept equal.
        bean.setType(3);

        eventDao.add(bean);
    }

    private void sendEvent(EventMessage eventMessage) {
        // The Runnable is invoked directly with run(), so the query, the model building and the
        // sendStatistics call all happen on the thread that delivered the message; no new thread
        // is started here.
        new Runnable() {
            @Override
            public void run() {
                Context context = (Context) eventMessage.obj;
                final EventDao eventDao = EventDao.getInstance(context);
                final List<EventBean> eventBeans = eventDao.prepareSendData(3);

                Model model = new Model(context);
                Model.Click click;
                // Each row becomes one click, with its createTime as a decimal string and its
                // event name as the tag. An empty list still builds a model with no clicks and
                // sends it.
                for (EventBean bean : eventBeans) {
                    click = new Model.Click();
                    click.setClick_time(String.valueOf(bean.getCreateTime()));
                    click.setEvent_tag(bean.getName());
                    model.getClicks().add(click);
                }

                // The callback uses only the status code; the LoginResult data is not read.
                VelvonexHttpHelper.sendStatistics(context, model, new ApiCallBack<LoginResult>() {
                    @Override
                    public void onFinished(int code, LoginResult data) {
                        // Only code 317 marks rows, and only those in the eventBeans list captured
                        // above, so rows saved after the query are not touched. Any other code
                        // leaves isSend as it was.
                        if(code == 317) {
                            for (EventBean bean : eventBeans) {
                                bean.setIsSend(1);
                                eventDao.update(bean);
                            }
                        }
                    }
                });
            }
        }.run();
    }
}
