/*
 * Serializable group of user-center items kept with a position. Gson maps itemList to "item_list",
 * and toString returns the Gson JSON of the whole object, items included.
 */
package com.velvonex.sdk.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserCenterBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -7784152763714836850L;
    private int position;
    @SerializedName("item_list")
    private List<UserCenterItem> itemList;

    public UserCenterBean(int position, List<UserCenterItem> itemList) {
        this.position = position;
        this.itemList = itemList;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<UserCenterItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<UserCenterItem> itemList) {
        this.itemList = itemList;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
