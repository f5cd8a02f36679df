/*
 * Shows a map centred on the phone's own location, lets the user pick one of their bound devices,
 * moves the map to that device's reported position, and hands both points to an external map app
 * for route planning. On load, initData sets up the AMap view and fetches the device list; the
 * first device is selected automatically and its location is requested. AMap drives location
 * through the LocationSource pair activate and deactivate, and the fix arrives in
 * onLocationChanged. That fix fills locationLat and locationLng, and the device response fills
 * childLat and childLng. These four fields are the shared state that the camera buttons and the
 * navigation dialog read later.
 */
package com.telrenor.adm.module.home.guard;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseActivity;
import com.telrenor.adm.common.Log;
import com.telrenor.adm.interfaces.JsonInterface;
import com.telrenor.adm.module.home.app.ChooseDeviceDialog;
import com.telrenor.adm.module.home.bind.model.BindDevice;
import com.telrenor.adm.net.callback.TRequestRawCallBack;
import com.telrenor.adm.utils.AppUtils;
import com.telrenor.adm.utils.Utils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationGuardActivity extends BaseActivity implements LocationSource, AMapLocationListener {

    /**
     * Views come from initView; mapView must also be forwarded every lifecycle call below, or the
     * map will not render or release its resources.
     */
    private TextView tv_user_device, tv_device_manage, tv_start_navige;
    private ImageView iv_location;

    private MapView mapView;
    private AMap aMap;
    private Marker locationMarker;

    private OnLocationChangedListener mLocationChangedListener;
    private AMapLocationClient mLocationClient;

    /**
     * Own fix (navigation start) and the selected device's position (target); all four stay 0.0
     * until their responses arrive.
     */
    private double locationLat, locationLng;
    private double childLat, childLng;

    /**
     * Filled on each successful list response; the same list instance is handed to
     * ChooseDeviceDialog.
     */
    private List<BindDevice> deviceList = new ArrayList<>();
    private BindDevice chooseDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mapView is only assigned in initView, so that must already have run inside
        // super.onCreate or this call hits a null.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        tv_user_device = $(R.id.tv_user_device);
        tv_device_manage = $(R.id.tv_device_manage);
        tv_start_navige = $(R.id.tv_start_navige);
        iv_location = $(R.id.iv_location);
        mapView = $(R.id.mapView);

        registerOnClickListener(this, tv_device_manage, tv_start_navige, iv_location);
        backWithTitle("定位守护");
    }

    @Override
    protected void initData() {
        initMap();
        requestDeviceList();
    }

    private void initMap() {
        // getMap is fetched and configured only once, even if initMap runs again; the load
        // listener is set on every call.
        if (aMap == null) {
            aMap = mapView.getMap();
            setMapUiSettings();
        }

        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                Log.i("---onMapLoaded---");

                // The centre marker is added only after the map has loaded, because the camera
                // target and projection are not usable before that.
                addMarkerInScreenCenter();
            }
        });
    }

    private void setMapUiSettings() {
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);

        // Registering this activity as LocationSource makes AMap call activate, which starts the
        // one-shot location request; setMyLocationEnabled must follow setLocationSource.
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);

        aMap.getUiSettings().setScrollGesturesEnabled(true);
        aMap.getUiSettings().setZoomGesturesEnabled(true);

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // A 2000 ms refresh for the my-location layer, although the client started in activate
        // reports only once.
        myLocationStyle.interval(2000);
        myLocationStyle.showMyLocation(true);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.my_location_icon));
        aMap.setMyLocationStyle(myLocationStyle);
    }

    private void addMarkerInScreenCenter() {
        // Converts the current camera target to screen pixels, so the marker sits exactly at the
        // map centre.
        LatLng latLng = aMap.getCameraPosition().target;
        Point screenPosition = aMap.getProjection().toScreenLocation(latLng);
        // Anchor (0.5, 0.5) puts the icon's centre, not its bottom edge, on that pixel.
        locationMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.theme_location_icon)));
        //设置Marker在屏幕上,不跟随地图移动
        locationMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
        // Z-index 1 keeps this marker drawn above the default my-location icon.
        locationMarker.setZIndex(1);
    }

    /*
     * 激活定位
     * */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // Saved so onLocationChanged can forward fixes to the map's own location layer.
        mLocationChangedListener = onLocationChangedListener;

        // The client is created and started only on the first activate; later calls only replace
        // the listener.
        if (mLocationClient == null) {
            try {
                mLocationClient = new AMapLocationClient(this);
                AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
                //设置定位监听
                mLocationClient.setLocationListener(this);
                //设置为仅定位一次
                mLocationOption.setOnceLocation(true);
                //设置为高精度定位模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                mLocationClient.setLocationOption(mLocationOption);

                mLocationClient.startLocation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void deactivate() {
        // Clearing the listener makes onLocationChanged ignore any fix that arrives after
        // deactivation.
        mLocationChangedListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    //定位回调监听
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Ignored after deactivate (listener null), and a fix is used only when the error code is
        // 0.
        if (mLocationChangedListener != null && aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                // Passing the fix to the listener draws the my-location dot; the stored
                // coordinates become the route start.
                mLocationChangedListener.onLocationChanged(aMapLocation);
                locationLat = aMapLocation.getLatitude();
                locationLng = aMapLocation.getLongitude();

                LatLng latLng = new LatLng(locationLat, locationLng);
                // Zoom level 16 is used for every camera move in this activity.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
            } else {
                Log.e("定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_location:
                // Both values are 0.0 until a location response arrives, so the button does
                // nothing before a device position is known.
                if(childLat > 0 || childLng > 0){
                    LatLng latLng = new LatLng(childLat, childLng);
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                }
                break;
            case R.id.tv_device_manage://切换设备
                // Opens the picker on the current deviceList; a confirmed non-null device replaces
                // chooseDevice, updates the label and fetches its location.
                ChooseDeviceDialog chooseDeviceDialog = ChooseDeviceDialog.newInstance(deviceList);
                chooseDeviceDialog.showAllowingStateLoss(getFragmentManager(), "chooseDeviceDialog");
                chooseDeviceDialog.setDeviceInterface(new ChooseDeviceDialog.DeviceInterface() {
                    @Override
                    public void onConfirm(BindDevice bindDevice) {
                        chooseDevice = bindDevice;
                        if(chooseDevice != null){
                            String userDevice = chooseDevice.studentName + "-" + chooseDevice.name;
                            tv_user_device.setText(userDevice);

                            requestEquipmentLocationById();
                        }
                    }
                });
                break;
            case R.id.tv_start_navige://开始导航
                // Navigation needs a selected device; the early return also skips super.onClick.
                if(chooseDevice == null){
                    showToast("请选择设备管理");
                    return;
                }

                LocationNaviDialog locationNaviDialog = new LocationNaviDialog();
                locationNaviDialog.showAllowingStateLoss(getFragmentManager(), "naviDialog");
                locationNaviDialog.setLocationNaviInterface(new LocationNaviDialog.LocationNaviInterface() {
                    @Override
                    public void onConfirm(boolean isGaodeMap) {
                        if(isGaodeMap){//高德导航
                            if(AppUtils.isGaodeMapAvilible(mContext)){
                                try{
                                    // Builds an AMap route URI from the phone's fix (slat/slon) to
                                    // the device position (dlat/dlon), with the app name as
                                    // sourceApplication.
                                    StringBuffer stringBuffer = new StringBuffer("androidamap://route/plan?sourceApplication=")
                                            .append(getString(R.string.app_name))
                                            .append("&slat=").append(locationLat).append("&slon=").append(locationLng)
                                            .append("&sname=当前位置")
                                            .append("&dlat=").append(childLat)
                                            .append("&dlon=").append(childLng)
                                            .append("&dname=终点位置&dev=1&t=0");
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setData(Uri.parse(stringBuffer.toString()));
                                    startActivity(intent);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }else{
                                showToast("暂未安装高德地图");
                            }
                        }else{//百度导航
                            if(AppUtils.isBaiduMapAvilible(mContext)){
                                Intent intent;
                                try {
                                    // Parses an intent URI aimed at the Baidu map package; only
                                    // the destination is given, with coord_type gcj02, so that app
                                    // picks the start point itself.
                                    intent = Intent.getIntent("intent://map/direction?" +
                                            "destination=latlng:" + childLat + "," + childLng + "|name:我的目的地" + "&" +
                                            "coord_type=gcj02&" +
                                            "mode=driving&" +
                                            "src="+ getString(R.string.app_name) +"#Intent;" +
                                            "scheme=bdapp;package=com.baidu.BaiduMap;end");
                                    startActivity(intent);
                                } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                showToast("暂未安装百度地图");
                            }
                        }
                    }
                });
                break;
        }

        super.onClick(v);
    }

    //根据设备获取孩子的位置信息
    private void requestEquipmentLocationById() {
        // params is the shared request map, so it is cleared before the device id is put in, to
        // drop keys from an earlier request.
        params.clear();
        params.put("id", chooseDevice.id);
        requestJsonData("api/client/equipmentLocation/getInfoByEquipmentId", "", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject jsonObject, String message, boolean isRight) {
                if(isRight){
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if(dataObject != null){
                        // optDouble yields NaN when a key is missing; a response with data keeps
                        // the previous values only if data itself is absent.
                        childLat = dataObject.optDouble("lat");
                        childLng = dataObject.optDouble("lng");

                        LatLng latLng = new LatLng(childLat, childLng);
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                    }
                }
            }
        });
    }

    //设备列表
    private void requestDeviceList() {
        params.clear();
        // Clears params so the list request carries no leftover device id.
        requestJsonData("api/client/equipment/getList", null, new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject jsonObject, String message, boolean isRight) {
                if (isRight) {
                    // The list is rebuilt from scratch on each success, so devices removed on the
                    // server disappear here.
                    deviceList.clear();
                    JSONArray deviceArray = jsonObject.optJSONArray("data");
                    Utils.JSonArray(deviceArray, new JsonInterface() {
                        @Override
                        public void parse(JSONObject itemObject, int index) {
                            deviceList.add(BindDevice.parse(itemObject));
                        }
                    });

                    // The first device is auto-selected, so the label and the map show a device
                    // without user action; an empty list leaves chooseDevice unchanged.
                    if(deviceList != null && deviceList.size() > 0){
                        BindDevice device = deviceList.get(0);
                        if(device != null){
                            chooseDevice = device;

                            String userDevice = chooseDevice.studentName + "-" + chooseDevice.name;
                            tv_user_device.setText(userDevice);

                            requestEquipmentLocationById();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_location_guard;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The location client exists only if activate ran, so it is destroyed only when it was
        // created.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }
}
