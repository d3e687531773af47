/*
 * Holds one local login account as a greenDAO entity with plain getters and setters. AccountDao
 * turns it into an ACCOUNT row and back. It is Serializable so it can travel inside LoginResult.
 */
package com.velvonex.sdk.database.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import java.io.Serializable;
import java.util.Date;

/**
 * A login account kept in the local account store (table ACCOUNT, see AccountDao).
 * gender holds the "password is set" flag (1 = set); extra holds the bound email.
 */
@Entity
public class Account implements Serializable {
    /**
     * A fixed value, so serialized Account data stays readable after compatible class changes;
     * changing it makes earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null until the first insert, when AccountDao.updateKeyAfterInsert writes the new row id
     * back. A null id is how hasKey tells that a row was never inserted.
     */
    @Id(autoincrement = true)
    private Long id;
    private String uid;
    private String userName;
    private String nickName;
    private String email;
    private String openId;
    private String tempToken;
    private String extra;
    /**
     * Boxed rather than int, so a NULL column reads back as null instead of 0. The same holds for
     * userType.
     */
    private Integer gender;
    private String password;
    private Integer userType;
    /**
     * Stored as epoch milliseconds in CREATE_TIME and rebuilt from that number on read, so a time
     * zone is never stored.
     */
    private Date createTime;

    /**
     * AccountDao.readEntity needs this no-argument constructor: it builds an empty Account and
     * then fills each field from the cursor.
     */
    public Account() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getTempToken() {
        return tempToken;
    }

    public void setTempToken(String tempToken) {
        this.tempToken = tempToken;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
