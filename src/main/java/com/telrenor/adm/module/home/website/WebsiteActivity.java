/*
 * Lets a user pick a bound device and manage the website addresses stored for it on the server.
 * initData wires up the list adapter and loads the device list; choosing a device in
 * ChooseDeviceDialog then loads that device's sites. The add button opens AddWebsiteDialog and
 * posts the entered address. The delete button toggles a delete mode in which each row shows a
 * delete icon that removes that site once the user confirms. Each successful add or delete reloads
 * the list, and every request clears the shared params map before filling it.
 */
package com.telrenor.adm.module.home.website;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseActivity;
import com.telrenor.adm.interfaces.CallBackInterface;
import com.telrenor.adm.interfaces.JsonInterface;
import com.telrenor.adm.module.home.app.ChooseDeviceDialog;
import com.telrenor.adm.module.home.bind.model.BindDevice;
import com.telrenor.adm.net.callback.TRequestRawCallBack;
import com.telrenor.adm.utils.DialogHelper;
import com.telrenor.adm.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WebsiteActivity extends BaseActivity {

    private TextView tv_user_device,tv_device_manage,tv_add,tv_delete;
    private RecyclerView rv_site;

    /**
     * Filled by requestDeviceList and passed to the device dialog on each tap, so it is empty
     * until that request succeeds.
     */
    private List<BindDevice> deviceList = new ArrayList<>();
    /**
     * Shared with websiteAdapter, which reads each row's isDelete flag to show or hide its delete
     * icon.
     */
    private List<Website> websiteList = new ArrayList<>();

    private WebsiteAdapter websiteAdapter;

    private BindDevice chooseDevice;
    /**
     * True while the delete button reads 取消 and every row shows its delete icon. Rows loaded
     * during that time copy this flag.
     */
    private boolean chooseDelete;


    @Override
    protected int getLayoutID() {
        return R.layout.activity_web_site;
    }

    @Override
    protected void initView() {
        tv_user_device = $(R.id.tv_user_device);
        tv_device_manage = $(R.id.tv_device_manage);
        rv_site = $(R.id.rv_site);
        tv_add = $(R.id.tv_add);
        tv_delete = $(R.id.tv_delete);
        backWithTitle("网址管理");
        registerOnClickListener(this,tv_device_manage,tv_add,tv_delete);
    }

    @Override
    protected void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rv_site.setLayoutManager(layoutManager);
        websiteAdapter = new WebsiteAdapter(mContext,websiteList);
        rv_site.setAdapter(websiteAdapter);
        websiteAdapter.setOnWebsiteInterface(new WebsiteAdapter.OnWebsiteInterface() {
            @Override
            public void OnWebsiteClick(Website model) {
                // The adapter passes the tapped row; a null row is ignored before any dialog is
                // shown.
                if (model == null)
                    return;
                // The site is deleted only after the user confirms.
                DialogHelper.showDefault(mContext, "确定要删除此网址吗？", new CallBackInterface() {
                    @Override
                    public void callback(boolean isOk) {
                        if (isOk)
                            requestDeleteEquipmentWebsite(model);
                    }
                });

            }
        });

        requestDeviceList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_device_manage:
                ChooseDeviceDialog deviceDialog = ChooseDeviceDialog.newInstance(deviceList);
                deviceDialog.showAllowingStateLoss(getFragmentManager(),"chooseDeviceDialog");
                deviceDialog.setDeviceInterface(new ChooseDeviceDialog.DeviceInterface() {
                    @Override
                    public void onConfirm(BindDevice device) {
                        // A null choice is stored too, so the add and delete buttons then ask for
                        // a device again, while the label and list keep their last contents.
                        chooseDevice = device;
                        if (chooseDevice != null){
                            String deviceInfo = chooseDevice.studentName+"-"+chooseDevice.name;
                            tv_user_device.setText(deviceInfo);
                            requestEquipmentWebsiteList();
                        }
                    }
                });
                break;
            case R.id.tv_delete://删除网址
                if (chooseDevice == null){
                    showToast("请选择设备管理");
                    return;
                }
                // Toggles delete mode. Entering flags every row so its delete icon shows and
                // relabels the button 取消; leaving clears the flags and restores 删除.
                if (!chooseDelete){
                    for (Website model : websiteList){
                        model.isDelete = true;
                    }
                    websiteAdapter.notifyDataSetChanged();
                    tv_delete.setText("取消");
                    chooseDelete = true;
                }else {
                    for (Website model : websiteList){
                        model.isDelete = false;
                    }
                    websiteAdapter.notifyDataSetChanged();
                    tv_delete.setText("删除");
                    chooseDelete = false;
                }
                break;
            case R.id.tv_add:
                if (chooseDevice == null){
                    showToast("请选择设备管理");
                    return;
                }
                //添加网址
                AddWebsiteDialog addWebsiteDialog = new AddWebsiteDialog();
                addWebsiteDialog.showAllowingStateLoss(getFragmentManager(),"websiteDialog");
                // The listener is set right after the dialog is shown. The dialog calls it only
                // when its confirm button is tapped with non-blank text.
                addWebsiteDialog.setOperateWebsiteInterface(new AddWebsiteDialog.OperateWebsiteInterface() {
                    @Override
                    public void onConfirm(String webUrl) {
                        requestAddEquipmentWebsite(webUrl);
                    }
                });
                break;
        }
        // The early returns for a missing device above skip this call.
        super.onClick(v);
    }



    /**
     * 获取设备列表
     */
    private void requestDeviceList() {
        this.params.clear();
        requestJsonData("api/client/equipment/getList", null, new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject result, String errMsg, boolean isOk) {
                // The old devices are cleared only on success. On failure, the previous list stays
                // and the server message is shown.
                if (isOk){
                    deviceList.clear();
                    Utils.JSonArray(result.optJSONArray("data"), new JsonInterface() {
                        @Override
                        public void parse(JSONObject jsonObject, int postion) {
                            BindDevice device = BindDevice.parse(jsonObject);
                            deviceList.add(device);
                        }
                    });
                } else {
                    showToast(errMsg);
                }
            }
        });
    }

    /**
     * 获取网址列表
     */
    private void requestEquipmentWebsiteList() {
        // Without a chosen device, nothing is sent.
        if (chooseDevice == null)
            return;
        this.params.clear();
        this.params.put("equipmentId", chooseDevice.id);
        requestJsonData("api/client/equipmentWebsite/list", "", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject result, String errMsg, boolean isOk) {
                if (isOk){
                    // The new rows take the delete mode the screen is in.
                    websiteList.clear();
                    Utils.JSonArray(result.optJSONArray("rows"), new JsonInterface() {
                        @Override
                        public void parse(JSONObject jsonObject, int postion) {
                            Website model = Website.parse(jsonObject);
                            model.isDelete = chooseDelete;
                            websiteList.add(model);
                        }
                    });
                    websiteAdapter.refreshData(websiteList,false);
                }else {
                    showToast(errMsg);
                }

            }
        });
    }

    /**
     * 删除网址请求
     */
    private void requestDeleteEquipmentWebsite(Website model) {
        if (model == null)
            return;
        this.params.clear();
        this.params.put("id", model.id);
        requestJsonData("api/client/equipmentWebsite/delEquipmentWebsite", "删除中...", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject result, String errMsg, boolean isOk) {
                if (isOk){
                    // The reload reads chooseDelete once its response arrives, after it is reset
                    // below, so the new rows come back without delete icons.
                    requestEquipmentWebsiteList();
                    tv_delete.setText("删除");
                    chooseDelete = false;
                }else {
                    showToast(errMsg);
                }
            }
        });
    }

    /**
     * 添加特定网址请求
     */
    private void requestAddEquipmentWebsite(String url) {
        if (chooseDevice == null)
            return;
        this.params.clear();
        this.params.put("equipmentId", chooseDevice.id);
        // Every address added from this screen is sent with type 1.
        this.params.put("type", "1");
        this.params.put("websiteUrl", url);
        requestJsonData("api/client/equipmentWebsite/addEquipmentWebsite", "添加中...", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject result, String errMsg, boolean isOk) {
                if (isOk){
                    // Delete mode is left as it is, so if it is on, the reloaded rows keep their
                    // delete icons.
                    requestEquipmentWebsiteList();
                }else {
                    showToast(errMsg);
                }
            }
        });
    }

}
