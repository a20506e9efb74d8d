package com.mellania.app.view.collageviews;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for a sticker: one finger drags it, two fingers also scale and rotate it about
 * its centre. The listener hears when a move starts, every move and the drop, with the finger's
 * screen position (raw x/y), so the fragment can test it against its bin.
 */
public class MultiTouchListener implements View.OnTouchListener {

    public interface OnMultiTouchListener {
        void onStartMove();

        void onMove(View view, float x, float y);

        void onDrop(View view, float x, float y);
    }

    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 10f;

    private OnMultiTouchListener mListener;

    /** Pointer positions of the last event, in the parent's coordinates. */
    private float mLastX0, mLastY0, mLastX1, mLastY1;
    private int mPointerCount;

    public MultiTouchListener(OnMultiTouchListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Local coordinates move with the view's own translation, scale and rotation, so every
        // pointer is mapped into the parent's (fixed) coordinates first.
        float[] points = toParentPoints(view, event, -1);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                remember(points, event.getPointerCount());
                mListener.onStartMove();
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // The pointer set changes, so the next move starts from the new positions.
                remember(points, event.getPointerCount());
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // The lifted pointer is still in this event; the others go on, so a two-finger
                // gesture can continue as a one-finger drag.
                remember(toParentPoints(view, event, event.getActionIndex()), event.getPointerCount() - 1);
                break;

            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2 && mPointerCount >= 2) {
                    transformByTwoFingers(view, points);
                } else if (mPointerCount == 1) {
                    view.setTranslationX(view.getTranslationX() + points[0] - mLastX0);
                    view.setTranslationY(view.getTranslationY() + points[1] - mLastY0);
                }
                remember(points, event.getPointerCount());
                mListener.onMove(view, event.getRawX(), event.getRawY());
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPointerCount = 0;
                mListener.onDrop(view, event.getRawX(), event.getRawY());
                break;
        }
        return true;
    }

    /**
     * Moves the view by the shift of the fingers' midpoint, scales it by the change of their
     * distance and rotates it by the change of their angle.
     */
    private void transformByTwoFingers(View view, float[] points) {
        float x0 = points[0], y0 = points[1], x1 = points[2], y1 = points[3];

        float lastMidX = (mLastX0 + mLastX1) / 2f;
        float lastMidY = (mLastY0 + mLastY1) / 2f;
        float midX = (x0 + x1) / 2f;
        float midY = (y0 + y1) / 2f;
        view.setTranslationX(view.getTranslationX() + midX - lastMidX);
        view.setTranslationY(view.getTranslationY() + midY - lastMidY);

        float lastSpan = (float) Math.hypot(mLastX1 - mLastX0, mLastY1 - mLastY0);
        float span = (float) Math.hypot(x1 - x0, y1 - y0);
        if (lastSpan > 0 && span > 0) {
            float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, view.getScaleX() * span / lastSpan));
            view.setScaleX(scale);
            view.setScaleY(scale);
        }

        double lastAngle = Math.toDegrees(Math.atan2(mLastY1 - mLastY0, mLastX1 - mLastX0));
        double angle = Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
        view.setRotation((float) ((view.getRotation() + angle - lastAngle) % 360));
    }

    private void remember(float[] points, int pointerCount) {
        mPointerCount = Math.min(pointerCount, 2);
        if (points.length >= 2) {
            mLastX0 = points[0];
            mLastY0 = points[1];
        }
        if (points.length >= 4) {
            mLastX1 = points[2];
            mLastY1 = points[3];
        }
    }

    /**
     * @param skipIndex pointer index to leave out, or -1
     * @return the first two (other) pointers' positions in the parent's coordinates:
     * x0, y0[, x1, y1]
     */
    private float[] toParentPoints(View view, MotionEvent event, int skipIndex) {
        int available = event.getPointerCount() - (skipIndex >= 0 ? 1 : 0);
        int count = Math.min(available, 2);
        float[] points = new float[count * 2];
        int k = 0;
        for (int i = 0; i < event.getPointerCount() && k < points.length; i++) {
            if (i == skipIndex) {
                continue;
            }
            points[k++] = event.getX(i);
            points[k++] = event.getY(i);
        }
        Matrix matrix = view.getMatrix();
        matrix.mapPoints(points);
        for (int i = 0; i < count; i++) {
            points[i * 2] += view.getLeft();
            points[i * 2 + 1] += view.getTop();
        }
        return points;
    }
}
