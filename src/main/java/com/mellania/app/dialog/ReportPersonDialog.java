/*
 * Lets a user report another player, chosen by the id passed to newInstance, under one of three
 * numbered types, and posts the report to the server. The options panel offers "inappropriate"
 * (type "0") and "scam" (type "1"), which send at once. It also offers "other", which swaps the
 * options for a text box and a report button that sends type "2" with the typed text. While a
 * request is in flight the dialog cannot be cancelled. On success the report panel is replaced by
 * a success panel whose okay button closes the dialog; on failure the dialog only becomes
 * cancellable again.
 */
package com.mellania.app.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mellania.app.R;
import com.mellania.app.dialog.base.DeersMessageDialog;
import com.mellania.app.util.http.HttpClient;
import com.mellania.app.util.http.HttpTaskListener;

import java.util.HashMap;

public class ReportPersonDialog extends DeersMessageDialog implements HttpTaskListener {

    @OnClick(R.id.linearLayout_inappropriate)
    public void onInappropriateClick() {
        sendReport("0", "");
    }

    @OnClick(R.id.linearLayout_scam)
    public void onScamClick() {
        sendReport("1", "");
    }

    @OnClick(R.id.frameLayout_okay)
    public void onOkClick() { dismiss(); }

    @OnClick(R.id.frameLayout_report)
    public void onReportClick() {

        Log.d("debug", "onreportClick");

        EditText editText = (EditText) getView().findViewById(R.id.editText);
        // Leading and trailing spaces are trimmed, and an empty box still sends type "2" with an
        // empty text.
        String text = editText.getText().toString().trim();
        sendReport("2", text);
    }

    @OnClick(R.id.linearLayout_other)
    public void onOtherClick() {
        getView().findViewById(R.id.linearLayout_options).setVisibility(View.GONE);
        getView().findViewById(R.id.editText).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.frameLayout_report).setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.textView_cancel)
    public void onCancelClick() {
        EditText editText = ButterKnife.findById(getView(), R.id.editText);
        // isShown is true only when the box and all its ancestors are visible. After "other",
        // Cancel steps back to the options; otherwise it closes the dialog.
        if(editText.isShown()) {
            getView().findViewById(R.id.linearLayout_options).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.editText).setVisibility(View.GONE);
            getView().findViewById(R.id.frameLayout_report).setVisibility(View.GONE);
        } else {
            dismiss();
        }
    }

    private static final String EXTRAS_DEER_ID = "EXTRAS_DEER_ID";

    public static ReportPersonDialog newInstance(String deerId) {
        Bundle args = new Bundle();
        args.putString(EXTRAS_DEER_ID, deerId);
        ReportPersonDialog fragment = new ReportPersonDialog();
        fragment.setArguments(args);
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_report_person, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void sendReport(String reportType, String input) {
        HashMap<String, String> param = new HashMap<>();
        param.put("report_type", reportType);
        param.put("text", input);

        // Blocks dismissal by back press or outside tap until onHttpSuccess or onHttpFail restores
        // it.
        setCancelable(false);

        HttpClient httpClient = new HttpClient(getContext());
        // For an id of "42", the request goes to the server_url string followed by
        // "player/42/report".
        httpClient.post(getString(R.string.server_url) + "player/" + getArguments().getString(EXTRAS_DEER_ID) + "/report", param, this);
    }

    @Override
    public void onHttpSuccess(String requestUrl, String response) throws Exception {
        setCancelable(true);
        getView().findViewById(R.id.linearLayout_report).setVisibility(View.GONE);
        getView().findViewById(R.id.linearLayout_success).setVisibility(View.VISIBLE);
    }

    @Override
    public void onHttpFail(String requestUrl) {
        setCancelable(true);
    }
}
