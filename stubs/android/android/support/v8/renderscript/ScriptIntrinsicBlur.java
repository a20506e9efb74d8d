package android.support.v8.renderscript;

/**
 * Stand-in for the support RenderScript ScriptIntrinsicBlur (library not served on this machine):
 * a Gaussian blur computed in plain Java, one horizontal and one vertical pass over each 8-bit
 * channel, with the edge pixels repeated beyond the border.
 */
public class ScriptIntrinsicBlur {

    private final Element mElement;
    private float mRadius = 5f;
    private Allocation mInput;

    private ScriptIntrinsicBlur(Element element) {
        mElement = element;
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        return new ScriptIntrinsicBlur(e);
    }

    /**
     * Blur radius in pixels; the kernel spans the radius on each side of a pixel.
     */
    public void setRadius(float radius) {
        mRadius = radius;
    }

    public void setInput(Allocation ain) {
        mInput = ain;
    }

    /**
     * Blurs the input into aout, which must have the input's size.
     */
    public void forEach(Allocation aout) {
        int width = mInput.getWidth();
        int height = mInput.getHeight();
        float[] kernel = buildKernel();
        int[] pass = new int[width * height];
        convolve(mInput.getPixels(), pass, width, height, kernel, true);
        convolve(pass, aout.getPixels(), width, height, kernel, false);
    }

    private float[] buildKernel() {
        int reach = (int) Math.ceil(mRadius);
        // The spread grows with the radius so that the kernel ends near zero weight.
        float sigma = 0.4f * mRadius + 0.6f;
        float[] kernel = new float[reach * 2 + 1];
        float sum = 0f;
        for (int i = -reach; i <= reach; i++) {
            float weight = (float) Math.exp(-(i * i) / (2f * sigma * sigma));
            kernel[i + reach] = weight;
            sum += weight;
        }
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }
        return kernel;
    }

    private void convolve(int[] in, int[] out, int width, int height, float[] kernel, boolean horizontal) {
        int reach = kernel.length / 2;
        int channels = mElement.getChannels();
        float[] sums = new float[channels];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                for (int c = 0; c < channels; c++) {
                    sums[c] = 0f;
                }
                for (int k = -reach; k <= reach; k++) {
                    int sx = horizontal ? Math.min(Math.max(x + k, 0), width - 1) : x;
                    int sy = horizontal ? y : Math.min(Math.max(y + k, 0), height - 1);
                    int pixel = in[sy * width + sx];
                    float weight = kernel[k + reach];
                    for (int c = 0; c < channels; c++) {
                        sums[c] += ((pixel >>> (c * 8)) & 0xff) * weight;
                    }
                }
                int result = 0;
                for (int c = 0; c < channels; c++) {
                    int value = Math.min(255, Math.round(sums[c]));
                    result |= value << (c * 8);
                }
                out[y * width + x] = result;
            }
        }
    }
}
