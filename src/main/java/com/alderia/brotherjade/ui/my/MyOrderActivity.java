/*
 * Shows the user's orders as five swipeable tabs, one MyOrderFragment per status. initUI attaches
 * a MyOrderPagerAdapter to the ViewPager and then binds the tab strip to that pager, so the tab
 * labels come from the adapter's getPageTitle.
 */
package com.alderia.brotherjade.ui.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.fragment.MyOrderFragment;
import com.alderia.xdfc.R;

public class MyOrderActivity extends BaseActivity {

	private PagerSlidingTabStrip contentTabs;

	private ViewPager contentViewPager;

	MyOrderPagerAdapter myOrderPagerAdapter;

	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_order);
		initTop("我的订单");

		contentTabs = (PagerSlidingTabStrip) findViewById(R.id.contentTabs);
		contentViewPager = (ViewPager) findViewById(R.id.contentViewPager);
		myOrderPagerAdapter = new MyOrderPagerAdapter(getSupportFragmentManager());
		contentViewPager.setAdapter(myOrderPagerAdapter);
		// The tab strip reads its titles from the pager's adapter, so the adapter has to be set on
		// the pager first.
		contentTabs.setViewPager(contentViewPager);
		// There are five pages, so any page has at most four neighbours and all of them stay
		// loaded instead of being rebuilt on each tab switch.
		contentViewPager.setOffscreenPageLimit(5);

	}

	public class MyOrderPagerAdapter extends FragmentStatePagerAdapter {

		private final String[] TITLES = { "全部", "待付款", "待发货", "待收货", "已完成" };

		public MyOrderPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Each page's fragment gets its tab label, such as "待付款", as its only argument.
			return MyOrderFragment.newInstance(TITLES[position]);
		}

	}

}
