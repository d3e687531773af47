package com.velvonex.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.velvonex.sdk.core.R;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Locale;

public class StringUtil {
    /**
     * Language of the device as "zh-tw", "ko-kr", "ja-jp", ... (just the language without a country).
     */
    public static String getLocalLanguage() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        // For example, Locale zh_TW gives "zh-tw", and "en" with no country gives "en".
        return (TextUtils.isEmpty(country) ? locale.getLanguage() : locale.getLanguage() + "-" + country)
                .toLowerCase(Locale.ROOT);
    }

    public static boolean isJapan(Context context) {
        // This reads the app resources' configuration, which can differ from Locale.getDefault()
        // used above.
        return "ja".equals(context.getResources().getConfiguration().locale.getLanguage());
    }

    /**
     * First non-loopback address of the device (IPv6 or IPv4), "" when there is none.
     */
    public static String getIPAddress(Context context) {
        try {
            // The first match follows interface enumeration order, so it may be a link-local
            // address.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress()) {
                        Log.d("getIPAddress = " + address.getHostAddress());
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A password may hold printable ASCII characters only (no spaces); otherwise a toast tells the
     * rule and false is returned. An empty input passes, the callers check for it.
     */
    public static boolean checkInput(Context context, String input) {
        // The range 0x21..0x7e is '!' to '~'. "abc123" passes, while "ab c" or any non-ASCII
        // letter fails. Null passes too.
        if (input == null || input.matches("[\\x21-\\x7e]*")) {
            return true;
        }
        ToastUtil.showShortToast(context, R.string.velvonex_password_length_limit);
        return false;
    }

    /**
     * The password as sent and stored: its MD5; a stored value, already an MD5, is kept as is.
     */
    public static String generatePassword(String password) {
        // "123456" becomes its 32-digit MD5. A typed password that is itself 32 hex digits is
        // taken as already hashed and passed on unchanged.
        if (TextUtils.isEmpty(password) || isMD5Str(password)) {
            return password;
        }
        return Cryptography.md5(password);
    }

    /**
     * True for a 32-digit hex string, the form of a generated password.
     */
    public static boolean isMD5Str(String text) {
        // Upper- and lower-case hex both match.
        return text != null && text.matches("[0-9a-fA-F]{32}");
    }
}
