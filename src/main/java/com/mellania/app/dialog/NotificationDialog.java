/*
 * Lets the user mute or unmute notifications for one chat room, whose id comes from the arguments.
 * The screen shows either the mute-period choices or the single unmute option, depending on the
 * stored mute state. Picking an option stores its end time locally through NotificationSetting,
 * tells the listener and posts the choice to the server. The dialog closes when that request
 * succeeds or fails, or when the outer layout is tapped, and any pending request is cancelled on
 * dismiss.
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
import com.mellania.app.util.NotificationSetting;
import com.mellania.app.util.SystemUtil;
import com.mellania.app.util.http.HttpClient;
import com.mellania.app.util.http.HttpTaskListener;

import java.util.HashMap;

public class NotificationDialog extends DialogFragment implements View.OnClickListener, HttpTaskListener {
    private static final String BUNDLE_CHATROOM_ID = "BUNDLE_CHATROOM_ID";

    /**
     * Holds the Butter Knife bindings made in onViewCreated; they are released in onDestroyView.
     */
    private Unbinder mUnbinder;
    private HttpClient mHttpClient;
    private OnNotificationMuteListener mListener;

    public interface OnNotificationMuteListener {
        void onNotificationMute(int viewId);
    }

    public static NotificationDialog newInstance(String chatroomId) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_CHATROOM_ID, chatroomId);

        NotificationDialog fragment = new NotificationDialog();
        fragment.setArguments(bundle);
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_notification_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);

        // Only one section is visible at a time: an unmuted room sees the period list, and a muted
        // one sees only the unmute option.
        if (NotificationSetting.getMutePeriod(getContext(), getArguments().getString(BUNDLE_CHATROOM_ID)) == NotificationSetting.UNMUTE) {
            view.findViewById(R.id.frameLayout_noti_unmute).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.linearLayout_noti).setVisibility(View.GONE);
        }

        // The content slides in from the bottom over 500 ms.
        Animation animation = AnimationUtils.makeInChildBottomAnimation(getContext());
        animation.setDuration(500);

        View linearLayout = view.findViewById(R.id.linearLayout);
        linearLayout.setOnClickListener(this);
        linearLayout.startAnimation(animation);

        mHttpClient = new HttpClient(getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (mHttpClient != null) {
            mHttpClient.cancel();
        }
    }

    /**
     * Butter Knife binds this to every option, including unmute; the view id alone chooses the
     * mute length through calOffTime.
     */
    @OnClick({R.id.frameLayout_noti_30m, R.id.frameLayout_noti_2h, R.id.frameLayout_noti_6h, R.id.frameLayout_noti_24h, R.id.frameLayout_noti_3d, R.id.frameLayout_noti_5, R.id.frameLayout_noti_unmute})
    public void onOptionClick(View view) {
        // Only frameLayout_noti_5 sends "1" and no date; every other option sends "0" with the end
        // time, which is divided by 1000 before being formatted as yyyy-MM-dd HH:mm:ss.
        String notification = "0";
        if (view.getId() == R.id.frameLayout_noti_5) {
            notification = "1";
        }

        long till = NotificationSetting.calOffTime(view.getId());
        // The local setting is written and the listener is told before the server replies, so both
        // stand even if the post fails.
        NotificationSetting.setMutePeriod(getContext(), getArguments().getString(BUNDLE_CHATROOM_ID), till);

        if (mListener != null) {
            mListener.onNotificationMute(view.getId());
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("notification", notification);
        if (view.getId() != R.id.frameLayout_noti_5) {
            params.put("notification_date", SystemUtil.formatDate(till / 1000, "yyyy-MM-dd HH:mm:ss"));
        }
        // The chat room id is placed in the path itself, between "chat/" and "/notification".
        mHttpClient.post(getString(R.string.server_url) + "chat/" + getArguments().getString(BUNDLE_CHATROOM_ID) + "/notification", params, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearLayout: {
                dismiss();
            }
        }
    }

    @Override
    public void onHttpSuccess(String url, String data) throws Exception {
        // The dialog closes on either outcome, and no reply content is read.
        dismiss();
    }

    @Override
    public void onHttpFail(String url) {
        dismiss();
    }

    public void setNotificationMuteListener(OnNotificationMuteListener listener) {
        mListener = listener;
    }
}
