package com.telrenor.adm.module.home;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.telrenor.adm.R;
import com.telrenor.adm.common.Global;
import com.telrenor.adm.common.Log;
import com.telrenor.adm.enums.UpdateType;
import com.telrenor.adm.module.home.app.AppManageActivity;
import com.telrenor.adm.module.home.bind.BindChildrenActivity;
import com.telrenor.adm.module.home.electfence.ElectronicFenceActivity;
import com.telrenor.adm.module.home.guard.LocationGuardActivity;
import com.telrenor.adm.module.home.lock.LockScreenActivity;
import com.telrenor.adm.module.home.shot.ShotScreenActivity;
import com.telrenor.adm.module.home.time.TimeManageActivity;
import com.telrenor.adm.module.home.website.WebsiteActivity;
import com.telrenor.adm.module.login.LoginActivity;
import com.telrenor.adm.net.AsyncRequest;
import com.telrenor.adm.net.callback.TRequestRawCallBack;
import com.telrenor.adm.spsecurity.PreferManager;
import com.telrenor.adm.utils.AnimUtils;
import com.telrenor.adm.utils.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/***
 * app首页
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    private View viewLayout;

    private LinearLayout ll_add_child;
    private LinearLayout ll_screen_shot;
    private LinearLayout ll_lock_screen;
    private MapView mapView;
    private TextView tv_app_manage;
    private TextView tv_elect_fence;
    private TextView tv_time_manage;
    private TextView tv_website_manage;
    private TextView tv_map_control;

    private TextView tv_child_title;
    private TextView tv_time_update;

    private AMap aMap;

    private Context mContext;

    private EventBus eventBus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached once so onClick can start activities after this method returns.
        mContext = getActivity();
        // The view is inflated once per fragment instance, and all of the setup below runs only
        // with it. A recreated view reuses the same widgets, map and listeners.
        if (viewLayout == null) {
            viewLayout = inflater.inflate(R.layout.fragment_home, null);

            ll_add_child = viewLayout.findViewById(R.id.ll_add_child);
            tv_child_title = viewLayout.findViewById(R.id.tv_child_title);
            ll_screen_shot = viewLayout.findViewById(R.id.ll_screen_shot);
            ll_lock_screen = viewLayout.findViewById(R.id.ll_lock_screen);
            tv_app_manage = viewLayout.findViewById(R.id.tv_app_manage);
            tv_elect_fence = viewLayout.findViewById(R.id.tv_elect_fence);
            tv_time_manage = viewLayout.findViewById(R.id.tv_time_manage);
            tv_website_manage = viewLayout.findViewById(R.id.tv_website_manage);
            tv_map_control = viewLayout.findViewById(R.id.tv_map_control);
            tv_time_update = viewLayout.findViewById(R.id.tv_time_update);

            mapView = viewLayout.findViewById(R.id.mapView);
            // AMap's MapView must get onCreate with the saved state before getMap() is used in
            // initMap.
            mapView.onCreate(savedInstanceState);

            ll_add_child.setOnClickListener(this);
            ll_screen_shot.setOnClickListener(this);
            ll_lock_screen.setOnClickListener(this);
            tv_app_manage.setOnClickListener(this);
            tv_elect_fence.setOnClickListener(this);
            tv_time_manage.setOnClickListener(this);
            tv_website_manage.setOnClickListener(this);
            tv_map_control.setOnClickListener(this);

            // The map is set up only once, while aMap is still null.
            if (aMap == null) initMap();
            else if (viewLayout.getParent() != null) {
                ((ViewGroup) viewLayout.getParent()).removeView(viewLayout);
            }
            eventBus = EventBus.getDefault();
            // EventBus throws if the same subscriber registers twice, so the check guards against
            // repeated setup.
            if (!eventBus.isRegistered(this)) eventBus.register(this);

            // Hides the map when logged out; otherwise shows it once the device location arrives.
            requestEquipmentLocationInfo();
            setAddChildTitle();

            requestApplicationRecord();
        }

        return viewLayout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Every entry except location guard sends a logged-out user to LoginActivity instead
            // of the feature.
            case R.id.ll_add_child://添加学生
                if (Global.getInstance().isLogin()) {
                    AnimUtils.toLeftAnim(mContext, BindChildrenActivity.class);
                } else AnimUtils.toLeftAnim(mContext, LoginActivity.class);
                break;
            case R.id.ll_lock_screen://锁屏
                if (Global.getInstance().isLogin()) {
                    AnimUtils.toLeftAnim(mContext, LockScreenActivity.class);
                } else AnimUtils.toLeftAnim(mContext, LoginActivity.class);
                break;
            case R.id.ll_screen_shot://实时截屏
                if (Global.getInstance().isLogin()) {
                    AnimUtils.toLeftAnim(mContext, ShotScreenActivity.class);
                } else AnimUtils.toLeftAnim(mContext, LoginActivity.class);
                break;
            case R.id.tv_app_manage://应用管理
                if (Global.getInstance().isLogin()) {
                    AnimUtils.toLeftAnim(mContext, AppManageActivity.class);
                } else AnimUtils.toLeftAnim(mContext, LoginActivity.class);
                break;
            case R.id.tv_elect_fence://电子围栏
                if (Global.getInstance().isLogin()) {
                    AnimUtils.toLeftAnim(mContext, ElectronicFenceActivity.class);
                } else AnimUtils.toLeftAnim(mContext, LoginActivity.class);
                break;
            // Opens without a login check.
            case R.id.tv_map_control://位置守护
                AnimUtils.toLeftAnim(mContext, LocationGuardActivity.class);
                break;
            case R.id.tv_time_manage://时间管理
                if (Global.getInstance().isLogin()) {
                    AnimUtils.toLeftAnim(mContext, TimeManageActivity.class);
                } else AnimUtils.toLeftAnim(mContext, LoginActivity.class);
                break;
            case R.id.tv_website_manage://网站管理
                if (Global.getInstance().isLogin()) {
                    AnimUtils.toLeftAnim(mContext, WebsiteActivity.class);
                } else AnimUtils.toLeftAnim(mContext, LoginActivity.class);
                break;
        }
    }

    private void initMap() {
        aMap = mapView.getMap();
        //设置地图样式
        setMapUiSettings();

        //定位设备的中心经纬度
        LatLng latLng = new LatLng(40.028486, 188.449276);
        // Zoom level 16 is used here and again when the device location arrives.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));

        // The centre marker needs the loaded map's projection, so it is added only after loading
        // finishes.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                Log.i("---onMapLoaded---");
                addMarkerInScreenCenter();
            }
        });
    }

    /**
     * 在屏幕中心添加一个Marker
     */
    private void addMarkerInScreenCenter() {
        // Takes the screen point of the current camera target, which is the map's centre.
        LatLng latlng = aMap.getCameraPosition().target;
        Point screenPosition = aMap.getProjection().toScreenLocation(latlng);
        Marker screenMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.theme_location_icon)));
        //设置Marker在屏幕上,不跟随地图移动
        screenMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
        // Draws above markers with a lower z-index.
        screenMarker.setZIndex(1);
    }

    /**
     * With scroll and zoom gestures off, the map only moves when code moves the camera. This keeps
     * the pinned centre marker on the device position.
     */
    private void setMapUiSettings() {
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setScrollGesturesEnabled(false);
        aMap.getUiSettings().setZoomGesturesEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // Refreshes the user's own location every 2000 ms.
        myLocationStyle.interval(2000);
        myLocationStyle.showMyLocation(true);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.my_location_icon));
        aMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * Logged out: the map is hidden and no request is sent. Logged in: the map stays as it is
     * until a successful reply with a "data" object recentres it and makes it visible.
     */
    public void requestEquipmentLocationInfo() {
        if (!Global.getInstance().isLogin()) {
            mapView.setVisibility(View.GONE);
            return;
        }
        // Sent with no parameters, so the body is "{}".
        Map<String, Object> params = new LinkedHashMap<>();
        AsyncRequest.post().url(Utils.appendUrl("api/client/equipmentLocation/getInfo"))
                .addJsonRequestDatas(new JSONObject(params).toString())
                .build().execute(new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject jsonData, String errorMsg, boolean status) {
                if (status) {
                    JSONObject jsonObject = jsonData.optJSONObject("data");
                    if (jsonObject != null) {
                        // optDouble gives NaN for a missing key.
                        double lat = jsonObject.optDouble("lat");
                        double lng = jsonObject.optDouble("lng");

                        LatLng latLng = new LatLng(lat, lng);
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                        mapView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // eventBus is only set in onCreateView, hence the null check.
        if (eventBus != null) eventBus.unregister(this);
    }

    /**
     * After a login-status change, the map and the add-child title are brought into line with the
     * new state.
     */
    @Subscribe
    public void onEvent(UpdateType updateType) {
        if (updateType == UpdateType.LOGIN_STATUS_CHANGE) {
            requestEquipmentLocationInfo();
            setAddChildTitle();
            setAddChildTitle();
        }
    }

    /**
     * Role "3" gets one title and roles "1" and "2" get the other. Any other value, including a
     * missing one, leaves the text unchanged.
     */
    private void setAddChildTitle() {
        String userRole = PreferManager.getString("userrole");
        if ("3".equals(userRole))
            tv_child_title.setText("添加孩子");
        else if ("1".equals(userRole) ||
                "2".equals(userRole)) {
            tv_child_title.setText("添加学生");
        }
    }

    public void requestApplicationRecord() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("equipmentId", "31");
        params.put("type", 0);

        AsyncRequest.post().url(Utils.appendUrl("api/client/applicationUseRecord/getReport"))
                .addJsonRequestDatas(new JSONObject(params).toString())
                .build().execute(new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject jsonData, String errorMsg, boolean status) {
            }
        });
    }
}
