/*
 * Plain stand-in for the Google Maps SDK, which draws with Google Play services on a device.
 * Only the members the module calls, and a map that keeps its markers and camera.
 */
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.ContextCompat;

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

    /** As in the real SDK, enabling it without a location permission throws SecurityException. */
    public void setMyLocationEnabled(boolean habilitado) {
        Context contexto = botaoMinhaLocalizacao.getContext();
        if (habilitado && ContextCompat.checkSelfPermission(contexto, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(contexto, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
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
