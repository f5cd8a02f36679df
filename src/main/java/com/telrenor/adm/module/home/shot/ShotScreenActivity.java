package com.telrenor.adm.module.home.shot;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseActivity;
import com.telrenor.adm.common.UpdateTypeModel;
import com.telrenor.adm.enums.UpdateType;
import com.telrenor.adm.interfaces.JsonInterface;
import com.telrenor.adm.module.home.app.ChooseDeviceDialog;
import com.telrenor.adm.module.home.bind.model.BindDevice;
import com.telrenor.adm.module.service.WebSocketService;
import com.telrenor.adm.net.callback.TRequestRawCallBack;
import com.telrenor.adm.utils.ImageLoader;
import com.telrenor.adm.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Asks the chosen device for a screenshot over the socket and shows the image that comes back.
 */
public class ShotScreenActivity extends BaseActivity {
    private TextView tv_user_device, tv_device_manage, tv_shot;
    private ImageView iv_screen_shot;
    private List<BindDevice> deviceList = new ArrayList<>();
    private BindDevice chooseDevice;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_shot_screen;
    }

    @Override
    protected void initView() {
        tv_user_device = $(R.id.tv_user_device);
        tv_device_manage = $(R.id.tv_device_manage);
        tv_shot = $(R.id.tv_shot);
        iv_screen_shot = $(R.id.iv_screen_shot);
        backWithTitle("实时截屏");
        registerOnClickListener(this, tv_device_manage, tv_shot);
    }

    @Override
    protected void initData() {
        requestDeviceList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_device_manage:
                ChooseDeviceDialog deviceDialog = ChooseDeviceDialog.newInstance(deviceList);
                deviceDialog.showAllowingStateLoss(getFragmentManager(), "chooseDeviceDialog");
                deviceDialog.setDeviceInterface(new ChooseDeviceDialog.DeviceInterface() {
                    @Override
                    public void onConfirm(BindDevice device) {
                        chooseDevice = device;
                        if (chooseDevice != null) {
                            tv_user_device.setText(chooseDevice.studentName + "-" + chooseDevice.name);
                        }
                    }
                });
                break;
            case R.id.tv_shot:
                if (chooseDevice == null) {
                    showToast("请选择设备管理");
                    return;
                }
                WebSocketService webSocketService = WebSocketService.getInstance();
                if (webSocketService != null) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", "1");
                        jsonObject.put("equipmentCode", chooseDevice.code);
                        webSocketService.send(jsonObject.toString());
                        showToast("截屏中...");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Subscribe
    public void onEvent(UpdateTypeModel model) {
        if (model.updateType == UpdateType.SCREEN_SHOT_CALLBACK) {
            runOnUiThread(() -> ImageLoader.getInstance().loadImage(mContext, iv_screen_shot, model.data, R.drawable.common_shadow_bg));
        }
    }

    private void requestDeviceList() {
        this.params.clear();
        requestJsonData("api/client/equipment/getList", null, new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject result, String errMsg, boolean isOk) {
                if (isOk) {
                    deviceList.clear();
                    Utils.JSonArray(result.optJSONArray("data"), new JsonInterface() {
                        @Override
                        public void parse(JSONObject jsonObject, int postion) {
                            deviceList.add(BindDevice.parse(jsonObject));
                        }
                    });
                }
            }
        });
    }
}
