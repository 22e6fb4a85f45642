/*
 * Tests the address search screen. A query submitted in the SearchView is looked up while a
 * progress dialog shows, and the matches fill a list with their distance from the current
 * position. buscar opens a fresh screen, submits the query, waits for the adapter and confirms
 * that the dialog has closed. Tapping a row returns the chosen address as JSON under "endereco"
 * with result code 1 and closes the screen.
 */
package br.com.norvolin.modulomck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import br.com.norvolin.modulomck.mapa.LocalizarEnderecoActivity_mck;
import br.com.norvolin.modulomck.objetoDominio.ClasseEndereco;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import geocoder.ShadowGeocoderMck;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGeocoderMck.class)
public class LocalizarEnderecoActivityTest {

    LocalizarEnderecoActivity_mck buscar(String consulta) {
        LocalizarEnderecoActivity_mck busca = Robolectric.buildActivity(LocalizarEnderecoActivity_mck.class).setup().get();
        ((SearchView) busca.findViewById(R.id.minhaSearchView_lib)).setQuery(consulta, true);
        // The lookup runs off the main thread, which keeps showing the progress dialog meanwhile.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ListView lista = busca.findViewById(R.id.listaEnderecos_lib);
        Apoio.aguardar(() -> lista.getAdapter() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return busca;
    }

    String texto(View linha, int id) {
        return ((TextView) linha.findViewById(id)).getText().toString();
    }

    @Test
    public void consultaListaAteDezEnderecosComDistanciaEToqueDevolveOEscolhido() {
        Apoio.localizacaoAtual(true, -1.4558, -48.4902);
        List<Address> enderecos = new ArrayList<>();
        // Eleven addresses spaced 0.01 degrees of latitude apart, one more than the list shows.
        for (int i = 1; i <= 11; i++)
            enderecos.add(Apoio.endereco("Travessa " + i, "10", "Centro", "Belém", "Pará", -1.4558 + 0.01 * i, -48.4902));
        ShadowGeocoderMck.setEnderecos(enderecos);

        LocalizarEnderecoActivity_mck busca = buscar("travessa");
        ListView lista = busca.findViewById(R.id.listaEnderecos_lib);
        assertEquals(10, lista.getAdapter().getCount());
        View linha = lista.getAdapter().getView(1, null, lista);
        // Row 1 is the second address: street and number on the first line, district and
        // city/state on the second. It lies 0.02 degrees of latitude from the current position,
        // shown as "2.21 km".
        assertEquals("Travessa 2, 10", texto(linha, R.id.labelEndereco1));
        assertEquals("Centro, Belém/Pará", texto(linha, R.id.labelEndereco2));
        assertEquals("2.21 km", texto(linha, R.id.labelDistancia));

        lista.performItemClick(linha, 1, 1);
        assertEquals(1, shadowOf(busca).getResultCode());
        // The result extra is a ClasseEndereco serialized with Gson, so it is read back the same
        // way.
        ClasseEndereco escolhido = new Gson().fromJson(shadowOf(busca).getResultIntent().getStringExtra("endereco"), ClasseEndereco.class);
        assertEquals("Travessa 2", escolhido.getEndereco());
        assertTrue(busca.isFinishing());

        // None of the installed addresses comes back for "avenida", so the list is empty, and the
        // back button still closes the screen.
        LocalizarEnderecoActivity_mck semResultado = buscar("avenida");
        assertEquals(0, ((ListView) semResultado.findViewById(R.id.listaEnderecos_lib)).getAdapter().getCount());
        semResultado.findViewById(R.id.botaoVoltar).performClick();
        assertTrue(semResultado.isFinishing());
    }
}
