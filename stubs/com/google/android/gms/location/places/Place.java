// Stand-in for Google Play services Places' com.google.android.gms.location.places.Place (no served version).
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {

    CharSequence getName();

    LatLng getLatLng();
}
