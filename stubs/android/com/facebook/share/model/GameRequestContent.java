package com.facebook.share.model;

/**
 * Stand-in for the Facebook SDK's GameRequestContent (a sign-in service that cannot be reached
 * here): the message of a game request.
 */
public final class GameRequestContent {

    private final String mMessage;

    private GameRequestContent(Builder builder) {
        mMessage = builder.mMessage;
    }

    public String getMessage() {
        return mMessage;
    }

    public static class Builder {
        private String mMessage;

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
