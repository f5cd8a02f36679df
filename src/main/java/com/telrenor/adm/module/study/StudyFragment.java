/*
 * Shows the study home screen: it binds the feature entries, fetches the logged-in user's bound
 * devices, and keeps one selected device that every feature launch depends on. initData requests
 * the device list only when global reports a login, and a successful reply refills deviceList and
 * selects its first entry, shown as studentName-name. The device manage entry opens
 * ChooseDeviceDialog over deviceList, and its confirm callback replaces the selection. Each
 * feature entry with a case in onClick starts its activity with the selected device's id, or shows
 * a toast when no device is selected yet.
 */
package com.telrenor.adm.module.study;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseFragment;
import com.telrenor.adm.interfaces.JsonInterface;
import com.telrenor.adm.module.home.app.ChooseDeviceDialog;
import com.telrenor.adm.module.home.bind.model.BindDevice;
import com.telrenor.adm.module.study.card.ClassCardActivity;
import com.telrenor.adm.module.study.exam.ExamPaperActivity;
import com.telrenor.adm.module.study.growup.GrowHouseActivity;
import com.telrenor.adm.module.study.question.QuestionBookActivity;
import com.telrenor.adm.module.study.work.HomeWorkActivity;
import com.telrenor.adm.net.callback.TRequestRawCallBack;
import com.telrenor.adm.utils.AnimUtils;
import com.telrenor.adm.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 实现与学习相关的功能
 */
public class StudyFragment extends BaseFragment {

    private TextView tv_user_device, tv_device_manage;
    private LinearLayout ll_teacher_classroom, ll_growth_house, ll_electronic_paper, ll_home_work, ll_e_book, ll_class_card;
    private TextView tv_question_book, tv_holiday_work, tv_check_results, tv_voluntary_filling;

    /**
     * Holds the devices from the last successful list reply and is handed to ChooseDeviceDialog,
     * so the dialog offers whatever that reply held.
     */
    private List<BindDevice> deviceList = new ArrayList<>();

    @Override
    public void initView() {
        tv_user_device = $(R.id.tv_user_device);
        tv_device_manage = $(R.id.tv_device_manage);

        ll_teacher_classroom = $(R.id.ll_teacher_classroom);
        ll_growth_house = $(R.id.ll_growth_house);
        ll_electronic_paper = $(R.id.ll_electronic_paper);
        ll_home_work = $(R.id.ll_home_work);
        ll_e_book = $(R.id.ll_e_book);
        ll_class_card = $(R.id.ll_class_card);

        tv_question_book = $(R.id.tv_question_book);
        tv_holiday_work = $(R.id.tv_holiday_work);
        tv_check_results = $(R.id.tv_check_results);
        tv_voluntary_filling = $(R.id.tv_voluntary_filling);

        // All clicks go through onClick below, but only views passed here reach it, so a new entry
        // must be added both here and as a case there.
        registerOnClickListener(this,
                tv_device_manage, ll_teacher_classroom, ll_growth_house, ll_electronic_paper, ll_home_work,
                ll_e_book, ll_class_card, tv_question_book, tv_holiday_work, tv_check_results,tv_voluntary_filling);
    }

    @Override
    public void initData() {
        // Without a login the list is never requested, so chooseDevice stays null and each feature
        // click only shows the toast.
        if (global != null && global.isLogin()) {
            requestDeviceList();
        }
    }

