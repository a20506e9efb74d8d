/*
 * Shows a placeholder page with an action label and a profile area whose behavior depends on the
 * type argument, TYPE_GROUP versus any other value. Tapping the profile area opens an EasyDialog
 * menu built by showPopupWindow. Each menu item is routed through EasyDialogItemClickListener to
 * onEasyDialogItemClick, which dismisses the dialog and then opens an activity or posts to the
 * server. The two server posts, dismissing the group and setting its location, both end in
 * onHttpSuccess, which swaps this fragment out for FlipGroupFragment without checking which
 * request succeeded.
 */
package com.mellania.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.michael.easydialog.EasyDialog;
import com.mellania.app.R;
import com.mellania.app.activity.IntroActivity;
import com.mellania.app.activity.MyCreditActivity;
import com.mellania.app.activity.MySnapmatchActivity;
import com.mellania.app.activity.PreferenceActivity;
import com.mellania.app.activity.ProfileGroupOurActivity;
import com.mellania.app.activity.ProfileMeActivity;
import com.mellania.app.fragment.base.SnapmatchFragment;
import com.mellania.app.util.FileUtil;
import com.mellania.app.util.GroupProfile;
import com.mellania.app.util.http.HttpTaskListener;
import com.mellania.app.view.GroupLocationPopupWindow;
import com.mellania.app.view.listener.EasyDialogItemClickListener;

import java.util.HashMap;

import org.json.JSONObject;

public class FlipEmptyFragment extends SnapmatchFragment implements View.OnClickListener, EasyDialogItemClickListener.OnEasyDialogItemClickListener, HttpTaskListener {

    /**
     * Relative path appended to server_url when the group menu's dismiss item is chosen.
     */
    private static final String URL_DISMISS = "group/dismiss";

    /**
     * Values of the type argument; the handlers compare only against TYPE_GROUP, so any other
     * value gets the single behavior.
     */
    public static final int TYPE_SINGLE = 0;
    public static final int TYPE_GROUP = 1;

    /**
     * Request code for the group profile screen.
     */
    private static final int REQUEST_EDIT = 0;

    private static final String EXTRAS_TYPE = "EXTRAS_TYPE";

