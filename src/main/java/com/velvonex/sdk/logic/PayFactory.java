/*
 * Creates a new IPay for a platform number by reflection, from the class name that
 * PayConfiguration gives for it.
 */
package com.velvonex.sdk.logic;

import com.velvonex.sdk.configuration.PayConfiguration;
import com.velvonex.sdk.iapi.pay.IPay;
import com.velvonex.sdk.utils.Log;

public class PayFactory {
    public static IPay getIpayInstance(int platformType) {
        IPay pay = null;
        try {
            String payClass = PayConfiguration.getInstance().getPayPlatformClass(platformType);
            Log.d("PayFactory create pay: " + payClass);

            // An unknown platform, a missing or non-IPay class and a failed construction all end
            // in a null return, with any exception printed.
            if (payClass == null) {
                throw new ClassNotFoundException("can't get class for platform" + platformType);
            }
            Class clazz = IPay.class;
            Class subClazz = Class.forName(payClass);
            if (clazz.isAssignableFrom(subClazz)) {
                pay = (IPay) subClazz.newInstance();
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return pay;
    }
}