    private void requestDeviceList() {
        // Clears the shared params so the list call goes out with no leftover keys from an earlier
        // request.
        params.clear();
        requestJsonData("api/client/equipment/getList", null, new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject json, String msg, boolean success) {
                if (success) {
                    // Clearing before parsing keeps repeated successful replies from piling up
                    // duplicate devices.
                    deviceList.clear();
                    Utils.JSonArray(json.optJSONArray("data"), new JsonInterface() {
                        @Override
                        public void parse(JSONObject obj, int position) {
                            deviceList.add(BindDevice.parse(obj));
                        }
                    });
                    // Only a non-empty reply changes the selection: with devices [A, B], A becomes
                    // chooseDevice and the label reads A's studentName-name, while an empty reply
                    // leaves any earlier selection and label as they were.
                    if (deviceList != null && deviceList.size() > 0) {
                        BindDevice bindDevice = deviceList.get(0);
                        if (bindDevice != null) {
                            chooseDevice = bindDevice;
                            String deviceInfo = chooseDevice.studentName + "-" + chooseDevice.name;
                            tv_user_device.setText(deviceInfo);
                        }
                    }
                }
            }
        });
    }

    /**
     * Stays null until a list reply with at least one device or a dialog confirm sets it, and
     * every feature case checks it before launching.
     */
    private BindDevice chooseDevice;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_device_manage:
                ChooseDeviceDialog chooseDeviceDialog = ChooseDeviceDialog.newInstance(deviceList);
                chooseDeviceDialog.showAllowingStateLoss(getActivity().getFragmentManager(), "chooseDeviceDialog");
                // The listener is attached after the dialog is shown, and a confirmed null device
                // clears the selection but leaves the label text unchanged.
                chooseDeviceDialog.setDeviceInterface(new ChooseDeviceDialog.DeviceInterface() {
                    @Override
                    public void onConfirm(BindDevice bindDevice) {
                        chooseDevice = bindDevice;
                        if (chooseDevice != null) {
                            String deviceInfo = chooseDevice.studentName + "-" + chooseDevice.name;
                            tv_user_device.setText(deviceInfo);
                        }
                    }
                });
                break;
            case R.id.ll_home_work:
                if (chooseDevice != null) {
                    Intent homeWorkIntent = new Intent(mContext, HomeWorkActivity.class);
                    // Appending an empty string makes the id a String extra, which
                    // ClassCardActivity reads back with getStringExtra.
                    homeWorkIntent.putExtra("deviceId", chooseDevice.id + "");
                    homeWorkIntent.putExtra("deviceCode", chooseDevice.code);
                    // Homework and holiday work open the same activity, and this flag, true here
                    // and false below, tells them apart.
                    homeWorkIntent.putExtra("isHome", true);
                    AnimUtils.toLeftAnim(mContext, homeWorkIntent);
                } else {
                    showToast("请选择设备管理");
                }

                break;
            case R.id.tv_holiday_work:
                if (chooseDevice != null) {
                    Intent intent = new Intent(mContext, HomeWorkActivity.class);
                    intent.putExtra("deviceId", chooseDevice.id + "");
                    intent.putExtra("deviceCode", chooseDevice.code);
                    intent.putExtra("isHome", false);
                    AnimUtils.toLeftAnim(mContext, intent);

                } else {
                    showToast("请选择设备管理");
                }
                break;
            case R.id.tv_question_book:
                if (chooseDevice != null) {
                    // The question book, growth house, class card and exam paper entries pass only
                    // the device id, not the code or the flag.
                    Intent intent = new Intent(mContext, QuestionBookActivity.class);
                    intent.putExtra("deviceId", chooseDevice.id + "");
                    AnimUtils.toLeftAnim(mContext, intent);
                } else {
                    showToast("请选择设备管理");
                }
                break;
            case R.id.ll_growth_house:
                if (chooseDevice != null) {
                    Intent intent = new Intent(mContext, GrowHouseActivity.class);
                    intent.putExtra("deviceId", chooseDevice.id + "");
                    AnimUtils.toLeftAnim(mContext, intent);
                } else {
                    showToast("请选择设备管理");
                }
                break;
            case R.id.ll_class_card:
                if (chooseDevice != null) {
                    Intent intent = new Intent(mContext, ClassCardActivity.class);
                    intent.putExtra("deviceId", chooseDevice.id + "");
                    AnimUtils.toLeftAnim(mContext, intent);
                } else {
                    showToast("请选择设备管理");
                }

                break;
            case R.id.ll_electronic_paper:
                if (chooseDevice != null) {
                    Intent intent = new Intent(mContext, ExamPaperActivity.class);
                    intent.putExtra("deviceId", chooseDevice.id + "");
                    AnimUtils.toLeftAnim(mContext, intent);
                } else {
                    showToast("请选择设备管理");
                }
                break;
        }
        // Runs after the switch for every click, including registered views that have no case
        // here.
        super.onClick(v);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_study;
    }
}
