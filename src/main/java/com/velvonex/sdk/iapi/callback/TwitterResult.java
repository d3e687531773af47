/*
 * Twitter operation result holding its data as a plain string set once by the constructor;
 * toString shows it unquoted.
 */
package com.velvonex.sdk.iapi.callback;

public class TwitterResult {
    private String twitterData;

    public String getTwitterData() {
        return twitterData;
    }


    public TwitterResult(String data) {
        this.twitterData = data;
    }

    @Override
    public String toString() {
        return "TwitterResult{" +
                "twitterData=" + twitterData +
                '}';
    }
}
