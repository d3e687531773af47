/*
 * Records how a login happened as FIRST_LOGIN (1), AUTO_LOGIN (2) or SWITCH_LOGIN (3); the
 * constructor does not check the value, and nothing can change it afterwards.
 */
package com.velvonex.sdk.bean;

import java.io.Serializable;

public class LoginFrom implements Serializable {
    public static final int FIRST_LOGIN = 1;
    public static final int AUTO_LOGIN = 2;
    public static final int SWITCH_LOGIN = 3;
    private int type;

    public LoginFrom(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
