/*
 * Plain stand-in for the Google Maps SDK, which draws with Google Play services on a device.
 * Only the members the module calls, and a map that keeps its markers and camera.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
