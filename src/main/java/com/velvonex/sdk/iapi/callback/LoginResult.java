/*
 * Carries the account a login produced and a message. Both are set only in the constructor. It is
 * Serializable, and it holds an Account, which is Serializable too.
 */
package com.velvonex.sdk.iapi.callback;

import com.velvonex.sdk.database.entity.Account;

import java.io.Serializable;

/**
 * 登录返回结果
 */
public class LoginResult implements Serializable {

    private Account account;

    private String message;

    public LoginResult(Account account, String message) {
        this.account = account;
        this.message = message;
    }

    public Account getAccount() {
        return account;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Account does not override toString, so the account appears as the default Object form (class
     * name and hash).
     */
    @Override
    public String toString() {
        return "LoginResult{" +
                "account=" + account +
                ", message='" + message + '\'' +
                '}';
    }
}
