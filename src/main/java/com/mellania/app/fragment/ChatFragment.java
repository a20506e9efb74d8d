/*
 * Shows the chat list screen: a vertical list of chat rooms with a search box, plus a horizontal
 * strip of expiring rooms, both filled from one server roster. Every load goes through loadData,
 * which posts the clear command. Only when that succeeds does onHttpSuccess post the roster
 * command. The roster reply fills both adapters and toggles the empty, list, loading and expiring
 * views. Typing in the search box filters the main list and onFilterComplete shows a no-result
 * line, while the camera button leads to the image screen, whose result starts a send service.
 */
package com.mellania.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.michael.easydialog.EasyDialog;
import com.mellania.app.R;
import com.mellania.app.activity.ChatRoomActivity;
import com.mellania.app.activity.HomeActivity;
import com.mellania.app.activity.ImageProcessActivity;
import com.mellania.app.adapter.filter.ChatListFilter;
import com.mellania.app.adapter.recyclerview.ChatListAdapter;
import com.mellania.app.adapter.recyclerview.ChatListExpireAdapter;
import com.mellania.app.adapter.viewpager.HomeAdapter;
import com.mellania.app.fragment.base.SnapmatchFragment;
import com.mellania.app.service.MultiSendImageService;
import com.mellania.app.service.MultiSendVideoService;
import com.mellania.app.util.TutorShownRecord;
import com.mellania.app.util.http.HttpTaskListener;

import org.json.JSONObject;
import org.solovyev.android.views.llm.LinearLayoutManager;

public class ChatFragment extends SnapmatchFragment implements HttpTaskListener, ChatListAdapter.OnChatListItemClickListener, View.OnTouchListener, Filter.FilterListener, ChatListExpireAdapter.OnChatListItemClickListener {

    /**
     * Paths appended to the server_url string; onHttpSuccess tells replies apart with endsWith on
     * these, so each must stay a distinct suffix of the request URL.
     */
    public static final String CMD_CLEAR = "chat/clear";
    public static final String CMD_GET_ROSTER = "chat/get_roster";
    public static final String CMD_ROSTER = "chat/roster";

    /**
     * Request code for the chat room screen; any result with this code reloads the roster,
     * whatever its result code.
     */
    public static final int REQUEST_CHAT_ROOM = 238;

    /**
     * Main vertical list; its filter backs the search box, and its item count decides whether
     * loadData shows the loading overlay.
     */
    private ChatListAdapter mChatListAdapter;
    /**
     * Horizontal strip of expiring rooms, fed from the same roster array as the main list.
     */
    private ChatListExpireAdapter mChatListExpireAdapter;

    /**
     * Set by setUserVisibleHint: true when the hint arrived while a view existed and already
     * triggered a load, false otherwise, which lets onViewCreated do the first load itself.
     */
    private boolean isViewShown = false;

