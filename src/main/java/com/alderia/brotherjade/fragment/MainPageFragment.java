/*
 * Hosts five section fragments under a sliding tab strip. initUI creates each one once, keeps them
 * in fragmentList in tab order, and binds a FragmentStatePagerAdapter over the child fragment
 * manager to the ViewPager, which the strip then follows. getItem indexes fragmentList by tab
 * position, so TITLES and fragmentList must keep the same length and order.
 */
package com.alderia.brotherjade.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.alderia.xdfc.R;

import java.util.ArrayList;
import java.util.List;

public class MainPageFragment extends BaseFragment {
	private MainFragment mainFragment;
	private InfoIndexFragment infoIndexFragment;
	private UserShowFragment userShowFragment;
	private AuctionFragment auctionFragment;
	MainPagerAdapter mainPagerAdapter;
	private SecondKillFragment secondKillFragment;
	private PagerSlidingTabStrip contentTabs;
	private ViewPager  contentViewPager;
    List<Fragment> fragmentList;
    
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return setContentView(R.layout.fragment_main_page, inflater, container);
	}

	
	@Override
	public void initUI() {
		mainFragment = new MainFragment();
		infoIndexFragment = new InfoIndexFragment();
		userShowFragment = new UserShowFragment();
		auctionFragment = new AuctionFragment();
		secondKillFragment = new SecondKillFragment();
		
		fragmentList  = new ArrayList<Fragment>();
		fragmentList.add(mainFragment);
		fragmentList.add(auctionFragment);
		fragmentList.add(secondKillFragment);
		fragmentList.add(userShowFragment);
		fragmentList.add(infoIndexFragment);
		
		
		contentTabs = (PagerSlidingTabStrip) findViewById(R.id.contentTabs);
		contentViewPager = (ViewPager) findViewById(R.id.contentViewPager);
		
		mainPagerAdapter = new MainPagerAdapter(
				getChildFragmentManager());
    	contentViewPager.setAdapter(mainPagerAdapter);
    	contentTabs.setViewPager(contentViewPager);
    	// A limit of 5 is more than the largest distance between any two of the five pages. Every
    	// page stays alive once created, so switching tabs does not rebuild a page or reload its
    	// data.
    	contentViewPager.setOffscreenPageLimit(5);
    	
	}

	public class MainPagerAdapter extends FragmentStatePagerAdapter {
		 /**
		  * Labels by position; entry i names fragmentList.get(i), in the order the fragments are
		  * added in initUI.
		  */
		 private final String[] TITLES = { "动态", "竞拍", "秒杀", "买家秀", "资讯" };
		 
		public MainPagerAdapter(FragmentManager fm) {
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
			// Returns the same instance created in initUI each time rather than building a new
			// fragment.
			return fragmentList.get(position);
		}

	}

}
