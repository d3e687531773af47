/*
 * Turns keys in the assets file action.properties into singleton SDK action objects through
 * reflection. The properties are loaded by init, or lazily on the first getAction call. Each
 * public getter then passes its interface and key to getAction, which reads the class name, loads
 * the class, checks that it implements the interface and calls its static getInstance. Pay,
 * account and exit getters let failures escape as the unchecked JHConfigurationException. The
 * Facebook, Google and Twitter getters catch that exception and return objects whose methods do
 * nothing.
 */
package com.velvonex.sdk.configuration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velvonex.sdk.bean.RoleInfo;
import com.velvonex.sdk.iapi.account.ICommonAccountAction;
import com.velvonex.sdk.iapi.account.IExitAction;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.FacebookResult;
import com.velvonex.sdk.iapi.callback.TwitterResult;
import com.velvonex.sdk.iapi.pay.IPayAction;
import com.velvonex.sdk.iapi.social.IFacebookSocialAction;
import com.velvonex.sdk.iapi.social.IGoogleSocialAction;
import com.velvonex.sdk.iapi.social.ITwitterSocialAction;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.SPUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Properties;

public class ActionClassConfiguration extends BaseConfiguration {

    private static final String ACTION_CLASS_CONF_PATH = "action.properties";
    private static ActionClassConfiguration instance;
    /**
     * Table of keys to class names read from the asset; null until init runs, and replaced as a
     * whole by each later init call.
     */
    private Properties properties;

    private ActionClassConfiguration() {
    }

    /**
     * Creates the shared instance on the first call and returns the same one afterwards, so
     * properties loaded once serve every later getter.
     */
    public static ActionClassConfiguration newInstance() {
        if (instance == null)
            instance = new ActionClassConfiguration();
        return instance;
    }

    @Override
    public void init(Context context) throws JHConfigurationException {
        // A missing or unreadable asset surfaces as a JHConfigurationException wrapping the
        // IOException; try-with-resources closes the stream on both paths.
        try (InputStream inputStream = context.getAssets().open(ACTION_CLASS_CONF_PATH)) {
            properties = new Properties();
            properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            throw new JHConfigurationException(e);
        }
    }

    /**
     * 获取配置文件中的代理
     */
    public Properties getProperties() {
        // Returns null until init or one of the getters has loaded the file.
        return this.properties;
    }

