/*
 * Lets a user pick a bound device and a weekday, then lists, adds and deletes that device's time
 * slots through server requests. initData loads the device list and the weekday dictionary and
 * wires up the two lists. Choosing a device in the dialog or a weekday in the top list calls
 * requestEquipmentTime, which needs both to be set. The add and delete buttons each flip a mode
 * flag (chooseAdd, chooseDelete) that decides what the next tap does. Every successful add or
 * delete ends in a reload of the slot list. All requests share the inherited params map, so each
 * one clears it before filling it.
 */
package com.telrenor.adm.module.home.time;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseActivity;
import com.telrenor.adm.interfaces.CallBackInterface;
import com.telrenor.adm.interfaces.JsonInterface;
import com.telrenor.adm.module.home.app.ChooseDeviceDialog;
import com.telrenor.adm.module.home.bind.model.BindDevice;
import com.telrenor.adm.net.callback.TRequestRawCallBack;
import com.telrenor.adm.third.pickerview.model.KeyValueObj;
import com.telrenor.adm.utils.DialogHelper;
import com.telrenor.adm.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 时间管理界面
 */
public class TimeManageActivity extends BaseActivity {
    private TextView tv_user_device,tv_device_manage,tv_add,tv_delete;
    private RecyclerView rv_week,rv_time;

    /**
     * Filled by requestDeviceList and passed to ChooseDeviceDialog.newInstance on each tap of the
     * device button, so it is empty until that request succeeds.
     */
    private List<BindDevice> deviceList = new ArrayList<>();
    /**
     * Replaced rather than refilled when the dictionary arrives, which is why the new list is
     * handed to the adapter through refreshData.
     */
    private List<KeyValueObj> weekList = new ArrayList<>();
    /**
     * Shared with equipmentTimeAdapter. While chooseAdd is true, its last entry is the blank
     * placeholder row for the slot being added.
     */
    private List<EquipmentTime> equipmentTimeList = new ArrayList<>();
    private TimeWeekAdapter timeWeekAdapter;
    private EquipmentTimeAdapter equipmentTimeAdapter;


