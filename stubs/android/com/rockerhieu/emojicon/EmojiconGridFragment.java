package com.rockerhieu.emojicon;

import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * Stand-in for emojicon's EmojiconGridFragment (the served emojicon 1.3.1 lacks a member the app
 * calls, so the picker is replaced whole). The stand-in EmojiconsFragment draws its own grid, so
 * only the listener that a tapped emoji is reported to is left here.
 */
public final class EmojiconGridFragment {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    private EmojiconGridFragment() {
    }
}
