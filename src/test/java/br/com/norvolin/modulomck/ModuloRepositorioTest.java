/*
 * Drives moduloRepositorio's four request methods against local loopback servers and checks that
 * each call posts exactly one Otto event on BusProvider's bus. That event carries either the
 * server's JSON answer or a mensagemErro text. The test object subscribes to all four event types,
 * and those subscribers and evento() share the eventos list. Because evento() demands exactly one
 * pending event, each request must be read back with evento() before the next request is made.
 * Setup starts a fresh ServidorAssistencia24h for every test, so its protocols start again from 1.
 */
package br.com.norvolin.modulomck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import br.com.norvolin.modulomck.objetoDominio.Eventos.AtualizaAtendimentoEvento;
import br.com.norvolin.modulomck.objetoDominio.Eventos.EnviarImagemEvento;
import br.com.norvolin.modulomck.objetoDominio.Eventos.ListaAtendimentoEvento;
import br.com.norvolin.modulomck.objetoDominio.Eventos.NovoAtendimentoEvento;
import br.com.norvolin.modulomck.util.BusProvider;
import br.com.norvolin.modulomck.webAssistRepositorio.moduloRepositorio;

import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import servidor.ServidorAssistencia24h;

@RunWith(RobolectricTestRunner.class)
public class ModuloRepositorioTest {

    /**
     * Filled by the four subscriber methods and emptied one item at a time by evento(), so it is
     * empty between checks.
     */
    final List<Object> eventos = new ArrayList<>();
    ServidorAssistencia24h servidor;

    /**
     * Otto routes a posted event to the method whose single parameter matches the event's type, so
     * all four overloads feed the same list.
     */
    @Subscribe
    public void recebeu(NovoAtendimentoEvento evento) {
        eventos.add(evento);
    }

    @Subscribe
    public void recebeu(AtualizaAtendimentoEvento evento) {
        eventos.add(evento);
    }

    @Subscribe
    public void recebeu(ListaAtendimentoEvento evento) {
        eventos.add(evento);
    }

    @Subscribe
    public void recebeu(EnviarImagemEvento evento) {
        eventos.add(evento);
    }

    @Before
    public void registrar() throws Exception {
        // Port 0 lets the system pick a free loopback port, and getLink() reads back the one
        // actually bound. Apoio.TOKEN is the only token this server accepts.
        servidor = new ServidorAssistencia24h(0, Apoio.TOKEN);
        // The @Subscribe methods receive nothing until this object is registered, and teardown
        // must unregister it so a later test's instance is the one collecting events.
        BusProvider.getInstance().register(this);
    }

    @After
    public void desregistrar() {
        BusProvider.getInstance().unregister(this);
        servidor.parar();
    }

    /**
     * The link is the base URL that the repository sends its requests under. Every test builds it
     * on the Robolectric application context.
     */
    moduloRepositorio repositorio(String link) {
        return new moduloRepositorio(RuntimeEnvironment.getApplication(), link);
    }

    /** The one event that the call posted. */
    @SuppressWarnings("unchecked")
    <T> T evento(Class<T> tipo) {
        // The request finishes on another thread, so the check waits through Apoio.aguardar until
        // the list holds something before asserting.
        Apoio.aguardar(() -> !eventos.isEmpty());
        // Exactly one event is required, so a call that posted twice, or an event left over from
        // an earlier call, fails here.
        assertEquals(1, eventos.size());
        assertTrue(tipo.isInstance(eventos.get(0)));
        return (T) eventos.remove(0);
    }

    @Test
    public void cadaChamadaPostaUmEventoComAResposta() {
        moduloRepositorio repositorio = repositorio(servidor.getLink());
        // Single-quoted JSON is accepted because the server parses "parametro" with Gson's
        // parseString, which reads single quotes.
        String token = "'token': '" + Apoio.TOKEN + "'";

        // On a fresh server the first request for CHASSI1 gets protocol 1. The server sends the
        // protocol as a JSON string, hence getAsString() and "1".
        repositorio.verificaAtendimento("{" + token + ", 'item': 'CHASSI1'}");
        assertEquals("1", evento(NovoAtendimentoEvento.class).retornoNovoAtendimento.get("protocolo").getAsString());

        // The server answers erro false only if protocol 1 belongs to item CHASSI1 and causaId 2
        // exists in its causas.json.
        repositorio.atualizaAtendimento("{" + token + ", 'item': 'CHASSI1', 'protocolo': 1, 'causaId': 2}");
        assertEquals(false, evento(AtualizaAtendimentoEvento.class).retornoAtendimento.get("erro").getAsBoolean());

        repositorio.listaAtendimento(Apoio.TOKEN, "12345678000199", "CHASSI1");
        JsonObject lista = evento(ListaAtendimentoEvento.class).retornoListaAtendimento;
        // "Troca de pneu" is the cause name that the update at 104 stored for protocol 1. The list
        // reports it back for the same item.
        assertEquals("Troca de pneu", lista.getAsJsonArray("atendimentos").get(0).getAsJsonObject().get("causa").getAsString());

        repositorio.enviaImagemAtendimento("{" + token + ", 'protocolo': 1, 'imagem': 'iVBORw0KGgo='}");
        assertEquals("1", evento(EnviarImagemEvento.class).retornoEnviarImagem.get("protocolo").getAsString());
        // atendimento(1) returns a deep copy of the server's record, whose "imagens" array
        // received this image from the call at 111.
        assertEquals("iVBORw0KGgo=", servidor.atendimento(1).getAsJsonArray("imagens").get(0).getAsString());

        // Protocol 9 was never issued. The server still answers normally, with erro and a message,
        // so the event carries the response instead of a mensagemErro.
        repositorio.enviaImagemAtendimento("{" + token + ", 'protocolo': 9, 'imagem': 'iVBORw0KGgo='}");
        assertEquals("Atendimento não encontrado.", evento(EnviarImagemEvento.class).retornoEnviarImagem.get("erroMensagem").getAsString());
    }

