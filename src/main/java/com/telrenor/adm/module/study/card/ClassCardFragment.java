/*
 * Loads the timetable of one weekday for one device: newInstance stores the device id and day
 * number in the arguments, initView reads them back into fields, and initData sends them to the
 * curriculum list endpoint.
 */
package com.telrenor.adm.module.study.card;

import android.os.Bundle;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseFragment;
import com.telrenor.adm.net.callback.TRequestRawCallBack;

import org.json.JSONObject;

/**
 * 显示某一天的课程表
 */
public class ClassCardFragment extends BaseFragment {

    private String deviceId, weekDay;

    /**
     * Passing the values through arguments rather than a constructor lets them survive when the
     * framework recreates the fragment.
     */
    public static ClassCardFragment newInstance(String deviceId, String weekDay) {
        ClassCardFragment classCardFragment = new ClassCardFragment();
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        bundle.putString("weekDay", weekDay);
        classCardFragment.setArguments(bundle);
        return classCardFragment;
    }

    @Override
    public void initView() {
        deviceId = getArguments().getString("deviceId");
        weekDay = getArguments().getString("weekDay");
    }

    @Override
    public void initData() {
        // requestClassCard reads the fields set in initView, so those must already be filled when
        // this runs.
        requestClassCard();
    }

    private void requestClassCard() {
        // Clears the shared params so stale keys are not sent. "id" carries the device id, "week"
        // this page's day.
        params.clear();
        params.put("id", deviceId);
        params.put("week", weekDay);
        requestJsonData("api/client/curriculum/list", "", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject json, String msg, boolean success) {
                // Only a failed reply shows the returned message as a toast.
                if (!success) {
                    showToast(msg);
                }
            }
        });
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_class_card;
    }
}
