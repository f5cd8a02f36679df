package com.telrenor.adm.module.home.app;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseActivity;
import com.telrenor.adm.interfaces.JsonInterface;
import com.telrenor.adm.interfaces.OnLoadMoreListener;
import com.telrenor.adm.module.home.bind.model.BindDevice;
import com.telrenor.adm.module.service.WebSocketService;
import com.telrenor.adm.net.callback.TRequestRawCallBack;
import com.telrenor.adm.utils.StringUtils;
import com.telrenor.adm.utils.Utils;
import com.telrenor.adm.view.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/***
 * 应用管理
 */
public class AppManageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {

    private TextView tv_device_manage;

    private TextView tv_user_device;

    private EditText et_search_content;

    private RecyclerView rv_app;

    private EquipmentAppAdapter equipmentAppAdapter;

    private List<BindDevice> deviceList = new ArrayList<>();

    private List<EquipmentApp> equipmentAppList = new ArrayList<>();

    private BindDevice chooseDevice;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_app_manage;
    }

    @Override
    protected void initView() {
        // refreshLayout, params, current_page and records_of_page are inherited members shared by
        // every request below.
        tv_user_device = $(R.id.tv_user_device);
        tv_device_manage = $(R.id.tv_device_manage);
        et_search_content = $(R.id.et_search_content);
        refreshLayout = $(R.id.refresh_view);
        rv_app = $(R.id.rv_app);

        registerOnClickListener(this, tv_device_manage);
        backWithTitle("应用管理");
        et_search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // searchApplication always returns true, so the search key is consumed even when
                // the query is empty.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) return searchApplication();
                return false;
            }
        });

        equipmentAppAdapter = new EquipmentAppAdapter(mContext, equipmentAppList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rv_app.setLayoutManager(layoutManager);
        rv_app.setAdapter(equipmentAppAdapter);

        refreshLayout.setOnRefreshListener(this);
        equipmentAppAdapter.setOnLoadMoreListener(this);
        equipmentAppAdapter.setOnEquipmentClick(new EquipmentAppAdapter.OnEquipmentClick() {
            @Override
            public void onItemClick(EquipmentApp model) {
                if (model == null) return;
                // Status 1 picks the enable-time title, and any other status picks the
                // disable-time title. The request type below branches the same way.
                String title = model.status == 1 ? "设置启用时间" : "设置禁用时间";
                OperateAppTimeDialog operateAppTimeDialog = OperateAppTimeDialog.newInstance(title);
                operateAppTimeDialog.showAllowingStateLoss(getFragmentManager(), "operateTimeDialog");

                operateAppTimeDialog.setOperateTimeInterface(new OperateAppTimeDialog.OperateTimeInterface() {
                    @Override
                    public void onConfirm(String minute) {
                        requestOperateApplication(model, minute);
                    }
                });
            }
        });
    }

    @Override
    protected void initData() {
        requestDeviceList();
    }

    /**
     * One callback serves refresh, search and load-more. isRefreshing decides whether a page
     * replaces the list or is appended to it.
     */
    private TRequestRawCallBack requestCallBack = new TRequestRawCallBack() {
        @Override
        public void callback(JSONObject jsonData, String errorMsg, boolean status) {
            if (status) {
                if (this.isRefreshing) equipmentAppList.clear();
                // hasMore is taken from Utils.JSonArray for this page size and decides whether the
                // adapter keeps offering load-more.
                hasMore = Utils.JSonArray(jsonData.optJSONArray("rows"), records_of_page, new JsonInterface() {
                    @Override
                    public void parse(JSONObject jsonObject, int position) {
                        equipmentAppList.add(EquipmentApp.parse(jsonObject));
                    }
                });
                equipmentAppAdapter.refreshData(equipmentAppList, hasMore);
            } else showToast(errorMsg);
        }
    };

    //启用或者禁用应用
    private void requestOperateApplication(EquipmentApp model, String minute) {
        // The socket message goes out before the HTTP request and does not depend on its result.
        sendAppManageSocket(model, minute);
        params.clear();
        params.put("id", model.id);
        params.put("min", minute);//分钟数
        params.put("type", model.status == 1 ? "1" : "2");//1启用,2禁用

        requestJsonData("api/client/equipmentApplication/operateApplication", "",
                new TRequestRawCallBack() {
                    @Override
                    public void callback(JSONObject jsonData, String errorMsg, boolean status) {
                        if (status) {
                            int position = model.status == 1 ? 0 : 1;
                            equipmentAppAdapter.setItemNotifyChanged(position);
                        } else showToast(errorMsg);
                    }
                });
    }

    private void sendAppManageSocket(EquipmentApp equipmentApp, String minute) {
        WebSocketService webSocketService = WebSocketService.getInstance();
        if (webSocketService != null) {
            sendSocketData(webSocketService, equipmentApp, minute);
        }
    }

    private void sendSocketData(WebSocketService webSocketService, EquipmentApp equipmentApp,
                                String minute) {
        // An empty or non-numeric minute string leaves min at 0, so "0" seconds is sent.
        int min = 0;
        try {
            if (!StringUtils.isEmpty(minute))
                min = Integer.parseInt(minute);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Separate try blocks keep a failed parse from stopping the send.
        try {
            // Status 1 sends type "6", status 0 sends type "5", and any other status sends
            // nothing. chooseDevice must be set for the code lookup.
            if (equipmentApp.status == 1) {//表示启用
                if (webSocketService != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", "6");
                    jsonObject.put("equipmentCode", chooseDevice.code);
                    jsonObject.put("packagename", equipmentApp.pkgName);
                    // Minutes become seconds, e.g. "30" gives "1800".
                    jsonObject.put("second", String.valueOf(min * 60));
                    webSocketService.send(jsonObject.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (equipmentApp.status == 0) {//表示禁用
                if (webSocketService != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", "5");
                    jsonObject.put("equipmentCode", chooseDevice.code);
                    jsonObject.put("packagename", equipmentApp.pkgName);
                    jsonObject.put("second", String.valueOf(min * 60));
                    webSocketService.send(jsonObject.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestDeviceList() {
        params.clear();
        requestJsonData("api/client/equipment/getList", null, new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject jsonData, String errorMsg, boolean status) {
                if (status) {
                    // The list is cleared only on success, so a failed request keeps the previous
                    // devices.
                    deviceList.clear();
                    Utils.JSonArray(jsonData.optJSONArray("data"), new JsonInterface() {
                        @Override
                        public void parse(JSONObject jsonObject, int position) {
                            deviceList.add(BindDevice.parse(jsonObject));
                        }
                    });
                }
            }
        });
    }

    private void requestApplicationList(String appName) {
        // Nothing is requested until a device has been chosen.
        if (this.chooseDevice == null) return;
        this.params.clear();
        this.params.put("appName", appName);
        this.params.put("equipmentId", this.chooseDevice.id);
        // Post-increment sends the current page, then advances it: a refresh sends 1 and leaves
        // current_page at 2.
        this.params.put("pageNum", current_page++);
        this.params.put("pageSize", records_of_page);

        requestJsonData("api/client/equipmentApplication/getList", null, requestCallBack);
    }

    private boolean searchApplication() {
        String appName = et_search_content.getText().toString().trim();
        // An empty query does nothing. A non-empty one restarts at page 1 and replaces the list.
        if (!StringUtils.isEmpty(appName)) {
            this.current_page = 1;
            requestCallBack.isRefreshing = true;
            requestApplicationList(appName);
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_device_manage) {
            ChooseDeviceDialog deviceDialog = ChooseDeviceDialog.newInstance(deviceList);
            deviceDialog.showAllowingStateLoss(getFragmentManager(), "chooseDeviceDialog");
            deviceDialog.setDeviceInterface(new ChooseDeviceDialog.DeviceInterface() {
                @Override
                public void onConfirm(BindDevice device) {
                    // A null choice keeps the earlier device, whose apps the list still shows.
                    if (device == null) return;
                    chooseDevice = device;
                    String usernameDevice = chooseDevice.studentName + "-" + chooseDevice.name;
                    tv_user_device.setText(usernameDevice);
                    onRefresh();
                }
            });
        }

        super.onClick(v);
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 and replaces the list on arrival; without a device nothing is loaded.
        if (refreshLayout != null) refreshLayout.showRefresh(chooseDevice != null);
        current_page = 1;
        requestCallBack.isRefreshing = true;
        requestApplicationList("");
    }

    @Override
    public void onLoadMore() {
        // Appends the next page of the same search without resetting current_page.
        requestCallBack.isRefreshing = false;
        requestApplicationList(et_search_content.getText().toString().trim());
    }
}