    @Test
    public void falhasViramMensagensPelaOrdemStatusTempoEConexao() throws Exception {
        // A second server on a free loopback port whose only context answers status 500 with no
        // body (length -1).
        HttpServer falho = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // HttpServer matches contexts by path prefix, so any request under "/quebrado/" reaches
        // this handler.
        falho.createContext("/quebrado/", troca -> {
            troca.sendResponseHeaders(500, -1);
            troca.close();
        });
        falho.start();
        String link = "http://127.0.0.1:" + falho.getAddress().getPort() + "/";
        // A listening socket that never accepts: the connection can complete in its backlog of 1,
        // but no reply is ever written, so the read times out.
        try (ServerSocket mudo = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            repositorio(link + "quebrado/").verificaAtendimento("{}");
            assertEquals("Falha no Servidor. Erro 500", evento(NovoAtendimentoEvento.class).mensagemErro);

            // Nothing is registered under "/outro/", so HttpServer itself answers 404.
            repositorio(link + "outro/").atualizaAtendimento("{}");
            assertEquals("Falha no Servidor. Erro 400 404", evento(AtualizaAtendimentoEvento.class).mensagemErro);

            repositorio("http://127.0.0.1:" + mudo.getLocalPort() + "/").listaAtendimento(Apoio.TOKEN, "1", "CHASSI1");
            assertEquals("Ocorreu uma falha ao comunicar com servidor. Tempo limite esgotado", evento(ListaAtendimentoEvento.class).mensagemErro);
        } finally {
            // Stopped in finally so a failed assertion does not leave the extra server bound.
            falho.stop(0);
        }

        // After parar() this link points at a closed port, so the two remaining requests cannot
        // connect.
        String fechado = servidor.getLink();
        servidor.parar();
        ConnectivityManager conexoes = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the same failure is reported as a prompt to check the internet
        // connection.
        shadowOf(conexoes).setActiveNetworkInfo(null);
        repositorio(fechado).enviaImagemAtendimento("{}");
        assertEquals("Ocorreu uma falha ao comunicar com servidor. Favor verificar sua conexão de internet.", evento(EnviarImagemEvento.class).mensagemErro);

        // With a connected LTE mobile network and the same closed port, the message ends in "-1"
        // instead.
        shadowOf(conexoes).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        repositorio(fechado).verificaAtendimento("{}");
        assertEquals("Ocorreu uma falha ao comunicar com servidor. -1", evento(NovoAtendimentoEvento.class).mensagemErro);
    }

    @Test
    public void falhaSemMensagemNaRedeMovelRapidaTambemPostaOEvento() {
        ConnectivityManager conexoes = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(conexoes).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        // The default ProxySelector is JVM-wide, so the original is kept here and restored in
        // finally.
        ProxySelector doSistema = ProxySelector.getDefault();
        // The connection fails with an exception that carries no message.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                throw new IllegalStateException();
            }

            @Override
            public void connectFailed(URI uri, SocketAddress endereco, IOException erro) {
            }
        });
        try {
            // All four methods must turn the message-less failure into this same text and still
            // post their own event type.
            String semConexao = "Ocorreu uma falha ao comunicar com servidor. -1";
            moduloRepositorio repositorio = repositorio(servidor.getLink());
            repositorio.verificaAtendimento("{}");
            assertEquals(semConexao, evento(NovoAtendimentoEvento.class).mensagemErro);
            repositorio.atualizaAtendimento("{}");
            assertEquals(semConexao, evento(AtualizaAtendimentoEvento.class).mensagemErro);
            repositorio.listaAtendimento(Apoio.TOKEN, "1", "CHASSI1");
            assertEquals(semConexao, evento(ListaAtendimentoEvento.class).mensagemErro);
            repositorio.enviaImagemAtendimento("{}");
            assertEquals(semConexao, evento(EnviarImagemEvento.class).mensagemErro);
        } finally {
            ProxySelector.setDefault(doSistema);
        }
    }
}
