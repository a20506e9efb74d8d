package com.michael.easydialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Stand-in for the EasyDialog library (com.michael.easydialog, not served on this machine). A
 * popup laid over the activity's window: a shade in the outside colour that covers the screen,
 * and a bubble (layout easydialog_tip: llContent holding the given layout, ivTriangle pointing
 * at the attached view) placed above the attached view for GRAVITY_TOP, below it otherwise.
 * A tap on the shade (when allowed) or the back key dismisses it.
 */
public class EasyDialog {

    /**
     * The bubble sits above the attached view, its triangle pointing down.
     */
    public static final int GRAVITY_TOP = 0;

    private final Activity mActivity;
    private final TipContainer mContainer;
    private final View mTipView;
    private final LinearLayout mContent;
    private final ImageView mTriangle;

    private View mAttachedView;
    private int mGravity = GRAVITY_TOP;
    private boolean mMatchParent;
    private int mMarginLeft;
    private int mMarginRight;
    private boolean mTouchOutsideDismiss;
    private boolean mAnimateShow;
    private int mShowDuration;
    private float mShowFrom;
    private float mShowTo;
    private boolean mAnimateDismiss;
    private int mDismissDuration;
    private float mDismissFrom;
    private float mDismissTo;
    private boolean mShowing;

    public EasyDialog(Activity activity) {
        mActivity = activity;
        mContainer = new TipContainer(activity);
        mTipView = LayoutInflater.from(activity).inflate(R.layout.easydialog_tip, mContainer, false);
        mContent = (LinearLayout) mTipView.findViewById(R.id.llContent);
        mTriangle = (ImageView) mTipView.findViewById(R.id.ivTriangle);
        mContainer.addView(mTipView);
        mTriangle.setRotation(180f);

        mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTouchOutsideDismiss) {
                    dismiss();
                }
            }
        });
        mContainer.setFocusableInTouchMode(true);
        mContainer.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    dismiss();
                }
                return true;
            }
        });
    }

    /**
     * Puts the layout into llContent, replacing any earlier one.
     */
    public EasyDialog setLayout(View layout) {
        mContent.removeAllViews();
        mContent.addView(layout);
        return this;
    }

    /**
     * Colour of the bubble and its triangle.
     */
    public EasyDialog setBackgroundColor(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(4 * mActivity.getResources().getDisplayMetrics().density);
        mContent.setBackground(background);
        mTriangle.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return this;
    }

    public EasyDialog setLocationByAttachedView(View attachedView) {
        mAttachedView = attachedView;
        mContainer.requestLayout();
        return this;
    }

    /**
     * GRAVITY_TOP places the bubble above the attached view; any other value places it below.
     */
    public EasyDialog setGravity(int gravity) {
        mGravity = gravity;
        LinearLayout tip = (LinearLayout) mTipView;
        tip.removeView(mTriangle);
        if (gravity == GRAVITY_TOP) {
            tip.addView(mTriangle);
            mTriangle.setRotation(180f);
        } else {
            tip.addView(mTriangle, 0);
            mTriangle.setRotation(0f);
        }
        return this;
    }

    public EasyDialog setAnimationAlphaShow(int duration, float from, float to) {
        mAnimateShow = true;
        mShowDuration = duration;
        mShowFrom = from;
        mShowTo = to;
        return this;
    }

    public EasyDialog setAnimationAlphaDismiss(int duration, float from, float to) {
        mAnimateDismiss = true;
        mDismissDuration = duration;
        mDismissFrom = from;
        mDismissTo = to;
        return this;
    }

    public EasyDialog setTouchOutsideDismiss(boolean touchOutsideDismiss) {
        mTouchOutsideDismiss = touchOutsideDismiss;
        return this;
    }

    /**
     * True makes the bubble as wide as the screen less the side margins; false wraps the content.
     */
    public EasyDialog setMatchParent(boolean matchParent) {
        mMatchParent = matchParent;
        mContainer.requestLayout();
        return this;
    }

    /**
     * Side margins in pixels that the bubble keeps from the screen edges.
     */
    public EasyDialog setMarginLeftAndRight(int left, int right) {
        mMarginLeft = left;
        mMarginRight = right;
        mContainer.requestLayout();
        return this;
    }

    /**
     * Colour of the shade that covers the screen around the bubble.
     */
    public EasyDialog setOutsideColor(int color) {
        mContainer.setBackgroundColor(color);
        return this;
    }

    public View getTipViewInstance() {
        return mTipView;
    }

    public EasyDialog show() {
        if (!mShowing) {
            mShowing = true;
            ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
            decorView.addView(mContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mContainer.requestFocus();
            if (mAnimateShow) {
                ObjectAnimator.ofFloat(mContainer, View.ALPHA, mShowFrom, mShowTo).setDuration(mShowDuration).start();
            }
        }
        return this;
    }

    /**
     * Removes the popup, after the dismiss animation when one is set.
     */
    public void dismiss() {
        if (!mShowing) {
            return;
        }
        mShowing = false;
        if (mAnimateDismiss) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(mContainer, View.ALPHA, mDismissFrom, mDismissTo).setDuration(mDismissDuration);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    removeContainer();
                }
            });
            animator.start();
        } else {
            removeContainer();
        }
    }

    private void removeContainer() {
        if (mContainer.getParent() != null) {
            ((ViewGroup) mContainer.getParent()).removeView(mContainer);
        }
    }

    /**
     * The full-screen shade; it measures the bubble to the margins and places it at the attached
     * view, with the triangle under the view's centre.
     */
    private class TipContainer extends FrameLayout {

        TipContainer(Activity activity) {
            super(activity);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(width, height);
            int available = Math.max(0, width - mMarginLeft - mMarginRight);
            mTipView.measure(MeasureSpec.makeMeasureSpec(available, mMatchParent ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            int[] anchor = new int[2];
            int[] self = new int[2];
            mAttachedView.getLocationInWindow(anchor);
            getLocationInWindow(self);
            int anchorCenterX = anchor[0] - self[0] + mAttachedView.getWidth() / 2;
            int anchorTop = anchor[1] - self[1];

            int tipWidth = mTipView.getMeasuredWidth();
            int tipHeight = mTipView.getMeasuredHeight();
            int tipLeft;
            if (mMatchParent) {
                tipLeft = mMarginLeft;
            } else {
                tipLeft = Math.min(Math.max(anchorCenterX - tipWidth / 2, mMarginLeft), getWidth() - mMarginRight - tipWidth);
            }
            int tipTop = mGravity == GRAVITY_TOP ? anchorTop - tipHeight : anchorTop + mAttachedView.getHeight();
            mTipView.layout(tipLeft, tipTop, tipLeft + tipWidth, tipTop + tipHeight);

            int triangleWidth = mTriangle.getMeasuredWidth();
            int triangleX = Math.min(Math.max(anchorCenterX - tipLeft - triangleWidth / 2, 0), tipWidth - triangleWidth);
            mTriangle.setTranslationX(triangleX - mTriangle.getLeft());
        }
    }
}
