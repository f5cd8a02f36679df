/*
 * Stand-in for AMap's SDK (stubs/amap, see README): AMap's map renders with native GL and its
 * location and search ask AMap's servers, neither of which can run here.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
