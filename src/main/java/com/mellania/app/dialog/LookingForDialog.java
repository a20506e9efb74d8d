/*
 * Collects a short free-text "looking for" answer and offers server suggestions that the user can
 * tap to fill the field. When the view opens, it posts to the suggestion endpoint and feeds the
 * returned array into the adapter. A live counter shows how many of 200 characters remain. The
 * type argument decides what Done does: the forced type cannot be cancelled and posts the trimmed
 * text to the server, closing only on success, while the other type hands the text to the listener
 * and closes at once.
 */
package com.mellania.app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mellania.app.R;
import com.mellania.app.adapter.recyclerview.LookingForAdapter;
import com.mellania.app.util.http.HttpClient;
import com.mellania.app.util.http.HttpTaskListener;

import java.util.HashMap;

import org.json.JSONObject;
import org.solovyev.android.views.llm.LinearLayoutManager;

public class LookingForDialog extends DialogFragment implements View.OnClickListener, TextWatcher, HttpTaskListener, LookingForAdapter.OnLookingForSelectedListener {
    private static final String BUNDLE_TYPE = "BUNDLE_TYPE";

    /**
     * Both paths are appended to the server_url string resource, and onHttpSuccess tells the two
     * replies apart by the suffix of the request URL.
     */
    private static final String URL_LOOKING = "profile/looking_for";
    private static final String URL_SUGGESTION = "profile/suggestion";

    /**
     * Any value other than TYPE_NOT_FORCED_INPUT makes the dialog non-cancellable, but only
     * TYPE_FORCED_INPUT takes the server path in onClick.
     */
    public static final int TYPE_FORCED_INPUT = 0;
    public static final int TYPE_NOT_FORCED_INPUT = 1;

    private int mType;

    private HttpClient mHttpClient;
    private OnLookingForDialogDismissListener mListener;
    private LookingForAdapter mLookingForAdapter;

    public static LookingForDialog newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_TYPE, type);

        LookingForDialog lookingForDialog = new LookingForDialog();
        lookingForDialog.setArguments(bundle);
        lookingForDialog.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_NoActionBar);
        return lookingForDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_looking_for, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mType = getArguments().getInt(BUNDLE_TYPE);

        // Within this class, the forced dialog closes only from onHttpSuccess after the text has
        // been saved.
        setCancelable(mType == TYPE_NOT_FORCED_INPUT);

        //View
        view.findViewById(R.id.textView_done).setOnClickListener(this);
        ((EditText) view.findViewById(R.id.editText)).addTextChangedListener(this);
        // Called once with null so that the counter shows the full 200 before anything is typed;
        // afterTextChanged counts null as length zero.
        afterTextChanged(null);

        //Adapter
        mLookingForAdapter = new LookingForAdapter();
        mLookingForAdapter.setOnLookingForSelectedListener(this);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mLookingForAdapter);

        //Http
        mHttpClient = new HttpClient(getContext());
        // No parameters are sent, and if this request fails, onHttpFail runs and re-shows Done,
        // which is already visible here.
        mHttpClient.post(getString(R.string.server_url) + URL_SUGGESTION, null, this);
    }

    /**
     * Cancels any request still running from this dialog once it closes, by dismiss, back or an
     * outside tap.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (mHttpClient != null) {
            mHttpClient.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView_done: {
                EditText editText = (EditText) getView().findViewById(R.id.editText);
                // The text is trimmed first, so input made only of spaces counts as empty and puts
                // an error on the field instead of being submitted.
                String input = editText.getText().toString().trim();

                if (!TextUtils.isEmpty(input)) {
                    if (mType == TYPE_FORCED_INPUT) {
                        // Done is swapped for the loading view so it cannot be tapped again while
                        // the post runs; onHttpFail swaps them back.
                        getView().findViewById(R.id.textView_done).setVisibility(View.GONE);
                        getView().findViewById(R.id.frameLayout_loading).setVisibility(View.VISIBLE);

                        HashMap<String, String> params = new HashMap<>();
                        params.put("text", input);
                        mHttpClient.post(getString(R.string.server_url) + URL_LOOKING, params, this);
                    } else {
                        // Without a listener nothing happens here: the dialog stays open and the
                        // text is not used.
                        if (mListener != null) {
                            mListener.onLookingForDialogDismiss(input);
                            dismiss();
                        }
                    }
                } else {
                    editText.setError(getString(R.string.activity_profile_edit_required));
                }
            }
            break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Shows the characters left out of 200; for example, 15 typed characters give 200 - 15 = 185.
     */
    @Override
    public void afterTextChanged(Editable s) {
        int maxLength = 200;
        int length = maxLength - (s == null ? 0 : s.length());

        TextView textView = (TextView) getView().findViewById(R.id.textView_word_count);
        textView.setText(Integer.toString(length));
    }

    @Override
    public void onHttpSuccess(String url, String data) throws Exception {
        if (url.endsWith(URL_LOOKING)) {
            dismiss();
        } else if (url.endsWith(URL_SUGGESTION)) {
            JSONObject json = new JSONObject(data);
            mLookingForAdapter.addData(json.optJSONArray("suggestion"));
        }
    }

    @Override
    public void onHttpFail(String url) {
        getView().findViewById(R.id.textView_done).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.frameLayout_loading).setVisibility(View.GONE);
    }

    @Override
    public void onLookingForSelected(String data) {
        ((EditText) getView().findViewById(R.id.editText)).setText(data);
        ((EditText) getView().findViewById(R.id.editText)).setSelection(data.length());
    }

    public void setOnLookingForDialogDismissListener(OnLookingForDialogDismissListener listener) {
        mListener = listener;
    }

    public interface OnLookingForDialogDismissListener {
        void onLookingForDialogDismiss(String input);
    }
}
