/*
 * Hosts the lock-screen page. A ViewPager holds three LockScreenFragment pages, each with its own
 * lock filter, and a SlidingTabLayout follows the pager. initView finds the views and sets the
 * back bar title. initData then builds the fragments, sets the adapter and binds the tabs. The
 * adapter reads the fragments and titles arrays by position, so the two arrays must keep the same
 * length and order.
 */
package com.telrenor.adm.module.home.lock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseActivity;
import com.flyco.tablayout.SlidingTabLayout;

public class LockScreenActivity extends BaseActivity {
    private ViewPager viewPager;
    private LockScreenPagerAdapter lockScreenPagerAdapter;
    /**
     * Tab labels, indexed in step with fragments: entry i is the title of fragments[i].
     */
    private String[] titles = new String[]{"全部", "锁屏中", "未锁屏"};

    private SlidingTabLayout lock_tab_layout;

    private LockScreenFragment allLockFragment;
    private LockScreenFragment lockingFragment;
    private LockScreenFragment noLockFragment;
    private LockScreenFragment[] fragments;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_lock_screen;
    }

    @Override
    protected void initView() {
        lock_tab_layout = $(R.id.lock_tab_layout);
        viewPager = $(R.id.viewPager);
        backWithTitle("一键锁屏");
    }

    @Override
    protected void initData() {
        // An empty filter lists every device, while "1" and "0" are the status codes the fragment
        // sends as its list type.
        allLockFragment = LockScreenFragment.newInstance("");
        lockingFragment = LockScreenFragment.newInstance("1");
        noLockFragment = LockScreenFragment.newInstance("0");
        fragments = new LockScreenFragment[]{allLockFragment, lockingFragment, noLockFragment};
        lockScreenPagerAdapter = new LockScreenPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(lockScreenPagerAdapter);
        // With a limit equal to the page count, all three pages stay alive, so switching tabs
        // keeps each loaded list.
        viewPager.setOffscreenPageLimit(fragments.length);
        lock_tab_layout.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    private class LockScreenPagerAdapter extends FragmentPagerAdapter {
        public LockScreenPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }
    }
}
