/*
 * Stand-in for AMap's SDK (stubs/amap, see README): AMap's map renders with native GL and its
 * location and search ask AMap's servers, neither of which can run here.
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

/**
 * Web Mercator between the camera's view and screen points.
 */
public class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng latLng) {
        double scale = scale();
        LatLng target = map.getCameraPosition().target;
        double dx = (x(latLng.longitude) - x(target.longitude)) * scale;
        double dy = (y(latLng.latitude) - y(target.latitude)) * scale;
        return new Point((int) Math.round(map.view.getWidth() / 2 + dx), (int) Math.round(map.view.getHeight() / 2 + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = scale();
        LatLng target = map.getCameraPosition().target;
        double px = x(target.longitude) + (point.x - map.view.getWidth() / 2) / scale;
        double py = y(target.latitude) + (point.y - map.view.getHeight() / 2) / scale;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * py))));
        return new LatLng(lat, px * 360 - 180);
    }

    private double scale() {
        return 256 * Math.pow(2, map.getCameraPosition().zoom) * map.view.getResources().getDisplayMetrics().density;
    }

    private static double x(double lng) {
        return (lng + 180) / 360;
    }

    private static double y(double lat) {
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
