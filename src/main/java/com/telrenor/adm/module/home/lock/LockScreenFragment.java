/*
 * Shows devices filtered by lock state and sends lock or unlock commands for the devices the user
 * picks. Pages from api/client/equipment/getList fill deviceList, and taps reported by the adapter
 * fill choseDeviceList. The lock button either unlocks at once or opens LockScreenDialog to ask
 * for a duration. requestDeviceLockScreen then sends a WebSocket message per chosen device, posts
 * the ids to the server and refreshes on success. An empty lockType keeps a single choice and
 * picks lock or unlock from that device's status.
 */
package com.telrenor.adm.module.home.lock;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseFragment;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class LockScreenFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    private RecyclerView rv_lock;
    private LockScreenAdapter lockScreenAdapter;
    /**
     * Collects every page loaded since the last refresh and is passed to the adapter after each
     * successful response.
     */
    private List<BindDevice> deviceList = new ArrayList<>();
    /**
     * Cleared by the first onRefresh, so initData loads only if no refresh has run yet.
     */
    private boolean isFirstLoadDatas = true;

    public static LockScreenFragment newInstance(String lockType) {
        LockScreenFragment fragment = new LockScreenFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("lockType", lockType);
        fragment.setArguments(bundle);
        return fragment;
    }


    private String lockType;//0-未锁屏 1-锁屏
    private TextView tv_all, tv_lock;
    /**
     * Ids of the chosen devices, rebuilt on each lock-button tap and read again by the dialog
     * callback.
     */
    private List<Integer> deviceIds = new ArrayList<>();
    /**
     * Devices the user has picked. With an empty lockType it holds at most one entry, because each
     * tap clears it first.
     */
    private List<BindDevice> choseDeviceList = new ArrayList<>();
    /**
     * The device tapped last. Only the empty-lockType branch of the lock button reads it.
     */
    private BindDevice chooseDevice;

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_lock_screen;
    }

    @Override
    public void initView() {
        lockType = getArguments().getString("lockType");
        refreshLayout = $(R.id.refresh_view);
        rv_lock = $(R.id.rv_lock);
        tv_all = $(R.id.tv_all);
        tv_lock = $(R.id.tv_lock);
        registerOnClickListener(this, tv_all, tv_lock);
        // Select-all appears only on the filtered pages, since the unfiltered page allows one
        // choice at a time.
        if (StringUtils.isEmpty(lockType)) {
            tv_all.setVisibility(View.GONE);
        } else {
            tv_all.setVisibility(View.VISIBLE);
        }

        if ("1".equals(lockType)) {
            tv_lock.setText("解锁");
        } else if ("0".equals(lockType)) {
            tv_lock.setText("锁屏");
        }
    }

    private TRequestRawCallBack requestCallBack = new TRequestRawCallBack() {
        @Override
        public void callback(JSONObject obj, String errStr, boolean success) {
            if (success) {
                // A refresh replaces the list and the choice of its old rows, while load-more appends
                // to it.
                if (isRefreshing) {
                    deviceList.clear();
                    choseDeviceList.clear();
                }
                // Each element is appended as a BindDevice. hasMore is what Utils.JSonArray
                // returns for this array and page size, and it goes to the adapter with the list.
                JSONArray jsonArray = obj.optJSONArray("data");
                hasMore = Utils.JSonArray(jsonArray, records_of_page, new JsonInterface() {
                    @Override
                    public void parse(JSONObject jsonObject, int i) {
                        deviceList.add(BindDevice.parse(jsonObject));
                    }
                });
                lockScreenAdapter.refreshData(deviceList, hasMore);
            }
        }
    };

    @Override
    public void initData() {
        lockScreenAdapter = new LockScreenAdapter(mContext, deviceList);
        LinearLayoutManager myLayoutManager = new LinearLayoutManager(mContext);
        rv_lock.setLayoutManager(myLayoutManager);
        rv_lock.setAdapter(lockScreenAdapter);
        refreshLayout.setOnRefreshListener(this);
        lockScreenAdapter.setOnLoadMoreListener(this);
        lockScreenAdapter.setLockScreenInter(new LockScreenAdapter.LockScreenInter() {
            @Override
            public void onConfirm(BindDevice device) {
                // On the unfiltered page, a tap replaces the choice with this device and relabels
                // the button from its status, where "1" gives the unlock label. On filtered pages,
                // a tap toggles membership, matching the toggle the adapter already made to
                // isChoose.
                chooseDevice = device;
                if (chooseDevice == null) return;
                if (StringUtils.isEmpty(lockType)) {
                    if ("1".equals(chooseDevice.lockScreenStatus)) {
                        tv_lock.setText("解锁");
                    } else {
                        tv_lock.setText("锁屏");
                    }
                    choseDeviceList.clear();
                    choseDeviceList.add(device);
                    return;
                }
                if (choseDeviceList.contains(device)) {
                    choseDeviceList.remove(device);
                } else {
                    choseDeviceList.add(device);
                }
            }
        });
        // Loads now only if this page is visible and nothing has refreshed yet. Otherwise
        // setUserVisibleHint loads when the tab is shown.
        if (isFirstLoadDatas && getUserVisibleHint()) {
            onRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // rv_lock is null until initView runs, so visibility changes before then are ignored. Each
        // later switch to this tab reloads from page 1.
        if (isVisibleToUser && getUserVisibleHint() && rv_lock != null)
            onRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all:
                // Marks every loaded device chosen and rebuilds choseDeviceList from empty, so no
                // device is added twice.
                if (!StringUtils.isEmpty(lockType)) {
                    choseDeviceList.clear();
                    for (BindDevice device : deviceList) {
                        device.isChoose = true;
                        choseDeviceList.add(device);
                    }
                    lockScreenAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_lock:
                // With nothing chosen the tap is ignored, and returning here also skips
                // super.onClick.
                if (choseDeviceList.size() == 0) return;
                deviceIds.clear();
                for (int i = 0; i < choseDeviceList.size(); i++) {
                    deviceIds.add(choseDeviceList.get(i).id);
                }
                // On the unfiltered page, a chosen device with status "1" is unlocked at once with
                // type "2", and any other status opens the duration dialog. The locked page always
                // unlocks, and the unlocked page always asks for a duration.
                if (StringUtils.isEmpty(lockType)) {
                    JSONArray jsonArray = new JSONArray(deviceIds);
                    if ("1".equals(chooseDevice.lockScreenStatus)) {
                        requestDeviceLockScreen(jsonArray, "", "2");
                    } else {
                        openLockScreenDialog();
                    }
                } else if ("1".equals(lockType)) {
                    JSONArray jsonArray = new JSONArray(deviceIds);
                    requestDeviceLockScreen(jsonArray, "", "2");
                } else if ("0".equals(lockType)) {
                    openLockScreenDialog();
                }
                break;
        }
        super.onClick(v);
    }

    private void openLockScreenDialog() {
        LockScreenDialog lockScreenDialog = LockScreenDialog.newInstance();
        lockScreenDialog.showAllowingStateLoss(getActivity().getFragmentManager(), "lockScreenDialog");
        lockScreenDialog.setLockScreenTimeInterface(new LockScreenDialog.LockScreenTimeInterface() {
            @Override
            public void onConfirm(String s) {
                // Builds the id array at confirm time, from deviceIds as last filled by the lock
                // button.
                JSONArray jsonArray = new JSONArray(deviceIds);
                requestDeviceLockScreen(jsonArray, s, "1");
            }
        });
    }


    private void requestDeviceLockScreen(JSONArray jsonArray, String min, String type) {
        // The WebSocket commands go out before the HTTP request and whatever its outcome.
        sendDeviceSocket(min, type);
        params.clear();
        params.put("ids", jsonArray);
        params.put("min", min);
        params.put("type", type);//1 锁屏 2 解锁
        requestJsonData("api/client/equipment/lockScreen", "", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject obj, String errStr, boolean success) {
                if (success) {
                    //刷新列表
                    onRefresh();
                } else {
                    showToast(errStr);
                }
            }
        });
    }

    /**
     * 给设备发送socket
     */
    private void sendDeviceSocket(String min, String type) {
        WebSocketService webSocketService = WebSocketService.getInstance();
        // If min does not parse, m stays 0 and the lock is sent with zero seconds. For example,
        // "15" gives "900".
        int m = 0;
        // Lock type "1" sends message type "3" with a duration, and unlock "2" sends type "4" with
        // only the device code. Nothing is sent without a WebSocket instance.
        if ("1".equals(type) && webSocketService != null) {
            try {
                try {
                    m = Integer.parseInt(min);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < choseDeviceList.size(); i++) {
                    JSONObject object = new JSONObject();
                    object.put("type", "3");
                    object.put("equipmentCode", choseDeviceList.get(i).code);
                    object.put("second", String.valueOf(m * 60));//秒
                    webSocketService.send(object.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("2".equals(type) && webSocketService != null) {
            try {
                for (int i = 0; i < choseDeviceList.size(); i++) {
                    JSONObject object = new JSONObject();
                    object.put("type", "4");
                    object.put("equipmentCode", choseDeviceList.get(i).code);
                    webSocketService.send(object.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRefresh() {
        if (refreshLayout != null) refreshLayout.showRefresh(true);
        isFirstLoadDatas = false;
        // Restarts paging at 1 and flags the shared callback to clear old rows and choices when
        // the response arrives.
        current_page = 1;
        requestCallBack.isRefreshing = true;
        requestDeviceList();
    }

    @Override
    public void onLoadMore() {
        requestCallBack.isRefreshing = false;
        requestDeviceList();
    }

    private void requestDeviceList() {
        params.clear();
        // Post-increment means the request uses the current page before the counter moves on. A
        // refresh asks for page 1, then the next load-more asks for page 2.
        params.put("pageNum", current_page++);
        params.put("pageSize", records_of_page);
        params.put("type", lockType);//为空-全部 1-锁屏中 0-未锁屏
        requestJsonData("api/client/equipment/getList", null, requestCallBack);
    }
}
