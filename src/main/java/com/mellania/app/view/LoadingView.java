/*
 * A loading indicator that inflates view_loading into itself, keeps four of its children, and
 * drives them through show and hide. show makes the layout visible and starts a separate animation
 * resource on each child; hide makes it GONE and clears those animations. init runs from every
 * constructor, so the four references are set before either method can be called. Detaching from
 * the window calls hide, so the animations stop when the view leaves the screen.
 */
package com.mellania.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.mellania.app.R;

public class LoadingView extends RelativeLayout {

    private View viewLeft, viewRight, viewWave, viewText;

    public LoadingView(Context context) {
        super(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Passing this as the root attaches the layout's views directly under this RelativeLayout.
        inflate(getContext(), R.layout.view_loading, this);

        viewLeft = ButterKnife.findById(this, R.id.imageView_left);
        viewRight = ButterKnife.findById(this, R.id.imageView_right);
        viewWave = ButterKnife.findById(this, R.id.imageView_wave);
        viewText = ButterKnife.findById(this, R.id.textView);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        hide();
    }

    public void show() {
        setVisibility(VISIBLE);

        viewLeft.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.loading_left));
        viewRight.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.loading_right));
        viewWave.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.loading_wave));
        viewText.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.loading_text));
    }

    public void hide() {
        setVisibility(GONE);

        viewLeft.clearAnimation();
        viewRight.clearAnimation();
        viewWave.clearAnimation();
        viewText.clearAnimation();
    }
}
