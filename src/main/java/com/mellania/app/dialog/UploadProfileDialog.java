/*
 * Presents a translucent bottom sheet of two options and reports the chosen one to the listener
 * set with setOnMethodClickListener, together with the int view id passed to newInstance.
 * onViewCreated binds the option views through ButterKnife, slides the main layout in and creates
 * an HttpClient. onDismiss cancels that client's work, and onDestroyView releases the bindings. A
 * tap on the main layout, or either HTTP callback, closes the sheet.
 */
package com.mellania.app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mellania.app.R;
import com.mellania.app.util.http.HttpClient;
import com.mellania.app.util.http.HttpTaskListener;

public class UploadProfileDialog extends DialogFragment implements View.OnClickListener, HttpTaskListener {

    private static final String BUNDLE_VIEW_ID = "BUNDLE_VIEW_ID";
    private Unbinder mUnbinder;
    private HttpClient mHttpClient;
    private OnMethodClickListener mListener;

    public static UploadProfileDialog newInstance(int viewId) {
        Bundle args = new Bundle();
        args.putInt(BUNDLE_VIEW_ID, viewId);
        UploadProfileDialog fragment = new UploadProfileDialog();
        fragment.setArguments(args);
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_upload_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Connects frameLayout_noti_1 and frameLayout_noti_2 to onOptionClick through
        // UploadProfileDialog_ViewBinding, and the returned Unbinder is kept for onDestroyView.
        mUnbinder = ButterKnife.bind(this, view);

        Animation inAnim = AnimationUtils.makeInChildBottomAnimation(getContext());
        inAnim.setDuration(500);
        View mainView = view.findViewById(R.id.linearLayout);
        mainView.setOnClickListener(this);
        mainView.startAnimation(inAnim);

        mHttpClient = new HttpClient(getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mUnbinder != null) mUnbinder.unbind();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The null check covers a dismissal that comes before onViewCreated has created the
        // client.
        if(mHttpClient != null) mHttpClient.cancel();
    }

    @OnClick({R.id.frameLayout_noti_1, R.id.frameLayout_noti_2})
    public void onOptionClick(View view) {
        dismiss();
        mListener.onMethodClick(view.getId(), getArguments().getInt(BUNDLE_VIEW_ID));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearLayout:
                dismiss();
                break;
        }
    }

    @Override
    public void onHttpSuccess(String requestUrl, String response) throws Exception {
        dismiss();
    }

    @Override
    public void onHttpFail(String requestUrl) {
        dismiss();
    }

    public interface OnMethodClickListener {
        void onMethodClick(int optionId, int viewId);
    }

    public void setOnMethodClickListener(OnMethodClickListener listener) {
        mListener = listener;
    }
}
