/*
 * Resolves an integer pay type to a payment class name from the assets file nativePay.properties.
 * Its keys are class names, its values are pay types, and a default entry serves as fallback. The
 * file is loaded only by an explicit init call.
 */
package com.velvonex.sdk.configuration;

import android.content.Context;

import com.velvonex.sdk.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * 支付配置文件
 */
public class PayConfiguration extends BaseConfiguration {

    private static final String NATIVE_PAY_CLASS_PATH = "nativePay.properties";
    private static PayConfiguration instance;
    private Properties properties;

    private PayConfiguration() {
    }

    public static PayConfiguration getInstance() {
        if (instance == null)
            instance = new PayConfiguration();
        return instance;
    }

    @Override
    public void init(Context context) throws JHConfigurationException {
        try (InputStream inputStream = context.getAssets().open(NATIVE_PAY_CLASS_PATH)) {
            properties = new Properties();
            properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            throw new JHConfigurationException("could not get properties in assets named : " + NATIVE_PAY_CLASS_PATH);
        }
    }

    /**
     * Scans entries in hash iteration order and returns the first whose value equals payType,
     * otherwise the default entry's value, or null if there is none. A non-numeric value throws
     * NumberFormatException, and null is returned before init.
     */
    public String getPayPlatformClass(int payType) {
        if (properties == null) {
            Log.e("must init startPay configuration first!");
            return null;
        }
        Enumeration<?> e = properties.propertyNames();
        while (e.hasMoreElements()) {
            String payClass = (String) e.nextElement();
            if (payClass.equals("default"))
                continue;
            // 根据所传的支付渠道判断
            if (Integer.valueOf(properties.getProperty(payClass)) == payType) {
                return payClass;
            }
        }

        return properties.getProperty("default");
    }
}
