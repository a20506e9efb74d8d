/*
 * Draws a horizontal line with one or two circular thumbs and keeps the selection as two fractions
 * of the absolute range, mNormalizedMin ≤ mNormalizedMax, both in 0..1. Every conversion goes
 * through those fractions: incoming values pass through valueToNormalized and screen x through
 * screenToNormalized, while normalizedToValue and normalizedToScreen turn them back for the
 * getters, the listener and drawing. A touch picks a thumb on down and moves it on each move, and
 * the two thumbs cannot cross. The range is reported when the thumb is lifted. The setters that
 * change values or mode call invalidate, so onDraw repaints from the fractions.
 */
package com.mellania.app.view.RangeSeekBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.mellania.app.R;

/**
 * Seek bar with two thumbs that selects a range [min, max] inside the absolute range; with a
 * single thumb only the max is chosen and the min stays at the absolute min. The values are of
 * the absolute range's number type (Integer from XML). The selected values are drawn above the
 * thumbs, and the listener hears the new range when a thumb is released.
 * XML: app:absoluteMinValue / app:absoluteMaxValue (default 0 / 100), app:singleThumb.
 */
public class RangeSeekBar<T extends Number> extends View {

    /**
     * Called once per drag, when the thumb is released, with both selected values. It is not
     * called for setter calls, during moves or on cancel.
     */
    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    private static final int DEFAULT_MIN = 0;
    private static final int DEFAULT_MAX = 100;

    /**
     * Kept only for its runtime type, which normalizedToValue uses to choose the number type it
     * returns.
     */
    private T mAbsoluteMinValue;
    private double mAbsoluteMin;
    private double mAbsoluteMax;

    /** Selected values, normalised to 0..1 of the absolute range. */
    private double mNormalizedMin = 0d;
    private double mNormalizedMax = 1d;

    private boolean mSingleThumb;

    private OnRangeSeekBarChangeListener<T> mListener;

