/*
 * Lists the user's invitable Facebook friends, fetched from Graph "/me/invitable_friends", so that
 * some can be chosen for an invite. The edit text filters the list through the adapter's filter,
 * and a select/deselect toggle checks or clears every entry. IntroFragmentFB_ViewBinding wires
 * these controls. The public sendInvite collects the checked ids and hands them to
 * SendFBInviteService, then finishes the activity. When none are checked it first asks for
 * confirmation: yes invites every loaded friend, no just finishes.
 */
package com.mellania.app.fragment.intro;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Filter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.mellania.app.R;
import com.mellania.app.adapter.filter.ChatListFilter;
import com.mellania.app.adapter.recyclerview.FbInviteAdapter;
import com.mellania.app.dialog.ConfirmDialog;
import com.mellania.app.fragment.base.SnapmatchFragment;
import com.mellania.app.service.SendFBInviteService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.solovyev.android.views.llm.DividerItemDecoration;
import org.solovyev.android.views.llm.LinearLayoutManager;

public class IntroFragmentFB extends SnapmatchFragment implements GraphRequest.Callback, Filter.FilterListener {

    private FbInviteAdapter mFbInviteAdapter;
    /**
     * Set in onViewCreated; onDestroyView cancels it when present, and getLoadingStatus reports
     * its state.
     */
    private GraphRequestAsyncTask graphRequestAsyncTask;

    public static IntroFragmentFB newInstance() {
        // An empty arguments bundle; this fragment needs no input values.
        Bundle bundle = new Bundle();
        IntroFragmentFB introFragmentFB = new IntroFragmentFB();
        introFragmentFB.setArguments(bundle);
        return introFragmentFB;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fb_invite, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFbInviteAdapter = new FbInviteAdapter();

        // getView() already returns the view passed in, because onCreateView has returned by this
        // point.
        RecyclerView recyclerView = ButterKnife.findById(getView(), R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), null));
        recyclerView.setAdapter(mFbInviteAdapter);

        getView().findViewById(R.id.frameLayout_loading).setVisibility(View.VISIBLE);
        Bundle param = new Bundle();
        // A limit of 5000 asks for up to that many friends in one response; onCompleted reads only
        // that one page.
        param.putInt("limit", 5000);
        graphRequestAsyncTask = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/invitable_friends",
                param, HttpMethod.GET, this).executeAsync();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (graphRequestAsyncTask != null) graphRequestAsyncTask.cancel(true);
    }

    @Override
    public void onCompleted(GraphResponse response) {
        // The overlay is hidden before parsing so it clears even when the response cannot be read.
        getView().findViewById(R.id.frameLayout_loading).setVisibility(View.GONE);
        try {
            // This handler uses the SDK-parsed JSON object; a missing object or array raises an
            // exception that the catch swallows.
            JSONArray jsonArray = response.getJSONObject().optJSONArray("data");
            // The filter's backupOriginalList runs after addData so that it sees the newly added
            // entries.
            mFbInviteAdapter.addData(jsonArray);
            ((ChatListFilter) mFbInviteAdapter.getFilter()).backupOriginalList();
        } catch (Exception e) {
        }
    }

    @Override
    public void onFilterComplete(int i) {

    }

    @OnClick(R.id.textView_select)
    public void onDeselectClick(View v) {
        // The view's tag holds the toggle state. When it is null, a tap deselects all, sets the
        // tag to true and shows the select label. When it is true, a tap selects all, clears the
        // tag and shows the deselect label. The first tap therefore deselects.
        if (v.getTag() == null) {
            v.setTag(true);
            ((TextView) v).setText(R.string.fragment_fb_invite_select);
            mFbInviteAdapter.deselectAll();
        } else {
            v.setTag(null);
            ((TextView) v).setText(R.string.fragment_fb_invite_deselect);
            mFbInviteAdapter.selectAll();
        }
    }

    @OnFocusChange(R.id.editText)
    public void onFocusChanged(boolean hasFocus) {
        // The keyboard is shown when the edit text gains focus and hidden with its window token
        // when focus leaves.
        View editText = ButterKnife.findById(getView(), R.id.editText);
        InputMethodManager imm = ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
        if (hasFocus) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @OnTextChanged(value = R.id.editText, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onTextChanged(CharSequence text) {
        // Each text change reruns the adapter's filter with this fragment as listener.
        mFbInviteAdapter.getFilter().filter(text, this);
    }

    public AsyncTask.Status getLoadingStatus() {
        // Lets a caller see whether the invitable-friends request is still pending, running or
        // finished.
        return graphRequestAsyncTask.getStatus();
    }

    public void sendInvite() {
        // Only accounts whose "is_checked" flag is true are collected at this step.
        final ArrayList<String> idList = getFriendList(false);
        if (idList.size() == 0) {
            // show confirm
            ConfirmDialog confirmDialog = ConfirmDialog.newInstance(
                    R.string.fragment_fb_invite_confirm_lv1,
                    R.string.fragment_fb_invite_yes,
                    R.string.fragment_fb_invite_no);
            confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // On yes, every loaded friend is invited, checked or not.
                    sendInvite(getFriendList(true));
                }

                @Override
                public void onCancel() {
                    // On no, the activity closes without sending anything.
                    getActivity().finish();
                }
            });
            // The dialog is shown with an empty tag.
            confirmDialog.show(getFragmentManager(), "");
        } else {
            // send invite
            sendInvite(idList);
        }
    }

    private void sendInvite(ArrayList<String> idList) {
        // The ids travel as an ArrayList extra under "EXTRAS_ID_LIST". Sending happens in the
        // started service, so finishing the activity right after does not stop it.
        Intent intent = new Intent(getContext(), SendFBInviteService.class);
        intent.putExtra("EXTRAS_ID_LIST", idList);
        getActivity().startService(intent);
        getActivity().finish();
    }

    private ArrayList<String> getFriendList(boolean getAll) {
        ArrayList<String> idList = new ArrayList<>();
        // optBoolean defaults to false, so an account with no "is_checked" flag counts as
        // unchecked unless getAll is true.
        for (JSONObject account : mFbInviteAdapter.getData()) {
            if (getAll || account.optBoolean("is_checked"))
                idList.add(account.optString("id"));
        }
        return idList;
    }
}
