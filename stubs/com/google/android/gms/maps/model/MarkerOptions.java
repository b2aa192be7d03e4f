// Stand-in for Google Play services Maps' com.google.android.gms.maps.model.MarkerOptions (not served for android.support builds).
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng mPosition;
    private String mTitle;
    private boolean mDraggable;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        mDraggable = draggable;
        return this;
    }
}