    /** The thumb being dragged, null when none. */
    private Boolean mDraggingMax;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    private float mThumbRadius;
    private float mLineHeight;
    private float mTextSize;
    private float mTextOffset;
    private int mActiveColor;
    private int mInactiveColor;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    @SuppressWarnings("unchecked")
    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar, 0, 0);
        Integer min = typedArray.getInteger(R.styleable.RangeSeekBar_absoluteMinValue, DEFAULT_MIN);
        Integer max = typedArray.getInteger(R.styleable.RangeSeekBar_absoluteMaxValue, DEFAULT_MAX);
        mSingleThumb = typedArray.getBoolean(R.styleable.RangeSeekBar_singleThumb, false);
        typedArray.recycle();
        // Values read from XML are Integer, so a bar built from a layout returns Integer values
        // whatever T is declared as. The range is 0 to 100 when the attributes are absent.
        setRangeValues((T) min, (T) max);

        float density = getResources().getDisplayMetrics().density;
        mThumbRadius = 12 * density;
        mLineHeight = 2 * density;
        // Text size is in sp, so unlike the density-based sizes it follows the user's font scale.
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        mTextOffset = 6 * density;
        mActiveColor = ContextCompat.getColor(context, R.color.theme);
        mInactiveColor = ContextCompat.getColor(context, android.R.color.darker_gray);
    }

    public void setSingleThumb(boolean singleThumb) {
        mSingleThumb = singleThumb;
        // Switching to a single thumb puts the min back at the absolute min, because the hidden
        // min thumb can no longer be moved. Switching back leaves it there.
        if (singleThumb) {
            mNormalizedMin = 0d;
        }
        invalidate();
    }

    /**
     * Sets the absolute range; the selection is kept in relative terms.
     */
    public void setRangeValues(T minValue, T maxValue) {
        mAbsoluteMinValue = minValue;
        mAbsoluteMin = minValue.doubleValue();
        mAbsoluteMax = maxValue.doubleValue();
        invalidate();
    }

    public void setSelectedMinValue(T value) {
        // With a single thumb the min stays at the absolute min.
        if (!mSingleThumb) {
            // Clamped to 0..mNormalizedMax so the thumbs cannot cross. With range 0..100 and the
            // max at 0.8, a value of 150 normalises to 1.5 and is stored as 0.8.
            mNormalizedMin = Math.max(0d, Math.min(valueToNormalized(value), mNormalizedMax));
        }
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        // Clamped to mNormalizedMin..1, so a value below the min thumb puts both thumbs together.
        mNormalizedMax = Math.min(1d, Math.max(valueToNormalized(value), mNormalizedMin));
        invalidate();
    }

    public T getSelectedMinValue() {
        return normalizedToValue(mNormalizedMin);
    }

    public T getSelectedMaxValue() {
        return normalizedToValue(mNormalizedMax);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit the bar takes 200 px.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? 200 : MeasureSpec.getSize(widthMeasureSpec);
        // Room for the value text above a thumb.
        int height = (int) (mTextSize + mTextOffset + mThumbRadius * 2 + getPaddingTop() + getPaddingBottom());
        // Only an exact height overrides the computed one; under an at-most limit the computed
        // height is kept.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The line and the thumb centres sit below a band of text height plus offset, the same
        // band onMeasure reserves.
        float centerY = getPaddingTop() + mTextSize + mTextOffset + mThumbRadius;
        float minX = normalizedToScreen(mNormalizedMin);
        float maxX = normalizedToScreen(mNormalizedMax);

        // whole line
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mInactiveColor);
        mRect.set(getLineStart(), centerY - mLineHeight / 2, getLineEnd(), centerY + mLineHeight / 2);
        canvas.drawRect(mRect, mPaint);

        // selected part
        mPaint.setColor(mActiveColor);
        mRect.set(minX, centerY - mLineHeight / 2, maxX, centerY + mLineHeight / 2);
        canvas.drawRect(mRect, mPaint);

        // thumbs (white with a theme ring) and their values
        mPaint.setTextSize(mTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // With a single thumb the min thumb and its value are not drawn, and the selected part
        // starts at the line start because the min fraction is 0.
        if (!mSingleThumb) {
            drawThumb(canvas, minX, centerY, getSelectedMinValue());
        }
        drawThumb(canvas, maxX, centerY, getSelectedMaxValue());
    }

    private void drawThumb(Canvas canvas, float x, float centerY, T value) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, centerY, mThumbRadius, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mLineHeight);
        mPaint.setColor(mActiveColor);
        // The ring's radius is reduced by half the stroke width, so its outer edge lies on the
        // edge of the white disc.
        canvas.drawCircle(x, centerY, mThumbRadius - mLineHeight / 2, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.BLACK);
        // The text baseline sits mTextOffset above the top of the thumb and is centred on x by the
        // CENTER alignment set in onDraw.
        canvas.drawText(String.valueOf(value), x, centerY - mThumbRadius - mTextOffset, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDraggingMax = evalPressedThumb(event.getX());
                // A touch that misses both thumbs goes to View's default handling, and nothing is
                // invalidated.
                if (mDraggingMax == null) {
                    return super.onTouchEvent(event);
                }
                setPressed(true);
                // A scrolling parent must not take the drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                trackTouchEvent(event);
                break;

            case MotionEvent.ACTION_MOVE:
                if (mDraggingMax != null) {
                    trackTouchEvent(event);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (mDraggingMax != null) {
                    // The release position is applied before the listener is called, so the
                    // listener hears the values at the point where the finger left.
                    trackTouchEvent(event);
                    setPressed(false);
                    mDraggingMax = null;
                    if (mListener != null) {
                        mListener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                    }
                }
                break;

            // A cancel ends the drag without notifying the listener, and the values stay where the
            // drag left them.
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                mDraggingMax = null;
                break;
        }
        invalidate();
        return true;
    }

    /**
     * @return true for the max thumb, false for the min thumb, null when the touch is on neither
     */
    private Boolean evalPressedThumb(float touchX) {
        // A thumb counts as hit within twice its radius of its centre, so the touch area is wider
        // than the drawn circle.
        boolean minPressed = !mSingleThumb && Math.abs(touchX - normalizedToScreen(mNormalizedMin)) <= mThumbRadius * 2;
        boolean maxPressed = Math.abs(touchX - normalizedToScreen(mNormalizedMax)) <= mThumbRadius * 2;
        // For example, with both thumbs at 1 a touch left of them takes the min thumb, which can
        // still move left. With both at 0 the max thumb is taken.
        if (minPressed && maxPressed) {
            // Overlapping thumbs: take the one that leaves room to move, max when touched right.
            return touchX > normalizedToScreen(mNormalizedMax) || mNormalizedMax < 1d;
        }
        if (minPressed) {
            return false;
        }
        if (maxPressed) {
            return true;
        }
        return null;
    }

    private void trackTouchEvent(MotionEvent event) {
        double normalized = screenToNormalized(event.getX());
        // mDraggingMax is unboxed here, so this must only be called while a thumb is being
        // dragged. Bounding the new fraction by the other thumb keeps min ≤ max.
        if (mDraggingMax) {
            mNormalizedMax = Math.max(normalized, mNormalizedMin);
        } else {
            mNormalizedMin = Math.min(normalized, mNormalizedMax);
        }
    }

    private float getLineStart() {
        // The line is inset by the thumb radius at each end, so a thumb at 0 or 1 is drawn whole
        // inside the padding.
        return getPaddingLeft() + mThumbRadius;
    }

    private float getLineEnd() {
        return getWidth() - getPaddingRight() - mThumbRadius;
    }

    private float normalizedToScreen(double normalized) {
        // Example: width 400, no padding and radius 24 give a line from 24 to 376, so 0.5 maps to
        // x = 200.
        return (float) (getLineStart() + normalized * (getLineEnd() - getLineStart()));
    }

    private double screenToNormalized(float screenX) {
        float width = getLineEnd() - getLineStart();
        // Before layout the width is 0 or less, and 0 is returned instead of dividing by it.
        if (width <= 0) {
            return 0d;
        }
        // Touches past either end of the line clamp to 0 or 1.
        return Math.min(1d, Math.max(0d, (screenX - getLineStart()) / width));
    }

    private double valueToNormalized(T value) {
        // When the absolute min equals the absolute max, every value maps to 0, which avoids a
        // division by zero.
        if (mAbsoluteMax == mAbsoluteMin) {
            return 0d;
        }
        // The result is not clamped; the setters that call this clamp it themselves.
        return (value.doubleValue() - mAbsoluteMin) / (mAbsoluteMax - mAbsoluteMin);
    }

    /**
     * Converts back to the number type of the absolute range, rounding for whole-number types.
     */
    @SuppressWarnings("unchecked")
    private T normalizedToValue(double normalized) {
        double value = mAbsoluteMin + normalized * (mAbsoluteMax - mAbsoluteMin);
        Number result;
        // Example: for an Integer range of 0..100, the fraction 0.456 gives 45.6, which is
        // returned as 46.
        if (mAbsoluteMinValue instanceof Integer) {
            result = (int) Math.round(value);
        } else if (mAbsoluteMinValue instanceof Long) {
            result = Math.round(value);
        } else if (mAbsoluteMinValue instanceof Short) {
            result = (short) Math.round(value);
        } else if (mAbsoluteMinValue instanceof Byte) {
            result = (byte) Math.round(value);
        } else if (mAbsoluteMinValue instanceof Float) {
            result = (float) value;
        } else {
            // Double, and any other Number type, gets the unrounded double.
            result = value;
        }
        return (T) result;
    }
}
