/*
 * Lists the electronic fences of one chosen bound device and lets the user delete them or open the
 * detail screen to view or add one. The bound devices load once at start. Picking one in the
 * dialog sets chooseDevice and loads its fences into electFenceList, which the adapter shows. A
 * delete needs a confirm dialog and a server call, and then reloads the list. Both detail launches
 * use request code 0x75, so an OK result also reloads it. Adding needs a chosen device and granted
 * location permission, and it passes on the city that came with the permission result.
 */
package com.telrenor.adm.module.home.electfence;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseActivity;
import com.telrenor.adm.interfaces.CallBackInterface;
import com.telrenor.adm.interfaces.JsonInterface;
import com.telrenor.adm.location.LocationControlUtils;
import com.telrenor.adm.module.home.app.ChooseDeviceDialog;
import com.telrenor.adm.module.home.bind.model.BindDevice;
import com.telrenor.adm.net.callback.TRequestRawCallBack;
import com.telrenor.adm.utils.AnimUtils;
import com.telrenor.adm.utils.DialogHelper;
import com.telrenor.adm.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 电子围栏 地图定位 高德api服务
 */
public class ElectronicFenceActivity extends BaseActivity {

    private TextView tv_user_device, tv_device_manage, tv_add_elect;
    private RecyclerView rv_electfence;

    /**
     * Null until the first choice in the dialog and never set back to null, so fences appear only
     * after a device is picked.
     */
    private BindDevice chooseDevice;
    /**
     * requestDeviceList fills this asynchronously; the dialog gets it in whatever state it is in
     * when opened.
     */
    private List<BindDevice> deviceList = new ArrayList<>();
    /**
     * The adapter is given this same list and is refreshed after each reload.
     */
    private List<ElectFence> electFenceList = new ArrayList<>();

    private ElectFenceAdapter electFenceAdapter;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_elect_fence;
    }

    @Override
    protected void initView() {
        tv_user_device = $(R.id.tv_user_device);
        tv_device_manage = $(R.id.tv_device_manage);
        rv_electfence = $(R.id.rv_electfence);
        tv_add_elect = $(R.id.tv_add_elect);
        registerOnClickListener(this, tv_device_manage, tv_add_elect);

        backWithTitle("电子围栏");
    }

    @Override
    protected void initData() {
        // The device list is not shown in the RecyclerView, so this request can start before the
        // adapter exists.
        requestDeviceList();//获取注册或绑定的设备

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        rv_electfence.setLayoutManager(manager);

        electFenceAdapter = new ElectFenceAdapter(mContext, electFenceList);
        rv_electfence.setAdapter(electFenceAdapter);

        electFenceAdapter.setElectFenceInterface(new ElectFenceAdapter.ElectFenceInterface() {
            @Override
            public void onDelElectFence(final ElectFence model) {

                DialogHelper.showDefault(mContext, "确认删除此电子围栏吗？", new CallBackInterface() {
                    @Override
                    public void callback(boolean flag) {
                        if (flag) {
                            requestDelEquipmentEnclosure(model);
                        }
                    }
                });
            }

            @Override
            public void onItemClickElectFence(ElectFence electFence) {

                if (electFence == null) {
                    return;
                }

                Intent intent = new Intent(mContext, ElectFenceDetailActivity.class);
                // chooseDevice is non-null here because the list holds items only after a device
                // has been chosen.
                intent.putExtra("deviceId", chooseDevice.id + "");
                // Passing the fence puts the detail screen into read-only mode.
                intent.putExtra("ElectFence", electFence);

                AnimUtils.toLeftAnimForResult(mContext, intent, 0x75);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_device_manage: {

                ChooseDeviceDialog deviceDialog = ChooseDeviceDialog.newInstance(deviceList);
                deviceDialog.showAllowingStateLoss(getFragmentManager(), "chooseDeviceDialog");

                deviceDialog.setDeviceInterface(new ChooseDeviceDialog.DeviceInterface() {
                    @Override
                    public void onConfirm(BindDevice device) {
                        // A null choice keeps the earlier device, whose fences the list still shows.
                        if (device == null) return;
                        chooseDevice = device;
                        // The label reads studentName-name; for example, student A with device W
                        // gives "A-W".
                        String userDevice = chooseDevice.studentName + "-" + chooseDevice.name;
                        tv_user_device.setText(userDevice);

                        requestEquipmentEnclosureList();
                    }
                });

                break;
            }
            case R.id.tv_add_elect: {

                // Adding needs a device id, so nothing opens until a device is picked.
                if (chooseDevice == null) {
                    showToast("请选择设备管理");
                    return;
                }

                LocationControlUtils.getInstance().requestPermissionLocation(mContext);
                // On success the result object carries the city; optString gives an empty string
                // when gpsCity is absent.
                LocationControlUtils.getInstance().setCallBackPermissionResult(new LocationControlUtils.CallBackPermissionResult() {
                    @Override
                    public void onResult(boolean isSuccess, JSONObject object) {
                        if (isSuccess) {

                            Intent intent = new Intent(mContext, ElectFenceDetailActivity.class);
                            intent.putExtra("deviceId", chooseDevice.id + "");
                            intent.putExtra("cityName", object.optString("gpsCity"));

                            AnimUtils.toLeftAnimForResult(mContext, intent, 0x75);
                        }
                    }
                });

                break;
            }
        }

        super.onClick(v);
    }

    /**
     * 家长所用设备列表
     */
    private void requestDeviceList() {
        // Clearing the shared params keeps keys from earlier requests out of this one.
        params.clear();

        requestJsonData("api/client/equipment/getList", null, new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject object, String msg, boolean success) {
                if (success) {
                    // The list is cleared only on success, so a failed request keeps the old
                    // devices and shows no message.
                    deviceList.clear();

                    Utils.JSonArray(object.optJSONArray("data"), new JsonInterface() {
                        @Override
                        public void parse(JSONObject jsonObject, int i) {
                            deviceList.add(BindDevice.parse(jsonObject));
                        }
                    });

                }
            }
        });

    }

    /**
     * 获取电子围栏列表
     */
    private void requestEquipmentEnclosureList() {

        // Without a chosen device there is no equipmentId to ask for.
        if (chooseDevice == null) {
            return;
        }

        params.clear();
        params.put("equipmentId", chooseDevice.id);

        requestJsonData("api/client/equipmentEnclosure/list", "", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject object, String msg, boolean success) {
                if (success) {
                    // Each successful load replaces the list instead of adding to it; a failure
                    // leaves the list as it was and shows the server message.
                    electFenceList.clear();

                    Utils.JSonArray(object.optJSONArray("rows"), new JsonInterface() {
                        @Override
                        public void parse(JSONObject jsonObject, int i) {
                            electFenceList.add(ElectFence.parse(jsonObject));
                        }
                    });

                    electFenceAdapter.refreshData(electFenceList, false);
                } else {
                    showToast(msg);
                }
            }
        });

    }

    /**
     * 删除电子围栏
     */
    private void requestDelEquipmentEnclosure(ElectFence model) {
        if (model == null) {
            return;
        }

        params.clear();
        params.put("id", model.id);

        requestJsonData("api/client/equipmentEnclosure/delEquipmentEnclosure", "", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject object, String msg, boolean success) {
                if (success) {
                    // After a delete, the whole list for the chosen device is reloaded.
                    requestEquipmentEnclosureList();
                } else {
                    showToast(msg);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the detail screen is started with 0x75, and only an OK result reloads; a cancelled
        // return keeps the list as it is.
        if (0x75 == requestCode && resultCode == RESULT_OK) {
            requestEquipmentEnclosureList();
        }
    }
}
