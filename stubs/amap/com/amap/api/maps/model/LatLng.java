/*
 * Stand-in for AMap's SDK (stubs/amap, see README): AMap's map renders with native GL and its
 * location and search ask AMap's servers, neither of which can run here.
 */
package com.amap.api.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
