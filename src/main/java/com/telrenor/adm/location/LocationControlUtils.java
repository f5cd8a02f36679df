/*
 * Runs a one-shot AMap location fix and hands the result to one registered listener as JSON.
 * requestPermissionLocation asks for location permission, then either shows the GPS tips dialog
 * when system location is off or starts the client. The client's listener stops the client on its
 * first callback and reports success with coordinates and address fields, or false with null. One
 * lazily created instance holds the client, its options and the result listener, so
 * setCallBackPermissionResult should be called before the request. destoryLocationClient frees the
 * client, and the next start rebuilds it.
 */
package com.telrenor.adm.location;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.telrenor.adm.applicaion.BiLanApplication;
import com.telrenor.adm.common.Log;
import com.telrenor.adm.permissionutils.PermissionHelper;
import com.telrenor.adm.permissionutils.PermissionTipsEnum;
import com.telrenor.adm.utils.AppUtils;
import com.telrenor.adm.utils.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationControlUtils {
    /**
     * 高德地图定位客户端
     */
    private AMapLocationClient mlocationClient;
    /**
     * 高德地图定位参数配置
     */
    private AMapLocationClientOption mLocationOption;

    /**
     * The holder class is loaded only on the first getInstance call, so the single instance and
     * its client are built lazily and once, under the JVM's class-initialization locking.
     */
    private static class LocationControlUtilsHolder {
        private static LocationControlUtils locationControlUtils = new LocationControlUtils();
    }

    /**
     * One result listener shared by every caller; each set replaces the previous one, so a fix
     * goes to whoever set it last.
     */
    private CallBackPermissionResult callBackPermissionResult;

    public void setCallBackPermissionResult(CallBackPermissionResult callBackPermissionResult) {
        this.callBackPermissionResult = callBackPermissionResult;
    }

    public static LocationControlUtils getInstance() {
        return LocationControlUtilsHolder.locationControlUtils;
    }

    /**
     * The client is built here, and built again by the next start after destoryLocationClient.
     */
    private LocationControlUtils() {
        initLocationDatas();
    }

    /**
     * 申请定位权限
     */
    public void requestPermissionLocation(final Context mContext) {
        // When AppUtils reports the context dead, nothing is requested and the result listener is
        // never called.
        if (AppUtils.isActivityFragmentDead(mContext)) {
            return;
        }
        PermissionHelper.requestPermissionLocation(mContext, PermissionTipsEnum.RECEIVED_ADDRESS_TYPE, new PermissionHelper.PermissionGrantedCallback() {
            @Override
            public void granted(List<String> permissions) {
                // Permission alone is not enough: with system location off the fix would fail, so
                // the user is sent to the settings prompt instead of the client being started.
                if (!isLocationEnabled(mContext)) {
                    showSettingGpsDialog(mContext);
                } else {
                    startLoadLocationInfo();
                }
            }
        });
    }

    /**
     * 判断系统定位是否已打开
     */
    public boolean isLocationEnabled(Context context) {
        // Starts at 0, which is LOCATION_MODE_OFF, so a missing setting reads as disabled.
        int locationMode = 0;
        try {
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }

    /**
     * 显示引导用户打开GPS设置提示框
     */
    private void showSettingGpsDialog(Context context) {
        // The dialog needs an Activity's fragment manager; with any other context nothing is shown
        // and no fix is started.
        if (AppUtils.isActivityFragmentDead(context) || !(context instanceof Activity)) {
            return;
        }
        LocationGpsTipsDialog locationGpsTipsDialog = LocationGpsTipsDialog.newInstance();
        locationGpsTipsDialog.setLocationTipsDialogCallBack(new LocationGpsTipsDialog.LocationTipsDialogCallBack() {
            @Override
            public void onConfirmResult(boolean confirm) {

            }
        });
        locationGpsTipsDialog.show(((Activity) context).getFragmentManager(), "LocationGpsTipsDialog");
    }

    /**
     * 高德地图初始化以及地图监听
     */
    private void initLocationDatas() {
        // If the client constructor throws, the exception is only printed and mlocationClient
        // stays null, so startLoadLocationInfo retries this setup.
        try {
            mlocationClient = new AMapLocationClient(BiLanApplication.getInstance());
            mLocationOption = new AMapLocationClientOption();
            // With the cache off and setOnceLocation(true), each start asks for one fresh fix
            // rather than a cached or repeating one.
            mLocationOption.setLocationCacheEnable(false);
            // Mock locations are accepted as real fixes.
            mLocationOption.setMockEnable(true);
            mLocationOption.setNeedAddress(true);//返回必要的地址信息
            mLocationOption.setOnceLocation(true);
            mlocationClient.setLocationListener(mapLocationListener);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setHttpTimeOut(30000);//设置网络请求超时时间，单位为毫秒
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启定位
     */
    private void startLoadLocationInfo() {
        // Rebuilds the client after destoryLocationClient or a failed first setup; if it is still
        // null, setup failed again and no fix is tried.
        if (mlocationClient == null) {
            initLocationDatas();
        }
        if (mlocationClient == null) {
            return;
        }
        // A running client is stopped first, so startLocation begins a fresh request.
        if (mlocationClient.isStarted()) {
            stopLoadLocationInfo();
        }
        //启动定位
        mlocationClient.startLocation();
    }

    /**
     * 停止定位
     */
    private void stopLoadLocationInfo() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
        }
    }

    /**
     * 销毁定位客户端
     */
    public void destoryLocationClient() {
        // Nulling the field makes the next start request build a new client.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
    }

    AMapLocationListener mapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Stopping on the first callback keeps this to a single fix even if the client would
            // keep reporting.
            stopLoadLocationInfo();
            if (aMapLocation == null) {
                return;
            }
            // Error code 0 means success; any other code is logged, and the listener gets false and
            // null.
            if (aMapLocation.getErrorCode() == 0) {
                String lng = String.valueOf(aMapLocation.getLongitude());
                String lat = String.valueOf(aMapLocation.getLatitude());
                String gpsProvince = aMapLocation.getProvince();
                String gpsCity = aMapLocation.getCity();
                String gpsDistrict = aMapLocation.getDistrict();
                String gpsAddress = aMapLocation.getAddress();
                // Any missing address part counts as failure, so the listener gets false and null
                // even though coordinates came back.
                if (StringUtils.isEmpty(lng) || StringUtils.isEmpty(lat) || StringUtils.isEmpty(gpsProvince) || StringUtils.isEmpty(gpsCity)
                        || StringUtils.isEmpty(gpsDistrict) || StringUtils.isEmpty(gpsAddress)) {
                    if (callBackPermissionResult != null) {
                        callBackPermissionResult.onResult(false, null);
                    }
                    return;
                }
                if (callBackPermissionResult != null) {
                    // Coordinates are stored as strings under gpsLng and gpsLat, e.g. a longitude
                    // of 116.4 becomes "116.4".
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("gpsLng", lng);
                        jsonObject.put("gpsLat", lat);
                        jsonObject.put("gpsProvince", gpsProvince);
                        jsonObject.put("gpsCity", gpsCity);
                        jsonObject.put("gpsDistrict", gpsDistrict);
                        jsonObject.put("gpsAddress", gpsAddress);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A JSONException is only printed, so the object may lack later keys but is
                    // still reported as success.
                    callBackPermissionResult.onResult(true, jsonObject);
                }
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
                if (callBackPermissionResult != null) {
                    callBackPermissionResult.onResult(false, null);
                }
            }
        }
    };

    public interface CallBackPermissionResult {
        void onResult(boolean success, JSONObject jsonObject);
    }
}
