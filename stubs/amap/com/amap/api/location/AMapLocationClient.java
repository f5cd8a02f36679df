/*
 * Stand-in for AMap's SDK (stubs/amap, see README): AMap's map renders with native GL and its
 * location and search ask AMap's servers, neither of which can run here.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Gazetteer;

import org.json.JSONObject;

import java.util.List;

/**
 * Takes the device's fix from the platform's LocationManager and names the place from the
 * gazetteer; with no fix it reports error 12 (no permission) or 13 (no fix).
 */
public class AMapLocationClient {
    private static final double ADDRESS_RADIUS = 5000;
    private static final long FIX_DELAY = 500;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) throws Exception {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void startLocation() {
        started = true;
        AMapLocation location;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            location = fix == null ? new AMapLocation(13, "定位失败，没有定位结果") : named(fix);
        } catch (SecurityException e) {
            location = new AMapLocation(12, "缺少定位权限");
        }
        final AMapLocation result = location;
        // A fix takes a moment, as on a phone.
        handler.postDelayed(() -> {
            if (started && listener != null) listener.onLocationChanged(result);
            if (option.onceLocation) started = false;
        }, FIX_DELAY);
    }

    private AMapLocation named(Location fix) {
        AMapLocation location = new AMapLocation(fix);
        if (!option.needAddress) return location;
        List<JSONObject> near = Gazetteer.near(fix.getLatitude(), fix.getLongitude(), ADDRESS_RADIUS);
        if (!near.isEmpty()) {
            JSONObject place = near.get(0);
            location.province = place.optString("province");
            location.city = place.optString("city");
            location.district = place.optString("district");
            location.address = place.optString("address");
            location.aoiName = place.optString("name");
        }
        return location;
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }
}
