package com.rockerhieu.emojicon;

import android.util.SparseIntArray;

/**
 * Stand-in for emojicon's EmojiconHandler (the served emojicon 1.3.1 lacks
 * getResourceIdByCodePoint). Maps the few emoji of the stand-in picker to plain placeholder
 * drawables: one solid shape and colour each.
 */
public final class EmojiconHandler {

    /**
     * The code points the picker offers, in its order.
     */
    static final int[] CODE_POINTS = {0x1f600, 0x2764, 0x1f525, 0x1f44d, 0x1f389, 0x1f340};

    private static final SparseIntArray RESOURCES = new SparseIntArray();

    static {
        RESOURCES.put(0x1f600, R.drawable.emojicon_1f600);
        RESOURCES.put(0x2764, R.drawable.emojicon_2764);
        RESOURCES.put(0x1f525, R.drawable.emojicon_1f525);
        RESOURCES.put(0x1f44d, R.drawable.emojicon_1f44d);
        RESOURCES.put(0x1f389, R.drawable.emojicon_1f389);
        RESOURCES.put(0x1f340, R.drawable.emojicon_1f340);
    }

    private EmojiconHandler() {
    }

    /**
     * The drawable of the emoji, or 0 when it has none.
     */
    public static int getResourceIdByCodePoint(int codePoint) {
        return RESOURCES.get(codePoint, 0);
    }
}
