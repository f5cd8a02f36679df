/*
 * Shows three tabbed pages, each a GrowHouseFragment built with the same device id from the
 * starting Intent. A pager adapter serves pages from the fragments array and titles from the
 * titles array, matched by index. The sliding tab layout takes those titles from the pager.
 */
package com.telrenor.adm.module.study.growup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseActivity;
import com.telrenor.adm.base.BaseFragment;
import com.flyco.tablayout.SlidingTabLayout;

/**
 * description:成长宝库
 **/
public class GrowHouseActivity extends BaseActivity {
    private SlidingTabLayout grow_tab_layout;
    private ViewPager viewPager;
    private BaseFragment[] fragments;
    private BaseFragment oneCardFragment, twoCardFragment, threeCardFragment;
    private GrowPagerAdapter growPagerAdapter;
    /**
     * These titles are indexed in step with fragments. Because getCount uses the length of
     * fragments, this array needs at least as many entries.
     */
    private String[] titles = {"课程视频", "经验分享", "差生辅导"};

    @Override
    protected void initView() {
        grow_tab_layout = $(R.id.grow_tab_layout);
        viewPager = $(R.id.viewPager);

        backWithTitle("成长宝库");
    }

    @Override
    protected void initData() {
        String deviceId = intent.getStringExtra("deviceId");
        oneCardFragment = GrowHouseFragment.newInstance(deviceId);
        twoCardFragment = GrowHouseFragment.newInstance(deviceId);
        threeCardFragment = GrowHouseFragment.newInstance(deviceId);
        // This must be filled before setAdapter, because the adapter reads the array for its
        // count.
        fragments = new BaseFragment[]{oneCardFragment, twoCardFragment, threeCardFragment};
        growPagerAdapter = new GrowPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(growPagerAdapter);
        // With three pages, a limit of three keeps every page alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(fragments.length);
        // This is attached after setAdapter so the tab layout can read its titles from the
        // adapter.
        grow_tab_layout.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_grow_house;
    }

    private class GrowPagerAdapter extends FragmentPagerAdapter {
        public GrowPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }
    }
}
