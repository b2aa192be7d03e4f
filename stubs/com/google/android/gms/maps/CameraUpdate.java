// Stand-in for Google Play services Maps' com.google.android.gms.maps.CameraUpdate (not served for android.support builds).
package com.google.android.gms.maps;

public final class CameraUpdate {

    CameraUpdate() {
    }
}
