/*
 * Shows one electronic fence on an AMap map. If a fence is passed in, it is shown read-only.
 * Otherwise the screen is a form for adding a new fence around the map centre. In add mode a pin
 * fixed at the screen centre marks the chosen point. Each finished camera move stores the centre,
 * reverse-geocodes it and, on success, searches for the nearest POI, whose title fills the pin's
 * info window and the address field. The location source gives one high-accuracy fix on activation
 * or on the locate button and moves the camera there. Submitting checks the three fields and posts
 * them with the stored coordinates.
 */
package com.telrenor.adm.module.home.electfence;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseActivity;
import com.telrenor.adm.common.Log;
import com.telrenor.adm.net.callback.TRequestRawCallBack;
import com.telrenor.adm.utils.AnimUtils;
import com.telrenor.adm.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

// 高德定位
public class ElectFenceDetailActivity extends BaseActivity implements LocationSource, AMapLocationListener,
        AMap.InfoWindowAdapter, GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {

    private MapView mapView;

    private ImageView iv_location;
    private TextView tv_sure;

    private EditText et_name, et_address, et_range;
    /**
     * deviceId and cityName come from the intent. poiAddress holds the text the info window shows,
     * taken from the location fix's AOI name or from the nearest POI title.
     */
    private String deviceId, cityName, poiAddress;
    /**
     * These are the coordinates sent with a new fence. In view mode they are the fence's own
     * position; otherwise they are the latest location fix or finished camera centre, whichever
     * came last.
     */
    private double latitude, longitude;

    private AMap aMap;

    /**
     * The map sets this in activate and deactivate clears it; onLocationChanged drops fixes while
     * it is null.
     */
    private LocationSource.OnLocationChangedListener mLocationChangedListener;
    private AMapLocationClient mLocationClient;

    /**
     * Inflated once in getInfoWindow and then reused. markerTitleView is looked up from it on each
     * call and stays null until the info window has first been built, so onPoiSearched drops
     * results until then.
     */
    private View markerView;
    private TextView markerTitleView;

    //标记工具
    private Marker locationMarker;
    private GeocodeSearch geocoderSearch;
    /**
     * Centre of the last finished camera move; geoAddress and doSearchQuery skip their requests
     * while it is null.
     */
    private LatLonPoint searchLatlonPoint;

    /**
     * Non-null only when a list item opened this screen; it keeps the screen in read-only display
     * for its whole lifetime.
     */
    private ElectFence electFence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mapView is assigned only in initView, so this call needs initView to have run inside
        // super.onCreate; MapView.onCreate must get the saved state before the map is used.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_elect_fence_detail;
    }

    @Override
    protected void initView() {
        // Add mode passes deviceId and cityName. View mode passes deviceId and the fence instead,
        // which leaves cityName null.
        deviceId = intent.getStringExtra("deviceId");
        cityName = intent.getStringExtra("cityName");
        electFence = (ElectFence) intent.getSerializableExtra("ElectFence");

        mapView = $(R.id.mapView);
        iv_location = $(R.id.iv_location);

        et_name = $(R.id.et_name);
        et_address = $(R.id.et_address);
        et_range = $(R.id.et_range);

        tv_sure = $(R.id.tv_sure);
        registerOnClickListener(this, iv_location, tv_sure);

        backWithTitle("电子围栏");
    }

    @Override
    protected void initData() {
        initMap();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_location: {
                // The client exists only after the map has called activate. Because onceLocation
                // is set, each press asks for one new fix.
                if (mLocationClient == null) {
                    return;
                }
                mLocationClient.startLocation();
                break;
            }

            case R.id.tv_sure: {
                requestAddEquipmentEnclosure();
                break;
            }

        }

        super.onClick(v);
    }

    private void initMap() {
        // setMapUiSettings branches on electFence, so the intent extras must already be read when
        // this runs.
        if (aMap == null) {
            aMap = mapView.getMap();
            setMapUiSettings();
        }

        if (electFence != null) {
            latitude = electFence.lat;
            longitude = electFence.lng;
            LatLng latLng = new LatLng(latitude, longitude);

            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));

            et_name.setText(electFence.title);
            et_address.setText(electFence.address);
            et_range.setText(electFence.scope);

            // The fields are locked and the submit button is hidden, so a fence shown here cannot
            // be resubmitted.
            et_name.setEnabled(false);
            et_address.setEnabled(false);
            et_range.setEnabled(false);

            tv_sure.setVisibility(View.GONE);
        } else {
            // Only add mode tracks camera moves, so geocoderSearch and the geocode-then-POI chain
            // exist only in that mode.
            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    // The new centre is stored before geoAddress, so the lookup names the point
                    // the map has just moved to.
                    Log.i("---onCameraChangeFinish---");
                    latitude = cameraPosition.target.latitude;
                    longitude = cameraPosition.target.longitude;
                    searchLatlonPoint = new LatLonPoint(latitude, longitude);
                    // 重新geo地址
                    geoAddress();
                    // 地图中心图量要跟着动
                    drawMarkers();
                }
            });

            try {
                geocoderSearch = new GeocodeSearch(this);
                geocoderSearch.setOnGeocodeSearchListener(this);
            } catch (AMapException e) {
                e.printStackTrace();
            }
        }

        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                Log.i("---onMapLoaded---");
                // locationMarker stays null until this runs; drawMarkers draws nothing before.
                addMarkerInScreenCenter();
            }
        });
    }

    /**
     * 响应逆地理编码
     */
    private void geoAddress() {
        Log.i("----geoAddress----");
        if (searchLatlonPoint != null) {
            // Reverse-geocodes within 2000 m of the point. The result only decides whether
            // onRegeocodeSearched goes on to the POI search.
            RegeocodeQuery query = new RegeocodeQuery(searchLatlonPoint, 2000, GeocodeSearch.AMAP);
            geocoderSearch.getFromLocationAsyn(query);
        }
    }

    /**
     * 开始进行poi搜索
     */
    private void doSearchQuery() {
        Log.i("----doSearchQuery----");
        // Empty keyword, type and city with a one-item first page; with the distance-sorted bound
        // below, the one result is the nearest POI within 2000 m.
        PoiSearch.Query query = new PoiSearch.Query("", "", "");
        query.setCityLimit(true);
        query.setPageSize(1);
        query.setPageNum(0);

        if (searchLatlonPoint != null) {
            try {
                PoiSearch poiSearch = new PoiSearch(this, query);
                poiSearch.setOnPoiSearchListener(this);
                poiSearch.setBound(new PoiSearch.SearchBound(searchLatlonPoint, 2000, true));
                poiSearch.searchPOIAsyn();// 异步搜索
            } catch (AMapException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 绘制marker
     */
    private void drawMarkers() {
        // Before the map has loaded there is no marker yet; onMapLoaded adds it at the centre.
        if (locationMarker == null) return;
        // The title is set, but the custom window from getInfoWindow shows poiAddress. This runs
        // before the async geocode returns, so the window shows the previous address until
        // onPoiSearched overwrites markerTitleView.
        locationMarker.setTitle(cityName);
        locationMarker.showInfoWindow();
    }

    /**
     * 在地图中心添加marker
     */
    private void addMarkerInScreenCenter() {
        LatLng latLng = aMap.getCameraPosition().target;
        // The camera target's pixel position is the centre of the map view. Pinning the marker to
        // those pixels keeps it centred while the map pans, so the point it marks is the one
        // onCameraChangeFinish stores.
        Point screenPosition = aMap.getProjection().toScreenLocation(latLng);
        locationMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin)));
        //设置Marker在屏幕上,不跟随地图移动
        locationMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
        locationMarker.setZIndex(1);
    }

    /**
     * init map settings
     */
    private void setMapUiSettings() {
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);

        // View mode freezes scrolling and zooming so the shown fence stays in place. Add mode also
        // installs this activity as the location source, and enabling my-location then makes the
        // map call activate.
        if (electFence != null) {
            aMap.getUiSettings().setScrollGesturesEnabled(false);
            aMap.getUiSettings().setZoomGesturesEnabled(false);
        } else {
            aMap.setLocationSource(this);// 设置定位监听
            aMap.setMyLocationEnabled(true);// 设置默认定位按钮是否显示
            aMap.getUiSettings().setScrollGesturesEnabled(true);
            aMap.getUiSettings().setZoomGesturesEnabled(true);
        }

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.interval(2000);
        myLocationStyle.showMyLocation(true);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.my_location_icon));
        aMap.setMyLocationStyle(myLocationStyle);

        aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Null if activate never created the client.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mLocationChangedListener = listener;
        // The client is created only once. Later activations just store the new listener, and the
        // locate button fetches again.
        if (mLocationClient == null) {
            try {
                mLocationClient = new AMapLocationClient(this);
                AMapLocationClientOption locationOption = new AMapLocationClientOption();
                //设置定位监听
                mLocationClient.setLocationListener(this);
                //设置为高精度定位模式
                locationOption.setOnceLocation(true);
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //设置定位参数
                mLocationClient.setLocationOption(locationOption);
                mLocationClient.startLocation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Clearing the listener makes onLocationChanged ignore any fix still on its way.
        mLocationChangedListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    /**
     * Amap监听回调
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (mLocationChangedListener != null && amapLocation != null) {
            // Error code 0 means success; any other code is only logged.
            if (amapLocation.getErrorCode() == 0) {
                mLocationChangedListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                // Storing the fix lets a fence be submitted at the device position without
                // panning. The AOI name becomes both the address field and the info window text.
                latitude = amapLocation.getLatitude();
                longitude = amapLocation.getLongitude();
                LatLng latLng = new LatLng(latitude, longitude);

                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                // 设置标题
                et_address.setText(amapLocation.getAoiName());
                poiAddress = amapLocation.getAoiName();
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e(errText);
            }
        }
    }

    /**
     * monitors the information window of the marker
     */
    @Override
    public View getInfoWindow(Marker marker) {
        if (markerView == null) {
            //加载地图定义的数据集合View
            markerView = this.getLayoutInflater().inflate(R.layout.custom_map_marker_window, null);
        }
        markerTitleView = markerView.findViewById(R.id.marker_title);
        markerTitleView.setText(poiAddress);

        return markerView;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // While getInfoWindow returns a view, the map does not use this method.
        return null;
    }

    /**
     * 逆地理编码回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // The formatted address is not used; it only confirms the point resolved before the
        // nearest POI is looked up.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                doSearchQuery();
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    /**
     * poi 地址搜索回调
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null) {
                List<PoiItem> poiItems = result.getPois();
                if (poiItems != null
                        && poiItems.size() > 0
                        && markerTitleView != null) {
                    PoiItem item = poiItems.get(0);
                    if (item == null) {
                        return;
                    }

                    // poiAddress takes the place too, so the next getInfoWindow call shows it again.
                    poiAddress = item.getTitle();
                    markerTitleView.setText(item.getTitle());
                    et_address.setText(item.getTitle());
                }
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }

    /**
     * 添加电子围栏
     */
    private void requestAddEquipmentEnclosure() {

        // Name, address and range are each trimmed and must not be empty; the first empty one
        // stops the submit with a toast.
        String title = et_name.getText().toString().trim();
        if (StringUtils.isEmpty(title)) {
            showToast("请输入名称");
            return;
        }

        String address = et_address.getText().toString().trim();
        if (StringUtils.isEmpty(address)) {
            showToast("请输入地址");
            return;
        }

        String scope = et_range.getText().toString().trim();
        if (StringUtils.isEmpty(scope)) {
            showToast("请输入范围");
            return;
        }

        // params is shared across requests, so it is cleared before this request's keys go in.
        params.clear();
        params.put("equipmentId", deviceId);
        params.put("title", title);
        params.put("address", address);
        params.put("scope", scope);

        // The fence position comes from latitude/longitude, not from the address text, so editing
        // the address does not move the fence.
        params.put("lat", latitude);
        params.put("lng", longitude);

        requestJsonData("api/client/equipmentEnclosure/addEquipmentEnclosure", "", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject object, String msg, boolean success) {
                if (success) {
                    AnimUtils.toRightForResult(mContext, null);
                } else {
                    // On failure the server message is shown and the screen stays open.
                    showToast(msg);
                }
            }
        });

    }

}
