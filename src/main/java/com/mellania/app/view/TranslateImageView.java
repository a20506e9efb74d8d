package com.mellania.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * This class is to draw image scaled and translated to a focus point
 */
public class TranslateImageView extends ImageView {

    // current focus point positino
    private float x;
    private float y;

    // image scale compare with actual size
    private float scale;

    public TranslateImageView(Context context) {
        this(context, null);
    }

    public TranslateImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TranslateImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setImageMatrix(new Matrix());
    }

    /**
     * cancel to request image when detach from window
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Drops a pending Picasso load so it does not deliver an image into a detached view.
        Picasso.with(getContext()).cancelRequest(this);
    }

    /**
     * draw image with center crop
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // set image position and scale
        if (getDrawable() == null) {
            Log.d("debug", "onDraw(), drawable is null");
            return;
        }

        // center crop
        float scaleX = (float) getMeasuredWidth() / getDrawable().getIntrinsicWidth();
        float scaleY = (float) getMeasuredHeight() / getDrawable().getIntrinsicHeight();
        // The larger factor makes the image cover both sides, so the redundant space is zero or
        // negative. Here it is 0 and -100, which gives a translation of 0, -50.
        scale = Math.max(scaleX, scaleY);
        // left and right
        float redundantXSpace = getMeasuredWidth() - (scale * getDrawable().getIntrinsicWidth());
        // top and bottom
        float redundantYSpace = getMeasuredHeight() - (scale * getDrawable().getIntrinsicHeight());
        // 若寬度或長度大於圖片，將不會有間隙

        // transform
        Matrix matrix = getImageMatrix();
        matrix.reset();
        matrix.postScale(scale, scale);
        // 將整個圖平均向外平移，使得平移方向為X跟Y的方向，也就是只將圖往右下移動
        matrix.postTranslate(redundantXSpace / 2, redundantYSpace / 2);
        setImageMatrix(matrix);

        // set current focus on image
        setZoom(x, y);
    }

    /**
     * set zoom focus point and draw image
     * @param focusX X-axis, range is 0.0 to 1.0 (0.0=left, 1.0=right)
     * @param focusY Y-axis, range is 0.0 to 1.0 (0.0=top, 1.0=bottom)
     */
    public void setZoom(float focusX, float focusY) {
        // set image position and scale

        if (getDrawable() == null) {
            Log.d("debug", "setZoom(), drawable is null");
            return;
        }

        // Stored only when a drawable exists, so the next onDraw can apply it again after
        // resetting the matrix.
        x = focusX;
        y = focusY;
        float values[] = new float[9];
        Matrix matrix = getImageMatrix();
        matrix.getValues(values);

        // 只調整 transform 的x跟y座標

        // 移動視窗時，如何確保不會有空格出現
        // getImageWidth() * x 可以說是目前在 X-axis 上所在的位置，而 getMeasuredWidth() * 0.5f 是一半的可視長度
        // 此兩者相減，就是要把視窗position設在哪裡，使焦點位於視窗中央
        values[Matrix.MTRANS_X] = -(getImageWidth() * x - getMeasuredWidth() * 0.5f);
        values[Matrix.MTRANS_Y] = -(getImageHeight() * y - getMeasuredHeight() * 0.5f);

        matrix.setValues(values);

        // The translation is clamped before the matrix is applied, so no empty border shows at the
        // edges.
        fixTrans();

        setImageMatrix(matrix);

        invalidate();
    }

    /**
     * fix matrix for X and Y
     */
    private void fixTrans() {
        float[] values = new float[9];
        // matrix改變後不會影響之前的，所以仍然要將matrix設置給getImageMatrix()才會生效
        Matrix matrix = getImageMatrix();
        matrix.getValues(values);

        float transX = values[Matrix.MTRANS_X];
        float transY = values[Matrix.MTRANS_Y];

        float fixTransX = getFixTrans(transX, getMeasuredWidth(), getImageWidth());
        float fixTransY = getFixTrans(transY, getMeasuredHeight(), getImageHeight());

        // 確認fixTransX跟fixTransY不等於0的時候才會postTranslate
        if (fixTransX != 0 || fixTransY != 0) {
            matrix.postTranslate(fixTransX, fixTransY);
        }
    }

    /**
     * Returns the offset that moves trans into the allowed range. Example: view 200 and content
     * 300 allow -100 to 0, so trans -150 returns 50 and trans 20 returns -20.
     */
    private float getFixTrans(float trans, float viewSize, float contentSize) {
        float minTrans, maxTrans;

        if (contentSize <= viewSize) {
            minTrans = 0;
            maxTrans = viewSize - contentSize;
        }
        else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }

        if (trans < minTrans) {
            return -trans + minTrans;
        }
        else if (trans > maxTrans) {
            return -trans + maxTrans;
        }
        else {
            return 0;
        }
    }

    /**
     * get current image width
     * @return width
     */
    private float getImageWidth() {
        // Uses the scale from the last onDraw; before the first draw scale is 0, so this returns
        // 0.
        return scale * getDrawable().getIntrinsicWidth();
    }

    /**
     * get current image height
     * @return height
     */
    private float getImageHeight() {
        return scale * getDrawable().getIntrinsicHeight();
    }
}
