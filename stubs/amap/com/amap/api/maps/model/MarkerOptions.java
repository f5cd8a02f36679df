/*
 * Stand-in for AMap's SDK (stubs/amap, see README): AMap's map renders with native GL and its
 * location and search ask AMap's servers, neither of which can run here.
 */
package com.amap.api.maps.model;

public class MarkerOptions {
    float anchorU = 0.5f;
    float anchorV = 1f;
    public BitmapDescriptor icon;

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
