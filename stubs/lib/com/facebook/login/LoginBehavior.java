// Stand-in for the Facebook SDK: how a login is shown (Facebook app, else web).
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK
}
