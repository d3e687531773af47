package com.velvonex.sdk.utils;

import android.text.TextUtils;
import android.util.Patterns;

public class Validator {
    public static boolean validateEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The emailed code: 4 to 6 digits.
     */
    public static boolean validateVerificationCode(String code) {
        return code != null && code.matches("\\d{4,6}");
    }

    /**
     * 6 to 20 characters.
     */
    public static boolean validatePassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 20;
    }
}
