/*
 * Shows a group invitation that arrived live and posts the user's answer to the server. The Pusher
 * payload comes in as a JSON string through fragment arguments. onViewCreated parses it, keeps the
 * invitation id, shows the leader's avatar and name, and creates the HTTP client. Accept and
 * reject each post that id to their own endpoint. A successful reply closes the dialog; a failure
 * leaves it open. Every dismissal cancels the client.
 */
package com.mellania.app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.app.R;
import com.mellania.app.dialog.base.DeersMessageDialog;
import com.mellania.app.model.Profile;
import com.mellania.app.util.JSONWrapper;
import com.mellania.app.util.http.HttpClient;
import com.mellania.app.util.http.HttpTaskListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * A group invitation that arrived live (Pusher "invitation"): the leader's avatar and name, with
 * accept and reject. Either answer is posted like in the invitation list, and the dialog closes
 * once the server has taken it.
 */
public class GroupInviteDialog extends DeersMessageDialog implements View.OnClickListener, HttpTaskListener {

    private static final String BUNDLE_DATA = "BUNDLE_DATA";

    /**
     * Created in onViewCreated and used by both buttons, so clicks depend on the view having been
     * set up.
     */
    private HttpClient mHttpClient;
    /**
     * The "id" from the payload; optString gives an empty string when it is missing, and that is
     * what would be posted.
     */
    private String mInvitationId;

    public static GroupInviteDialog newInstance(String data) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_DATA, data);

        GroupInviteDialog fragment = new GroupInviteDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_group_invite, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        JSONObject data = JSONWrapper.newJSONObject(getArguments().getString(BUNDLE_DATA));
        mInvitationId = data.optString("id");
        Profile profile = new Profile(data.optJSONObject("leader"));
        profile.loadAvatar((ImageView) view.findViewById(R.id.imageView_profile));
        ((TextView) view.findViewById(R.id.textView_name)).setText(profile.getName());

        view.findViewById(R.id.textView_accept).setOnClickListener(this);
        view.findViewById(R.id.textView_reject).setOnClickListener(this);

        // Created only after the buttons are wired, which is safe because clicks are handled on
        // the same thread once this method returns.
        mHttpClient = new HttpClient(getContext());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The client exists only once onViewCreated has run, so a dismissal before that has
        // nothing to cancel.
        if (mHttpClient != null) {
            // Each way of closing, including the dismiss in onHttpSuccess, calls cancel on the
            // client.
            mHttpClient.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Both endpoints take the same single "id" parameter, so the map is built once before the
        // switch picks the URL.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", mInvitationId);

        switch (v.getId()) {
            case R.id.textView_accept:
                mHttpClient.post(getString(R.string.server_url) + "group/accept", params, this);
                break;
            case R.id.textView_reject:
                mHttpClient.post(getString(R.string.server_url) + "group/decline", params, this);
                break;
        }
    }

    @Override
    public void onHttpSuccess(String requestUrl, String response) throws Exception {
        // Closing here runs onDismiss, which in turn cancels the client.
        dismiss();
    }

    @Override
    public void onHttpFail(String requestUrl) {
        // The dialog stays, so the answer can be given again.
    }
}
