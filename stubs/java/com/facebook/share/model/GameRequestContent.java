// Stand-in for the Facebook SDK's com.facebook.share.model.GameRequestContent: a game request's message,
// data and recipients.
package com.facebook.share.model;

import java.util.List;

/**
 * Only message, data and recipients are kept; the SDK's content also takes a title, action type,
 * object id, filters and suggestions.
 */
public class GameRequestContent {
    private final String message;
    private final String data;
    private final List<String> recipients;

    private GameRequestContent(Builder builder) {
        this.message = builder.message;
        this.data = builder.data;
        this.recipients = builder.recipients;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    public List<String> getRecipients() {
        return recipients;
    }

    public static class Builder {
        private String message;
        private String data;
        private List<String> recipients;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            this.recipients = recipients;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
