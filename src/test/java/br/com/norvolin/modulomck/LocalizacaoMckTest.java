/*
 * Checks how Localizacao_mck turns a geocoder result into a ClasseEndereco and measures distance
 * from the current position, with ShadowGeocoderMck supplying the addresses. logradouro installs a
 * single address and builds a new Localizacao_mck on a fresh search screen, so each call sees only
 * that address.
 */
package br.com.norvolin.modulomck;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import br.com.norvolin.modulomck.mapa.LocalizarEnderecoActivity_mck;
import br.com.norvolin.modulomck.mapa.Localizacao_mck;
import br.com.norvolin.modulomck.objetoDominio.ClasseEndereco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import geocoder.ShadowGeocoderMck;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGeocoderMck.class)
public class LocalizacaoMckTest {

    /** Localizacao_mck needs a context that listens to it, as the map and search screens do. */
    Activity tela() {
        return Robolectric.buildActivity(LocalizarEnderecoActivity_mck.class).setup().get();
    }

    ClasseEndereco logradouro(String cidade, String subAdminArea, String estado) {
        android.location.Address endereco = Apoio.endereco("Rua A", "1", "Centro", cidade, estado, -1.4558, -48.4902);
        endereco.setSubAdminArea(subAdminArea);
        ShadowGeocoderMck.setEnderecos(Collections.singletonList(endereco));
        return new Localizacao_mck(tela()).getLogradouro();
    }

    @Test
    public void estadoViraSiglaECidadeCaiParaORegiao() {
        // Brazilian state names become their two-letter code, and a missing city falls back to the
        // sub-admin area. "Buenos Aires" is kept as written, since it is not converted.
        Apoio.localizacaoAtual(true, -1.4558, -48.4902);
        ClasseEndereco belem = logradouro("Belém", "Região de Belém", "Pará");
        assertEquals("PA", belem.getEstados());
        assertEquals("Belém", belem.getCidade());
        assertEquals("SP", logradouro("Campinas", null, "São Paulo").getEstados());

        ClasseEndereco semCidade = logradouro(null, "Ananindeua", "Buenos Aires");
        assertEquals("Ananindeua", semCidade.getCidade());
        assertEquals("Buenos Aires", semCidade.getEstados());
    }

    @Test
    public void distanciaEmQuilometrosComDuasCasasOuZeroSemPosicao() {
        Localizacao_mck semPosicao = new Localizacao_mck(tela());
        // With no current position the distance is "0".
        assertEquals("0", semPosicao.getDistanciaEntre(-1.4658, -48.4902));

        Apoio.localizacaoAtual(true, -1.4558, -48.4902);
        Localizacao_mck localizacao = new Localizacao_mck(tela());
        // The target lies 0.01 degrees of latitude from the current position, roughly 1.1 km near
        // the equator, and is shown with two decimals as "1.11".
        assertEquals("1.11", localizacao.getDistanciaEntre(-1.4658, -48.4902));
    }
}
