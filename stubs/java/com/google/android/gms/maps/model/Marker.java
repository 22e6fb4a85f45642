/*
 * Plain stand-in for the Google Maps SDK, which draws with Google Play services on a device.
 * Only the members the module calls, and a map that keeps its markers and camera.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng posicao;
    private final String titulo;

    public Marker(LatLng posicao, String titulo) {
        this.posicao = posicao;
        this.titulo = titulo;
    }

    public LatLng getPosition() {
        return posicao;
    }

    public String getTitle() {
        return titulo;
    }
}
