/*
 * Exercises the history screen, page 2 of the assistance pager, which lists a vehicle's requests
 * once a plate is chosen and the search button is tapped. acompanhamento opens the module with a
 * given configuration, moves to that page and returns its view. pesquisar selects a plate and taps
 * search. The server is created before each test and stopped together with the modules afterwards.
 * The tests cover the order and fields of the rows, a missing plate, an empty history, an inactive
 * vehicle and a rejected token.
 */
package br.com.norvolin.modulomck;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.modulomck.assistencia24hLib.Assistencia24hMckActivity;
import br.com.norvolin.modulomck.assistencia24hLib.fragmentComplementoAssistencia_lib;
import br.com.norvolin.modulomck.assistencia24hLib.fragmentMinhasAssistencias_lib;
import br.com.norvolin.modulomck.objetoDominio.ClasseConfiguracaoMck;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import servidor.ServidorAssistencia24h;

@RunWith(RobolectricTestRunner.class)
public class FragmentMinhasAssistenciasTest {

    ServidorAssistencia24h servidor;
    Assistencia24hMckActivity activity;

    @Before
    public void iniciar() throws Exception {
        servidor = new ServidorAssistencia24h(0, Apoio.TOKEN);
    }

    @After
    public void parar() {
        Apoio.fecharModulos();
        servidor.parar();
    }

    /**
     * The activity is kept in a field so a test can also drive step one on it.
     */
    View acompanhamento(ClasseConfiguracaoMck configuracao) {
        activity = Apoio.abrirModulo(configuracao);
        activity.alterarPagina(2);
        Apoio.aguardar(() -> true);
        return Apoio.pagina(activity, fragmentMinhasAssistencias_lib.class);
    }

    /**
     * Position 0 means no plate. Position 1 is the active test vehicle and position 2 the inactive
     * one.
     */
    void pesquisar(View pagina, int placa) {
        ((Spinner) pagina.findViewById(R.id.txtPlacaVeiculo_lib)).setSelection(placa);
        Apoio.aguardar(() -> true);
        pagina.findViewById(R.id.botaoPesquisar_lib).performClick();
    }

    String texto(View linha, int id) {
        return ((TextView) linha.findViewById(id)).getText().toString();
    }

    @Test
    public void listaAsSolicitacoesDoVeiculoDaMaisNovaParaAMaisAntiga() {
        View pagina = acompanhamento(Apoio.configuracao(servidor.getLink()));
        // Protocol 1 is completed through step two. novaSolicitacao then opens protocol 2 and
        // leaves it unfinished, so the history holds one record in each status.
        Apoio.novaSolicitacao(activity);
        View etapa2 = Apoio.pagina(activity, fragmentComplementoAssistencia_lib.class);
        ((Spinner) etapa2.findViewById(R.id.spinnerCausa_lib)).setSelection(2);
        ((EditText) etapa2.findViewById(R.id.txtQuantidadePessoasVeiculo_lib)).setText("1");
        Apoio.aguardar(() -> true);
        etapa2.findViewById(R.id.botaoEnviarSolicitacao_lib).performClick();
        Apoio.confirmarDialogo();
        Apoio.novaSolicitacao(activity);

        pesquisar(pagina, 1);
        RecyclerView lista = pagina.findViewById(R.id.recyclerListaAssistencia24h);
        // The adapter is set only once the server's reply has been handled, so the test waits for
        // it before counting rows.
        Apoio.aguardar(() -> lista.getAdapter() != null);
        assertEquals(2, lista.getAdapter().getItemCount());
        assertEquals(View.GONE, pagina.findViewById(R.id.txtAviso).getVisibility());

        // Rows are created and bound directly through the adapter, so their text can be read
        // without a layout pass. Position 0 holds protocol 2, which puts the newest request first.
        RecyclerView.ViewHolder maisNova = lista.getAdapter().createViewHolder(lista, 0);
        lista.getAdapter().bindViewHolder(maisNova, 0);
        assertEquals("Protocolo: 2", texto(maisNova.itemView, R.id.txtProtocoloHistorico_lib));
        assertEquals("Aberto", texto(maisNova.itemView, R.id.txtStatusHistorico_lib));
        RecyclerView.ViewHolder maisAntiga = lista.getAdapter().createViewHolder(lista, 0);
        lista.getAdapter().bindViewHolder(maisAntiga, 1);
        assertEquals("Protocolo: 1", texto(maisAntiga.itemView, R.id.txtProtocoloHistorico_lib));
        // The record was created during the test, so its date is today's, in dd/MM/yyyy.
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), texto(maisAntiga.itemView, R.id.txtDataHistorico_lib));
        assertEquals("Troca de pneu", texto(maisAntiga.itemView, R.id.txtCausaHistorico_lib));
        assertEquals("Em atendimento", texto(maisAntiga.itemView, R.id.txtStatusHistorico_lib));
    }

    @Test
    public void semHistoricoSemPlacaVeiculoInativoEErroDoServidor() {
        View pagina = acompanhamento(Apoio.configuracao(servidor.getLink()));
        pesquisar(pagina, 0);
        assertEquals("Favor selecionar a Placa do veiculo.", ShadowToast.getTextOfLatestToast());

        pesquisar(pagina, 1);
        // An empty history gives a toast and leaves the txtAviso notice visible.
        Apoio.aguardar(() -> "Nenhum histórico encontrado.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, pagina.findViewById(R.id.txtAviso).getVisibility());

        ((Spinner) pagina.findViewById(R.id.txtPlacaVeiculo_lib)).setSelection(2);
        Apoio.aguardar(() -> true);
        assertEquals("Veículo selecionado encontra-se INATIVO!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((Spinner) pagina.findViewById(R.id.txtPlacaVeiculo_lib)).getSelectedItemPosition());
        assertEquals(View.GONE, pagina.findViewById(R.id.txtAviso).getVisibility());

        // A second module configured with a token the server refuses shows the server's error text
        // as a toast.
        ClasseConfiguracaoMck outroToken = Apoio.configuracao(servidor.getLink());
        outroToken.setTokenAssistencia("outro");
        pesquisar(acompanhamento(outroToken), 1);
        Apoio.aguardar(() -> "Token inválido.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
