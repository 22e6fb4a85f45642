/*
 * Plain stand-in for the Google Maps SDK, which draws with Google Play services on a device.
 * Only the members the module calls, and a map that keeps its markers and camera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(new CameraPosition(latLng, zoom));
    }

    private CameraUpdateFactory() {
    }
}
