/*
 * A full-screen tutorial that pages through ChatroomTutorAdapter's pages in a ViewPager. On each
 * page change it updates the title, the body text, the done button and the page indicator images.
 * onViewCreated wires the pager and calls onPageSelected(0) directly so the first page is filled
 * before any swipe, and onDestroyView recycles the adapter. The done button appears, and
 * setCancelable(true) is applied, only once the last page is selected.
 */
package com.mellania.app.dialog;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.app.R;
import com.mellania.app.adapter.viewpager.ChatroomTutorAdapter;

public class ChatroomTutorDialog extends DialogFragment
    implements ViewPager.OnPageChangeListener, View.OnClickListener {

  /**
   * The adapter supplies page titles, texts, the page count and the indicator id array, and its
   * resources are freed in onDestroyView.
   */
  private ChatroomTutorAdapter mChatroomTutorAdapter;

  /**
   * The body text view is kept in a field because it is rewritten on every page change.
   */
  private TextView mTextView_text;

  public static ChatroomTutorDialog newInstance() {
    ChatroomTutorDialog chatroomTutorDialog = new ChatroomTutorDialog();
    chatroomTutorDialog.setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_NoActionBar);

    return chatroomTutorDialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_chatroom_tutor, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    mTextView_text = ( TextView ) view.findViewById(R.id.textView_content);

    view.findViewById(R.id.textView_done).setOnClickListener(this);

    mChatroomTutorAdapter = new ChatroomTutorAdapter(getContext());
    ViewPager viewPager = ( ViewPager ) view.findViewById(R.id.verticalViewPager);
    viewPager.setAdapter(mChatroomTutorAdapter);
    viewPager.addOnPageChangeListener(this);

    // The page change listener reports only later selections, so the first page is filled here
    // directly.
    onPageSelected(0);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Frees the adapter's resources with the view, however the dialog was closed.
    mChatroomTutorAdapter.recycle();
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {
    ( ( TextView ) getView().findViewById(R.id.textView_title) ).setText(
        mChatroomTutorAdapter.getTitle(position));

    // Alpha is reset to fully opaque each time a page is selected, whatever value it held before.
    mTextView_text.setAlpha(1.0F);
    mTextView_text.setText(mChatroomTutorAdapter.getText(position));

    // With 4 pages the button appears at position 3. Nothing hides it again if the user swipes
    // back.
    if (position == mChatroomTutorAdapter.getCount() - 1) {
      getView().findViewById(R.id.textView_done).setVisibility(View.VISIBLE);
      setCancelable(true);
    }

    // The array holds one indicator ImageView id per entry. The selected entry gets the theme
    // color and every other entry is made transparent: at position 1 of 3, indicator 1 is colored
    // and 0 and 2 are cleared.
    TypedArray pagerArray = mChatroomTutorAdapter.getPager();

    for (int i = 0; i < pagerArray.length(); i++) {
      ( ( ImageView ) getView().findViewById(pagerArray.getResourceId(i, 0)) ).setImageResource(
          i == position ? R.color.theme : android.R.color.transparent);
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.textView_done:
        dismiss();
        break;
    }
  }
}
