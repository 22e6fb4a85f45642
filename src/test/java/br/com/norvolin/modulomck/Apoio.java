package br.com.norvolin.modulomck;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import br.com.norvolin.modulomck.assistencia24hLib.Assistencia24hMckActivity;
import br.com.norvolin.modulomck.assistencia24hLib.AssistenciaCheckListMck;
import br.com.norvolin.modulomck.assistencia24hLib.fragmentNovaAssistencia_lib;
import br.com.norvolin.modulomck.objetoDominio.ClasseConfiguracaoMck;
import br.com.norvolin.modulomck.objetoDominio.ClasseEndereco;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the configuration a host app hands to the module (an associate with an
 * active and an inactive vehicle), an address as the map screen returns it, and waiting for the
 * server's reply on the main thread.
 */
public class Apoio {

    public static final String TOKEN = "token-teste";

    public static final String ASSOCIADO = "{'cpf': '123.456.789-00', 'nome': 'Maria Silva', 'ddd_celular': '91',"
            + " 'telefone_celular': '98888-7777', 'listaVeiculos': ["
            + "{'placa': 'ABC1D23', 'situacao': 'ATIVO', 'marca': 'Fiat', 'modelo': 'Uno', 'chassi': 'CHASSI1'},"
            + "{'placa': 'XYZ9K87', 'situacao': 'INATIVO', 'marca': 'VW', 'modelo': 'Gol', 'chassi': 'CHASSI2'}]}";

    public static ClasseConfiguracaoMck configuracao(String link) {
        ClasseConfiguracaoMck configuracao = new ClasseConfiguracaoMck();
        configuracao.setLinkAssistencia24Horas(link);
        configuracao.setTokenAssistencia(TOKEN);
        configuracao.setCnpjAssociacao("12345678000199");
        configuracao.setTokenDevice("dispositivo-1");
        configuracao.setTelefoneAssistencia1("08001234567");
        configuracao.setDadosAssociado(ASSOCIADO);
        return configuracao;
    }

    private static final List<ActivityController<Assistencia24hMckActivity>> ABERTOS = new ArrayList<>();

    /** Opens the module as a host app does. */
    public static Assistencia24hMckActivity abrirModulo(ClasseConfiguracaoMck configuracao) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Assistencia24hMckActivity.class);
        intent.putExtra("ConfiguracaoModulo", configuracao);
        ActivityController<Assistencia24hMckActivity> controle = Robolectric.buildActivity(Assistencia24hMckActivity.class, intent).setup();
        ABERTOS.add(controle);
        return controle.get();
    }

    /** Closes what the test opened, so that its pages leave the module's bus before the next test. */
    public static void fecharModulos() {
        for (ActivityController<Assistencia24hMckActivity> controle : ABERTOS)
            controle.pause().stop().destroy();
        ABERTOS.clear();
    }

    /** The map screen's reply: result 1 with the address as JSON in "endereco". */
    public static Intent enderecoEscolhido(String rua) {
        ClasseEndereco endereco = new ClasseEndereco();
        endereco.setEndereco(rua);
        endereco.setNumero("100");
        endereco.setBairro("Centro");
        endereco.setCidade("Belém");
        endereco.setEstados("PA");
        endereco.setLatitude("-1.4558");
        endereco.setLongitude("-48.4902");
        return new Intent().putExtra("endereco", new Gson().toJson(endereco));
    }

    /** Taps an address row and answers the map screen it opens with that street; returns the map's Intent. */
    public static Intent escolherNoMapa(Activity activity, View linha, String rua) {
        linha.performClick();
        Intent mapa = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(mapa, 1, enderecoEscolhido(rua));
        return mapa;
    }

    /** Runs the main looper until the condition holds, while replies come in from other threads. */
    public static void aguardar(BooleanSupplier condicao) {
        long limite = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < limite) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.getAsBoolean())
                return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("a condição não se cumpriu a tempo");
    }

    /** Waits for the module's reply dialog (not the progress one), taps Ok and returns its message. */
    public static String confirmarDialogo() {
        aguardar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        String mensagem = ((TextView) dialogo.findViewById(android.R.id.message)).getText().toString();
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        aguardar(() -> true);
        return mensagem;
    }

    /** Etapa1 as a user fills it: the active plate, an origin from the map, send, Ok on the protocol. */
    public static String novaSolicitacao(Assistencia24hMckActivity activity) {
        View etapa1 = pagina(activity, fragmentNovaAssistencia_lib.class);
        ((Spinner) etapa1.findViewById(R.id.spinnerPlacas_lib)).setSelection(1);
        aguardar(() -> true);
        LocationManager gps = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        escolherNoMapa(activity, etapa1.findViewById(R.id.linhaEnderecoOrigem_lib), "Rua das Flores");
        etapa1.findViewById(R.id.botaoEnviarSolicitacao_lib).performClick();
        return confirmarDialogo();
    }

    /** The view of the pager's page of that type. */
    public static View pagina(FragmentActivity activity, Class<? extends Fragment> tipo) {
        for (Fragment fragmento : activity.getSupportFragmentManager().getFragments())
            if (tipo.isInstance(fragmento))
                return fragmento.getView();
        throw new AssertionError("página não encontrada: " + tipo.getSimpleName());
    }

    /** Types one answer under each question of the checklist screen, then taps its send button. */
    public static void responderChecklist(AssistenciaCheckListMck checklist, String... respostas) {
        LinearLayout perguntas = checklist.findViewById(R.id.listaPerguntasCheckList_lib);
        for (int i = 0; i < respostas.length; i++)
            ((EditText) perguntas.getChildAt(2 * i + 1)).setText(respostas[i]);
        checklist.findViewById(R.id.botaoEnviarCheckList_lib).performClick();
    }

    /** Location permission granted, GPS on or off, and the last GPS fix at that point. */
    public static void localizacaoAtual(boolean gpsLigado, double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager gps = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsLigado);
        shadowOf(gps).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(latitude);
        aqui.setLongitude(longitude);
        aqui.setTime(System.currentTimeMillis());
        shadowOf(gps).setLastKnownLocation(LocationManager.GPS_PROVIDER, aqui);
    }

    /** An address as the device's geocoder gives it. */
    public static Address endereco(String rua, String numero, String bairro, String cidade, String estado, double latitude, double longitude) {
        Address endereco = new Address(Locale.getDefault());
        endereco.setThoroughfare(rua);
        endereco.setSubThoroughfare(numero);
        endereco.setSubLocality(bairro);
        endereco.setLocality(cidade);
        endereco.setAdminArea(estado);
        endereco.setLatitude(latitude);
        endereco.setLongitude(longitude);
        return endereco;
    }
}