    /**
     * Both chooseDevice and chooseTimeWeek must be set before the slot list can be loaded or a
     * slot added, and each is set by its own picker.
     */
    private BindDevice chooseDevice;
    private KeyValueObj chooseTimeWeek;
    /**
     * Times picked in the slot list. The add request is sent only when both are non-null.
     */
    private String chooseStartTime,chooseEndTime;
    /**
     * chooseAdd is true while a placeholder row is shown for a new slot. chooseDelete is true
     * while rows are flagged for deletion and the delete button reads 取消.
     */
    private boolean chooseAdd,chooseDelete;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_time_manage;
    }

    @Override
    protected void initView() {
        tv_user_device = $(R.id.tv_user_device);
        tv_device_manage = $(R.id.tv_device_manage);
        rv_week = $(R.id.rv_week);
        rv_time = $(R.id.rv_time);
        tv_add = $(R.id.tv_add);
        tv_delete = $(R.id.tv_delete);
        // Only the device, add and delete buttons go to onClick; the week and slot lists report
        // through their adapters' callbacks instead.
        registerOnClickListener(this,tv_device_manage,tv_add,tv_delete);
        backWithTitle("时间管理");
    }

    @Override
    protected void initData() {
        requestDictData();
        requestDeviceList();

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // Weekdays scroll horizontally, while the slot list below is vertical.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_week.setLayoutManager(layoutManager);
        timeWeekAdapter = new TimeWeekAdapter(mContext,weekList);
        rv_week.setAdapter(timeWeekAdapter);
        timeWeekAdapter.setOnTimeWeekClick(new TimeWeekAdapter.OnTimeWeekClick() {
            @Override
            public void onItemClick(KeyValueObj obj) {
                // Picking a weekday stores it and reloads the slots. If no device is chosen yet,
                // the request returns without sending anything.
                chooseTimeWeek = obj;
                requestEquipmentTime();
            }
        });


        LinearLayoutManager timeLayoutManager = new LinearLayoutManager(mContext);
        timeLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_time.setLayoutManager(timeLayoutManager);
        equipmentTimeAdapter = new EquipmentTimeAdapter(mContext,equipmentTimeList);
        rv_time.setAdapter(equipmentTimeAdapter);
        equipmentTimeAdapter.setEquipmentTimeClick(new EquipmentTimeAdapter.EquipmentTimeClick() {
            @Override
            public void onStartTimeClick(String startTime) {
                // The latest start and end picked are kept for the add request.
                chooseStartTime = startTime;
            }

            @Override
            public void onEndTimeClick(String endTime) {
                chooseEndTime = endTime;
            }

            @Override
            public void onDeleteTimeClick(EquipmentTime model) {
                // The slot is deleted only after the user confirms; cancelling leaves the list
                // unchanged.
                DialogHelper.showDefault(mContext, "确定删除此时间管理吗？", new CallBackInterface() {
                    @Override
                    public void callback(boolean isOk) {
                        if (isOk)
                            requestDeleteEquipmentTime(model);
                    }
                });
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_device_manage:
                // The dialog is built from whatever deviceList holds at this moment.
                ChooseDeviceDialog deviceDialog = ChooseDeviceDialog.newInstance(deviceList);
                deviceDialog.showAllowingStateLoss(getFragmentManager(),"chooseDeviceDialog");
                deviceDialog.setDeviceInterface(new ChooseDeviceDialog.DeviceInterface() {
                    @Override
                    public void onConfirm(BindDevice device) {
                        // A null choice is stored too, which clears chooseDevice and makes the add
                        // and delete buttons ask for a device again.
                        chooseDevice = device;
                        if (chooseDevice != null){
                            String deviceInfo = chooseDevice.studentName+"-"+chooseDevice.name;
                            tv_user_device.setText(deviceInfo);
                            requestEquipmentTime();
                        }
                    }
                });
                break;
            case R.id.tv_delete://删除时间
                if (chooseDevice == null){
                    showToast("请选择设备管理");
                    return;
                }
                // Toggles delete mode. Entering flags every loaded row and relabels the button 取消;
                // leaving clears the flags and restores 删除. Reloads also read this flag.
                if (!chooseDelete){
                    for (EquipmentTime model : equipmentTimeList){
                        model.isDelete = true;
                    }
                    equipmentTimeAdapter.notifyDataSetChanged();
                    tv_delete.setText("取消");
                    chooseDelete = true;
                }else {
                    for (EquipmentTime model : equipmentTimeList){
                        model.isDelete = false;
                    }
                    equipmentTimeAdapter.notifyDataSetChanged();
                    tv_delete.setText("删除");
                    chooseDelete = false;
                }
                break;
            case R.id.tv_add:
                if (chooseDevice == null){
                    showToast("请选择设备管理");
                    return;
                }
                // In add mode, a tap saves only when both times were picked; with either missing,
                // it cancels instead. For example, the first tap adds a blank row and the button
                // reads 保存. Picking a start and an end and tapping again runs
                // requestAddEquipmentTime. Picking only a start and tapping again removes the
                // blank row and ends add mode.
                if (chooseAdd && chooseStartTime != null && chooseEndTime != null){
                    requestAddEquipmentTime();
                }else {
                    if (!chooseAdd){
                        // The user picks times on this blank row; only the picked times, not this
                        // object, go into the add request.
                        equipmentTimeList.add(new EquipmentTime());
                        equipmentTimeAdapter.notifyDataSetChanged();
                        chooseAdd = true;
                        tv_add.setText("保存");
                        tv_add.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
                    }else {
                        // The placeholder added above is still the last row, as a reload ends add mode.
                        equipmentTimeList.remove(equipmentTimeList.size()-1);
                        equipmentTimeAdapter.notifyDataSetChanged();
                        endAddMode();
                    }

                }
                break;
        }
        // The early returns for a missing device above skip this call.
        super.onClick(v);
    }

    /**
     * 获取设备列表
     */
    private void requestDeviceList() {
        // Cleared so that keys from an earlier request on this screen are not sent with this one.
        this.params.clear();
        requestJsonData("api/client/equipment/getList", null, new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject result, String errMsg, boolean isOk) {
                if (isOk){
                    // The old devices are dropped only on success, so a failed request keeps the
                    // previous list.
                    deviceList.clear();
                    Utils.JSonArray(result.optJSONArray("data"), new JsonInterface() {
                        @Override
                        public void parse(JSONObject jsonObject, int postion) {
                            BindDevice device = BindDevice.parse(jsonObject);
                            deviceList.add(device);
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取字典数据
     */
    private void requestDictData(){
        this.params.clear();
        // Asks only for the week_type dictionary, and the same key is used to read the entries
        // back from the response.
        this.params.put("dictTypes", "week_type");
        requestJsonData("api/client/dict/dictDataListByTypes", "", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject result, String errMsg, boolean isOk) {
                if (isOk) {
                    JSONObject data = result.optJSONObject("data");
                    // If data is missing, the adapter is refreshed with the list it already holds.
                    if (data != null) {
                        weekList = Utils.getTypeList("week_type",data);
                    }
                    timeWeekAdapter.refreshData(weekList,false);
                }
            }
        });
    }

    /**
     * 获取时间列表
     */
    private void requestEquipmentTime() {
        // Needs both a device and a weekday. Whichever picker is used first just returns here, and
        // the second one triggers the load.
        if (chooseDevice == null||chooseTimeWeek == null)
            return;
        this.params.clear();
        this.params.put("equipmentId", chooseDevice.id);
        // The weekday is sent as the dictionary key of the chosen entry.
        this.params.put("week", chooseTimeWeek.key);
        requestJsonData("api/client/equipmentTime/list", "", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject result, String errMsg, boolean isOk) {
                if (isOk){
                    // Replaces all rows, including any placeholder row, so add mode ends with it.
                    equipmentTimeList.clear();
                    endAddMode();
                    Utils.JSonArray(result.optJSONArray("rows"), new JsonInterface() {
                        @Override
                        public void parse(JSONObject jsonObject, int postion) {
                            EquipmentTime model = EquipmentTime.parse(jsonObject);
                            // Rows loaded while delete mode is on are flagged like the rows
                            // already shown.
                            model.isDelete = chooseDelete;
                            equipmentTimeList.add(model);
                        }
                    });
                    equipmentTimeAdapter.refreshData(equipmentTimeList,false);
                }else {
                    // On failure, the old rows and add mode are left as they were and the server
                    // message is shown.
                    showToast(errMsg);
                }
            }
        });
    }

    /**
     * 删除时间管理
     */
    private void requestDeleteEquipmentTime(EquipmentTime model) {
        if (model == null)
            return;
        this.params.clear();
        this.params.put("id", model.id);
        requestJsonData("api/client/equipmentTime/delEquipmentTime", "删除中...", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject result, String errMsg, boolean isOk) {
                if (isOk){
                    // The reload reads chooseDelete once its response arrives, after it is reset
                    // below, so the fresh rows come back without delete flags.
                    requestEquipmentTime();
                    tv_delete.setText("删除");
                    chooseDelete = false;
                }else {
                    showToast(errMsg);
                }
            }
        });
    }


    /**
     * 添加时间安排
     */
    private void requestAddEquipmentTime() {
        // Same precondition as the list request. onClick checks only the device, so with no
        // weekday chosen this returns and add mode stays on.
        if (chooseDevice == null||chooseTimeWeek == null)
            return;
        this.params.clear();
        this.params.put("equipmentId", chooseDevice.id);
        this.params.put("startTime", chooseStartTime);
        this.params.put("endTime", chooseEndTime);
        this.params.put("week", chooseTimeWeek.key);
        requestJsonData("api/client/equipmentTime/addEquipmentTime", "添加中...", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject result, String errMsg, boolean isOk) {
                if (isOk){
                    requestEquipmentTime();
                    // The reload replaces the placeholder row with the saved rows; add mode ends
                    // here too, in case the reload fails.
                    endAddMode();
                }else {
                    showToast(errMsg);
                }

            }
        });
    }

    /**
     * Leaves add mode: the button reads 新增 again and the picks are dropped.
     */
    private void endAddMode() {
        chooseAdd = false;
        chooseStartTime = chooseEndTime = null;
        tv_add.setText("新增");
        tv_add.setTextColor(ContextCompat.getColor(mContext, R.color.black));
    }
}