    /**
     * The type travels in the arguments bundle, which the handlers read back with getArguments, so
     * the fragment needs to be created here rather than through its bare constructor.
     */
    public static FlipEmptyFragment newInstance(int type) {

        Bundle args = new Bundle();
        args.putInt(EXTRAS_TYPE, type);

        FlipEmptyFragment fragment = new FlipEmptyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flip_empty, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        TextView textView_action = ButterKnife.findById(view, R.id.textView_action);
        textView_action.setOnClickListener(this);
        // Group pages label the action with location text, and all others label it with inviting
        // friends.
        if (getArguments().getInt(EXTRAS_TYPE) == TYPE_GROUP) {
            textView_action.setText(R.string.fragment_flip_empty_location);
        }
        else {
            textView_action.setText(R.string.fragment_flip_empty_invite_friends);
        }

        view.findViewById(R.id.relativeLayout_profile).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both click targets go through this switch; other ids do nothing.
        switch (v.getId()) {

            case R.id.relativeLayout_profile: {

                // The group menu offers profile, settings and dismiss, while the single menu
                // offers profile, settings, credit and the MySnapmatchActivity entry. Listeners
                // are attached after the dialog is shown, on views looked up in its tip view.
                if (getArguments().getInt(EXTRAS_TYPE) == TYPE_GROUP) {
                    View content = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_group_more, null);
                    content.setLayoutParams(getPopupWindowLayoutParams());

                    EasyDialog easyDialog = showPopupWindow(v, content, android.R.color.white);
                    EasyDialogItemClickListener easyDialogItemClickListener = new EasyDialogItemClickListener(easyDialog, this);
                    easyDialog.getTipViewInstance().findViewById(R.id.linearLayout_profile).setOnClickListener(easyDialogItemClickListener);
                    easyDialog.getTipViewInstance().findViewById(R.id.linearLayout_settings).setOnClickListener(easyDialogItemClickListener);
                    easyDialog.getTipViewInstance().findViewById(R.id.linearLayout_dismiss).setOnClickListener(easyDialogItemClickListener);
                }
                else {
                    View content = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_single_more, null, false);
                    content.setLayoutParams(getPopupWindowLayoutParams());

                    EasyDialog easyDialog = showPopupWindow(v, content, android.R.color.white);
                    EasyDialogItemClickListener easyDialogItemClickListener = new EasyDialogItemClickListener(easyDialog, this);
                    easyDialog.getTipViewInstance().findViewById(R.id.linearLayout_profile).setOnClickListener(easyDialogItemClickListener);
                    easyDialog.getTipViewInstance().findViewById(R.id.linearLayout_settings).setOnClickListener(easyDialogItemClickListener);
                    easyDialog.getTipViewInstance().findViewById(R.id.linearLayout_credit).setOnClickListener(easyDialogItemClickListener);
                    easyDialog.getTipViewInstance().findViewById(R.id.linearLayout_deers).setOnClickListener(easyDialogItemClickListener);

                    // Credit and count come from the stored MyCredits.json object; e.g. credits
                    // "12" is shown as "12 +", and a missing key gives an empty string from
                    // optString.
                    JSONObject jsonObject = FileUtil.readFileAsJSONObject(getContext(), "MyCredits.json");
                    TextView textViewCredit = (TextView) easyDialog.getTipViewInstance().findViewById(R.id.textView_credit);
                    textViewCredit.setText(jsonObject.optString("credits") + " +");

                    TextView textViewSnapmatch = (TextView) easyDialog.getTipViewInstance().findViewById(R.id.textView_snapmatch);
                    textViewSnapmatch.setText(jsonObject.optString("count"));
                }

                break;
            }
            case R.id.textView_action: {

                if (getArguments().getInt(EXTRAS_TYPE) == TYPE_GROUP) {

                    // Items are wired to the dialog before buildGroupLocations runs; their tags
                    // later carry the location sent to the server.
                    GroupLocationPopupWindow content = new GroupLocationPopupWindow(getActivity());
                    content.setLayoutParams(getPopupWindowLayoutParams());

                    EasyDialog easyDialog = showPopupWindow(v, content, android.R.color.white);
                    EasyDialogItemClickListener easyDialogItemClickListener = new EasyDialogItemClickListener(easyDialog, this);
                    easyDialog.getTipViewInstance().findViewById(R.id.view_item_1).setOnClickListener(easyDialogItemClickListener);
                    easyDialog.getTipViewInstance().findViewById(R.id.view_item_2).setOnClickListener(easyDialogItemClickListener);
                    easyDialog.getTipViewInstance().findViewById(R.id.view_item_3).setOnClickListener(easyDialogItemClickListener);

                    content.buildGroupLocations();
                }
                else {
                    // Single pages open IntroActivity with EXTRAS_SHOW_FB_INVITE set to true.
                    Intent intent = new Intent(getContext(), IntroActivity.class);
                    intent.putExtra("EXTRAS_SHOW_FB_INVITE", true);
                    startActivity(intent);
                }

                break;
            }
        }
    }

    private ViewGroup.LayoutParams getPopupWindowLayoutParams() {

        // A new params object each call, with full parent width and height wrapping the content.
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private EasyDialog showPopupWindow(View anchorView, View content, int backgroundColor) {
        // Every popup is styled the same: white background, placed above anchorView, fading in and
        // out over 500 ms, dismissed by an outside touch, with side margins of 24.
        EasyDialog easyDialog = new EasyDialog(getActivity())
                .setLayout(content)
                .setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white))
                .setLocationByAttachedView(anchorView)
                .setGravity(EasyDialog.GRAVITY_TOP)
                .setAnimationAlphaShow(500, 0.3f, 1.0f)
                .setAnimationAlphaDismiss(500, 1.0f, 0.0f)
                .setTouchOutsideDismiss(true)
                .setMatchParent(true)
                .setMarginLeftAndRight(24, 24)
                .setOutsideColor(ContextCompat.getColor(getContext(), R.color.dialog_background_trans));

        // Removes the padding of the llContent container so the supplied content fills it; show
        // returns the dialog, so callers can look up its views.
        easyDialog.getTipViewInstance().findViewById(R.id.llContent).setPadding(0, 0, 0, 0);
        return easyDialog.show();
    }

    @Override
    public void onEasyDialogItemClick(EasyDialog easyDialog, View view) {

        // Dismissing comes first, so every item closes the menu before its action runs, including
        // items that only post a request.
        easyDialog.dismiss();

        switch (view.getId()) {

            case R.id.linearLayout_profile: {

                // The group profile opens for a result with REQUEST_EDIT, while the single profile
                // opens plainly.
                if (getArguments().getInt(EXTRAS_TYPE) == TYPE_GROUP) {
                    startActivityForResult(new Intent(getContext(), ProfileGroupOurActivity.class), REQUEST_EDIT);
                }
                else {
                    startActivity(new Intent(getContext(), ProfileMeActivity.class));
                }

                break;
            }
            case R.id.linearLayout_dismiss: {
                HashMap<String, String> params = new HashMap<>();
                // Sends the id read from GroupProfile as the "group" parameter; the reply reaches
                // onHttpSuccess.
                params.put("group", GroupProfile.getId(getContext()));
                mHttpClient.post(getString(R.string.server_url) + URL_DISMISS, params, FlipEmptyFragment.this);
                break;
            }
            case R.id.linearLayout_credit: {
                startActivity(new Intent(getContext(), MyCreditActivity.class));
                break;
            }
            case R.id.view_item_1:
            case R.id.view_item_2:
            case R.id.view_item_3: {
                // The three location items share one path: the view's tag, turned into a string,
                // becomes the location sent by updateGroupLocation.
                updateGroupLocation(view.getTag().toString());
                break;
            }
            case R.id.linearLayout_settings: {

                // Both types open PreferenceActivity; only the preference type extra differs.
                if (getArguments().getInt(EXTRAS_TYPE) == TYPE_GROUP) {
                    Intent intent = new Intent(getContext(), PreferenceActivity.class);
                    intent.putExtra("EXTRAS_PREFERENCE_TYPE", PreferenceActivity.TYPE_DISCOVERY_GROUP);
                    startActivity(intent);
                }
                else {
                    Intent intent = new Intent(getContext(), PreferenceActivity.class);
                    intent.putExtra("EXTRAS_PREFERENCE_TYPE", PreferenceActivity.TYPE_DISCOVERY);
                    startActivity(intent);
                }

                break;
            }
            case R.id.linearLayout_deers: {
                startActivity(new Intent(getContext(), MySnapmatchActivity.class));
                break;
            }
        }
    }

    @Override
    public void onHttpSuccess(String requestPath, String response) throws Exception {

        // Any successful reply, whether from dismiss or location, replaces the content of
        // R.id.frameLayout with a new FlipGroupFragment. commitAllowingStateLoss lets the commit
        // proceed even after the activity has saved its state.
        getFragmentManager().beginTransaction().replace(R.id.frameLayout, FlipGroupFragment.newInstance()).commitAllowingStateLoss();
    }

    @Override
    public void onHttpFail(String requestPath) {

    }

    private void updateGroupLocation(String location) {

        // Posts the chosen location under the "user" key to group/location, and the reply goes to
        // onHttpSuccess.
        HashMap<String, String> params = new HashMap<>();
        params.put("user", location);
        mHttpClient.post(getString(R.string.server_url) + "group/location", params, this);
    }
}
