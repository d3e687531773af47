/*
 * Creates a new ILogin for a platform number by reflection, from the class name that
 * LoginClsConfiguration gives for it.
 */
package com.velvonex.sdk.logic;

import com.velvonex.sdk.configuration.LoginClsConfiguration;
import com.velvonex.sdk.iapi.account.ILogin;
import com.velvonex.sdk.utils.Log;

public class LoginFactory {
    public static ILogin getLoginInstance(int platformType) {
        ILogin login = null;
        try {
            String platformClass = LoginClsConfiguration.getInstance().getLoginPlatformClass(platformType);
            Log.d("LoginFactory create login: " + platformClass);
            // An unknown platform is turned into ClassNotFoundException, so it is handled like a
            // missing class: printed, and null returned.
            if (platformClass == null) {
                throw new ClassNotFoundException("can't get class for platform" + platformType);
            }
            Class clazz = ILogin.class;
            Class subClazz = Class.forName(platformClass);
            // A class that does not implement ILogin leaves null; newInstance needs an accessible
            // no-argument constructor.
            if (clazz.isAssignableFrom(subClazz)) {
                login = (ILogin) subClazz.newInstance();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return login;
    }
}
