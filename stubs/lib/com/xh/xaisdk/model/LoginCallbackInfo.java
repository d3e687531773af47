// Stand-in for the channel SDK's login result: the channel's data.
package com.xh.xaisdk.model;

import java.util.Map;

public class LoginCallbackInfo {
    private final Map<String, String> channelData;

    public LoginCallbackInfo(Map<String, String> channelData) {
        this.channelData = channelData;
    }

    public Map<String, String> getChannelData() {
        return channelData;
    }
}
