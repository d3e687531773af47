/*
 * Records Facebook social actions in a local store and uploads them when a dialog stops. update
 * maps each event code to one handler, which logs it and saves an EventBean holding the user from
 * the message and the matching Event.Name. ON_DIALOG_STOP instead reads the beans that
 * EventDao.prepareSendData(1) returns and sends them as one JSON array. It marks them as sent only
 * when the server answers with code 315. The two paths expect different payloads in
 * EventMessage.obj: a map when recording, and the Context itself when uploading.
 */
package com.velvonex.sdk.facebooksocial.event;

import android.content.Context;

import com.velvonex.sdk.db.EventBean;
import com.velvonex.sdk.db.EventDao;
import com.velvonex.sdk.facebooksocial.util.Log;
import com.velvonex.sdk.http.VelvonexHttpHelper;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.FacebookResult;
import com.velvonex.sdk.iapi.common.IObservable;
import com.velvonex.sdk.iapi.common.IObserver;
import com.velvonex.sdk.observer.EventMessage;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventObserver implements IObserver {

    private static final String TAG = "EventObserver";

    @Override
    public void update(IObservable observable, EventMessage eventMessage) {
        // notifyObservers() with no argument passes null, which carries no event to record.
        if (eventMessage == null)
            return;
        // Codes outside Event.Code reach default and are ignored.
        switch (eventMessage.what) {
            case Event.Code.INVITE_WINDOW_OPEN:
                inviteWindowOpen(eventMessage);
                break;
            case Event.Code.INVITE_SEND_SUCCESS:
                inviteSendSuccess(eventMessage);
                break;
            case Event.Code.INVITE_SEND_CANCEL:
                inviteSendCancel(eventMessage);
                break;
            case Event.Code.INVITE_SEND_FAIL:
                inviteSendFail(eventMessage);
                break;
            case Event.Code.SHARE_WINDOW_OPEN:
                shareWindowOpen(eventMessage);
                break;
            case Event.Code.SHARE_SEND_SUCCESS:
                shareSendSuccess(eventMessage);
                break;
            case Event.Code.SHARE_SEND_FAIL:
                shareSendFail(eventMessage);
                break;
            case Event.Code.SHARE_SEND_CANCEL:
                shareSendCancel(eventMessage);
                break;
            case Event.Code.LIKE_WINDOW_OPEN:
                likeWindowOpen(eventMessage);
                break;
            case Event.Code.LIKE_CLICK:
                likeClick(eventMessage);
                break;
            case Event.Code.UNLIKE_CLICK:
                unlikeClick(eventMessage);
                break;
            case Event.Code.LICK_UNLIKE_CANCEL:
                lickUnlikeCancel(eventMessage);
                break;
            case Event.Code.ON_DIALOG_STOP:
                onDialogStop(eventMessage);
            default:
                break;
        }
    }

    /**
     * Expects obj to be a HashMap with "context", "user_id" and "user_name" entries. The context
     * locates the DAO, and the two strings identify the user.
     */
    private void saveEvent(EventMessage eventMessage, String event) {
        HashMap<String, Object> map = (HashMap<String, Object>) eventMessage.obj;
        Context context = (Context) map.get("context");
        String userId = (String) map.get("user_id");
        String userName = (String) map.get("user_name");
        EventDao eventDao = EventDao.getInstance(context);
        EventBean eventBean = new EventBean();
        eventBean.setUid(userId);
        eventBean.setUserName(userName);
        eventBean.setName(event);
        // Type 1 is the value onDialogStop passes to prepareSendData, so events saved here are the
        // ones later offered for upload.
        eventBean.setType(1);
        eventDao.add(eventBean);
    }

    /**
     * Each handler below pairs one Event.Code with the Event.Name of the same identifier. Apart
     * from the stored name, only the log text differs.
     */
    private void inviteWindowOpen(EventMessage eventMessage) {
        Log.d("EventObserver inviteWindowOpen");
        saveEvent(eventMessage, Event.Name.INVITE_WINDOW_OPEN);
    }

    private void inviteSendCancel(EventMessage eventMessage) {
        Log.d("EventObserver inviteSendCancel");
        saveEvent(eventMessage, Event.Name.INVITE_SEND_CANCEL);
    }

    private void inviteSendSuccess(EventMessage eventMessage) {
        Log.d("EventObserver inviteSendSuccess");
        saveEvent(eventMessage, Event.Name.INVITE_SEND_SUCCESS);
    }

    private void inviteSendFail(EventMessage eventMessage) {
        Log.d("EventObserver inviteSendFail");
        saveEvent(eventMessage, Event.Name.INVITE_SEND_FAIL);
    }

    private void likeWindowOpen(EventMessage eventMessage) {
        Log.d("EventObserver likeWindowOpen");
        saveEvent(eventMessage, Event.Name.LIKE_WINDOW_OPEN);
    }

    private void likeClick(EventMessage eventMessage) {
        Log.d("EventObserver likeClick");
        saveEvent(eventMessage, Event.Name.LIKE_CLICK);
    }

    private void unlikeClick(EventMessage eventMessage) {
        Log.d("EventObserver unlikeClick");
        saveEvent(eventMessage, Event.Name.UNLIKE_CLICK);
    }

    private void lickUnlikeCancel(EventMessage eventMessage) {
        Log.d("EventObserver lickUnlikeCancel");
        saveEvent(eventMessage, Event.Name.LICK_UNLIKE_CANCEL);
    }

    private void shareWindowOpen(EventMessage eventMessage) {
        Log.d("EventObserver shareWindowOpen");
        saveEvent(eventMessage, Event.Name.SHARE_WINDOW_OPEN);
    }

    private void shareSendSuccess(EventMessage eventMessage) {
        Log.d("EventObserver shareSendSuccess");
        saveEvent(eventMessage, Event.Name.SHARE_SEND_SUCCESS);
    }

    private void shareSendFail(EventMessage eventMessage) {
        Log.d("EventObserver shareSendFail");
        saveEvent(eventMessage, Event.Name.SHARE_SEND_FAIL);
    }

    private void shareSendCancel(EventMessage eventMessage) {
        Log.d("EventObserver shareSendCancel");
        saveEvent(eventMessage, Event.Name.SHARE_SEND_CANCEL);
    }

    /**
     * Here obj must be the Context itself, not the map that saveEvent reads. The Runnable is
     * invoked directly with run(), so the database read and the report call start on the caller's
     * thread.
     */
    private void onDialogStop(EventMessage eventMessage) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Context context = (Context) eventMessage.obj;
                EventDao eventDao = EventDao.getInstance(context);
                // The same list is kept for the callback, so exactly these beans are the ones
                // marked as sent on success.
                final List<EventBean> lists = eventDao.prepareSendData(1);
                JSONArray jsonArray = new JSONArray();
                for (EventBean eventBean : lists) {
                    try {
                        Log.d("eventBean : " + eventBean.getId() + " - "
                                + eventBean.getUserName() + " - "
                                + eventBean.getName() + " - "
                                + eventBean.getCreateTime());
                        // Each bean becomes one object with create_time, event, id and user_name
                        // fields.
                        JSONObject data = new JSONObject();
                        data.put("create_time", eventBean.getCreateTime());
                        data.put("event", eventBean.getName());
                        data.put("id", eventBean.getId());
                        data.put("user_name", eventBean.getUserName());
                        jsonArray.put(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // All beans go in one report. An empty list still makes the call, with an empty
                // array.
                VelvonexHttpHelper.notifyFacebookActivityReport(context, jsonArray, new ApiCallBack<FacebookResult>() {
                    @Override
                    public void onFinished(int code, FacebookResult data) {
                        // 315 marks a successful report
                        if (code == 315) {
                            // Any code other than 315 leaves every bean's isSend value unchanged.
                            for (EventBean eventBean : lists) {
                                eventBean.setIsSend(1);
                                eventDao.update(eventBean);
                            }
                        }
                    }
                });
            }
        };
        r.run();
    }

}
