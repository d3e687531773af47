/*
 * Maps an integer login type to a login class name using loginCls.properties from assets. Each key
 * in that file is a class name and its value is the type it serves, plus a default entry. init
 * must be called first: getLoginPlatformClass does not load the file itself and returns null while
 * it is unloaded.
 */
package com.velvonex.sdk.configuration;

import android.content.Context;

import com.velvonex.sdk.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

public class LoginClsConfiguration extends BaseConfiguration {

    private static final String LOGIN_CLASS_PATH = "loginCls.properties";
    private static LoginClsConfiguration instance;
    private static Properties properties;

    private LoginClsConfiguration() {
    }

    public static LoginClsConfiguration getInstance() {
        if (instance == null)
            instance = new LoginClsConfiguration();
        return instance;
    }

    @Override
    public void init(Context context) throws JHConfigurationException {
        // Any IOException becomes a JHConfigurationException naming the asset, without the
        // original exception attached as cause.
        try (InputStream inputStream = context.getAssets().open(LOGIN_CLASS_PATH)) {
            properties = new Properties();
            properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            throw new JHConfigurationException("could not get properties in assets named : " + LOGIN_CLASS_PATH);
        }
    }

    /**
     * Returns the first class name whose value equals loginType, in hash iteration order, so
     * with duplicate values it is unspecified which one wins. A non-integer value throws
     * NumberFormatException.
     */
    public String getLoginPlatformClass(int loginType) {
        if (properties == null) {
            Log.e("must init startPay configuration first!");
            return null;
        }
        Enumeration<?> e = properties.propertyNames();
        while (e.hasMoreElements()) {
            String loginClass = (String) e.nextElement();
            if (loginClass.equals("default"))
                continue;
            // 根据所传的登陆渠道判断
            if (Integer.valueOf(properties.getProperty(loginClass)) == loginType) {
                return loginClass;
            }
        }

        return properties.getProperty("default");
    }
}
