/*
 * Stand-in for AMap's SDK (stubs/amap, see README): AMap's map renders with native GL and its
 * location and search ask AMap's servers, neither of which can run here.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
