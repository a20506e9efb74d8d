/*
 * Subclasses the skyfishjy RippleBackground and, after the parent constructor has set it up,
 * rewrites two of the parent's private fields through SystemUtil's reflection helpers. The ripple
 * paint gets a 15-pixel stroke. The ripple layout params change from centred in the parent to
 * horizontally centred, 300dp from the top. Each change is skipped if its field lookup returns
 * null.
 */
package com.mellania.app.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.mellania.app.util.ImageUtil;
import com.mellania.app.util.SystemUtil;

public class RippleBackground extends com.skyfishjy.library.RippleBackground {

    /**
     * This constructor does not call init, so views built in code keep the library's default paint
     * and centred placement.
     */
    public RippleBackground(Context context) {
        super(context);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public RippleBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        Paint paint;
        if ((paint = SystemUtil.findPrivateField(com.skyfishjy.library.RippleBackground.class, this, "paint")) != null) {
            paint.setStrokeWidth(15.0f);
            SystemUtil.updatePrivateField(com.skyfishjy.library.RippleBackground.class, this, "paint", paint);
        }

        RelativeLayout.LayoutParams rippleParams;
        if ((rippleParams = SystemUtil.findPrivateField(com.skyfishjy.library.RippleBackground.class, this, "rippleParams")) != null) {
            rippleParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
            rippleParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            rippleParams.topMargin = ImageUtil.convertDpToPx(getContext(), 300);
            SystemUtil.updatePrivateField(com.skyfishjy.library.RippleBackground.class, this, "rippleParams", rippleParams);
        }
    }
}
