/*
 * Stand-in for AMap's SDK (stubs/amap, see README): AMap's map renders with native GL and its
 * location and search ask AMap's servers, neither of which can run here.
 */
package com.amap.api.maps.model;

import android.graphics.BitmapFactory;

import com.amap.api.maps.MapsInitializer;

public class BitmapDescriptorFactory {

    /**
     * A bitmap resource; a vector or shape decodes to null, as with the real SDK.
     */
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(BitmapFactory.decodeResource(MapsInitializer.context().getResources(), resId));
    }
}
