/*
 * Holds one row of the event table as plain fields, with no logic. The ints default to 0 and the
 * strings to null, so an unset type, isSend or createTime reads as 0.
 */
package com.velvonex.sdk.db;

/**
 * One row of the event table (see DBHelper): type 1 = facebook, 2 = account, 3 = pay;
 * createTime is in unix seconds.
 */
public class EventBean {
    private int id;
    private String name;
    private int type;
    private String uid;
    private String userName;
    private int isSend;
    /**
     * Holds seconds, so multiply by 1000 before using it as a java.util.Date time. For example, 60
     * means one minute after the epoch, not 60 ms.
     */
    private int createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getIsSend() {
        return isSend;
    }

    public void setIsSend(int isSend) {
        this.isSend = isSend;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }
}
