/*
 * Shows news lists as swipeable tabs, one InfoListFragment per category. The screen opens with a
 * single 全部 tab built from the MallTypeModel in the intent. The first fragment to report a
 * category list through InfoTypeListener replaces the tab list, and a new adapter rebuilds every
 * page. Reports after that one are ignored.
 */
package com.alderia.brotherjade.ui.info;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.astuetz.PagerSlidingTabStrip;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.fragment.InfoListFragment;
import com.alderia.brotherjade.model.MallTypeModel;
import com.alderia.xdfc.R;

import java.util.ArrayList;
import java.util.List;

public class InfoListActivity extends BaseActivity implements InfoListFragment.InfoTypeListener {

    private PagerSlidingTabStrip contentTabs;
    private ViewPager contentViewPager;
    private InfoPagerAdapter infoPagerAdapter;

    /**
     * The adapter reads this list on each call for titles, count and pages, so replacing the
     * reference changes what the pager shows. The model at index 0 is handled as the all-items
     * tab.
     */
    private List<MallTypeModel> typeList = new ArrayList<MallTypeModel>();
    boolean isFirst = true;

    @Override
    protected void initUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_info_list);
        initTop("资讯速递");
        MallTypeModel typeModel = (MallTypeModel) getIntent().getSerializableExtra("data");
        // The passed model itself is renamed, so both its name and its title read 全部.
        typeModel.setTypeName("全部");
        typeModel.setTypeTitle("全部");
        typeList.add(typeModel);

        contentTabs = (PagerSlidingTabStrip) findViewById(R.id.contentTabs);
        contentViewPager = (ViewPager) findViewById(R.id.contentViewPager);
        infoPagerAdapter = new InfoPagerAdapter(getSupportFragmentManager());
        contentViewPager.setAdapter(infoPagerAdapter);
        contentTabs.setViewPager(contentViewPager);
        // Keeps up to five pages on each side of the current one alive, so nearby tabs are not
        // recreated while swiping.
        contentViewPager.setOffscreenPageLimit(5);
    }

    @Override
    public void setTypeList(List<MallTypeModel> typeList) {
        // Only the first report takes effect. If pages created by the new adapter report their
        // lists again, nothing changes.
        if (isFirst) {
            isFirst = !isFirst;
            this.typeList = typeList;
            Log.i("appdev", "---this.typeList---" + this.typeList);
            // Setting a new adapter instance makes the pager drop its current pages and call
            // getItem again for the positions of the new list.
            infoPagerAdapter = new InfoPagerAdapter(getSupportFragmentManager());
            contentViewPager.setAdapter(infoPagerAdapter);
            contentTabs.setViewPager(contentViewPager);
            contentViewPager.setOffscreenPageLimit(5);
        }
    }

    public class InfoPagerAdapter extends FragmentStatePagerAdapter {

        public InfoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return typeList.get(position).getTypeTitle();
        }

        @Override
        public int getCount() {
            return typeList.size();
        }

        @Override
        public Fragment getItem(int position) {
            Log.i("appdev", "---position---" + position);
            // Position 0 passes its model as the first argument, and every other position passes
            // it as the second. With three types, tab 0 gets (type0, null) and tabs 1 and 2 get
            // (null, their type).
            return position == 0 ? InfoListFragment.newInstance(typeList.get(position), null) : InfoListFragment.newInstance(null, typeList.get(position));
        }
    }
}
