/*
 * Wraps the SDK's account, payment, gift, help and social-activity server calls as static methods.
 * Most of them send one asynchronous Retrofit request and report back through an ApiCallBack with
 * an integer result code and a result object. Most methods get a fresh RequestApi from
 * getRequestApi, sign and serialise the Model in createRequestBody, and enqueue the call. Their
 * onResponse checks for HTTP 200, reads the body once, parses it with org.json and branches on the
 * "ret" field. Several account calls save the resulting Account through AccountManager before
 * calling back, and login and regist also post an event to EventObservable.
 */
package com.velvonex.sdk.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.velvonex.sdk.bean.RoleInfo;
import com.velvonex.sdk.common.DeviceInfo;
import com.velvonex.sdk.configuration.CoreConfig;
import com.velvonex.sdk.core.R;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.event.AccountEvent;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.FacebookResult;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.iapi.callback.PayResult;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.utils.Constants;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.StringUtil;
import com.velvonex.sdk.utils.UrlParamsUtil;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

/**
 * Every method is static and nothing is cached apart from RETRY_COUNT. Each call builds its own
 * OkHttp client and Retrofit instance, so the class keeps no connection state between requests.
 */
public class VelvonexHttpHelper {

    /**
     * Keys read from the server replies. "ret" is compared as a string; Android's org.json
     * getString coerces an integer 1 to "1", so a numeric ret still matches. "msg" supplies the
     * error text passed to callers, and "content" holds the payload.
     */
    private static final String RET = "ret";
    private static final String MSG = "msg";
    private static final String CONTENT = "content";
    /**
     * Keys read inside content.user. The value under "set_password" is copied into the account
     * with setGender, not setPassword, in both login and randomUser.
     */
    private static final String PASSWORD = "password";
    private static final String USER_NAME = "user_name";
    private static final String SET_PASSWORD = "set_password";
    private static final String SESSION_ID = "session_id";


    /**
     * Retry counter used only by confirmOrderInfo and shared by every call because it is static.
     * It starts at 1, is incremented just before each scheduled retry, and is put back to 1 only
     * in the branches where retries run out.
     */
    private static int RETRY_COUNT = 1;

