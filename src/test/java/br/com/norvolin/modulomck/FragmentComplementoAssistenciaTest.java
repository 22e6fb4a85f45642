/*
 * Drives the second step of the 24h-assistance flow, where a cause, a passenger count and
 * addresses complete a request that step one opened. It runs against a ServidorAssistencia24h
 * whose stored records the tests read back. abrir starts the server and a module configured with
 * its link before each test, and parar closes both afterwards. A cause without questions is posted
 * at once. A cause with questions first opens AssistenciaCheckListMck for result and sends its
 * answers. A missing field stops the send with a toast naming that field.
 */
package br.com.norvolin.modulomck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import br.com.norvolin.modulomck.assistencia24hLib.Assistencia24hMckActivity;
import br.com.norvolin.modulomck.assistencia24hLib.AssistenciaCheckListMck;
import br.com.norvolin.modulomck.assistencia24hLib.fragmentComplementoAssistencia_lib;
import br.com.norvolin.modulomck.objetoDominio.ClasseComplementoAssistenciaMck;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import servidor.ServidorAssistencia24h;

@RunWith(RobolectricTestRunner.class)
public class FragmentComplementoAssistenciaTest {

    ServidorAssistencia24h servidor;
    Assistencia24hMckActivity activity;
    View etapa2;

    @Before
    public void abrir() throws Exception {
        // The server is started first because the configuration handed to the module is built from
        // its link.
        servidor = new ServidorAssistencia24h(0, Apoio.TOKEN);
        activity = Apoio.abrirModulo(Apoio.configuracao(servidor.getLink()));
        etapa2 = Apoio.pagina(activity, fragmentComplementoAssistencia_lib.class);
    }

    @After
    public void parar() {
        Apoio.fecharModulos();
        servidor.parar();
    }

    /**
     * Cause index 1 is "Reboque", which shows the destination row, and index 2 is "Troca de pneu",
     * which hides it. Index 0 is the unselected state that validation rejects.
     */
    void preencher(int causa, String pessoas) {
        ((Spinner) etapa2.findViewById(R.id.spinnerCausa_lib)).setSelection(causa);
        ((EditText) etapa2.findViewById(R.id.txtQuantidadePessoasVeiculo_lib)).setText(pessoas);
        Apoio.aguardar(() -> true);
    }

    void enviar() {
        etapa2.findViewById(R.id.botaoEnviarSolicitacao_lib).performClick();
    }

    String texto(int id) {
        return ((TextView) etapa2.findViewById(id)).getText().toString();
    }

    @Test
    public void complementoSemPerguntasEnviaNaHora() {
        // novaSolicitacao completes step one, so step two opens with the origin chosen there
        // already filled in.
        Apoio.novaSolicitacao(activity);
        assertEquals("Rua das Flores, 100 - Centro - Belém/PA", texto(R.id.txtEnderecoOrigem_lib));
        preencher(2, "3");
        assertEquals(View.GONE, etapa2.findViewById(R.id.linhaEnderecoDestino_lib).getVisibility());
        ((Spinner) etapa2.findViewById(R.id.spinnerPessoaEspecial)).setSelection(1);

        enviar();
        assertEquals("Protocolo: 1", Apoio.confirmarDialogo());
        // After a successful send the pager moves to page 2 and step two clears itself: the
        // protocol text is empty and the cause is back at position 0.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewPagerAssistencia_lib)).getCurrentItem());
        assertEquals("", texto(R.id.txtProtocoloAssistencia_lib));
        assertEquals(0, ((Spinner) etapa2.findViewById(R.id.spinnerCausa_lib)).getSelectedItemPosition());

        // The cause is stored as its label and the passenger count as an integer. Position 1 of
        // the special-person spinner is stored as true.
        JsonObject atendimento = servidor.atendimento(1);
        assertEquals("Troca de pneu", atendimento.get("causa").getAsString());
        assertEquals(3, atendimento.get("quantidadePessoaNoVeiculo").getAsInt());
        assertEquals(true, atendimento.get("pessoaEspecialLocal").getAsBoolean());
        assertEquals("Rua das Flores", atendimento.getAsJsonObject("local").get("endereco").getAsString());
        // A cause that hides the destination row sends no destino key at all.
        assertFalse(atendimento.has("destino"));
    }

