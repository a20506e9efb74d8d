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
import com.mellania.app.adapter.viewpager.GroupGuideAdapter;

/**
 * Paged "how group mode works" guide. The done button appears once the last page is reached.
 */
public class GroupTutorDialog extends DialogFragment
    implements ViewPager.OnPageChangeListener, View.OnClickListener {

  private GroupGuideAdapter mGroupGuideAdapter;

  public static GroupTutorDialog newInstance() {
    GroupTutorDialog groupTutorDialog = new GroupTutorDialog();
    groupTutorDialog.setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_NoActionBar);

    return groupTutorDialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_group_tutor, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    view.findViewById(R.id.textView_done).setOnClickListener(this);

    mGroupGuideAdapter = new GroupGuideAdapter(getContext());
    ViewPager viewPager = ( ViewPager ) view.findViewById(R.id.viewPager);
    viewPager.setAdapter(mGroupGuideAdapter);
    viewPager.addOnPageChangeListener(this);

    // ViewPager reports no selection for its initial page, so page 0 is applied by hand.
    onPageSelected(0);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The adapter's arrays are released with the view, however the dialog was closed.
    mGroupGuideAdapter.recycle();
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {
    ( ( TextView ) getView().findViewById(R.id.textView_title) ).setText(
        mGroupGuideAdapter.getTitle(position));
    ( ( TextView ) getView().findViewById(R.id.textView_content) ).setText(
        mGroupGuideAdapter.getText(position));

    // The done button stays visible once shown.
    if (position == mGroupGuideAdapter.getCount() - 1) {
      getView().findViewById(R.id.textView_done).setVisibility(View.VISIBLE);
    }

    // One indicator per page: the selected one in the theme colour, the others transparent.
    TypedArray pagerArray = mGroupGuideAdapter.getPager();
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
