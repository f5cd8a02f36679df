/*
 * Builds a page fragment that carries a device id in its arguments and inflates a fixed layout.
 * Its view setup and data setup are both empty.
 */
package com.telrenor.adm.module.study.growup;

import android.os.Bundle;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseFragment;

public class GrowHouseFragment extends BaseFragment {

    public static GrowHouseFragment newInstance(String deviceId) {
        GrowHouseFragment growHouseFragment = new GrowHouseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        // The framework keeps arguments when it recreates the fragment, which is not true of
        // constructor values.
        growHouseFragment.setArguments(bundle);
        return growHouseFragment;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_grow_house;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }
}
