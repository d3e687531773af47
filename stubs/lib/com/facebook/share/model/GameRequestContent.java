// Stand-in for the Facebook SDK: a game request to some friends (no request service here, so its
// title, message and recipients are not kept).
package com.facebook.share.model;

import java.util.List;

public class GameRequestContent {

    public static class Builder {
        public Builder setTitle(String title) {
            return this;
        }

        public Builder setMessage(String message) {
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent();
        }
    }
}
