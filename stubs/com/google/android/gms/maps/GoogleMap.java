// Stand-in for Google Play services Maps' com.google.android.gms.maps.GoogleMap (not served for android.support builds):
// there is no map here, so it draws nothing and takes the calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

    GoogleMap() {
    }

    public void clear() {
    }

    public void addMarker(MarkerOptions options) {
    }

    public void moveCamera(CameraUpdate update) {
    }

    /**
     * Never calls back; Maps calls onFinish or onCancel.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
    }

    public interface CancelableCallback {
    }
}
