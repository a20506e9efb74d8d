/*
 * Looks up the two listeners once in onAttach, the parent fragment before the activity, and clears
 * them in onDetach; onCreateView builds every cell in code from the EmojiconHandler code points,
 * each 40 dp tall and taking an equal share of the row's width.
 */
package com.rockerhieu.emojicon;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * Stand-in for emojicon's EmojiconsFragment (the served emojicon 1.3.1 lacks a member the app
 * calls, so the picker is replaced whole). Shows a row of a few emoji and a backspace key; a
 * tapped emoji goes to the host activity's (or parent fragment's)
 * EmojiconGridFragment.OnEmojiconClickedListener, the backspace to its
 * OnEmojiconBackspaceClickedListener. The cells show the placeholder drawables, or the emoji text
 * when the system font is asked for.
 */
public class EmojiconsFragment extends Fragment {

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    private static final String ARG_USE_SYSTEM_DEFAULT = "useSystemDefaults";

    private EmojiconGridFragment.OnEmojiconClickedListener mOnEmojiconClickedListener;
    private OnEmojiconBackspaceClickedListener mOnEmojiconBackspaceClickedListener;

    /**
     * @param useSystemDefault true shows the emoji in the system font instead of the drawables
     */
    public static EmojiconsFragment newInstance(boolean useSystemDefault) {
        Bundle arguments = new Bundle();
        arguments.putBoolean(ARG_USE_SYSTEM_DEFAULT, useSystemDefault);
        EmojiconsFragment fragment = new EmojiconsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Object host = getParentFragment() != null ? getParentFragment() : getActivity();
        if (host instanceof EmojiconGridFragment.OnEmojiconClickedListener) {
            mOnEmojiconClickedListener = (EmojiconGridFragment.OnEmojiconClickedListener) host;
        }
        if (host instanceof OnEmojiconBackspaceClickedListener) {
            mOnEmojiconBackspaceClickedListener = (OnEmojiconBackspaceClickedListener) host;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mOnEmojiconClickedListener = null;
        mOnEmojiconBackspaceClickedListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.emojicons, container, false);
        boolean useSystemDefault = getArguments().getBoolean(ARG_USE_SYSTEM_DEFAULT);
        LinearLayout row = (LinearLayout) view.findViewById(R.id.emojicons_row);
        int cellSize = Math.round(40 * getResources().getDisplayMetrics().density);
        for (int codePoint : EmojiconHandler.CODE_POINTS) {
            final Emojicon emojicon = new Emojicon(new String(Character.toChars(codePoint)));
            View cell;
            if (useSystemDefault) {
                TextView textView = new TextView(inflater.getContext());
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(24f);
                textView.setText(emojicon.getEmoji());
                cell = textView;
            } else {
                ImageView imageView = new ImageView(inflater.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setImageResource(EmojiconHandler.getResourceIdByCodePoint(codePoint));
                cell = imageView;
            }
            cell.setContentDescription(emojicon.getEmoji());
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnEmojiconClickedListener != null) {
                        mOnEmojiconClickedListener.onEmojiconClicked(emojicon);
                    }
                }
            });
            row.addView(cell, new LinearLayout.LayoutParams(0, cellSize, 1f));
        }
        view.findViewById(R.id.emojicons_backspace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEmojiconBackspaceClickedListener != null) {
                    mOnEmojiconBackspaceClickedListener.onEmojiconBackspaceClicked(v);
                }
            }
        });
        return view;
    }
}
