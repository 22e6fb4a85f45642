/*
 * Covers step one of a request, where a plate, a contact name and phone, and an origin address
 * open a request on the test server. abrir opens the module, keeps the step-one page and turns the
 * GPS provider on, so that the origin row opens the map. Tests needing other conditions change the
 * configuration or the provider afterwards. A send can show the protocol dialog and move to step
 * two. A vehicle that already has an open request goes to the history page instead. Otherwise the
 * send stops at a toast for the first missing field, a server error or a connection failure.
 */
package br.com.norvolin.modulomck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import br.com.norvolin.modulomck.assistencia24hLib.Assistencia24hMckActivity;
import br.com.norvolin.modulomck.assistencia24hLib.fragmentComplementoAssistencia_lib;
import br.com.norvolin.modulomck.assistencia24hLib.fragmentNovaAssistencia_lib;
import br.com.norvolin.modulomck.mapa.MapaActivity_mck;
import br.com.norvolin.modulomck.objetoDominio.ClasseConfiguracaoMck;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import servidor.ServidorAssistencia24h;

@RunWith(RobolectricTestRunner.class)
public class FragmentNovaAssistenciaTest {

    ServidorAssistencia24h servidor;
    Assistencia24hMckActivity activity;
    View etapa1;

    @Before
    public void abrir() throws Exception {
        servidor = new ServidorAssistencia24h(0, Apoio.TOKEN);
        // The default configuration carries the same token the server was started with.
        abrir(Apoio.configuracao(servidor.getLink()));
    }

