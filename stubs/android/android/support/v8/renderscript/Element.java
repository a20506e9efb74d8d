package android.support.v8.renderscript;

/**
 * Stand-in for the support RenderScript Element (library not served on this machine): describes
 * the cell of an Allocation as a number of 8-bit channels, which the pure-Java blur walks.
 */
public class Element {

    private final int mChannels;

    private Element(int channels) {
        mChannels = channels;
    }

    /**
     * Four unsigned 8-bit channels, the layout of an ARGB_8888 pixel.
     */
    public static Element U8_4(RenderScript rs) {
        return new Element(4);
    }

    int getChannels() {
        return mChannels;
    }
}
