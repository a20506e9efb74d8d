/*
 * Shows one intro slide made of an image and two texts, all given to newInstance as resource ids.
 * The image is scaled to the screen width, keeping a known aspect ratio for the two slide
 * drawables. The texts are filled only in Picasso's onSuccess callback, so they appear once the
 * image has loaded and stay as the layout defines them if loading fails. The pending image request
 * is cancelled when the view is destroyed.
 */
package com.mellania.app.fragment.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.mellania.app.R;
import com.mellania.app.fragment.base.SnapmatchFragment;

public class IntroFragment extends SnapmatchFragment implements Callback {

    /**
     * The argument keys are public, though newInstance is the path shown here for filling them.
     */
    public static final String BUNDLE_IMAGE = "BUNDLE_IMAGE";
    public static final String BUNDLE_TEXT_BIG = "BUNDLE_TEXT_BIG";
    public static final String BUNDLE_TEXT_SMALL = "BUNDLE_TEXT_SMALL";

    public static IntroFragment newInstance(int image, int textBig, int textSmall) {
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_IMAGE, image);
        bundle.putInt(BUNDLE_TEXT_BIG, textBig);
        bundle.putInt(BUNDLE_TEXT_SMALL, textSmall);
        IntroFragment introFragment = new IntroFragment();
        introFragment.setArguments(bundle);
        return introFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intro, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final int image = getArguments().getInt(BUNDLE_IMAGE);
        final int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The 1 by 1 default makes any other drawable square, with a height equal to the screen
        // width.
        int oldImageWidth = 1, oldImageHeight = 1;
        if (image == R.drawable.slide_intro_1) {
            oldImageWidth = 1242;
            oldImageHeight = 947;
        } else if (image == R.drawable.slide_intro_2) {
            oldImageWidth = 1242;
            oldImageHeight = 748;
        }
        // The height is screenWidth * oldImageHeight / oldImageWidth in integer math, multiplied
        // first so the ratio is not truncated to 0. For example, a 1080 px wide screen with
        // slide_intro_1 gives 1080 * 947 / 1242 = 823 px.
        Picasso.with(getContext()).load(image).resize(screenWidth, screenWidth * oldImageHeight / oldImageWidth)
                .into((ImageView) view.findViewById(R.id.imageView), this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the request for this ImageView removes the pending load and its callback, so
        // onSuccess is not run for a view that has gone.
        ImageView imageView = (ImageView) getView().findViewById(R.id.imageView);
        Picasso.with(getContext()).cancelRequest(imageView);
    }

    @Override
    public void onSuccess() {
        ((TextView) getView().findViewById(R.id.textView_big))
                .setText(getArguments().getInt(BUNDLE_TEXT_BIG));
        ((TextView) getView().findViewById(R.id.textView_small))
                .setText(getArguments().getInt(BUNDLE_TEXT_SMALL));
    }

    @Override
    public void onError() {

    }
}
