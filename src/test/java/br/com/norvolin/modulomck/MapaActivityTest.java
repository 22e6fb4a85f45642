/*
 * Tests the map screen used to pick an address. Before each test two geocoder addresses are
 * installed. abrir builds the screen with an optional intent, googleMap waits for getMapAsync to
 * deliver the map, and fragmento finds the map fragment, whose first child the tests use as the
 * my-location control. The screen turns the current position into a label and a marker, and it can
 * hand off to the search screen and take its result back. It asks for a complement before
 * returning the chosen address. It also handles a refused permission and a disabled location
 * service.
 */
package br.com.norvolin.modulomck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import br.com.norvolin.modulomck.mapa.LocalizarEnderecoActivity_mck;
import br.com.norvolin.modulomck.mapa.MapaActivity_mck;
import br.com.norvolin.modulomck.objetoDominio.ClasseEndereco;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import geocoder.ShadowGeocoderMck;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGeocoderMck.class)
public class MapaActivityTest {

    @Before
    public void enderecos() {
        // Rua das Flores has the same coordinates as the current position the tests set, and it is
        // the one the label later shows.
        ShadowGeocoderMck.setEnderecos(Arrays.asList(
                Apoio.endereco("Avenida Nazaré", "500", "Nazaré", "Belém", "Pará", -1.4500, -48.4800),
                Apoio.endereco("Rua das Flores", "100", "Centro", "Belém", "Pará", -1.4558, -48.4902)));
    }

    MapaActivity_mck abrir(Intent intent) {
        MapaActivity_mck mapa = Robolectric.buildActivity(MapaActivity_mck.class, intent).setup().get();
        Apoio.aguardar(() -> true);
        return mapa;
    }

    GoogleMap googleMap(MapaActivity_mck mapa) {
        // A one-slot array lets the callback store the map, since a lambda can only write through
        // an effectively final reference.
        GoogleMap[] pronto = new GoogleMap[1];
        fragmento(mapa).getMapAsync(googleMap -> pronto[0] = googleMap);
        Apoio.aguardar(() -> pronto[0] != null);
        return pronto[0];
    }

    SupportMapFragment fragmento(MapaActivity_mck mapa) {
        return (SupportMapFragment) mapa.getSupportFragmentManager().findFragmentById(R.id.mapFragment);
    }

    String rotulo(MapaActivity_mck mapa) {
        return ((TextView) mapa.findViewById(R.id.txtEndereco1_lib)).getText().toString();
    }

    @Test
    public void localizacaoAtualViraEnderecoComComplemento() {
        Apoio.localizacaoAtual(true, -1.4558, -48.4902);
        MapaActivity_mck mapa = abrir(null);
        GoogleMap googleMap = googleMap(mapa);
        // This label puts the city after the district without a dash, unlike the label built from
        // a search result in the next test. The camera starts at zoom 15.
        assertEquals("Rua das Flores, 100 - Centro Belém/PA", rotulo(mapa));
        assertEquals("Rua das Flores", googleMap.getMarcadores().get(0).getTitle());
        assertEquals(15f, googleMap.getCameraPosition().zoom, 0f);

        View minhaLocalizacao = ((ViewGroup) fragmento(mapa).getView()).getChildAt(0);
        // After six taps on the my-location control the camera sits at zoom 19.
        for (int toque = 0; toque < 6; toque++)
            minhaLocalizacao.performClick();
        assertEquals(19f, googleMap.getCameraPosition().zoom, 0f);

        // "Use this address" opens a dialog whose EditText starts with the street number. Its
        // positive button is enabled only while the field holds text.
        mapa.findViewById(R.id.botaoUsarEsteEndereco_lib).performClick();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        EditText complemento = (EditText) shadowOf(dialogo).getView();
        assertEquals("100", complemento.getText().toString());
        complemento.setText("");
        assertFalse(dialogo.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        complemento.setText("100 apto 2");
        assertTrue(dialogo.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Apoio.aguardar(() -> true);

        // The result has code 1 and the address as JSON. The typed complement replaces the number,
        // the state is its code and the latitude is a string.
        assertEquals(1, shadowOf(mapa).getResultCode());
        ClasseEndereco escolhido = new Gson().fromJson(shadowOf(mapa).getResultIntent().getStringExtra("endereco"), ClasseEndereco.class);
        assertEquals("100 apto 2", escolhido.getNumero());
        assertEquals("PA", escolhido.getEstados());
        assertEquals("-1.4558", escolhido.getLatitude());
        assertTrue(mapa.isFinishing());
    }

    @Test
    public void outroEnderecoVemDaBuscaParaORotuloEOMapa() {
        Apoio.localizacaoAtual(true, -1.4558, -48.4902);
        MapaActivity_mck mapa = abrir(null);
        GoogleMap googleMap = googleMap(mapa);

        // "Other address" starts the search screen for result. Handing back code 1 with Avenida
        // Brasil updates the label, the marker title and the camera target.
        mapa.findViewById(R.id.botaoOutroEndereco_lib).performClick();
        Intent busca = shadowOf(mapa).getNextStartedActivityForResult().intent;
        assertEquals(LocalizarEnderecoActivity_mck.class.getName(), busca.getComponent().getClassName());
        shadowOf(mapa).receiveResult(busca, 1, Apoio.enderecoEscolhido("Avenida Brasil"));
        assertEquals("Avenida Brasil, 100 - Centro - Belém/PA", rotulo(mapa));
        assertEquals("Avenida Brasil", googleMap.getMarcadores().get(0).getTitle());
        assertEquals(-48.4902, googleMap.getCameraPosition().target.longitude, 1e-9);

        // labelClicada 2, the value step two uses for the destination row, makes the screen open
        // the search at once.
        Intent destino = new Intent(RuntimeEnvironment.getApplication(), MapaActivity_mck.class).putExtra("labelClicada", 2);
        MapaActivity_mck mapaDestino = abrir(destino);
        assertEquals(LocalizarEnderecoActivity_mck.class.getName(),
                shadowOf(mapaDestino).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void semPermissaoFechaEComGpsDesligadoPedeParaLigar() {
        // Before any location is granted the my-location control is hidden.
        ActivityController<MapaActivity_mck> concedido = Robolectric.buildActivity(MapaActivity_mck.class).setup();
        Apoio.aguardar(() -> true);
        View minhaLocalizacao = ((ViewGroup) fragmento(concedido.get()).getView()).getChildAt(0);
        assertEquals(View.GONE, minhaLocalizacao.getVisibility());
        // Granting it in the system's dialog resumes the screen, which turns the layer on.
        Apoio.localizacaoAtual(true, -1.4558, -48.4902);
        concedido.pause().resume();
        Apoio.aguardar(() -> minhaLocalizacao.getVisibility() == View.VISIBLE);
        // Denies the permission for the next screen, which therefore asks for it on opening.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        MapaActivity_mck mapa = abrir(null);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(mapa).getLastRequestedPermission().requestedPermissions[0]);
        // A denied permission result shows a toast and closes the screen.
        mapa.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Para utilizar esta funcionalidade, é necessário permitir que o aplicativo obtenha a sua localização",
                ShadowToast.getTextOfLatestToast());
        assertTrue(mapa.isFinishing());

        // With false as the first argument, the screen asks to turn the location service on.
        Apoio.localizacaoAtual(false, -1.4558, -48.4902);
        abrir(null);
        assertEquals("O Serviço de Localização está desativado. Deseja ativar agora?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
