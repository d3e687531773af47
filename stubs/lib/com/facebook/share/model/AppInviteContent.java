// Stand-in for the Facebook SDK: an app invite (app link and preview image, not kept: no invite is
// ever shown here).
package com.facebook.share.model;

public class AppInviteContent {

    public static class Builder {
        public Builder setApplinkUrl(String applinkUrl) {
            return this;
        }

        public Builder setPreviewImageUrl(String previewImageUrl) {
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent();
        }
    }
}
