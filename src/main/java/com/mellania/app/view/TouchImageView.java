package com.mellania.app.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView whose image covers the view (center crop at zoom 1) and can be panned with a finger
 * and zoomed with two, between min and max zoom. The visible part can be read and set as the
 * image point at the view's top-left corner, in fractions of the image (0..1), which is how a
 * group member's photo crop is saved ("left", "top"). A position set before the image is loaded
 * is applied when it arrives; a new image keeps the last position set (not the user's pan).
 */
public class TouchImageView extends ImageView {

    private Matrix mMatrix = new Matrix();

    private float mMinZoom = 1f;
    private float mMaxZoom = 3f;
    /** Zoom on top of the covering scale. */
    private float mZoom = 1f;
    /** Image point (fractions) at the view's top-left; applied once image and size are known. */
    private PointF mTopLeft;
    /** Image point (fractions) in the view's centre, used when no top-left is set. */
    private PointF mFocus = new PointF(0.5f, 0.5f);

    private ScaleGestureDetector mScaleGestureDetector;
    private PointF mLastTouch = new PointF();

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setMinZoom(float minZoom) {
        mMinZoom = minZoom;
        setZoomInRange();
    }

    public void setMaxZoom(float maxZoom) {
        mMaxZoom = maxZoom;
        setZoomInRange();
    }

    /**
     * Shows the image so that the given image point (fractions, 0.5/0.5 = centre) is in the middle
     * of the view, as far as the image edges allow. It also applies to an image set later.
     */
    public void setScrollPosition(float focusX, float focusY) {
        mTopLeft = null;
        mFocus = new PointF(focusX, focusY);
        if (isReady()) {
            fitImage();
        }
    }

    /**
     * @param top  image point at the view's top edge, fraction of the image height
     * @param left image point at the view's left edge, fraction of the image width
     */
    public void setTopLeft(float top, float left) {
        mTopLeft = new PointF(left, top);
        if (isReady()) {
            fitImage();
        }
    }

    /**
     * @return image point at the view's top-left corner, x = left, y = top, fractions of the image
     */
    public PointF getTopLeft() {
        if (!isReady()) {
            return mTopLeft != null ? new PointF(mTopLeft.x, mTopLeft.y) : new PointF(0, 0);
        }
        float[] values = new float[9];
        mMatrix.getValues(values);
        return new PointF(-values[Matrix.MTRANS_X] / getImageWidth(), -values[Matrix.MTRANS_Y] / getImageHeight());
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image (loaded or swapped in) starts centred, or at a pending top-left.
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isReady()) {
            return super.onTouchEvent(event);
        }
        mScaleGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The parent (a scroll or drag container) must not steal the pan.
                getParent().requestDisallowInterceptTouchEvent(true);
                mLastTouch.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Panning follows the first pointer; the new one may have taken index 0.
                mLastTouch.set(event.getX(0), event.getY(0));
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The first remaining pointer becomes index 0 after this event.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                mLastTouch.set(event.getX(remaining), event.getY(remaining));
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mScaleGestureDetector.isInProgress()) {
                    mMatrix.postTranslate(event.getX() - mLastTouch.x, event.getY() - mLastTouch.y);
                    fixTranslation();
                    setImageMatrix(mMatrix);
                }
                mLastTouch.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float zoom = Math.max(mMinZoom, Math.min(mMaxZoom, mZoom * factor));
        factor = zoom / mZoom;
        mZoom = zoom;
        mMatrix.postScale(factor, factor, focusX, focusY);
        fixTranslation();
        setImageMatrix(mMatrix);
    }

    private void setZoomInRange() {
        if (mZoom < mMinZoom || mZoom > mMaxZoom) {
            float zoom = Math.max(mMinZoom, Math.min(mMaxZoom, mZoom));
            if (isReady()) {
                zoomBy(zoom / mZoom, getViewWidth() / 2f, getViewHeight() / 2f);
            } else {
                mZoom = zoom;
            }
        }
    }

    /**
     * Scales the image to cover the view at the current zoom, then places it at the stored
     * top-left or centre point.
     */
    private void fitImage() {
        if (!isReady()) {
            return;
        }
        Drawable drawable = getDrawable();
        float scale = Math.max(getViewWidth() / drawable.getIntrinsicWidth(),
                getViewHeight() / drawable.getIntrinsicHeight()) * mZoom;
        mMatrix.reset();
        mMatrix.postScale(scale, scale);
        if (mTopLeft != null) {
            mMatrix.postTranslate(-mTopLeft.x * getImageWidth(), -mTopLeft.y * getImageHeight());
        } else {
            mMatrix.postTranslate(getViewWidth() / 2f - mFocus.x * getImageWidth(),
                    getViewHeight() / 2f - mFocus.y * getImageHeight());
        }
        fixTranslation();
        setImageMatrix(mMatrix);
    }

    /**
     * Keeps the image edges outside the view, so no empty border shows.
     */
    private void fixTranslation() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        float transX = clamp(values[Matrix.MTRANS_X], getViewWidth() - getImageWidth());
        float transY = clamp(values[Matrix.MTRANS_Y], getViewHeight() - getImageHeight());
        values[Matrix.MTRANS_X] = transX;
        values[Matrix.MTRANS_Y] = transY;
        mMatrix.setValues(values);
    }

    /**
     * @param min the lowest allowed translation (view size less image size, at most 0)
     */
    private float clamp(float trans, float min) {
        if (min > 0) {
            // The image is smaller than the view on this side: centre it.
            return min / 2f;
        }
        return Math.max(min, Math.min(0, trans));
    }

    private boolean isReady() {
        Drawable drawable = getDrawable();
        return drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && getWidth() > 0 && getHeight() > 0;
    }

    private float getViewWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private float getViewHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private float getImageWidth() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values[Matrix.MSCALE_X] * getDrawable().getIntrinsicWidth();
    }

    private float getImageHeight() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values[Matrix.MSCALE_Y] * getDrawable().getIntrinsicHeight();
    }
}
