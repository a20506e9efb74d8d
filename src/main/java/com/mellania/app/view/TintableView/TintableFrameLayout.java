package com.mellania.app.view.TintableView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout whose background drawable (from the layout) can be recoloured at run time, keeping
 * its shape: setBackgroundTint takes a colour resource id.
 */
public class TintableFrameLayout extends FrameLayout {

    public TintableFrameLayout(Context context) {
        super(context);
    }

    public TintableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param colorResId an R.color id, e.g. R.color.yellow
     */
    public void setBackgroundTint(int colorResId) {
        Drawable background = getBackground();
        if (background == null) {
            // Without a shape there is nothing to tint; the colour becomes the background.
            setBackgroundColor(ContextCompat.getColor(getContext(), colorResId));
            return;
        }
        // mutate() keeps the tint off other views that share the same drawable resource.
        Drawable wrapped = DrawableCompat.wrap(background.mutate());
        DrawableCompat.setTint(wrapped, ContextCompat.getColor(getContext(), colorResId));
        setBackground(wrapped);
    }
}
