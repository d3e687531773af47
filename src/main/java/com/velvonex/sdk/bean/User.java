/*
 * Holds three strings naming a logged-in user; nothing here validates them, and each stays null
 * until set.
 */
package com.velvonex.sdk.bean;

/**
 * The game-server identity handed back through onLoginRsp; sessionId is the game's access token.
 */
public class User {
    private String uid;
    private String sessionId;
    private String name;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Prints all three fields quoted on one line, sessionId included, e.g. User{uid='7',
     * sessionId='s', name='n'}.
     */
    @Override
    public String toString() {
        return "User{" +
                "uid='" + uid + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
