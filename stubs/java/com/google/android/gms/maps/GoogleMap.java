/*
 * Plain stand-in for the Google Maps SDK, which draws with Google Play services on a device.
 * Only the members the module calls, and a map that keeps its markers and camera.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    private final List<Marker> marcadores = new ArrayList<>();
    private CameraPosition camera;
    private OnMyLocationButtonClickListener minhaLocalizacaoListener;
    /** The my-location button that SupportMapFragment shows while it is enabled. */
    View botaoMinhaLocalizacao;

    public void setMyLocationEnabled(boolean habilitado) {
        botaoMinhaLocalizacao.setVisibility(habilitado ? View.VISIBLE : View.GONE);
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        minhaLocalizacaoListener = listener;
    }

    void cliqueMinhaLocalizacao() {
        if (minhaLocalizacaoListener != null)
            minhaLocalizacaoListener.onMyLocationButtonClick();
    }

    public void clear() {
        marcadores.clear();
    }

    public Marker addMarker(MarkerOptions opcoes) {
        Marker marcador = new Marker(opcoes.getPosition(), opcoes.getTitle());
        marcadores.add(marcador);
        return marcador;
    }

    public void animateCamera(CameraUpdate update) {
        camera = update.posicao;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.posicao;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Not in the real SDK, which draws its markers: here they are kept to be read. */
    public List<Marker> getMarcadores() {
        return marcadores;
    }
}
