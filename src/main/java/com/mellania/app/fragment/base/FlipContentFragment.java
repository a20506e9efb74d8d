/*
 * Base fragment for swipe-card screens: it holds the bound card stack, fades the overlay marks on
 * the top card as it is dragged, shows popups anchored to a view, and opens the preference screen
 * for a result. A profile screen's result comes back through onActivityResult and is turned into a
 * click on the cross or circle button, so the button's own click handling does the rest.
 * mSwipeFlingAdapterView is set only once SnapmatchFragment.onViewCreated has bound the view, so
 * the card methods need the view to exist.
 */
package com.mellania.app.fragment.base;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.michael.easydialog.EasyDialog;
import com.mellania.app.R;
import com.mellania.app.activity.PreferenceActivity;
import com.mellania.app.activity.base.SnapmatchProfileActivity;
import com.mellania.app.view.swipeCard.SwipeFlingAdapterView;

public abstract class FlipContentFragment extends SnapmatchFragment {

    @BindView(R.id.swipeFlingAdapterView)
    protected SwipeFlingAdapterView mSwipeFlingAdapterView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A REQUEST_PROFILE result replays the choice by clicking the matching button, so it is
        // handled the same as a tap. Other actions are ignored, and any other result goes to the
        // superclass.
        if (requestCode == SnapmatchProfileActivity.REQUEST_PROFILE && resultCode == Activity.RESULT_OK && data != null) {
            String action = data.getStringExtra("EXTRAS_ACTION");
            if (action.equals("dislike")) {
                ButterKnife.findById(getView(), R.id.frameLayout_cross).performClick();
            } else if (action.equals("like")) {
                ButterKnife.findById(getView(), R.id.frameLayout_circle).performClick();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Progress is signed, below zero toward the nope mark and above zero toward the yep mark. For
     * example, -0.4 gives nope alpha 0.4, yep 0 and shadow 0, and exactly 0 brings the shadow back
     * to 1 and hides both marks. With no selected card, nothing changes.
     */
    protected void onCardSwipe(float scrollProgressPercent) {
        View cardView = mSwipeFlingAdapterView.getSelectedView();
        if (cardView != null) {
            cardView.findViewById(R.id.relativeLayout_shadow).setAlpha((scrollProgressPercent == 0) ? 1f : 0f);
            cardView.findViewById(R.id.imageView_nope).setAlpha((scrollProgressPercent < 0) ? -scrollProgressPercent : 0f);
            cardView.findViewById(R.id.imageView_yep).setAlpha((scrollProgressPercent > 0) ? scrollProgressPercent : 0f);
        }
    }

    /**
     * resId is looked up inside the top card's layout and made fully opaque; nothing happens when
     * the stack has no selected card.
     */
    protected void showActionMark(int resId) {
        if (mSwipeFlingAdapterView.getSelectedView() != null) {
            mSwipeFlingAdapterView.getSelectedView().findViewById(resId).setAlpha(1f);
        }
    }

    /**
     * Full width, with height fitted to the content.
     */
    protected ViewGroup.LayoutParams getPopupWindowLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The dialog sits above the anchor and fades from 0.3 to 1 over 500 ms. It fades out over 500
     * ms, closes on an outside tap, spans the width with 24 side margins and tints the area around
     * it.
     */
    protected EasyDialog showPopupWindow(View anchorView, View contentView, int backgroundColorResId) {
        EasyDialog easyDialog = new EasyDialog(getActivity())
                .setLayout(contentView)
                .setBackgroundColor(ContextCompat.getColor(getContext(), backgroundColorResId))
                .setLocationByAttachedView(anchorView)
                .setGravity(EasyDialog.GRAVITY_TOP)
                .setAnimationAlphaShow(500, 0.3f, 1.0f)
                .setAnimationAlphaDismiss(500, 1.0f, 0.0f)
                .setTouchOutsideDismiss(true)
                .setMatchParent(true)
                .setMarginLeftAndRight(24, 24)
                .setOutsideColor(ContextCompat.getColor(getContext(), R.color.dialog_background_trans));
        // The llContent padding is cleared before show() so that contentView fills the tip bubble
        // edge to edge.
        easyDialog.getTipViewInstance().findViewById(R.id.llContent)
                .setPadding(0, 0, 0, 0);
        return easyDialog.show();
    }

    /**
     * preferenceType is passed to PreferenceActivity as the EXTRAS_PREFERENCE_TYPE extra.
     */
    protected void startPreferenceActivity(int preferenceType) {
        Intent intent = new Intent(getContext(), PreferenceActivity.class);
        intent.putExtra("EXTRAS_PREFERENCE_TYPE", preferenceType);
        // REQUEST_PREFERENCE does not match REQUEST_PROFILE above, so its result falls through to
        // SnapmatchFragment.
        startActivityForResult(intent, PreferenceActivity.REQUEST_PREFERENCE);
    }
}
