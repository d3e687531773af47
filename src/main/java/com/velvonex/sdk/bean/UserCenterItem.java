/*
 * Serializable user-center entry. Gson maps its icon resource id, display name and identifier to
 * "item_image_id", "item_name" and "item_identifier", while selectIconResId keeps its field name.
 * toString returns this Gson JSON.
 */
package com.velvonex.sdk.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserCenterItem implements Serializable {
    private static final long serialVersionUID = 1218682000063674268L;
    @SerializedName("item_image_id")
    private Integer iconResId;
    @SerializedName("item_name")
    private String item;
    @SerializedName("item_identifier")
    private String itemIdentifier;
    /**
     * Both icon ids are Integer wrappers, so they can be null when unset; by default Gson leaves
     * null fields out of toString's JSON.
     */
    private Integer selectIconResId;

    public Integer getSelectIconResId() {
        return selectIconResId;
    }

    public void setSelectIconResId(Integer selectIconResId) {
        this.selectIconResId = selectIconResId;
    }

    public Integer getIconResId() {
        return iconResId;
    }

    public void setIconResId(Integer iconResId) {
        this.iconResId = iconResId;
    }

    public String getItemIdentifier() {
        return itemIdentifier;
    }

    public void setItemIdentifier(String itemIdentifier) {
        this.itemIdentifier = itemIdentifier;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
