/*
 * Plain stand-in for the Google Maps SDK, which draws with Google Play services on a device.
 * Only the members the module calls, and a map that keeps its markers and camera.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * A solid green area in place of the map, with the my-location button in its corner.
 * getMapAsync answers later on the main thread, as the real map does.
 */
public class SupportMapFragment extends Fragment {

    private final GoogleMap mapa = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout area = new FrameLayout(inflater.getContext());
        area.setBackgroundColor(Color.rgb(200, 230, 201));

        Button botao = new Button(inflater.getContext());
        botao.setText("Minha localização");
        botao.setVisibility(View.GONE);
        botao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapa.cliqueMinhaLocalizacao();
            }
        });
        area.addView(botao, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        mapa.botaoMinhaLocalizacao = botao;
        return area;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mapa);
            }
        });
    }
}
