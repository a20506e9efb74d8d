package android.support.v8.renderscript;

import android.graphics.Bitmap;

/**
 * Stand-in for the support RenderScript Allocation (library not served on this machine): a copy of
 * a bitmap's pixels as packed ARGB ints in plain Java memory.
 */
public class Allocation {

    private final int mWidth;
    private final int mHeight;
    private int[] mPixels;

    private Allocation(int width, int height, int[] pixels) {
        mWidth = width;
        mHeight = height;
        mPixels = pixels;
    }

    /**
     * Copies the bitmap's pixels in; later changes to the bitmap are not seen.
     */
    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Allocation allocation = new Allocation(width, height, pixels);
        rs.register(allocation);
        return allocation;
    }

    /**
     * Writes the pixels into the bitmap, which must have this allocation's size.
     */
    public void copyTo(Bitmap bitmap) {
        bitmap.setPixels(mPixels, 0, mWidth, 0, 0, mWidth, mHeight);
    }

    int getWidth() {
        return mWidth;
    }

    int getHeight() {
        return mHeight;
    }

    int[] getPixels() {
        return mPixels;
    }

    void release() {
        mPixels = null;
    }
}
