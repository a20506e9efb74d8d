package android.support.v8.renderscript;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the support RenderScript library, which is not served on this machine. It runs no
 * GPU or native code: it is the context that owns the Allocations of the pure-Java blur in
 * ScriptIntrinsicBlur, and destroy() frees their pixel buffers.
 */
public class RenderScript {

    private final List<Allocation> mAllocations = new ArrayList<>();

    private RenderScript() {
    }

    /**
     * The context is not needed: nothing is loaded, the work runs on the calling thread.
     */
    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    void register(Allocation allocation) {
        mAllocations.add(allocation);
    }

    /**
     * Frees the pixel buffers of every Allocation made on this context; they must not be used
     * afterwards.
     */
    public void destroy() {
        for (Allocation allocation : mAllocations) {
            allocation.release();
        }
        mAllocations.clear();
    }
}
