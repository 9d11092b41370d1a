/*
 * Shows flash-sale products in tabs, one tab for each subject the server returns. A single request
 * fetches the subject list and a product list. On success, a SeckillPagerAdapter is built, set on
 * the ViewPager, and the tab strip is bound to the pager. Each page is a SeckillListFragment for
 * one subject id, and only the first page receives the fetched products. Failures end after the
 * progress dialog is hidden, with no message.
 */
package com.alderia.brotherjade.ui.mall;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.astuetz.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.fragment.SeckillListFragment;
import com.alderia.brotherjade.model.ProductModel;
import com.alderia.brotherjade.model.SeckillSubjectModel;
import com.alderia.brotherjade.request.ProductTask;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.xdfc.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 玉石--秒杀
 */
public class SeckillListActivity extends BaseActivity {

	/**
	 * Only the first page is requested here; nothing in this class changes pageNo or pageSize.
	 */
	int pageNo = 1;
	int pageSize = 10;
	String killId;

	private PagerSlidingTabStrip contentTabs;
	private ViewPager contentViewPager;
	SeckillPagerAdapter seckillPagerAdapter;

	/** 抢购数据 */
	List<SeckillSubjectModel> killSubjectList;
	/** 抢购商品 */
	List<ProductModel> killList;

	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_seckill_list);
		initTop("掌上秒杀");

		contentTabs = (PagerSlidingTabStrip) findViewById(R.id.contentTabs);
		contentViewPager = (ViewPager) findViewById(R.id.contentViewPager);
		requestData();
	}

	private void requestData() {
		showProgressDialog();
		new ProductTask(SeckillListActivity.this).killList(killId, pageNo, pageSize, new UICallback() {
			@Override
			public void callback(int statusCode, String response) {
				hideProgressDialog();
				if (statusCode == 200) {
					if (!TextUtils.isEmpty(response)) {
						if (!UICallback.checkRequest(SeckillListActivity.this, response)) {
							return;
						}
						try {
							JSONObject jsonObj = new JSONObject(response);
							int code = jsonObj.getInt("code");
							if (code == 200) {
								JSONArray killSubjectListJson = jsonObj.optJSONArray("killSubjectList");
								JSONArray killListJson = jsonObj.optJSONArray("killList");
								Gson gson = new Gson();
								// If either array is missing from the response, toString throws,
								// the catch below handles it, and no pager adapter is set.
								killSubjectList = gson.fromJson(killSubjectListJson.toString(), new TypeToken<List<SeckillSubjectModel>>() {
								}.getType());
								killList = gson.fromJson(killListJson.toString(), new TypeToken<List<ProductModel>>() {
								}.getType());

								// The adapter is created only after both lists are parsed, because
								// getCount, getPageTitle and getItem all read killSubjectList.
								seckillPagerAdapter = new SeckillPagerAdapter(getSupportFragmentManager());
								contentViewPager.setAdapter(seckillPagerAdapter);
								contentTabs.setViewPager(contentViewPager);
								// Up to five pages on each side of the current one are kept alive,
								// so switching between nearby tabs does not recreate their
								// fragments.
								contentViewPager.setOffscreenPageLimit(5);

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			}
		});

	}

	public class SeckillPagerAdapter extends FragmentStatePagerAdapter {

		public SeckillPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return killSubjectList.get(position).getSubjectName();
		}

		@Override
		public int getCount() {

			// A null subject list counts as zero tabs.
			return killSubjectList == null ? 0 : killSubjectList.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 gets the products from the first response, and every other tab gets null
			// in their place.
			if (position != 0) {
				return SeckillListFragment.newInstance(killSubjectList.get(position).getId(), null);
			} else {
				return SeckillListFragment.newInstance(killSubjectList.get(position).getId(), killList);
			}
		}

	}

}