    void abrir(ClasseConfiguracaoMck configuracao) {
        activity = Apoio.abrirModulo(configuracao);
        etapa1 = Apoio.pagina(activity, fragmentNovaAssistencia_lib.class);
        // With the provider disabled, the origin row shows a prompt instead of the map, as
        // origemComGpsDesligadoPedeParaLigarEmVezDeAbrirOMapa checks.
        LocationManager gps = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void parar() {
        Apoio.fecharModulos();
        servidor.parar();
    }

    void escolherPlaca(int posicao) {
        ((Spinner) etapa1.findViewById(R.id.spinnerPlacas_lib)).setSelection(posicao);
        Apoio.aguardar(() -> true);
    }

    /** Taps the origin row and answers the map screen it opens. */
    void escolherOrigem() {
        Intent mapa = Apoio.escolherNoMapa(activity, etapa1.findViewById(R.id.linhaEnderecoOrigem_lib), "Rua das Flores");
        // escolherNoMapa returns the intent the row started, which must target MapaActivity_mck.
        assertEquals(MapaActivity_mck.class.getName(), mapa.getComponent().getClassName());
    }

    void enviar() {
        etapa1.findViewById(R.id.botaoEnviarSolicitacao_lib).performClick();
    }

    @Test
    public void novaSolicitacaoMostraProtocoloEPassaAoComplemento() {
        escolherPlaca(1);
        // Choosing plate 1 fills the owner's CPF, the vehicle and the contact name from that
        // vehicle's data.
        assertEquals("123.456.789-00", ((TextView) etapa1.findViewById(R.id.campoCpfProprietario_lib)).getText().toString());
        assertEquals("Fiat-Uno", ((TextView) etapa1.findViewById(R.id.campoVeiculoProprietario_lib)).getText().toString());
        assertEquals("Maria Silva", ((EditText) etapa1.findViewById(R.id.campoNomePessoaNoLocal_lib)).getText().toString());
        escolherOrigem();
        assertEquals("Rua das Flores, 100 - Centro - Belém/PA",
                ((TextView) etapa1.findViewById(R.id.txtEnderecoOrigem_lib)).getText().toString());

        enviar();
        assertEquals("Protocolo: 1", Apoio.confirmarDialogo());

        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPagerAssistencia_lib)).getCurrentItem());
        View etapa2 = Apoio.pagina(activity, fragmentComplementoAssistencia_lib.class);
        // Step two receives the new protocol and the cause list from the reply. The spinner has
        // four entries, with "Reboque" at position 1.
        assertEquals("1", ((TextView) etapa2.findViewById(R.id.txtProtocoloAssistencia_lib)).getText().toString());
        Spinner causas = etapa2.findViewById(R.id.spinnerCausa_lib);
        assertEquals(4, causas.getCount());
        assertEquals("Reboque", causas.getItemAtPosition(1));
        // The posted request carries the vehicle's chassis as item.
        assertEquals("CHASSI1", servidor.atendimento(1).get("item").getAsString());

        // The next request asks for its own origin: the cleared one is not sent again.
        escolherPlaca(1);
        enviar();
        assertEquals("Favor selecionar o Endereço de Origem.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void veiculoComSolicitacaoAbertaVaiAoAcompanhamento() {
        Apoio.novaSolicitacao(activity);
        // The second novaSolicitacao returns the dialog text, which names the already open
        // protocol 1. The module then shows the completion toast and jumps to page 2, and the
        // server stores no second record.
        assertEquals("Protocolo: 1\nMensagem: Já existe um atendimento em aberto para este veículo.", Apoio.novaSolicitacao(activity));
        assertEquals("Solicitação concluída. Aguarde o contato da Assistência em até 10 minutos!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewPagerAssistencia_lib)).getCurrentItem());
        assertNull(servidor.atendimento(2));
    }

    @Test
    public void validacaoParaNoPrimeiroCampoQueFalta() {
        EditText telefone = etapa1.findViewById(R.id.campoTelefonePessoaNoLocal_lib);
        EditText nome = etapa1.findViewById(R.id.campoNomePessoaNoLocal_lib);

        // Each send reports only the first missing field, in this order: phone, name, plate,
        // origin. Nothing reaches the server.
        enviar();
        assertEquals("Favor informar o telefone de contato no Local.", ShadowToast.getTextOfLatestToast());
        telefone.setText("91988887777");
        enviar();
        assertEquals("Favor informar o nome da pessoa no Local.", ShadowToast.getTextOfLatestToast());
        // A two-letter name is enough to pass the name check.
        nome.setText("Jo");
        enviar();
        assertEquals("Favor selecionar a PLACA do seu veículo.", ShadowToast.getTextOfLatestToast());
        escolherPlaca(1);
        enviar();
        assertEquals("Favor selecionar o Endereço de Origem.", ShadowToast.getTextOfLatestToast());
        assertNull(servidor.atendimento(1));
    }

    @Test
    public void veiculoInativoAvisaELimpa() {
        // The inactive vehicle is refused on selection: a toast, the spinner back at 0 and the
        // contact name emptied.
        escolherPlaca(2);
        assertEquals("Veículo selecionado encontra-se INATIVO!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((Spinner) etapa1.findViewById(R.id.spinnerPlacas_lib)).getSelectedItemPosition());
        assertEquals("", ((EditText) etapa1.findViewById(R.id.campoNomePessoaNoLocal_lib)).getText().toString());
    }

    @Test
    public void erroDoServidorEFalhaDeConexaoMostramSuasMensagens() {
        // Same server, but the configuration carries a token it refuses, so the server's error
        // text is shown.
        ClasseConfiguracaoMck outroToken = Apoio.configuracao(servidor.getLink());
        outroToken.setTokenAssistencia("outro");
        abrir(outroToken);
        escolherPlaca(1);
        escolherOrigem();
        enviar();
        Apoio.aguardar(() -> "Token inválido.".equals(ShadowToast.getTextOfLatestToast()));

        // Once the server is stopped the same send fails at the connection. Only the start of that
        // message is fixed, hence startsWith.
        servidor.parar();
        enviar();
        Apoio.aguardar(() -> ShadowToast.getTextOfLatestToast().startsWith("Ocorreu uma falha ao comunicar com servidor."));
    }

    @Test
    public void origemComGpsDesligadoPedeParaLigarEmVezDeAbrirOMapa() {
        LocationManager gps = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With GPS off, the origin row opens a dialog asking to enable it and starts no map
        // screen.
        etapa1.findViewById(R.id.linhaEnderecoOrigem_lib).performClick();
        TextView mensagem = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Precisamos da sua autorização para acessar sua localização. Por favor deseja habilitar o gps?", mensagem.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void linhaDoTelefoneLigaParaAAssistencia() {
        // The phone button opens the dialer with the assistance number instead of placing the
        // call.
        etapa1.findViewById(R.id.botaoTelefoneAssistencia_lib).performClick();
        Intent ligar = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, ligar.getAction());
        assertEquals("tel:08001234567", ligar.getData().toString());
    }
}