    /**
     * 反射调用action 单例对象
     *
     * @param key 在配置文件中配置的action 类名的key
     * @param <T>   action接口
     * @return action 对象
     * @throws JHConfigurationException 任何错误都封装为JHConfigurationException
     */
    private <T> T getAction(Context context, Class<T> target, String key) throws JHConfigurationException {
        String classStr;
        try {
            // Lazy load, so the getters work without an explicit init first; a failure here is
            // caught below and wrapped a second time.
            if (properties == null) {
                init(context);
            }
            classStr = properties.getProperty(key);
            // Only the account action's class name is persisted, under "account_action" in the
            // "velvonex_file" preferences. A missing key stores null here.
            if(key.equals("accountAction")){
                SPUtil.saveToSharedPreferences(context,"account_action",classStr,"velvonex_file");
            }
            Log.d("getAction: key = " + key + ", class = " + classStr);
        } catch (Exception e) {
            e.printStackTrace();
            throw new JHConfigurationException(e);
        }

        // A key absent from the file ends here; the social getters turn this into their do-nothing
        // objects.
        if (classStr == null)
            throw new JHConfigurationException("can not find class for key [" + key + "]");

        Class<?> aClass;
        try {
            // Class.forName also initializes the class, so its static initializers run on the
            // first lookup.
            aClass = Class.forName(classStr);
            // 如果 aClass 与 target 是同一类或 aClass 是 target 的子类
            if (target.isAssignableFrom(aClass)) {
                // 获取单例对象
                Method method = aClass.getDeclaredMethod("getInstance");
                // getDeclaredMethod finds only a method declared on that exact class, not an
                // inherited one, and invoking it with a null receiver needs it to be static with
                // no arguments; the result is cast unchecked to T.
                return (T) method.invoke(null);
            }
        } catch (ClassNotFoundException e) {
            // 类名设置错误，回调到具体的PayAction 时并没有创建具体的action对象。
            e.printStackTrace();
            throw new JHConfigurationException(e);
        } catch (NoSuchMethodException e) {
            // 无法获取该类的单例对象
            e.printStackTrace();
            throw new JHConfigurationException(e);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            throw new JHConfigurationException(e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new JHConfigurationException(e);
        }

        // Reached when the class loads but does not implement target: the caller gets null instead
        // of an exception, and the social getters return that null rather than their fallback
        // objects.
        return null;
    }

    /**
     * 获取支付{@link IPayAction}
     */
    public IPayAction getPayAction(Context context) throws JHConfigurationException {
        // Unlike the social getters, configuration errors propagate to the caller here.
        return getAction(context, IPayAction.class, "payAction");
    }

    /**
     * 获取账户{@link ICommonAccountAction}
     */
    public ICommonAccountAction getAccountAction(Context context) throws JHConfigurationException {
        // Each call also saves the resolved class name to shared preferences inside getAction, as
        // a side effect.
        return getAction(context, ICommonAccountAction.class, "accountAction");
    }

    /**
     * 获取退出{@link IExitAction}
     */
    public IExitAction getExitAction(Context context) throws JHConfigurationException {
        return getAction(context, IExitAction.class, "exitAction");
    }

    /**
     * 获取 Facebook 社交分享{@link IFacebookSocialAction}
     */
    public IFacebookSocialAction getFacebookSocialAction(Context context) {
        try {
            // Any configuration failure, such as a missing key or class, is printed and replaced
            // by an object whose methods do nothing, so social features stop working quietly
            // instead of crashing.
            return getAction(context, IFacebookSocialAction.class, "facebookSocialAction");
        } catch (JHConfigurationException e) {
            e.printStackTrace();
            // Callbacks passed to these methods are never invoked, so a caller waiting on a
            // FacebookResult receives nothing.
            return new IFacebookSocialAction() {
                @Override
                public Context getGameContext() {
                    return null;
                }

                @Override
                public void setGameContext(Context context) {
                }

                @Override
                public void showFacebookSocialDialog(RoleInfo roleInfo, ApiCallBack<FacebookResult> callBack) {
                }

                @Override
                public void inviteFriend(String title, String message, ArrayList<String> arrayList, ApiCallBack<FacebookResult> callBack) {
                }

                @Override
                public void invite(String title, String message) {
                }

                @Override
                public void share(String title, String message, String imageUrl, String url, ApiCallBack<FacebookResult> callBack) {

                }

                @Override
                public void share(String targetUrl, ApiCallBack<FacebookResult> callBack) {

                }

                @Override
                public void getInviterUid(RoleInfo roleInfo) {
                }

                @Override
                public void getTargetUrlFromInboundIntent() {
                }

                @Override
                public void getInvitableFriends(ApiCallBack<FacebookResult> callBack) {
                }

                @Override
                public int getActionRequestCode() {
                    // Request code 0, together with isHandleActivityResult returning false, means
                    // this object never claims an activity result.
                    return 0;
                }

                @Override
                public boolean isHandleActivityResult(int requestCode) {
                    return false;
                }

                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {

                }

                @Override
                public void deleteRequestId(String appRequestId, String userId) {
                }
            };
        }
    }

    /**
     * 获取 Google 社交类{@link IGoogleSocialAction}
     */
    public IGoogleSocialAction getGoogleSocialAction(Context context) {
        try {
            return getAction(context, IGoogleSocialAction.class, "googleSocialAction");
        } catch (JHConfigurationException e) {
            e.printStackTrace();
            // Same fallback as for Facebook: achievement calls are ignored and no activity result
            // is handled.
            return new IGoogleSocialAction() {
                @Override
                public Context getGameContext() {
                    return null;
                }

                @Override
                public void setGameContext(Context context) {

                }

                @Override
                public int getActionRequestCode() {
                    return 0;
                }

                @Override
                public void showAchievements() {

                }

                @Override
                public void unlockAchievement(String achievementId) {

                }

                @Override
                public void increment(String achievementId, int numSteps) {

                }

                @Override
                public boolean isHandleActivityResult(int requestCode) {
                    return false;
                }

                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {

                }
            };
        }
    }

    /**
     * 获取 Twitter 社交类{@link ITwitterSocialAction}
     */
    public ITwitterSocialAction getTwitterSocialAction(Context context) {
        try {
            return getAction(context, ITwitterSocialAction.class, "twitterSocialAction");
        } catch (JHConfigurationException e) {
            e.printStackTrace();
            return new ITwitterSocialAction() {
                @Override
                public void setGameContext(Context context) {

                }

                @Override
                public void shareTwitter(Activity activity, String sharePictureUrl, String content, String userIcon, Object object, ApiCallBack<TwitterResult> callBack) {
                    // The only method among the fallback objects that leaves a trace in the log.
                    Log.d("getTwitterSocialAction shareTwitter");
                }

                @Override
                public void shareTwitter(Activity activity, ApiCallBack<TwitterResult> callBack) {

                }

                @Override
                public int getActionRequestCode() {
                    return 0;
                }

                @Override
                public Context getGameContext() {
                    return null;
                }

                @Override
                public boolean isHandleActivityResult(int requestCode) {
                    return false;
                }

                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {

                }
            };
        }
    }
}
