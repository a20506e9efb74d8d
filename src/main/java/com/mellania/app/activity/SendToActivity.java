/*
 * Lets the user choose chat contacts for a chatroom passed in as a JSON string extra. onCreate
 * shows the chatroom name, builds the list adapter keyed by its chatroom_id and posts chat/roster.
 * The reply's rosters go into the adapter and are backed up as the filter's full list. Typing
 * filters the list, ticking items appends the checked names to the header, and send returns the
 * checked chatroom as the result and closes.
 */
package com.mellania.app.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.mellania.app.R;
import com.mellania.app.activity.base.SnapmatchActivity;
import com.mellania.app.adapter.filter.ChatListFilter;
import com.mellania.app.adapter.recyclerview.SendToAdapter;
import com.mellania.app.util.JSONWrapper;
import com.mellania.app.util.http.HttpTaskListener;

import org.json.JSONObject;
import org.solovyev.android.views.llm.DividerItemDecoration;
import org.solovyev.android.views.llm.LinearLayoutManager;

public class SendToActivity extends SnapmatchActivity
    implements HttpTaskListener, SendToAdapter.OnItemClickListener, Filter.FilterListener {

  /**
   * The same key carries the chatroom JSON in and the checked chatroom back out.
   */
  public static final String EXTRAS_CHATROOM = "EXTRAS_CHATROOM";

  private SendToAdapter mSendToAdapter;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_send_to);
    String configJson = getIntent().getStringExtra(EXTRAS_CHATROOM);
    JSONObject chatroom = JSONWrapper.newJSONObject(configJson);

    TextView textView = ButterKnife.findById(this, R.id.textView_send);
    textView.setText(chatroom.optString("name"));

    mSendToAdapter = new SendToAdapter(chatroom.optString("chatroom_id"), this);
    RecyclerView recyclerView = ButterKnife.findById(this, R.id.recyclerView);
    recyclerView.setLayoutManager(
        new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
    recyclerView.addItemDecoration(new DividerItemDecoration(this, null));
    recyclerView.setAdapter(mSendToAdapter);

    ImageView imageView = ButterKnife.findById(this, R.id.imageView_send);
    // The image's drawable must be an AnimationDrawable or the cast fails.
    AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getDrawable();
    frameAnimation.start();

    // Stays visible until either HTTP callback hides it.
    findViewById(R.id.frameLayout_loading).setVisibility(View.VISIBLE);
    mHttpClient.post(getString(R.string.server_url) + "chat/roster", null, this);
  }

  @Override public void onHttpSuccess(String url, String response) throws Exception {
    findViewById(R.id.frameLayout_loading).setVisibility(View.GONE);
    JSONObject jsonRosters = new JSONObject(response);
    // The original list is backed up only after the rosters are added, so the filter narrows from
    // the full list.
    mSendToAdapter.addData(jsonRosters.optJSONArray("rosters"));
    ((ChatListFilter) mSendToAdapter.getFilter()).backupOriginalList();
  }

  @Override public void onHttpFail(String url) {
    findViewById(R.id.frameLayout_loading).setVisibility(View.GONE);
  }

  @Override public void onItemClick(JSONObject jsonObject) {
    String configJson = getIntent().getStringExtra(EXTRAS_CHATROOM);
    String defaultName = JSONWrapper.newJSONObject(configJson).optString("name").trim();

    String names = mSendToAdapter.getCheckedNames();
    TextView textView = ButterKnife.findById(this, R.id.textView_send);
    // The header is rebuilt on each tick. " / " appears only when both parts are non-empty, so
    // "Team" with "Ann" gives "Team / Ann", and no names leaves just "Team".
    textView.setText(defaultName);
    if (!defaultName.isEmpty() && !names.isEmpty()) {
      textView.append(" / ");
    }
    textView.append(names);
  }

  @Override public void onFilterComplete(int count) {
    EditText editText = ButterKnife.findById(this, R.id.editText);
    CharSequence searchText = editText.getText();

    TextView textView = ButterKnife.findById(this, R.id.textView_filter_empty);
    // The no-result text shows only for an empty result with search text present, so a list with
    // nothing typed shows no message.
    textView.setVisibility(count == 0 && searchText.length() != 0 ? View.VISIBLE : View.GONE);
    textView.setText(getString(R.string.fragment_chat_list_no_search_result, searchText));
  }

  @OnClick(R.id.imageView_back) public void onBackClick() {
    onBackPressed();
  }

  @OnTextChanged(value = R.id.editText, callback = OnTextChanged.Callback.TEXT_CHANGED)
  public void onTextChanged(CharSequence s) {
    Filter filter = mSendToAdapter.getFilter();
    // Passing this makes onFilterComplete run after each filter pass.
    filter.filter(s, SendToActivity.this);
  }

  @OnClick(R.id.textView_send) public void onSendClick() {
    // With nothing checked, the tap does nothing.
    if (mSendToAdapter.hasChecked()) {
      Intent intent = new Intent();
      intent.putExtra(EXTRAS_CHATROOM, mSendToAdapter.getCheckedChatroom());
      setResult(RESULT_OK, intent);

      // The result is already set, so leaving here delivers it to the caller.
      onBackPressed();
    }
  }
}
