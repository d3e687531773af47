package com.velvonex.sdk.utils;

import android.text.TextUtils;
import android.util.Patterns;

public class Validator {
    public static boolean validateEmail(String email) {
        // Null or empty input fails before the pattern is tried.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The emailed code: 4 to 6 digits.
     */
    public static boolean validateVerificationCode(String code) {
        // "1234" and "123456" pass; "123" and "12a4" fail.
        return code != null && code.matches("\\d{4,6}");
    }

    /**
     * At least 6 characters: typed ones are at most 20 (the password fields' limit), a stored one
     * is the 32-digit MD5 that the Japan pages send as the old password when a guest sets one.
     */
    public static boolean validatePassword(String password) {
        // No upper bound is checked here.
        return password != null && password.length() >= 6;
    }
}
