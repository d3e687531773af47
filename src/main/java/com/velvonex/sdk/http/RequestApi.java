package com.velvonex.sdk.http;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Define and configure network interface retrofit
 */

public interface RequestApi {

    /**
     * log
     *
     * @param body body
     * @return response
     */
    @POST("log")
    Call<ResponseBody> sendStatistics(@Body RequestBody body);

    /**
     * randomUser
     *
     * @param body base info
     * @return response
     */
    @POST("randomUser")
    Call<ResponseBody> guestLogin(@Body RequestBody body);

    /**
     * /register
     *
     * @param body base info & regist info
     * @return response
     */
    @POST("register")
    Call<ResponseBody> regist(@Body RequestBody body);

    /**
     * oauth/japan/randomUser
     *
     * @param body base info
     * @return response
     */
    @POST("oauth/japan/randomUser")
    Call<ResponseBody> randomUser(@Body RequestBody body);

    /**
     * /verify
     *
     * @param body base info & authorize info
     * @return response
     */
    @POST("verify")
    Call<ResponseBody> requestVerificationCode(@Body RequestBody body);

    /**
     * login
     *
     * @param body base info & authorize info
     * @return response
     */
    @POST("authorize/")
    Call<ResponseBody> login(@Body RequestBody body);

    /**
     * password modify
     *
     * @param body base info & pwd info
     * @return response
     */
    @POST("changePassword")
    Call<ResponseBody> changePassword(@Body RequestBody body);

    /**
     * bindEmail interface
     *
     * @param body base info & bindEmail info
     * @return response
     */
    @POST("emailOperate")
    Call<ResponseBody> bindEmail(@Body RequestBody body);

    /**
     * forgotten password
     *
     * @param body base info & pwd info
     * @return response
     */
    @POST("forgetPassword")
    Call<ResponseBody> forgetPassword(@Body RequestBody body);

    /**
     * password modify
     *
     * @param body base info & pwd info
     * @return response
     */
    @POST("changePasswordV2")
    Call<ResponseBody> changePasswordV2(@Body RequestBody body);

    /**
     * order/create/
     *
     * @param body base info & order info
     * @return response
     */
    @POST("order/create/")
    Call<ResponseBody> getOrderInfo(@Body RequestBody body);

    /**
     * /user/setPassword
     *
     * @param body base info & auth info
     * @return response
     */
    @POST("user/setPassword")
    Call<ResponseBody> setPassword(@Body RequestBody body);

    /**
     * /user/getFBActivityInfoList
     *
     * @param map params
     * @return response
     */
    @FormUrlEncoded
    @POST("/user/getFBActivityInfoList")
    Call<ResponseBody> getFacebookActivitiesData(@FieldMap Map<String, String> map);

    /**
     * /user/notifyFBActivity
     *
     * @param map params
     * @return response
     */
    @FormUrlEncoded
    @POST("/user/notifyFBActivity")
    Call<ResponseBody> notifyFacebookActivity(@FieldMap Map<String, String> map);

    /**
     * /user/inviteApi
     *
     * @param map params
     * @return response
     */
    @FormUrlEncoded
    @POST("/user/inviteApi")
    Call<ResponseBody> sendFacebookInviteInfo(@FieldMap Map<String, String> map);

    /**
     * /api/FBActivityReport
     *
     * @param body params
     * @return response
     */
    @POST("/api/FBActivityReport")
    Call<ResponseBody> notifyFacebookActivityReport(@Body RequestBody body);

    /**
     * sdkNotify
     *
     * @param body order info
     * @return response
     */
    @POST("order/sdkNotify/")
    Call<ResponseBody> confirmOrderInfo(@Body RequestBody body);

    /**
     * getPayChannelProductId
     *
     * @param body order info
     * @return response
     */
    @POST("order/productIdMapping/")
    Call<ResponseBody> getPayChannelProductId(@Body RequestBody body);

    /**
     * /order/fetchAllPayments/
     *
     * @param body param
     * @return response
     */
    @POST("order/fetchAllPayments/")
    Call<ResponseBody> getDefaultPayType(@Body RequestBody body);

    /**
     * suspendTab/obtain/
     *
     * @param body base info & user center info
     * @return response
     */
    @POST("suspendTab/obtain/")
    Call<ResponseBody> getUserCenterItem(@Body RequestBody body);

    /**
     * suspendTab/obtainIDetails/
     *
     * @param body base info & user center detail info
     * @return response
     */
    @POST("suspendTab/obtainIDetails/")
    Call<ResponseBody> getUserCenterDetails(@Body RequestBody body);

    /**
     * suspendTab/getServiceEmail
     *
     * @param body base info & user service email info
     * @return response
     */
    @POST("suspendTab/getServiceEmail")
    Call<ResponseBody> getServiceEmail(@Body RequestBody body);

    /**
     * /share/getShareContent
     *
     * @param body request
     * @return response
     */
    @POST("share/getShareContent")
    Call<ResponseBody> getShareContent(@Body RequestBody body);

    /**
     * gift/getGiftInfo/
     *
     * @param body request
     * @return response
     */
    @POST("gift/getGiftInfo/")
    Call<ResponseBody> giftInfo(@Body RequestBody body);

    /**
     * suspendTab/faq
     *
     * @param body request
     * @return response
     */
    @POST("suspendTab/faq")
    Call<ResponseBody> getFaqDataItem(@Body RequestBody body);

    /**
     * bindAccount
     *
     * @param body request
     * @return response
     */
    @POST("bindAccount")
    Call<ResponseBody> bindAccount(@Body RequestBody body);

    /**
     * user/isMaliciousRefunds/
     *
     * @param body request
     * @return response
     */
    @POST("user/isMaliciousRefunds/")
    Call<ResponseBody> isMaliciousRefunds(@Body RequestBody body);
}