    /**
     * Builds a new OkHttp client and a new Retrofit instance on every call and caches neither.
     * Every method that calls it therefore gets its own client, interceptor and proxy. The methods
     * that target other hosts build their own Retrofit instance instead.
     */
    private static RequestApi getRequestApi() {
        // The system property is read on every call, so setting "velvonex.api" at runtime
        // redirects all later requests that go through this method. Retrofit rejects a base URL
        // with a path that does not end in '/', so an override that has a path must keep the
        // trailing slash.
        String url = System.getProperty("velvonex.api", "https://overseas.gamesdk.example/v1/");
        Log.d("current http url == " + url);

        // The interceptor is a network interceptor, so it runs for each actual network request
        // OkHttp makes, including follow-ups such as redirects. addHeader appends rather than
        // replaces, so an Accept-Language header set on the request elsewhere would be sent
        // alongside this one.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().
                addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request oldRequest = chain.request();
                        Request.Builder builder = oldRequest.newBuilder();
                        // The language is looked up on each request, so a locale change takes
                        // effect from the next request without rebuilding anything.
                        builder.addHeader("Accept-Language", StringUtil.getLocalLanguage());
                        Request newRequest = builder.build();
                        return chain.proceed(newRequest);
                    }
                })
                .build();


        // No converter factory is added, so the calls made here return a raw ResponseBody, and
        // each handler below reads the text and parses the JSON itself.
        Retrofit retrofitClient = new Retrofit.Builder().
                client(okHttpClient).
                baseUrl(url).
                build();
        // create returns a proxy whose methods, as declared in RequestApi, each produce a Call
        // that is not yet sent. Nothing goes over the network until enqueue is called.
        return retrofitClient.create(RequestApi.class);
    }

    /**
     * Formats a localised string resource, so the number and types of formatArgs have to fit the
     * placeholders in resId. velvonex_net_error is given an int HTTP status in some calls and a
     * String exception message in others, so its placeholder has to format either type.
     * velvonex_server_error is always used without arguments.
     */
    private static String getErrorMsg(Context context, int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }

    /**
     * Signs, then serialises, and the order matters. setSign mutates the caller's Model before
     * toString runs, so the JSON body carries the fresh signature; serialising first would send an
     * old or absent sign. The same Model can be passed in again, as confirmOrderInfo does on each
     * retry, and is simply re-signed. With no charset in the media type, OkHttp encodes the string
     * as UTF-8.
     */
    private static RequestBody createRequestBody(Context context, Model model) {
        model.setSign(UrlParamsUtil.getSign(context, model));
        return RequestBody.create(MediaType.parse("application/json"), model.toString());
    }

    /**
     * Sends the login request. When ret is "1" it builds an Account from the credentials in the
     * request model plus the user id and session id from the reply, saves it, notifies observers
     * and reports code 0. Every failure path reports code 1 with a blank Account and a message.
     * Retrofit on Android delivers enqueue callbacks on the main thread by default, so this
     * handler, the saving and the caller's callback all run there.
     */
    public static void login(final Context context, Model model, final ApiCallBack<LoginResult> apiCallBack) {
        RequestApi api = getRequestApi();
        Call<ResponseBody> loginCall = api.login(createRequestBody(context, model));
        loginCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                Log.d("VelvonexHttpHelper login onSuccess,the statusCode is " + response.code());
                int statusCode = response.code();

                // Only exactly 200 counts as a readable reply; any other status, including other
                // 2xx codes, goes straight to the callback. For example, a 503 reports code 1 with
                // the net-error text formatted with 503, and the body is never read.
                if (statusCode != 200) {
                    apiCallBack.onFinished(1,
                            new LoginResult(new Account(), getErrorMsg(context, R.string.velvonex_net_error, statusCode)));
                    return;
                }

                try {
                    // string() consumes and closes the body, so it can be read only once. A body
                    // that is not a JSON object, or one without "ret", throws below and ends in
                    // the catch with the generic server-error text.
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    // optString only feeds the log, so a missing ret logs an empty value; the
                    // getString on the next line is what throws and sends the flow to the catch.
                    Log.d("response ret = " + jsonObject.optString(RET));
                    String state = jsonObject.getString(RET);

                    if (state.equals("1")) {
                        // Nick name, user name, email, open id, password and user type come from
                        // the request model, not the reply, so the stored account reflects what
                        // was sent. Only the uid, the session id and the optional email extra are
                        // taken from content.user.
                        Account account = new Account();
                        account.setNickName(model.getUser().getNick_name());
                        account.setUserName(model.getUser().getUser_name());
                        account.setEmail(model.getUser().getEmail());
                        account.setOpenId(model.getUser().getOpenid());
                        JSONObject contentJsonObj = jsonObject.getJSONObject(CONTENT);
                        JSONObject userJsonObj = contentJsonObj.getJSONObject("user");
                        account.setUid(userJsonObj.optString("user_id"));
                        account.setTempToken(userJsonObj.optString(SESSION_ID));
                        String email = userJsonObj.optString("email");
                        // Android's optString returns the text "null" for a JSON null, so both
                        // that text and an empty string are excluded before the email is kept in
                        // the extra field; otherwise the extra keeps its default.
                        if (!TextUtils.isEmpty(email) && !"null".equals(email)) {
                            account.setExtra(email);
                        }

                        // User type 0 always stores gender 1. Any other type copies the integer
                        // under "set_password", and optInt gives 0 when the key is missing or not
                        // numeric. For example, user type 2 with set_password 1 stores 1, and user
                        // type 2 with no set_password stores 0.
                        if (model.getUser().getUser_type() == 0) {
                            account.setGender(1);
                        } else {
                            account.setGender(userJsonObj.optInt(SET_PASSWORD));
                        }

                        account.setPassword(model.getUser().getPassword());
                        account.setUserType(model.getUser().getUser_type());
                        account.setCreateTime(new Date());
                        // Saving happens before the MEMBER_LOGIN_SUCCESS event and before the
                        // callback, so both the observers and the caller find the new account
                        // already stored in AccountManager.
                        AccountManager.newInstance().saveAccount(account, context);

                        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.MEMBER_LOGIN_SUCCESS, context));

                        // The caller receives the same Account instance that was just saved, with
                        // an empty message, and code 0 is used only on this path.
                        apiCallBack.onFinished(0, new LoginResult(account, ""));
                    } else if (state.equals("1009")) {
                        AccountManager.newInstance().clearAllUserInfo();
                        apiCallBack.onFinished(1, new LoginResult(new Account(), jsonObject.getString(MSG)));
                    } else {
                        apiCallBack.onFinished(1, new LoginResult(new Account(), jsonObject.getString(MSG)));
                    }

                } catch (JSONException | IOException e) {
                    // Malformed JSON, a missing content or user object, a missing msg or a read
                    // failure all end here. The caller then gets code 1 and the generic
                    // server-error text rather than any message from the server.
                    e.printStackTrace();
                    apiCallBack.onFinished(1,
                            new LoginResult(new Account(), getErrorMsg(context, R.string.velvonex_server_error)));
                }
            }

            // Transport failures such as no connection or a timeout never reach onResponse. They
            // report code 1 with the net-error text formatted with the exception message, which
            // can be null.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("VelvonexHttpHelper login onFailure, the responseString is " + t.getMessage());
                apiCallBack.onFinished(1,
                        new LoginResult(new Account(), getErrorMsg(context, R.string.velvonex_net_error, t.getMessage())));

            }
        });
    }

    /**
     * Registers a new account. When ret is "1" it stores an Account whose nick name, user name and
     * email are all the email from the request model, posts MEMBER_REGISTER_SUCCESS and reports
     * code 3. Every failure path, whether HTTP, server, parse or transport, reports code 4 with a
     * blank Account. No uid or session id is read from the reply, so the stored account holds only
     * what the request carried.
     */
    public static void regist(final Context context, Model model, final ApiCallBack<LoginResult> apiCallBack) {
        RequestApi api = getRequestApi();
        Call<ResponseBody> registCall = api.regist(createRequestBody(context, model));
        registCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                Log.d("VelvonexHttpHelper register onSuccess,the statusCode is " + response.code());
                Log.d("message = " + response.message());


                int statusCode = response.code();
                if (statusCode != 200) {
                    apiCallBack.onFinished(4,
                            new LoginResult(new Account(), getErrorMsg(context, R.string.velvonex_net_error, statusCode)));
                    return;
                }
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    Log.d("response data = " + jsonObject.toString());
                    // Only ret and, on failure, msg are read here; any content in the reply is
                    // ignored on both branches.
                    if (jsonObject.getString(RET).equals("1")) {
                        Account account = new Account();
                        account.setNickName(model.getUser().getEmail());
                        account.setUserName(model.getUser().getEmail());
                        account.setEmail(model.getUser().getEmail());
                        account.setPassword(model.getUser().getPassword());
                        account.setUserType(model.getUser().getUser_type());
                        account.setCreateTime(new Date());
                        // As in login, the account is saved before MEMBER_REGISTER_SUCCESS is
                        // posted, so observers reading AccountManager see the new account.
                        AccountManager.newInstance().saveAccount(account, context);

                        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.MEMBER_REGISTER_SUCCESS, context));

                        apiCallBack.onFinished(3, new LoginResult(account, ""));
                    } else {
                        apiCallBack.onFinished(4,
                                new LoginResult(new Account(), jsonObject.getString(MSG)));
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    apiCallBack.onFinished(4,
                            new LoginResult(new Account(), getErrorMsg(context, R.string.velvonex_server_error)));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("VelvonexHttpHelper register onFailure ,the responseString is " + t.getMessage());
                apiCallBack.onFinished(4,
                        new LoginResult(new Account(), getErrorMsg(context, R.string.velvonex_net_error, t.getMessage())));
            }
        });

    }

    /**
     * Fetches guest credentials and reports code 3 with an account built from content.user, typed
     * as user type 1. Unlike randomUser, this account is neither saved nor announced to observers,
     * so the callback is the only place it appears. A non-200 status reports code 1, while server,
     * parse and transport failures report code 4.
     */
    public static void guestLogin(final Context context, Model model, final ApiCallBack<LoginResult> apiCallBack) {
        RequestApi api = getRequestApi();
        Call<ResponseBody> loginCall = api.guestLogin(createRequestBody(context, model));
        loginCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                Log.d("VelvonexHttpHelper guestLogin onSuccess,the statusCode is " + response.code());
                int statusCode = response.code();
                if (statusCode != 200) {
                    apiCallBack.onFinished(1,
                            new LoginResult(new Account(), getErrorMsg(context, R.string.velvonex_net_error, statusCode)));
                    return;
                }
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    Log.d("response ret = " + jsonObject.optString(RET));

                    if (jsonObject.getString(RET).equals("1")) {
                        Account account = new Account();
                        // content and content.user are both required, and user_name and password
                        // are read with getString. If any of them is missing, it throws and the
                        // caller gets code 4 with the server-error text.
                        JSONObject contentJsonObj = jsonObject.getJSONObject(CONTENT);
                        JSONObject userJsonObj = contentJsonObj.getJSONObject("user");
                        account.setUserName(userJsonObj.getString(USER_NAME));
                        account.setPassword(userJsonObj.getString(PASSWORD));
                        account.setUserType(1);

                        account.setCreateTime(new Date());

                        // The returned account has no uid or session id, because only the name and
                        // password are read from the reply's user object.
                        apiCallBack.onFinished(3, new LoginResult(account, ""));
                    } else {
                        apiCallBack.onFinished(4,
                                new LoginResult(new Account(), jsonObject.getString(MSG)));
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    apiCallBack.onFinished(4,
                            new LoginResult(new Account(), getErrorMsg(context, R.string.velvonex_server_error)));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("VelvonexHttpHelper guestLogin onFailure, the responseString is " + t.getMessage());
                apiCallBack.onFinished(4,
                        new LoginResult(new Account(), getErrorMsg(context, R.string.velvonex_net_error, t.getMessage())));

            }
        });
    }

    /**
     * Requests a server-generated user and stores it. Every field comes from content.user through
     * optString or optInt, so missing keys give empty strings or 0 rather than an error, and the
     * user name is also used as the nick name. The account is saved before code 0 is reported, and
     * every failure reports code 1. No observer event is posted.
     */
    public static void randomUser(final Context context, Model model, final ApiCallBack<LoginResult> apiCallBack) {
        RequestApi api = getRequestApi();
        Call<ResponseBody> loginCall = api.randomUser(createRequestBody(context, model));
        loginCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                Log.d("VelvonexHttpHelper randomUser onSuccess,the statusCode is " + response.code());
                int statusCode = response.code();
                if (statusCode != 200) {
                    apiCallBack.onFinished(1,
                            new LoginResult(new Account(), getErrorMsg(context, R.string.velvonex_net_error, statusCode)));
                    return;
                }
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    Log.d("response ret = " + jsonObject.optString(RET));

                    if (jsonObject.getString(RET).equals("1")) {
                        Account account = new Account();
                        JSONObject contentJsonObj = jsonObject.getJSONObject(CONTENT);
                        JSONObject userJsonObj = contentJsonObj.getJSONObject("user");
                        account.setTempToken(userJsonObj.optString(SESSION_ID));
                        account.setUserName(userJsonObj.optString(USER_NAME));
                        account.setNickName(userJsonObj.optString(USER_NAME));
                        account.setPassword(userJsonObj.optString(PASSWORD));
                        account.setUserType(1);
                        // Gender receives the set_password integer, 0 when it is absent, just as
                        // login does for user types other than 0.
                        account.setGender(userJsonObj.optInt(SET_PASSWORD));
                        account.setCreateTime(new Date());

                        AccountManager.newInstance().saveAccount(account, context);

                        apiCallBack.onFinished(0, new LoginResult(account, ""));
                    } else {
                        apiCallBack.onFinished(1,
                                new LoginResult(new Account(), jsonObject.getString(MSG)));
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    apiCallBack.onFinished(1,
                            new LoginResult(new Account(), getErrorMsg(context, R.string.velvonex_server_error)));
                }
            }

            // A transport failure reports code 1 with the net-error text, the same code this
            // method uses for an HTTP status other than 200.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("VelvonexHttpHelper guestLogin onFailure, the responseString is " + t.getMessage());
                apiCallBack.onFinished(1,
                        new LoginResult(new Account(), getErrorMsg(context, R.string.velvonex_net_error, t.getMessage())));
            }
        });
    }

    /**
     * Binds credentials to the player. When ret is "1" it saves a new Account built only from the
     * request model's user fields and reports code 0 with it. No uid or session id is taken from
     * the reply or carried over from any previously stored account. Every failure reports code 1.
     */
    public static void bindAccount(final Context context, final Model model, final ApiCallBack<LoginResult> apiCallBack) {
        RequestApi api = getRequestApi();
        Call<ResponseBody> bindAccountCall = api.bindAccount(createRequestBody(context, model));
        bindAccountCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                Log.d("VelvonexHttpHelper bindAccount onSuccess,the statusCode is " + response.code());
                int statusCode = response.code();
                if (statusCode != 200) {
                    apiCallBack.onFinished(1,
                            new LoginResult(new Account(), getErrorMsg(context, R.string.velvonex_net_error, statusCode)));
                    return;
                }
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    Log.d("response data = " + jsonObject.toString());

                    if (jsonObject.getString(RET).equals("1")) {
                        Account account = new Account();
                        account.setNickName(model.getUser().getNick_name());
                        account.setUserName(model.getUser().getUser_name());
                        account.setEmail(model.getUser().getEmail());
                        account.setPassword(model.getUser().getPassword());
                        account.setOpenId(model.getUser().getOpenid());
                        account.setUserType(model.getUser().getUser_type());
                        account.setCreateTime(new Date());
                        AccountManager.newInstance().saveAccount(account, context);
                        apiCallBack.onFinished(0, new LoginResult(account, ""));
                    } else {
                        apiCallBack.onFinished(1,
                                new LoginResult(new Account(), jsonObject.getString(MSG)));
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    apiCallBack.onFinished(1,
                            new LoginResult(new Account(), getErrorMsg(context, R.string.velvonex_server_error)));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("VelvonexHttpHelper bindAccount onFailure, the responseString is " + t.getMessage());
                apiCallBack.onFinished(1, new LoginResult(new Account(), getErrorMsg(context, R.string.velvonex_net_error, t.getMessage())));
            }
        });
    }

    /**
     * Attaches an email to the account that AccountManager already holds. When ret is "1", that
     * account's extra field is set to the request email and its create time refreshed, then it is
     * saved and returned with code 0. getAccount() must return an account, because its result is
     * used without a check. Every failure reports code 1.
     */
    public static void bindEmail(final Context context, final Model model, final ApiCallBack<LoginResult> apiCallBack) {
        RequestApi api = getRequestApi();
        Call<ResponseBody> bindEmailCall = api.bindEmail(createRequestBody(context, model));
        bindEmailCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                Log.d("VelvonexHttpHelper bindEmail onSuccess,the statusCode is " + response.code());
                int statusCode = response.code();
                if (statusCode != 200) {
                    apiCallBack.onFinished(1,
                            new LoginResult(new Account(), getErrorMsg(context, R.string.velvonex_net_error, statusCode)));
                    return;
                }

                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    Log.d("response data = " + jsonObject.toString());

                    if (jsonObject.getString(RET).equals("1")) {
                        Account account = AccountManager.newInstance().getAccount();
                        account.setExtra(model.getUser().getEmail());
                        account.setCreateTime(new Date());
                        // The callback receives the account that was just updated and saved, not a
                        // blank one as in the failure branches.
                        AccountManager.newInstance().saveAccount(account, context);
                        apiCallBack.onFinished(0, new LoginResult(account, ""));
                    } else {
                        apiCallBack.onFinished(1,
                                new LoginResult(new Account(), jsonObject.getString(MSG)));
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    apiCallBack.onFinished(1,
                            new LoginResult(new Account(), getErrorMsg(context, R.string.velvonex_server_error)));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("VelvonexHttpHelper bindAccount onFailure, the responseString is " + t.getMessage());
                apiCallBack.onFinished(1, new LoginResult(new Account(), getErrorMsg(context, R.string.velvonex_net_error, t.getMessage())));
            }
        });
    }


    /**
     * Loads gift data and hands it back as text rather than as an account. When ret is "1", the
     * array at content.content is turned into a string and passed as the LoginResult message with
     * code 319, next to a blank Account. HTTP, server, parse and transport failures all report
     * code 320.
     */
    public static void giftInfo(final Context context, final Model model, final ApiCallBack<LoginResult> apiCallBack) {
        RequestApi api = getRequestApi();
        Call<ResponseBody> giftInfoCall = api.giftInfo(createRequestBody(context, model));
        giftInfoCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                Log.d("VelvonexHttpHelper giftInfo onSuccess,the statusCode is " + response.code());
                int statusCode = response.code();
                if (statusCode != 200) {
                    apiCallBack.onFinished(320, new LoginResult(new Account(), getErrorMsg(context, R.string.velvonex_net_error, statusCode)));
                    return;
                }

                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    Log.d("response data = " + jsonObject.toString());

                    if (jsonObject.getString(RET).equals("1")) {
                        JSONObject contentObject = jsonObject.getJSONObject(CONTENT);
                        // The key "content" is used twice: the array sits inside the outer content
                        // object under the same name, as in {"content":{"content":[...]}}. If
                        // either level is missing or of the wrong type, it throws and the caller
                        // gets code 320.
                        JSONArray giftArray = contentObject.getJSONArray(CONTENT);
                        apiCallBack.onFinished(319, new LoginResult(new Account(), giftArray.toString()));
                    } else {
                        apiCallBack.onFinished(320, new LoginResult(new Account(), jsonObject.getString(MSG)));
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    apiCallBack.onFinished(320, new LoginResult(new Account(), getErrorMsg(context, R.string.velvonex_server_error)));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("VelvonexHttpHelper bindAccount onFailure, the responseString is " + t.getMessage());
                apiCallBack.onFinished(320, new LoginResult(new Account(), getErrorMsg(context, R.string.velvonex_net_error, t.getMessage())));
            }
        });
    }

    /**
     * Asks the server to send a verification code. Only ret and msg are read from the reply. Code
     * 6 means ret was "1", and code 7 covers HTTP, server, parse and transport failures.
     */
    public static void requestVerificationCode(final Context context, Model model, final ApiCallBack<LoginResult> apiCallBack) {
        RequestApi api = getRequestApi();
        Call<ResponseBody> requestVerificationCodeCall = api.requestVerificationCode(createRequestBody(context, model));
        requestVerificationCodeCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                Log.d("VelvonexHttpHelper requestVerificationCode onSuccess,the statusCode is " + response.code());
                Log.d("message = " + response.message());

                int statusCode = response.code();
                if (statusCode != 200) {
                    apiCallBack.onFinished(7,
                            new LoginResult(new Account(), getErrorMsg(context, R.string.velvonex_net_error, statusCode)));
                    return;
                }
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    Log.d("response data = " + jsonObject);

                    // Any content in the reply is ignored, and the success message is left empty.
                    if (jsonObject.getString(RET).equals("1")) {
                        apiCallBack.onFinished(6, new LoginResult(new Account(), ""));
                    } else {
                        apiCallBack.onFinished(7,
                                new LoginResult(new Account(), jsonObject.getString(MSG)));
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    apiCallBack.onFinished(7,
                            new LoginResult(new Account(), getErrorMsg(context, R.string.velvonex_server_error)));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("VelvonexHttpHelper requestVerificationCode onFailure, the error message is " + t.getMessage());
                apiCallBack.onFinished(7,
                        new LoginResult(new Account(), getErrorMsg(context, R.string.velvonex_net_error, t.getMessage())));
            }
        });

    }

    /**
     * Starts password recovery with the same flow as requestVerificationCode, but reports code 8
     * when ret is "1" and code 9 on every failure path.
     */
    public static void forgetPassword(final Context context, Model model, final ApiCallBack<LoginResult> apiCallBack) {
        RequestApi api = getRequestApi();
        Call<ResponseBody> forgetPasswordCall = api.forgetPassword(createRequestBody(context, model));
        forgetPasswordCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                Log.d("VelvonexHttpHelper forgetPassword onSuccess,the statusCode is " + response.code());
                int statusCode = response.code();
                if (statusCode != 200) {
                    apiCallBack.onFinished(9,
                            new LoginResult(new Account(), getErrorMsg(context, R.string.velvonex_net_error, statusCode)));
                    return;
                }
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    Log.d("response data = " + jsonObject);

                    if (jsonObject.getString(RET).equals("1")) {
                        apiCallBack.onFinished(8, new LoginResult(new Account(), ""));
                    } else {
                        apiCallBack.onFinished(9,
                                new LoginResult(new Account(), jsonObject.getString(MSG)));
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    apiCallBack.onFinished(9,
                            new LoginResult(new Account(), getErrorMsg(context, R.string.velvonex_server_error)));

                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("VelvonexHttpHelper forgetPassword onFailure, the responseString is " + t.getMessage());
                apiCallBack.onFinished(9,
                        new LoginResult(new Account(), getErrorMsg(context, R.string.velvonex_net_error, t.getMessage())));
            }
        });
    }

    /**
     * Changes the password. Unlike forgetPassword, the success path also passes the server's msg,
     * so a reply with ret "1" but no msg throws in getString and is reported as code 9 with the
     * server-error text. No stored account data is touched.
     */
    public static void changePassword(final Context context, Model model, final ApiCallBack<LoginResult> apiCallBack) {
        RequestApi api = getRequestApi();
        Call<ResponseBody> resetPasswordCall = api.changePassword(createRequestBody(context, model));
        resetPasswordCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                Log.d("VelvonexHttpHelper changePassword onSuccess,the statusCode is " + response.code());
                int statusCode = response.code();
                if (statusCode != 200) {
                    apiCallBack.onFinished(9,
                            new LoginResult(new Account(), getErrorMsg(context, R.string.velvonex_net_error, statusCode)));
                    return;
                }
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    Log.d("response data = " + jsonObject);

                    if (jsonObject.getString(RET).equals("1")) {
                        apiCallBack.onFinished(8,
                                new LoginResult(new Account(), jsonObject.getString(MSG)));
                    } else {
                        apiCallBack.onFinished(9,
                                new LoginResult(new Account(), jsonObject.getString(MSG)));
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    apiCallBack.onFinished(9,
                            new LoginResult(new Account(), getErrorMsg(context, R.string.velvonex_server_error)));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("VelvonexHttpHelper changePassword onFailure, the responseString is " + t.getMessage());
                apiCallBack.onFinished(9,
                        new LoginResult(new Account(), getErrorMsg(context, R.string.velvonex_net_error, t.getMessage())));
            }
        });
    }

    /**
     * Same flow and the same codes, 8 and 9, as changePassword; the only difference is the
     * RequestApi method used, changePasswordV2.
     */
    public static void changePasswordV2(final Context context, Model model, final ApiCallBack<LoginResult> apiCallBack) {
        RequestApi api = getRequestApi();
        Call<ResponseBody> resetPasswordCall = api.changePasswordV2(createRequestBody(context, model));
        resetPasswordCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                Log.d("VelvonexHttpHelper changePassword onSuccess,the statusCode is " + response.code());
                int statusCode = response.code();
                if (statusCode != 200) {
                    apiCallBack.onFinished(9,
                            new LoginResult(new Account(), getErrorMsg(context, R.string.velvonex_net_error, statusCode)));
                    return;
                }
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    Log.d("response data = " + jsonObject);

                    if (jsonObject.getString(RET).equals("1")) {
                        apiCallBack.onFinished(8,
                                new LoginResult(new Account(), jsonObject.getString(MSG)));
                    } else {
                        apiCallBack.onFinished(9,
                                new LoginResult(new Account(), jsonObject.getString(MSG)));
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    apiCallBack.onFinished(9,
                            new LoginResult(new Account(), getErrorMsg(context, R.string.velvonex_server_error)));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("VelvonexHttpHelper changePassword onFailure, the responseString is " + t.getMessage());
                apiCallBack.onFinished(9,
                        new LoginResult(new Account(), getErrorMsg(context, R.string.velvonex_net_error, t.getMessage())));
            }
        });
    }

    /**
     * When ret is "1", it sets gender 1 on the account held by AccountManager and saves it, the
     * value login stores for user type 0. The callback then gets code 8 with a blank Account and
     * the server's msg, not the updated account. msg is read after saving, so a reply without msg
     * keeps the saved change but reports code 9.
     */
    public static void setPassword(final Context context, Model model, final ApiCallBack<LoginResult> apiCallBack) {
        RequestApi api = getRequestApi();
        Call<ResponseBody> resetPasswordCall = api.setPassword(createRequestBody(context, model));
        resetPasswordCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                Log.d("VelvonexHttpHelper setPassword onSuccess,the statusCode is " + response.code());
                int statusCode = response.code();
                if (statusCode != 200) {
                    apiCallBack.onFinished(9,
                            new LoginResult(new Account(), getErrorMsg(context, R.string.velvonex_net_error, statusCode)));
                    return;
                }
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    Log.d("response data = " + jsonObject);

                    if (jsonObject.getString(RET).equals("1")) {
                        Account account = AccountManager.newInstance().getAccount();
                        account.setGender(1);
                        account.setCreateTime(new Date());
                        AccountManager.newInstance().saveAccount(account, context);
                        apiCallBack.onFinished(8,
                                new LoginResult(new Account(), jsonObject.getString(MSG)));
                    } else {
                        apiCallBack.onFinished(9,
                                new LoginResult(new Account(), jsonObject.getString(MSG)));
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    apiCallBack.onFinished(9,
                            new LoginResult(new Account(), getErrorMsg(context, R.string.velvonex_server_error)));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("VelvonexHttpHelper changePassword onFailure, the responseString is " + t.getMessage());
                apiCallBack.onFinished(9,
                        new LoginResult(new Account(), getErrorMsg(context, R.string.velvonex_net_error, t.getMessage())));
            }
        });
    }

    /**
     * Sends statistics and ignores the outcome. The reply is only logged, its body is never read,
     * and transport failures are dropped silently, so the caller learns nothing.
     */
    public static void sendStatistics(final Context context, Model model) {
        RequestApi api = getRequestApi();
        Call<ResponseBody> sendStatisticsCall = api.sendStatistics(createRequestBody(context, model));
        sendStatisticsCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                Log.d("VelvonexHttpHelper sendStatistics onSuccess,the statusCode is " + response.code());
                Log.d("message = " + response.message());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Callback version of sendStatistics. It reports code 317 when ret is "1" and 318 otherwise.
     * Unlike most methods here, a transport failure reports the server-error text rather than the
     * net-error text with the exception message.
     */
    public static void sendStatistics(final Context context, Model model,
                                      final ApiCallBack<LoginResult> apiCallBack) {
        RequestApi api = getRequestApi();
        Call<ResponseBody> sendStatisticsCall = api.sendStatistics(createRequestBody(context, model));
        sendStatisticsCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                Log.d("VelvonexHttpHelper sendStatistics onSuccess,the statusCode is " + response.code());
                int statusCode = response.code();
                if (statusCode != 200) {
                    apiCallBack.onFinished(318,
                            new LoginResult(new Account(), getErrorMsg(context, R.string.velvonex_net_error, statusCode)));
                    return;
                }
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    Log.d("response data = " + jsonObject);

                    // Only ret decides the code; content is ignored and the success message is
                    // empty.
                    if (jsonObject.getString(RET).equals("1")) {
                        apiCallBack.onFinished(317,
                                new LoginResult(new Account(), ""));
                    } else {
                        apiCallBack.onFinished(318,
                                new LoginResult(new Account(), jsonObject.getString(MSG)));
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    apiCallBack.onFinished(318,
                            new LoginResult(new Account(), getErrorMsg(context, R.string.velvonex_server_error)));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                apiCallBack.onFinished(318,
                        new LoginResult(new Account(), getErrorMsg(context, R.string.velvonex_server_error)));
            }
        });
    }

    /**
     * Returns the whole parsed reply, with ret and content still inside, and code 0 when ret is
     * "1". Every other outcome reports code 1 with null, so callers must check the code, or null,
     * before using the object. No error text reaches the caller.
     */
    public static void getUserCenterItem(final Context context, Model model, final ApiCallBack<JSONObject> apiCallBack) {
        RequestApi api = getRequestApi();
        Call<ResponseBody> getUserCenterItemCall = api.getUserCenterItem(createRequestBody(context, model));
        getUserCenterItemCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                Log.d("VelvonexHttpHelper getUserCenterItem onSuccess,the statusCode is " + response.code());
                int statusCode = response.code();
                if (statusCode != 200) {
                    apiCallBack.onFinished(1, null);
                    return;
                }
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    Log.d("response data = " + jsonObject);

                    if (jsonObject.getString(RET).equals("1")) {
                        apiCallBack.onFinished(0, jsonObject);
                    } else {
                        apiCallBack.onFinished(1, null);
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    apiCallBack.onFinished(1, null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                apiCallBack.onFinished(1, null);
            }
        });
    }

    /**
     * Handled exactly like getUserCenterItem: code 0 with the full reply object, or code 1 with
     * null for HTTP, server, parse and transport failures.
     */
    public static void getFaqDataItem(final Context context, Model model, final ApiCallBack<JSONObject> apiCallBack) {
        RequestApi api = getRequestApi();
        Call<ResponseBody> getFaqDataItemCall = api.getFaqDataItem(createRequestBody(context, model));
        getFaqDataItemCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                Log.d("VelvonexHttpHelper getFaqDataItem onSuccess,the statusCode is " + response.code());
                int statusCode = response.code();
                if (statusCode != 200) {
                    apiCallBack.onFinished(1, null);
                    return;
                }
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    Log.d("response data = " + jsonObject);

                    if (jsonObject.getString(RET).equals("1")) {
                        apiCallBack.onFinished(0, jsonObject);
                    } else {
                        apiCallBack.onFinished(1, null);
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    apiCallBack.onFinished(1, null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                apiCallBack.onFinished(1, null);
            }
        });
    }

    /**
     * Same pattern again: the caller gets the entire reply object with code 0 and picks the fields
     * it needs out of it, or gets null with code 1.
     */
    public static void getServiceEmail(final Context context, Model model, final ApiCallBack<JSONObject> apiCallBack) {
        RequestApi api = getRequestApi();
        Call<ResponseBody> getServiceEmailCall = api.getServiceEmail(createRequestBody(context, model));
        getServiceEmailCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                Log.d("VelvonexHttpHelper getServiceEmail onSuccess,the statusCode is " + response.code());
                int statusCode = response.code();
                if (statusCode != 200) {
                    apiCallBack.onFinished(1, null);
                    return;
                }
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    Log.d("response data = " + jsonObject);

                    if (jsonObject.getString(RET).equals("1")) {
                        apiCallBack.onFinished(0, jsonObject);
                    } else {
                        apiCallBack.onFinished(1, null);
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    apiCallBack.onFinished(1, null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                apiCallBack.onFinished(1, null);
            }
        });
    }

    /**
     * Same pattern as getUserCenterItem; whatever this endpoint returns reaches the caller
     * unparsed beyond the ret check.
     */
    public static void getUserCenterDetails(final Context context, Model model, final ApiCallBack<JSONObject> apiCallBack) {
        RequestApi api = getRequestApi();
        Call<ResponseBody> getUserCenterDetailsCall = api.getUserCenterDetails(createRequestBody(context, model));
        getUserCenterDetailsCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                Log.d("VelvonexHttpHelper getUserCenterDetails onSuccess,the statusCode is " + response.code());
                int statusCode = response.code();
                if (statusCode != 200) {
                    apiCallBack.onFinished(1, null);
                    return;
                }
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    Log.d("response data = " + jsonObject);

                    if (jsonObject.getString(RET).equals("1")) {
                        apiCallBack.onFinished(0, jsonObject);
                    } else {
                        apiCallBack.onFinished(1, null);
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    apiCallBack.onFinished(1, null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                apiCallBack.onFinished(1, null);
            }
        });
    }

    /**
     * Turns the server's flag into the result code. Code 0 means content.is_malicious_refunds_user
     * was true, while code 1 covers both false and every failure. A missing flag, or a value that
     * is neither a boolean nor the text "true" or "false", makes getBoolean throw and also gives
     * 1. Both codes pass null.
     */
    public static void isMaliciousRefunds(final Context context, Model model, final ApiCallBack<JSONObject> apiCallBack) {
        RequestApi api = getRequestApi();
        Call<ResponseBody> isMaliciousRefundsCall = api.isMaliciousRefunds(createRequestBody(context, model));
        isMaliciousRefundsCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                Log.d("VelvonexHttpHelper isMaliciousRefunds onSuccess,the statusCode is " + response.code());
                int statusCode = response.code();
                if (statusCode != 200) {
                    apiCallBack.onFinished(1, null);
                    return;
                }
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    Log.d("response data = " + jsonObject);

                    if (jsonObject.getString(RET).equals("1")) {
                        JSONObject contentJsonObj = jsonObject.getJSONObject(CONTENT);
                        if (contentJsonObj.getBoolean("is_malicious_refunds_user")) {
                            apiCallBack.onFinished(0, null);
                        } else {
                            apiCallBack.onFinished(1, null);
                        }
                    } else {
                        apiCallBack.onFinished(1, null);
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    apiCallBack.onFinished(1, null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                apiCallBack.onFinished(1, null);
            }
        });
    }

    /**
     * 此接口用于发送fb 邀请活动信息，
     */
    public static void sendFacebookInviteInfo(Context context, Bundle bundle) {

        // Uses its own Retrofit instance with the "velvonex.hw" property, whose default is chosen
        // by Constants.DEBUG. This instance has no custom OkHttp client, so no Accept-Language
        // header is added, and the language goes as the "l" parameter instead. It sends a
        // parameter map rather than a signed JSON Model.
        String url = System.getProperty("velvonex.hw", Constants.DEBUG ? "https://hwtest.gamesdk.example" : "https://hw.gamesdk.example");
        Retrofit retrofitClient = new Retrofit.Builder().
                baseUrl(url).
                build();

        RequestApi api = retrofitClient.create(RequestApi.class);

        // Player and role values are copied straight from the bundle. Android's Bundle.getString
        // returns null for a missing key, and HashMap accepts null values.
        Map<String, String> params = new HashMap<>();
        params.put("from_open_id", bundle.getString("from_open_id"));
        params.put("to_open_id", bundle.getString("to_open_id"));
        params.put("user_id", bundle.getString("user_id"));
        params.put("role_id", bundle.getString("role_id"));
        params.put("role_name", bundle.getString("role_name"));
        params.put("server_id", bundle.getString("server_id"));
        // App id and channel come from CoreConfig rather than the bundle, so the caller supplies
        // only the player and role fields.
        params.put("jh_app_id", CoreConfig.getInstance(context).getAppId());
        params.put("jh_channel", CoreConfig.getInstance(context).getVelvonexChannel());
        // The sign is derived by UrlParamsUtil from the bundle passed in, not from this map.
        params.put("sign", UrlParamsUtil.getFacebookInviteSign(context, bundle));
        params.put("extra_data", DeviceInfo.getInstance(context).getDeviceInfoNew(context));
        params.put("l", StringUtil.getLocalLanguage());


        Log.d("VelvonexHttpHelper invoke sendFacebookInviteInfo, the post params is " + params.toString());

        Call<ResponseBody> facebookInviteCall = api.sendFacebookInviteInfo(params);

        // Both outcomes are only logged. There is no callback, so a failed send is neither retried
        // nor reported to the caller.
        facebookInviteCall.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                Log.d("VelvonexHttpHelper sendFacebookInviteInfo onSuccess,the statusCode is " + response.code());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("VelvonexHttpHelper sendFacebookInviteInfo onFailure,the statusCode, the error message is " + t.getMessage());
            }
        });

    }

    /**
     * Fetches activity data for a role from the "velvonex.hw" host. The sign is computed over a
     * Bundle of six fields, and the map that is actually sent repeats those values and adds l,
     * sign and extra_data. A field added to one must be added to the other to keep them in step.
     * AccountManager.getUser() must return a user, since it is dereferenced twice.
     */
    public static void getFacebookActivitiesData(final Context context, RoleInfo roleInfo, final ApiCallBack<FacebookResult> apiCallBack) {

        String url = System.getProperty("velvonex.hw", Constants.DEBUG ? "https://hwtest.gamesdk.example" : "https://hw.gamesdk.example");
        Retrofit retrofitClient = new Retrofit.Builder().
                baseUrl(url).
                build();

        RequestApi api = retrofitClient.create(RequestApi.class);

        Map<String, String> paramMap = new HashMap<>();
        Bundle paramBundle = new Bundle();
        paramBundle.putString("server_id", roleInfo.getServerId());
        paramBundle.putString("user_id", AccountManager.newInstance().getUser().getUid());
        paramBundle.putString("role_id", roleInfo.getRoleId());
        paramBundle.putString("role_name", roleInfo.getRoleName());
        paramBundle.putString("jh_app_id", CoreConfig.getInstance(context).getAppId());
        paramBundle.putString("jh_channel", CoreConfig.getInstance(context).getVelvonexChannel());
        // Signing uses only the bundle and happens before the map is filled, so the resulting sign
        // can go into the map. Values added only to the map, such as l and extra_data, are not in
        // the bundle handed to the signer.
        String sign = UrlParamsUtil.getFacebookActivitiesSign(context, paramBundle);

        paramMap.put("user_id", AccountManager.newInstance().getUser().getUid());
        paramMap.put("role_id", roleInfo.getRoleId());
        paramMap.put("role_name", roleInfo.getRoleName());
        paramMap.put("server_id", roleInfo.getServerId());
        paramMap.put("jh_app_id", CoreConfig.getInstance(context).getAppId());
        paramMap.put("jh_channel", CoreConfig.getInstance(context).getVelvonexChannel());
        paramMap.put("l", StringUtil.getLocalLanguage());
        paramMap.put("sign", sign);
        paramMap.put("extra_data", DeviceInfo.getInstance(context).getDeviceInfoNew(context));

        Log.d("VelvonexHttpHelper invoke getFacebookActivitiesData, the post params is " + paramMap.toString());
        Call<ResponseBody> call = api.getFacebookActivitiesData(paramMap);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                Log.d("VelvonexHttpHelper getFacebookActivitiesData onSuccess,the statusCode is " + response.code());
                int statusCode = response.code();
                // The codes are 311 with the content object when ret is "1", and 312 with an empty
                // JSONObject for HTTP, server, parse or transport failures. The server's msg never
                // reaches the caller.
                if (statusCode != 200) {
                    apiCallBack.onFinished(312, new FacebookResult(new JSONObject()));
                    return;
                }

                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    Log.d("response data = " + jsonObject);

                    if (jsonObject.getString(RET).equals("1")) {
                        // content must be a JSON object. If it is missing or of another type,
                        // getJSONObject throws and the caller gets 312.
                        apiCallBack.onFinished(311, new FacebookResult(jsonObject.getJSONObject(CONTENT)));
                    } else {
                        apiCallBack.onFinished(312, new FacebookResult(new JSONObject()));
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    apiCallBack.onFinished(312, new FacebookResult(new JSONObject()));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("VelvonexHttpHelper getPayChannelProductId onFailure, the error message is " + t.getMessage());
                apiCallBack.onFinished(312, new FacebookResult(new JSONObject()));

            }
        });
    }


    /**
     * Reports an activity of the given type for a role to the "velvonex.hw" host. It builds the
     * request like getFacebookActivitiesData, with activity_type in both the signed bundle and the
     * sent map. The reply content is not used: code 313 when ret is "1" and 314 on any failure,
     * each with an empty FacebookResult.
     */
    public static void notifyFacebookActivity(Context context, RoleInfo roleInfo, String type, final ApiCallBack<FacebookResult> apiCallBack) {

        String url = System.getProperty("velvonex.hw", Constants.DEBUG ? "https://hwtest.gamesdk.example" : "https://hw.gamesdk.example");
        Retrofit retrofitClient = new Retrofit.Builder().
                baseUrl(url).
                build();
        RequestApi api = retrofitClient.create(RequestApi.class);


        Map<String, String> paramMap = new HashMap<>();
        Bundle paramBundle = new Bundle();
        paramBundle.putString("activity_type", type);
        paramBundle.putString("user_id", AccountManager.newInstance().getUser().getUid());
        paramBundle.putString("role_id", roleInfo.getRoleId());
        paramBundle.putString("role_name", roleInfo.getRoleName());
        paramBundle.putString("server_id", roleInfo.getServerId());
        paramBundle.putString("jh_app_id", CoreConfig.getInstance(context).getAppId());
        paramBundle.putString("jh_channel", CoreConfig.getInstance(context).getVelvonexChannel());
        String sign = UrlParamsUtil.getNotifyFacebookActivitySign(context,paramBundle);

        paramMap.put("activity_type",type);
        paramMap.put("user_id", AccountManager.newInstance().getUser().getUid());
        paramMap.put("role_id",roleInfo.getRoleId());
        paramMap.put("role_name",roleInfo.getRoleName());
        paramMap.put("server_id",roleInfo.getServerId());
        paramMap.put("jh_app_id",CoreConfig.getInstance(context).getAppId());
        paramMap.put("jh_channel",CoreConfig.getInstance(context).getVelvonexChannel());
        paramMap.put("l",StringUtil.getLocalLanguage());
        paramMap.put("sign",sign);
        paramMap.put("extra_data",DeviceInfo.getInstance(context).getDeviceInfoNew(context));

        Log.d("VelvonexHttpHelper invoke notifyFacebookActivity, the post params is " + paramMap.toString());
        Call<ResponseBody> call = api.notifyFacebookActivity(paramMap);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                Log.d("VelvonexHttpHelper notifyFacebookActivity onSuccess,the statusCode is " + response.code());
                int statusCode = response.code();
                if (statusCode != 200) {
                    apiCallBack.onFinished(314, new FacebookResult(new JSONObject()));
                    return;
                }

                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    Log.d("response data = " + jsonObject);

                    if (jsonObject.getString(RET).equals("1")) {
                        apiCallBack.onFinished(313, new FacebookResult(new JSONObject()));
                    } else {
                        apiCallBack.onFinished(314, new FacebookResult(new JSONObject()));
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    apiCallBack.onFinished(314, new FacebookResult(new JSONObject()));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                Log.e("VelvonexHttpHelper notifyFacebookActivity onFailure, the error message is " + t.getMessage());
                apiCallBack.onFinished(314, new FacebookResult(new JSONObject()));
            }
        });

    }

    /**
     * Creates an order. When ret is "1", the content object goes to the caller unchanged with code
     * 203. Every failure reports code 202 with an empty JSONObject and the net-error text, the
     * server's msg or the server-error text.
     */
    public static void getOrderInfo(final Context context, Model model, final ApiCallBack<PayResult> apiCallBack) {
        RequestApi api = getRequestApi();
        Call<ResponseBody> orderCall = api.getOrderInfo(createRequestBody(context, model));
        orderCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                Log.d("VelvonexHttpHelper getOrderInfo onSuccess,the statusCode is " + response.code());
                int statusCode = response.code();
                if (statusCode != 200) {
                    // The HTTP status is formatted into the net-error text; for example, a 500
                    // reports code 202 with that text formatted with 500.
                    apiCallBack.onFinished(202,
                            new PayResult(new JSONObject(), getErrorMsg(context, R.string.velvonex_net_error, statusCode)));
                    return;
                }
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    Log.d("response data = " + jsonObject);

                    // content is passed through without inspection, so any field later steps need
                    // has to come in the server reply itself.
                    if (jsonObject.getString(RET).equals("1")) {
                        //支付渠道参数
                        apiCallBack.onFinished(203,
                                new PayResult(jsonObject.getJSONObject(CONTENT), ""));
                    } else {
                        apiCallBack.onFinished(202,
                                new PayResult(new JSONObject(), jsonObject.getString(MSG)));
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    apiCallBack.onFinished(202,
                            new PayResult(new JSONObject(), getErrorMsg(context, R.string.velvonex_server_error)));

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("VelvonexHttpHelper getOrderInfo onFailure, the error message is " + t.getMessage());
                apiCallBack.onFinished(202,
                        new PayResult(new JSONObject(), getErrorMsg(context, R.string.velvonex_net_error, t.getMessage())));
            }
        });
    }

    /**
     * Confirms an order and retries after a non-200 status, an unreadable or malformed body, or a
     * transport failure. Starting from RETRY_COUNT 1, each failure posts another attempt after
     * 2000 ms, and the counter goes to 2, 3 and then 4. The fourth failure sees 4 > 3, resets the
     * counter to 1 and reports code 206. That makes four attempts with about six seconds of delay.
     */
    public static void confirmOrderInfo(final Context context, final Model oldModel,
                                        final ApiCallBack<PayResult> apiCallBack) {
        RequestApi api = getRequestApi();
        // Every attempt, retries included, passes the same oldModel through createRequestBody,
        // which re-signs it and rebuilds the body. The model must therefore stay as it is while
        // retries are pending, and it is also what the caller gets back as JSON on 205 and 206.
        Call<ResponseBody> confirmCall = api.confirmOrderInfo(createRequestBody(context, oldModel));
        confirmCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                Log.d("VelvonexHttpHelper confirmOrderInfo onSuccess,the statusCode is " + response.code());
                int statusCode = response.code();
                if (statusCode != 200) {
                    // new Handler() binds to the looper of the current thread. That works because
                    // Retrofit on Android runs enqueue callbacks on the main thread, so each retry
                    // is posted to the main looper and starts from there.
                    if (RETRY_COUNT <= 3) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RETRY_COUNT++;
                                confirmOrderInfo(context, oldModel, apiCallBack);
                            }
                        }, 2 * 1000);
                    } else {
                        // When retries are exhausted, the counter returns to 1 and the caller gets
                        // code 206 with the request model parsed back into JSON. If
                        // oldModel.toString() is not valid JSON, the JSONException is only printed
                        // and the callback is never called.
                        RETRY_COUNT = 1;
                        try {
                            apiCallBack.onFinished(206,
                                    new PayResult(new JSONObject(oldModel.toString()), getErrorMsg(context, R.string.velvonex_net_error, statusCode)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                }

                try {
                    String result = response.body().string();
                    Log.d("confirmOrderInfo = " + result);

                    // An empty 200 body is not retried: it reports code 206 with the request model
                    // at once. A non-empty body with ret "1" reports 205. Any other ret reports
                    // 202 with an empty object and the confirm-order error text formatted with the
                    // server's msg.
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString(RET).equals("1")) {
                            // Success returns the request model as JSON, not the server's reply,
                            // so the caller gets back the order details it sent.
                            apiCallBack.onFinished(205,
                                    new PayResult(new JSONObject(oldModel.toString()), ""));
                        } else {
                            apiCallBack.onFinished(202,
                                    new PayResult(new JSONObject(), getErrorMsg(context, R.string.velvonex_confirm_order_error, jsonObject.getString(MSG))));
                        }
                    } else {
                        apiCallBack.onFinished(206,
                                new PayResult(new JSONObject(oldModel.toString()), getErrorMsg(context, R.string.velvonex_server_error)));
                    }
                } catch (JSONException | IOException e) {
                    // Parse and read errors are retried like HTTP failures. That includes a
                    // JSONException from parsing oldModel on the 205 or 206 paths, or a missing
                    // msg on the 202 path, which sends the order through another confirmation
                    // attempt.
                    e.printStackTrace();
                    if (RETRY_COUNT <= 3) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RETRY_COUNT++;
                                confirmOrderInfo(context, oldModel, apiCallBack);
                            }
                        }, 2 * 1000);
                    } else {
                        RETRY_COUNT = 1;
                        try {
                            apiCallBack.onFinished(206,
                                    new PayResult(new JSONObject(oldModel.toString()), getErrorMsg(context, R.string.velvonex_server_error)));
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("VelvonexHttpHelper confirmOrderInfo onFailure, the responseString is " + t.getMessage());
                // Transport failures count against the same RETRY_COUNT limit; the final report
                // formats the net-error text with the exception message instead of a status.
                if (RETRY_COUNT <= 3) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RETRY_COUNT++;
                            confirmOrderInfo(context, oldModel, apiCallBack);
                        }
                    }, 2 * 1000);
                } else {
                    RETRY_COUNT = 1;
                    try {
                        apiCallBack.onFinished(206,
                                new PayResult(new JSONObject(oldModel.toString()), getErrorMsg(context, R.string.velvonex_net_error, t.getMessage())));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * On ret "1", the content object reaches the caller with code 208; otherwise code 202 is
     * reported. There is no status check. For a non-2xx reply Retrofit leaves body() null, so the
     * NullPointerException is caught by the broad catch and reported as 202 with the server-error
     * text. A 2xx other than 200 is parsed normally.
     */
    public static void getPayChannelProductId(final Context context, Model model, final ApiCallBack<PayResult> apiCallBack) {
        RequestApi api = getRequestApi();
        Call<ResponseBody> payChannelProductIdCall = api.getPayChannelProductId(createRequestBody(context, model));
        payChannelProductIdCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                Log.d("VelvonexHttpHelper getPayChannelProductId onSuccess,the statusCode is " + response.code());
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    Log.d("response data  = " + jsonObject.toString());
                    // Unlike most methods here, a ret other than "1" wraps the server's msg in
                    // velvonex_get_order_error rather than passing it as it is.
                    if (jsonObject.getString(RET).equals("1")) {
                        apiCallBack.onFinished(208,
                                new PayResult(jsonObject.getJSONObject(CONTENT), ""));
                    } else {
                        apiCallBack.onFinished(202,
                                new PayResult(new JSONObject(), getErrorMsg(context, R.string.velvonex_get_order_error, jsonObject.getString(MSG))));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    apiCallBack.onFinished(202,
                            new PayResult(new JSONObject(), getErrorMsg(context, R.string.velvonex_server_error)));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("VelvonexHttpHelper getPayChannelProductId onFailure, the error message is " + t.getMessage());
                apiCallBack.onFinished(202,
                        new PayResult(new JSONObject(), getErrorMsg(context, R.string.velvonex_net_error, t.getMessage())));
            }
        });
    }

    /**
     * Chooses between two results from content.web_pay_status: the text "0" reports 210, and any
     * other value reports 211, both with the content object. HTTP, server and transport failures
     * report 212 with a message. A parse or read failure, including a missing web_pay_status,
     * reports 211 with an empty object and an empty message.
     */
    public static void getDefaultPayType(final Context context, Model model, final ApiCallBack<PayResult> apiCallBack) {
        RequestApi api = getRequestApi();
        Call<ResponseBody> requestCall = api.getDefaultPayType(createRequestBody(context, model));
        requestCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                Log.d("VelvonexHttpHelper getWebPayOrNot onSuccess, the statusCode is " + response.code());
                int statusCode = response.code();
                if (statusCode != 200) {
                    apiCallBack.onFinished(212,
                            new PayResult(new JSONObject(), getErrorMsg(context, R.string.velvonex_net_error, statusCode)));
                    return;
                }

                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    Log.d("response data = " + jsonObject.toString());
                    if (jsonObject.getString(RET).equals("1")) {
                        JSONObject contentObject = jsonObject.getJSONObject(CONTENT);
                        if (contentObject.getString("web_pay_status").equals("0")) {
                            apiCallBack.onFinished(210, new PayResult(contentObject, ""));
                        } else {
                            apiCallBack.onFinished(211, new PayResult(contentObject, ""));
                        }
                    } else {
                        apiCallBack.onFinished(212,
                                new PayResult(new JSONObject(), jsonObject.getString(MSG)));

                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    apiCallBack.onFinished(211, new PayResult(new JSONObject(), ""));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("VelvonexHttpHelper getWebPayOrNot onFailure ,the error message is " + t.getMessage());
                apiCallBack.onFinished(212,
                        new PayResult(new JSONObject(), getErrorMsg(context, R.string.velvonex_net_error, t.getMessage())));
            }
        });
    }


    /**
     * Posts a batch of event records as JSON holding device info, analysis_id and the given array;
     * the body is not signed. Only ret "0" counts as failure (316), and any other ret value
     * reports 315. A missing ret, a status other than 200 or a transport failure also report 316.
     * If building the body throws a JSONException, nothing is sent and the callback is never
     * called.
     */
    public static void notifyFacebookActivityReport(final Context context, JSONArray eventArray,
                                                    final ApiCallBack<FacebookResult> apiCallBack) {
        try {
            // A third host, from the "velvonex.data" property and switched by Constants.DEBUG.
            // This Retrofit instance also has no Accept-Language interceptor.
            String url = System.getProperty("velvonex.data", Constants.DEBUG ? "https://datahwtest.gamesdk.example" : "https://datahw.gamesdk.example");
            Retrofit retrofitClient = new Retrofit.Builder().
                    baseUrl(url).
                    build();
            RequestApi api = retrofitClient.create(RequestApi.class);

            JSONObject model = new JSONObject();
            // The device block comes from getDeviceInfoNewAgain, a different DeviceInfo method
            // from the getDeviceInfoNew used for extra_data in the parameter-map calls.
            model.put("device", DeviceInfo.getInstance(context).getDeviceInfoNewAgain(context));
            model.put("analysis_id", CoreConfig.getInstance(context).getAnalysisId());
            model.put("event_record", eventArray);

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), model.toString());
            api.notifyFacebookActivityReport(requestBody).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    Log.d("VelvonexHttpHelper notifyFacebookActivityReport onSuccess,the statusCode is " + response.code());
                    int statusCode = response.code();
                    if (statusCode != 200) {
                        apiCallBack.onFinished(316, new FacebookResult(new JSONObject()));
                        return;
                    }

                    try {
                        String result = response.body().string();
                        JSONObject jsonObject = new JSONObject(result);

                        if (jsonObject.getString(RET).equals("0")) {
                            apiCallBack.onFinished(316, new FacebookResult(new JSONObject()));
                        } else {
                            apiCallBack.onFinished(315, new FacebookResult(new JSONObject()));
                        }

                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        apiCallBack.onFinished(316, new FacebookResult(new JSONObject()));

                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e("VelvonexHttpHelper notifyFacebookActivityReport onFailure ,the error message is " + t.getMessage());
                    apiCallBack.onFinished(316, new FacebookResult(new JSONObject()));

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches share content through RequestApi.getShareContent and reuses FacebookResult as its
     * result type. It reports code 0 with the content object when ret is "1", and code 1 with an
     * empty object otherwise. The catch takes any Exception, so a null body or a runtime error
     * while parsing also reports 1 instead of escaping the callback.
     */
    public static void getShareTwitterInfo(final Context context, Model model,
                                           final ApiCallBack<FacebookResult> apiCallBack) {
        RequestApi api = getRequestApi();
        Call<ResponseBody> call = api.getShareContent(createRequestBody(context, model));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                Log.d("VelvonexHttpHelper getShareTwitterInfo onSuccess,the statusCode is " + response.code());
                int statusCode = response.code();
                if (statusCode != 200) {
                    apiCallBack.onFinished(1,
                            new FacebookResult(new JSONObject()));
                    return;
                }
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    Log.d("response data = " + jsonObject);

                    if (jsonObject.getString(RET).equals("1")) {
                        apiCallBack.onFinished(0,
                                new FacebookResult(jsonObject.getJSONObject(CONTENT)));
                    } else {
                        apiCallBack.onFinished(1,
                                new FacebookResult(new JSONObject()));
                    }
                } catch (Exception e) {
                    // The message is logged as well as the stack trace; e.getMessage() can be
                    // null, for example for a NullPointerException from a missing body.
                    e.printStackTrace();
                    Log.e("VelvonexHttpHelper getShareTwitterInfo, the error message is " + e.getMessage());
                    apiCallBack.onFinished(1,
                            new FacebookResult(new JSONObject()));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("VelvonexHttpHelper getShareTwitterInfo onFailure, the error message is " + t.getMessage());
                apiCallBack.onFinished(1,
                        new FacebookResult(new JSONObject()));
            }
        });
    }

}
