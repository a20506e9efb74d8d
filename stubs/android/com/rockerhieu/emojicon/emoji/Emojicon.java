package com.rockerhieu.emojicon.emoji;

/**
 * Stand-in for emojicon's Emojicon (the served emojicon 1.3.1 lacks a member the app calls, so the
 * picker is replaced whole): one emoji as its text.
 */
public class Emojicon {

    private final String mEmoji;

    public Emojicon(String emoji) {
        mEmoji = emoji;
    }

    public String getEmoji() {
        return mEmoji;
    }
}
