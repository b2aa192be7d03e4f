// Stand-in for Google Play services Maps' com.google.android.gms.maps.CameraUpdateFactory (not served for android.support builds).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /**
     * Argument ignored: the update holds no position.
     */
    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate();
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate();
    }
}