    @Test
    public void causaComPerguntasPassaPeloChecklistEDestino() {
        Apoio.novaSolicitacao(activity);
        // Choosing cause 2 and then cause 1 shows that the destination row follows the current
        // cause, not the first one picked.
        preencher(2, "1");
        preencher(1, "1");
        assertEquals(View.VISIBLE, etapa2.findViewById(R.id.linhaEnderecoDestino_lib).getVisibility());

        Intent mapa = Apoio.escolherNoMapa(activity, etapa2.findViewById(R.id.linhaEnderecoDestino_lib), "Avenida Brasil");
        // labelClicada 2 marks the destination row as the one that opened the map.
        assertEquals(2, mapa.getIntExtra("labelClicada", 0));
        assertEquals("Avenida Brasil, 100 - Centro - Belém/PA", texto(R.id.txtEnderecoDestino_lib));

        // Reboque has questions, so sending opens the checklist for result instead of posting. The
        // test runs that screen and hands its result back by hand, and only then is the request
        // posted.
        enviar();
        Intent pedido = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<AssistenciaCheckListMck> controle = Robolectric.buildActivity(AssistenciaCheckListMck.class, pedido).setup();
        Apoio.responderChecklist(controle.get(), "Não", "Sim");
        shadowOf(activity).receiveResult(pedido, shadowOf(controle.get()).getResultCode(), shadowOf(controle.get()).getResultIntent());

        assertEquals("Protocolo: 1", Apoio.confirmarDialogo());
        JsonObject atendimento = servidor.atendimento(1);
        assertEquals("Reboque", atendimento.get("causa").getAsString());
        assertEquals("Avenida Brasil", atendimento.getAsJsonObject("destino").get("endereco").getAsString());
        // respostas keeps the checklist's order, so the second entry, "Sim", belongs to question
        // 2.
        assertEquals(2, atendimento.getAsJsonArray("respostas").get(1).getAsJsonObject().get("perguntaId").getAsInt());
        assertEquals("Sim", atendimento.getAsJsonArray("respostas").get(1).getAsJsonObject().get("resposta").getAsString());

        // The next request, for a cause without questions, carries no answers.
        ((ViewPager) activity.findViewById(R.id.viewPagerAssistencia_lib)).setCurrentItem(0);
        Apoio.novaSolicitacao(activity);
        preencher(2, "1");
        enviar();
        assertEquals("Protocolo: 2", Apoio.confirmarDialogo());
        assertFalse(servidor.atendimento(2).has("respostas"));
    }

    @Test
    public void cadaCampoQueFaltaTemSuaMensagemENadaEEnviado() throws Exception {
        // Builds step-two data by hand with protocol 7, item CHASSI1 and the server's causas.json,
        // but with no origin, and loads it through alterarPagina.
        ClasseComplementoAssistenciaMck semOrigem = new ClasseComplementoAssistenciaMck();
        semOrigem.setItem("CHASSI1");
        semOrigem.setProtocolo(7);
        try (InputStreamReader causas = new InputStreamReader(
                ServidorAssistencia24h.class.getResourceAsStream("causas.json"), StandardCharsets.UTF_8)) {
            semOrigem.setListaCausa(JsonParser.parseReader(causas));
        }
        activity.alterarPagina(semOrigem);

        // Each send checks one more field, in this order: cause, passenger count, origin, then the
        // destination for a cause that shows it.
        enviar();
        assertEquals("Favor selecionar a Causa da Assistência.", ShadowToast.getTextOfLatestToast());
        preencher(1, "");
        enviar();
        assertEquals("Favor informar a quantidade de pessoas no veículo.", ShadowToast.getTextOfLatestToast());
        preencher(1, "2");
        enviar();
        assertEquals("Favor selecionar o Endereço de Origem.", ShadowToast.getTextOfLatestToast());
        Apoio.escolherNoMapa(activity, etapa2.findViewById(R.id.linhaEnderecoOrigem_lib), "Rua A");
        enviar();
        assertEquals("Favor selecionar o Endereço de Destino.", ShadowToast.getTextOfLatestToast());
        // No checklist was started, so failed validation stops the send before Reboque's questions
        // are asked.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // With cause 2 no destination is needed, so the request reaches the server. That server
        // never opened protocol 7, and its not-found message comes back as a toast.
        preencher(2, "2");
        enviar();
        Apoio.aguardar(() -> "Atendimento não encontrado.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
