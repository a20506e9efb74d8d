/*
 * Pages through a JSON array passed in the intent as a string, one adapter page per item, opening
 * at the requested position.
 */
package com.mellania.app.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.mellania.app.R;
import com.mellania.app.activity.base.SnapmatchActivity;
import com.mellania.app.adapter.viewpager.InstagramAdapter;
import com.mellania.app.util.JSONWrapper;

import org.json.JSONArray;

public class InstagramActivity extends SnapmatchActivity {

	public static final String EXTRAS_JSON_ARRAY = "EXTRAS_JSON_ARRAY";
	public static final String EXTRAS_POSITION = "EXTRAS_POSITION";

	@BindView(R.id.viewPager)
	ViewPager mViewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instagram);

		JSONArray jsonArray = JSONWrapper.newJSONArray(getIntent().getStringExtra(EXTRAS_JSON_ARRAY));
		// Defaults to 0. The pager moves there only after the adapter is set and notified, so the
		// position refers to pages that exist.
		int position = getIntent().getIntExtra(EXTRAS_POSITION, 0);
		InstagramAdapter adapter = new InstagramAdapter();
		adapter.setData(jsonArray);
		mViewPager.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		mViewPager.setCurrentItem(position);
	}

}
