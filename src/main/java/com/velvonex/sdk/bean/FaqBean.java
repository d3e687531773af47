package com.velvonex.sdk.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * FAQ entry parsed from JSON keys "title" and "content". type has no serialized name, so Gson maps
 * it by its field name.
 */
public class FaqBean implements Serializable {
    @SerializedName("title")
    private String faqTitle;
    @SerializedName("content")
    private String FaqContent;
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public FaqBean(String faqTitle, String faqContent) {
        this.faqTitle = faqTitle;
        FaqContent = faqContent;
    }

    public String getFaqTitle() {
        return faqTitle;
    }

    public void setFaqTitle(String faqTitle) {
        this.faqTitle = faqTitle;
    }

    public String getFaqContent() {
        return FaqContent;
    }

    public void setFaqContent(String faqContent) {
        FaqContent = faqContent;
    }
}
