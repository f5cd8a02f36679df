/*
 * Hosts the school screen: a two-tab pager with the campus-life and announcement pages, plus a
 * label for the selected bound device. After login, requestDeviceList loads the user's devices and
 * auto-selects the first; the notice page then gets that device's id, and requestEquipmentInfo
 * looks up the student's school id for the life page. The device-manage picker updates the label
 * and reruns requestEquipmentInfo. The page references are cast to concrete types, so the life
 * page must stay at index 0 and the notice page at index 1.
 */
package com.telrenor.adm.module.school;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseFragment;
import com.telrenor.adm.interfaces.JsonInterface;
import com.telrenor.adm.module.home.app.ChooseDeviceDialog;
import com.telrenor.adm.module.home.bind.model.BindDevice;
import com.telrenor.adm.net.callback.TRequestRawCallBack;
import com.telrenor.adm.utils.Utils;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

// 校园
public class SchoolFragment extends BaseFragment {

    private SlidingTabLayout school_tab_layout;
    private ViewPager viewPager;
    /**
     * Tab titles, indexed in step with the fragments array.
     */
    private String[] titles={"校园生活","校园公告"};
    private BaseFragment[] fragments;
    private BaseFragment lifeFragment;
    private BaseFragment noticeFragment;
    private SchoolPagerAdapter schoolPagerAdapter;
    /**
     * The currently selected device; null until the device list or the picker supplies one.
     */
    private BindDevice chooseDevice;

    private TextView tv_user_device;
    private TextView tv_device_manage;

    /**
     * Refilled on every successful list fetch and handed to the picker dialog.
     */
    private List<BindDevice> deviceList=new ArrayList<>();

    @Override
    public void initView() {
        tv_user_device = $(R.id.tv_user_device);
        tv_device_manage = $(R.id.tv_device_manage);

        school_tab_layout = $(R.id.school_tab_layout);
        viewPager = $(R.id.viewPager);

        registerOnClickListener(this,tv_device_manage);
    }

    @Override
    public void initData() {
        lifeFragment = LifeFragment.newInstance();
        noticeFragment = NoticeFragment.newInstance();
        fragments=new BaseFragment[]{lifeFragment,noticeFragment};
        schoolPagerAdapter = new SchoolPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(schoolPagerAdapter);

        // A limit equal to the page count (two) keeps both pages attached instead of detaching the
        // off-screen one.
        viewPager.setOffscreenPageLimit(fragments.length);
        school_tab_layout.setViewPager(viewPager);  //tab和viewpager关联起来
        viewPager.setCurrentItem(0);
        // 加载用户家长设备
        if (global != null && global.isLogin()) {
            // Guests get no device list until loginStatusChange reports a finished login.
            requestDeviceList();
        }
    }

    private void requestDeviceList() {
        params.clear();
        requestJsonData("api/client/equipment/getList", null, new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject json, String msg, boolean success) {
                if (success) {
                    // Cleared only on success, so a failed fetch keeps the previous list.
                    deviceList.clear();
                    Utils.JSonArray(json.optJSONArray("data"), new JsonInterface() {
                        @Override
                        public void parse(JSONObject data, int position) {
                            deviceList.add(BindDevice.parse(data));
                        }
                    });
                    if(deviceList!=null&&deviceList.size()>0){
                        // Only the first device is auto-selected; an empty list leaves any earlier
                        // selection and label as they were.
                        BindDevice bindDevice = deviceList.get(0);
                        if(bindDevice!=null){
                            chooseDevice=bindDevice;
                            // The label is the student name, a hyphen, then the device name; for
                            // example, student Ann with device Watch shows "Ann-Watch".
                            String content=chooseDevice.studentName+"-"+chooseDevice.name;
                            tv_user_device.setText(content);
                            ((NoticeFragment)noticeFragment).requestNoticeList(""+chooseDevice.id);
                            // The notice list is keyed by the device id, while the equipment
                            // lookup that follows uses the device code.
                            requestEquipmentInfo();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_device_manage) {
            // The picker gets the current device list, which is empty if no fetch has succeeded
            // yet.
            ChooseDeviceDialog chooseDeviceDialog = ChooseDeviceDialog.newInstance(deviceList);
            chooseDeviceDialog.showAllowingStateLoss(getActivity().getFragmentManager(),"chooseDeviceDialog");
            chooseDeviceDialog.setDeviceInterface(new ChooseDeviceDialog.DeviceInterface() {
                @Override
                public void onConfirm(BindDevice device) {
                    chooseDevice=device;
                    // A null choice clears chooseDevice but leaves the label showing the previous
                    // device.
                    if(chooseDevice!=null){
                        String content=chooseDevice.studentName+"-"+chooseDevice.name;
                        tv_user_device.setText(content);
                        // Looks up the newly chosen device's school for the life page.
                        requestEquipmentInfo();
                    }
                }
            });
        }
        super.onClick(view);
    }

    @Override
    public void loginStatusChange(boolean isFinish) {
        super.loginStatusChange(isFinish);
        // Only a finished login triggers a reload.
        if (isFinish) {
            requestDeviceList();
        }
    }

    private void requestEquipmentInfo() {
        // Without a selected device there is no code to send.
        if (chooseDevice == null) {
            return;
        }
        params.clear();
        params.put("code", chooseDevice.code);
        requestJsonData("api/client/equipment/equipmentInfo", null, new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject json, String msg, boolean success) {
                if (success) {
                    // The school id sits at data.studentInfo.schoolId; a missing level ends the
                    // chain with no change, and a missing key gives an empty string.
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        JSONObject studentInfo = data.optJSONObject("studentInfo");
                        if(studentInfo!=null){
                            // The life page only stores the id; it is used the next time My Campus
                            // is tapped.
                            String schoolId = studentInfo.optString("schoolId");
                            ((LifeFragment)lifeFragment).setSchoolId(schoolId);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_school;
    }

    private class SchoolPagerAdapter extends FragmentPagerAdapter {

        public SchoolPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count follows the fragments array, so titles needs at least as many
            // entries.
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

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // After a restore the pager shows its restored pages, not getItem's: those are written to.
            fragments[position] = (BaseFragment) super.instantiateItem(container, position);
            // Position 0 rebinds lifeFragment and any other position rebinds noticeFragment, so
            // the casts in the request callbacks reach the pages actually on screen.
            if (position == 0) lifeFragment = fragments[0]; else noticeFragment = fragments[1];
            return fragments[position];
        }
    }
}
