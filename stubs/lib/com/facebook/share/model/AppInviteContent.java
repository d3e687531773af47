// Stand-in for the Facebook SDK: an app invite (app link and preview image).
package com.facebook.share.model;

public class AppInviteContent {
    private String applinkUrl;
    private String previewImageUrl;

    public static class Builder {
        private final AppInviteContent content = new AppInviteContent();

        public Builder setApplinkUrl(String applinkUrl) {
            content.applinkUrl = applinkUrl;
            return this;
        }

        public Builder setPreviewImageUrl(String previewImageUrl) {
            content.previewImageUrl = previewImageUrl;
            return this;
        }

        public AppInviteContent build() {
            return content;
        }
    }
}
