/*
 * Serializable FAQ entry whose title and content map to the JSON keys "title" and "content"
 * through Gson. type has no serialized name, so Gson uses its field name. The constructor sets
 * only title and content, so type starts at 0.
 */
package com.velvonex.sdk.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FaqBean implements Serializable {
    @SerializedName("title")
    private String faqTitle;
    @SerializedName("content")
    private String faqContent;
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public FaqBean(String faqTitle, String faqContent) {
        this.faqTitle = faqTitle;
        this.faqContent = faqContent;
    }

    public String getFaqTitle() {
        return faqTitle;
    }

    public void setFaqTitle(String faqTitle) {
        this.faqTitle = faqTitle;
    }

    public String getFaqContent() {
        return faqContent;
    }

    public void setFaqContent(String faqContent) {
        this.faqContent = faqContent;
    }
}
