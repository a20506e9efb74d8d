package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Part of the Google Maps stand-in: the view of SupportMapFragment, drawn instead of map tiles.
 * It paints a grid, each marker (its icon or a dot) with its title under it, and the camera
 * target as text. Positions map linearly around the camera target, 256 dp per 360 degrees at
 * zoom 0, doubling with each zoom level. The info window is a real child view above its marker.
 */
class MapCanvasView extends FrameLayout {

    private static final float GRID_SPACING_DP = 64f;

    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Bitmap> mIcons = new ArrayList<>();
    private final Paint mGridPaint = new Paint();
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private final int mTouchSlop;

    private GoogleMap mMap;
    private LatLng mTarget = new LatLng(0d, 0d);
    private float mZoom = 2f;
    private Marker mInfoMarker;
    private View mInfoWindow;
    private float mDownX;
    private float mDownY;

    MapCanvasView(Context context) {
        super(context);
        mDensity = context.getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xE3, 0xEC, 0xE4));
        mGridPaint.setColor(Color.rgb(0xC3, 0xD1, 0xC6));
        mGridPaint.setStrokeWidth(mDensity);
        mDotPaint.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
        mTextPaint.setColor(Color.rgb(0x21, 0x21, 0x21));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, context.getResources().getDisplayMetrics()));
    }

    void setMap(GoogleMap map) {
        mMap = map;
    }

    void addMarker(Marker marker, Bitmap icon) {
        mMarkers.add(marker);
        mIcons.add(icon);
        invalidate();
    }

    void clearMarkers() {
        mMarkers.clear();
        mIcons.clear();
        removeInfoWindow();
        invalidate();
    }

    void moveCamera(LatLng target, float zoom) {
        mTarget = target;
        mZoom = zoom;
        requestLayout();
        invalidate();
    }

    /**
     * Builds the window from the map's InfoWindowAdapter as the real map does: its whole window,
     * else its contents in a plain white frame, else the title and snippet in that frame.
     */
    void showInfoWindow(final Marker marker) {
        removeInfoWindow();
        GoogleMap.InfoWindowAdapter adapter = mMap.getInfoWindowAdapter();
        View window = adapter == null ? null : adapter.getInfoWindow(marker);
        if (window == null) {
            View contents = adapter == null ? null : adapter.getInfoContents(marker);
            if (contents == null) {
                TextView textView = new TextView(getContext());
                textView.setTextColor(Color.rgb(0x21, 0x21, 0x21));
                textView.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
                contents = textView;
            }
            detach(contents);
            FrameLayout frame = new FrameLayout(getContext());
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(4 * mDensity);
            frame.setBackground(background);
            int padding = Math.round(8 * mDensity);
            frame.setPadding(padding, padding, padding, padding);
            frame.addView(contents);
            window = frame;
        }
        detach(window);
        window.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMap.onInfoWindowClick(marker);
            }
        });
        mInfoMarker = marker;
        mInfoWindow = window;
        // The window is a live child view, so clickable views inside it take their own touches,
        // unlike the real map, which draws the info window as an image and reports only clicks on
        // the window as a whole.
        addView(window, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mInfoWindow != null) {
            int index = mMarkers.indexOf(mInfoMarker);
            float x = toScreenX(mInfoMarker.getPosition().longitude);
            float y = toScreenY(mInfoMarker.getPosition().latitude) - markerHeight(mIcons.get(index));
            int width = mInfoWindow.getMeasuredWidth();
            int height = mInfoWindow.getMeasuredHeight();
            int windowLeft = Math.round(x - width / 2f);
            int windowTop = Math.round(y - height);
            mInfoWindow.layout(windowLeft, windowTop, windowLeft + width, windowTop + height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
        for (int i = 0; i < mMarkers.size(); i++) {
            Marker marker = mMarkers.get(i);
            Bitmap icon = mIcons.get(i);
            float x = toScreenX(marker.getPosition().longitude);
            float y = toScreenY(marker.getPosition().latitude);
            // The icon stands on the position, its bottom centre at the point.
            if (icon != null) {
                canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), null);
            } else {
                canvas.drawCircle(x, y - markerHeight(null) / 2f, markerHeight(null) / 2f, mDotPaint);
            }
            if (marker.getTitle() != null) {
                canvas.drawText(marker.getTitle(), x, y + mTextPaint.getTextSize() * 1.2f, mTextPaint);
            }
        }
        canvas.drawText(String.format(Locale.US, "%.5f, %.5f", mTarget.latitude, mTarget.longitude),
                getWidth() / 2f, getHeight() - mTextPaint.getTextSize(), mTextPaint);
    }

    /**
     * Drags and pinches never move the camera, unlike the real map, which pans and zooms with the
     * fingers; only moveCamera changes the view, and a tap is the one gesture reported.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // A tap, not a drag, reports the position under the finger.
                if (Math.abs(event.getX() - mDownX) <= mTouchSlop && Math.abs(event.getY() - mDownY) <= mTouchSlop) {
                    mMap.onMapClick(toLatLng(event.getX(), event.getY()));
                }
                return true;
            default:
                return true;
        }
    }

    private void removeInfoWindow() {
        if (mInfoWindow != null) {
            removeView(mInfoWindow);
            mInfoWindow = null;
            mInfoMarker = null;
        }
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void drawGrid(Canvas canvas) {
        float step = GRID_SPACING_DP * mDensity / pixelsPerDegree();
        double firstLongitude = Math.floor(toLatLngLongitude(0f) / step) * step;
        for (double longitude = firstLongitude; ; longitude += step) {
            float x = toScreenX(longitude);
            if (x > getWidth()) {
                break;
            }
            canvas.drawLine(x, 0, x, getHeight(), mGridPaint);
        }
        double firstLatitude = Math.floor(toLatLngLatitude((float) getHeight()) / step) * step;
        for (double latitude = firstLatitude; ; latitude += step) {
            float y = toScreenY(latitude);
            if (y < 0) {
                break;
            }
            canvas.drawLine(0, y, getWidth(), y, mGridPaint);
        }
    }

    private float markerHeight(Bitmap icon) {
        return icon != null ? icon.getHeight() : 16 * mDensity;
    }

    private float pixelsPerDegree() {
        return (float) (256f * mDensity * Math.pow(2d, mZoom) / 360d);
    }

    private float toScreenX(double longitude) {
        return (float) (getWidth() / 2f + (longitude - mTarget.longitude) * pixelsPerDegree());
    }

    /**
     * Latitude maps linearly here, just like longitude, unlike the real map's Mercator projection,
     * which stretches the distance between latitudes away from the equator, so markers far from
     * the equator land nearer the centre than on a real map.
     */
    private float toScreenY(double latitude) {
        return (float) (getHeight() / 2f - (latitude - mTarget.latitude) * pixelsPerDegree());
    }

    private double toLatLngLongitude(float x) {
        return mTarget.longitude + (x - getWidth() / 2f) / pixelsPerDegree();
    }

    private double toLatLngLatitude(float y) {
        return mTarget.latitude - (y - getHeight() / 2f) / pixelsPerDegree();
    }

    private LatLng toLatLng(float x, float y) {
        return new LatLng(toLatLngLatitude(y), toLatLngLongitude(x));
    }
}
