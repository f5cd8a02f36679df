/*
 * Shows a Monday-to-Friday timetable for one device as five swipeable pages under a sliding tab
 * bar. initData builds one ClassCardFragment per weekday, passing the device id from the launching
 * intent and the day numbers "1" to "5". It serves the pages through the inner pager adapter, and
 * titles supplies each tab's label.
 */
package com.telrenor.adm.module.study.card;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseActivity;
import com.telrenor.adm.base.BaseFragment;
import com.flyco.tablayout.SlidingTabLayout;

/**
 * 显示课程表，包含5个fragment,每天一个
 */
public class ClassCardActivity extends BaseActivity {

    private ViewPager viewPager;
    private SlidingTabLayout card_tab_layout;

    private ClassCardPagerAdapter classCardPagerAdapter;
    /**
     * Must match fragments in length and order, since getPageTitle and getItem index both arrays
     * by the same position.
     */
    private String[] titles = {"星期一", "星期二", "星期三", "星期四", "星期五"};

    private BaseFragment[] fragments;
    private BaseFragment oneCardFragment, twoCardFragment, threeCardFragment, fourCardFragment, fiveCardFragment;

    @Override
    protected void initView() {
        card_tab_layout = $(R.id.card_tab_layout);
        viewPager = $(R.id.viewPager);
        backWithTitle("课程表");
    }

    @Override
    protected void initData() {
        // StudyFragment puts this id as a String, so a missing extra gives null, which is passed
        // on to every page unchanged.
        final String deviceId = intent.getStringExtra("deviceId");

        oneCardFragment = ClassCardFragment.newInstance(deviceId, "1");
        twoCardFragment = ClassCardFragment.newInstance(deviceId, "2");
        threeCardFragment = ClassCardFragment.newInstance(deviceId, "3");
        fourCardFragment = ClassCardFragment.newInstance(deviceId, "4");
        fiveCardFragment = ClassCardFragment.newInstance(deviceId, "5");

        fragments = new BaseFragment[]{oneCardFragment, twoCardFragment, threeCardFragment, fourCardFragment, fiveCardFragment};

        classCardPagerAdapter = new ClassCardPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(classCardPagerAdapter);
        // A limit equal to the page count keeps all five pages alive while swiping, instead of
        // destroying those more than one page away.
        viewPager.setOffscreenPageLimit(fragments.length);
        // Called after setAdapter because the tab layout builds its tabs from the adapter's page
        // titles.
        card_tab_layout.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    private class ClassCardPagerAdapter extends FragmentPagerAdapter {
        public ClassCardPagerAdapter(FragmentManager fm) {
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

    @Override
    protected int getLayoutID() {
        return R.layout.activity_class_card;
    }
}
