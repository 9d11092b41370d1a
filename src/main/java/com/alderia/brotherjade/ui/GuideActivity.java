/*
 * Shows the guide as a ViewPager of four GuideFragment pages. The adapter builds each page when
 * the pager asks for it and calls setParameter to tell the fragment its page number before
 * returning it.
 */
package com.alderia.brotherjade.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.fragment.GuideFragment;
import com.alderia.xdfc.R;

/**
 * 首次启动的引导页：四页GuideFragment，最后一页点击进入MainActivity
 */
public class GuideActivity extends BaseActivity {

	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_guide);
		ViewPager guideViewPager = (ViewPager) findViewById(R.id.guideViewPager);
		guideViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				GuideFragment fragment = new GuideFragment();
				// ViewPager positions start at 0, so the pages receive 1 to 4; for example,
				// position 3 becomes parameter 4.
				fragment.setParameter(position + 1);
				return fragment;
			}

			@Override
			public int getCount() {
				// Raising this count adds positions whose parameter goes past 4.
				return 4;
			}
		});
	}
}