    public static ChatFragment newInstance() {
        return new ChatFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The root and the list both use onTouch, so a tap on either drops focus from the search
        // box, which in turn hides the keyboard.
        view.setOnTouchListener(this);

        mChatListExpireAdapter = new ChatListExpireAdapter(this);
        RecyclerView recyclerViewExpire = ButterKnife.findById(view, R.id.recyclerView_expiring);
        recyclerViewExpire.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerViewExpire.setAdapter(mChatListExpireAdapter);

        mChatListAdapter = new ChatListAdapter(this);
        RecyclerView recyclerView = ButterKnife.findById(view, R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mChatListAdapter);
        recyclerView.setOnTouchListener(this);

        // Skips the initial load when setUserVisibleHint already loaded with a live view;
        // otherwise this is the only load for the freshly created view.
        if (!isViewShown) {
            loadData();

            final ScrollView scrollView = ButterKnife.findById(view, R.id.scrollView);
            // Runs 100 ms later on the UI thread, after onViewCreated has returned, and scrolls
            // the scroll view to 50 pixels from the top.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollTo(0, 50);
                }
            }, 100);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!isVisibleToUser && getView() != null) {
            EditText editText = ButterKnife.findById(getView(), R.id.editText);
            editText.setText("");
            editText.clearFocus();
        }

        if (getView() != null) {
            isViewShown = true;
            loadData();
        }
        else {
            isViewShown = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Returning from a chat room always reloads, so changes made there reach the list.
        if (requestCode == REQUEST_CHAT_ROOM) {

            loadData();
        }
        else if (requestCode == ImageProcessActivity.REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {

            // Maps the photo type extra to the string type the services take: 294 becomes "2", 291
            // becomes "3", 6 stays "6", and any other value leaves the empty string, which then
            // takes the image branch.
            String type = "";
            if (data.getIntExtra("EXTRAS_PHOTO_TYPE", 0) == 294) {
                type = Integer.toString(2);
            } else if (data.getIntExtra("EXTRAS_PHOTO_TYPE", 0) == 291) {
                type = Integer.toString(3);
            }
            else if (data.getIntExtra("EXTRAS_PHOTO_TYPE", 0) == 6) {
                type = Integer.toString(6);
            }

            String filePath = data.getStringExtra("EXTRAS_FILE_PATH");
            String sSecond = data.getStringExtra("EXTRAS_SECOND");
            String sChatrooms = data.getStringExtra("EXTRAS_CHATROOM");

            // Only type "6" goes to the video service. The two services read the file path under
            // different keys, EXTRAS_FILE_PATH versus EXTRAS_PATH, and only the image service gets
            // the seconds value.
            if (type.equals(Integer.toString(6)) ) {
                Intent intent = new Intent(getContext(), MultiSendVideoService.class);
                intent.putExtra("EXTRAS_TYPE", type);
                intent.putExtra("EXTRAS_CHATROOM", sChatrooms);
                intent.putExtra("EXTRAS_FILE_PATH", filePath);
                getContext().startService(intent);
            }
            else {
                Intent intent = new Intent(getContext(), MultiSendImageService.class);
                intent.putExtra("EXTRAS_TYPE", type);
                intent.putExtra("EXTRAS_PATH", filePath);
                intent.putExtra("EXTRAS_SECOND", sSecond);
                intent.putExtra("EXTRAS_CHATROOM", sChatrooms);
                getContext().startService(intent);
            }
        }
    }

    @Override
    public void onHttpSuccess(String requestUrl, String response) throws Exception {
        if (requestUrl.endsWith(CMD_ROSTER)) {
            getView().findViewById(R.id.frameLayout_loading).setVisibility(View.GONE);

            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optInt("count") == 0) {
                getView().findViewById(R.id.linearLayout_empty).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.linearLayout_list).setVisibility(View.GONE);
            }
            else {
                getView().findViewById(R.id.linearLayout_empty).setVisibility(View.GONE);
                getView().findViewById(R.id.linearLayout_list).setVisibility(View.VISIBLE);

                // Clearing before addData makes each reply replace the previous rows rather than
                // append to them.
                mChatListExpireAdapter.clear();
                mChatListExpireAdapter.addData(jsonObject.optJSONArray("rosters"));
                // The strip is hidden when the expire adapter holds no items after addData, even
                // though the roster count was above zero.
                if (mChatListExpireAdapter.getItemCount() == 0) {
                    getView().findViewById(R.id.linearLayout_expiring).setVisibility(View.GONE);
                }
                else {
                    getView().findViewById(R.id.linearLayout_expiring).setVisibility(View.VISIBLE);
                }

                // The badge shows the expire adapter's unread count, e.g. 3 unread gives the text
                // "3"; at 0 the badge frame is hidden.
                if (mChatListExpireAdapter.getUnreadCount() == 0) {
                    getView().findViewById(R.id.frameLayout_expire_count).setVisibility(View.GONE);
                }
                else {
                    getView().findViewById(R.id.frameLayout_expire_count).setVisibility(View.VISIBLE);
                    TextView textView_expire_count = ButterKnife.findById(getView(), R.id.textView_expire_count);
                    textView_expire_count.setText(Integer.toString(mChatListExpireAdapter.getUnreadCount()));
                }

                // backupOriginalList runs after addData so the filter's saved copy is the freshly
                // loaded roster, and later searches filter against that copy.
                mChatListAdapter.clear();
                mChatListAdapter.addData(jsonObject.optJSONArray("rosters"));
                ((ChatListFilter)mChatListAdapter.getFilter()).backupOriginalList();
            }
        }
        else if (requestUrl.endsWith(CMD_GET_ROSTER)) {

        }
        else if (requestUrl.endsWith(CMD_CLEAR)) {
            // The roster is requested only after the clear request succeeds, so every load runs
            // clear first and roster second.
            mHttpClient.post(getString(R.string.server_url) + CMD_ROSTER, null, this);
        }
    }

    @Override
    public void onHttpFail(String requestUrl) {
        // Hides the loading overlay for any failed request; the list and empty layouts keep their
        // previous state.
        getView().findViewById(R.id.frameLayout_loading).setVisibility(View.GONE);
    }

    @Override
    public void onChatListItemClick(View view, JSONObject chatroom) {
        Intent intent = new Intent(getContext(), ChatRoomActivity.class);
        intent.putExtra("EXTRAS_CHATROOM_INFO", chatroom.toString());
        startActivityForResult(intent, REQUEST_CHAT_ROOM);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Only ACTION_DOWN clears focus. Returning false leaves the event unconsumed, so scrolling
        // and item clicks still work.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            getView().findViewById(R.id.editText).clearFocus();
        }

        return false;
    }

    @Override
    public void onFilterComplete(int count) {
        EditText editText = ButterKnife.findById(getView(), R.id.editText);
        CharSequence constraint = editText.getText();
        TextView textView = ButterKnife.findById(getView(), R.id.textView_filter_empty);
        textView.setVisibility(count == 0 && constraint.length() != 0 ? View.VISIBLE : View.GONE);
        textView.setText(getString(R.string.fragment_chat_list_no_search_result, constraint));
    }

    @OnClick(R.id.linearLayout_looking)
    public void onKeepLookingClick() {
        onBackClick();
    }

    @OnClick(R.id.imageView_back)
    public void onBackClick() {
        ((HomeActivity)getActivity()).showPagerItem(HomeAdapter.ITEM_FLIP);
    }

    @OnClick(R.id.floatingActionButton)
    public void onCameraClick() {

        String name = "PREF_KEY_CHATROOM_PHOTO_TUTOR_SHOWN";
        // The first-time path only shows the tip popup anchored above the button and does not open
        // the image screen. That screen opens only once TutorShownRecord.isShown reports true for
        // this key.
        if (!TutorShownRecord.isShown(getContext(), name)) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.popupwindow_chatroom_photo, null);
            EasyDialog easyDialog = new EasyDialog(getActivity())
                    .setLayout(view)
                    .setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white))
                    .setLocationByAttachedView(ButterKnife.findById(getView(), R.id.floatingActionButton))
                    .setGravity(EasyDialog.GRAVITY_TOP)
                    .setAnimationAlphaShow(500, 0.3f, 1.0f)
                    .setAnimationAlphaDismiss(500, 1.0f, 0.0f)
                    .setTouchOutsideDismiss(true)
                    .setMatchParent(true)
                    .setMarginLeftAndRight(24, 24)
                    .setOutsideColor(ContextCompat.getColor(getContext(), R.color.dialog_background_trans));
            easyDialog.show();
        }
        else {
            Intent intent = new Intent(getContext(), ImageProcessActivity.class);
            // REQUEST_IMAGE is the one onActivityResult answers with a send service.
            startActivityForResult(intent, ImageProcessActivity.REQUEST_IMAGE);
        }
    }

    @OnFocusChange(R.id.editText)
    public void onFocusChanged(boolean hasFocus) {

        View view = ButterKnife.findById(getView(), R.id.editText);
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);//输入法管理器，管理输入法
        if (hasFocus) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
        else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @OnTextChanged(value = R.id.editText, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onTextChanged(CharSequence constraint) {
        mChatListAdapter.getFilter().filter(constraint, this);
    }

    /**
     * The overlay appears only when a view exists and the list is empty, so a refresh over an
     * existing list does not cover it. The request itself goes out even without a view.
     */
    private void loadData() {
        if (getView() != null && mChatListAdapter.getItemCount() == 0) getView().findViewById(R.id.frameLayout_loading).setVisibility(View.VISIBLE);
        mHttpClient.post(getString(R.string.server_url) + CMD_CLEAR, null, this);
    }
}
