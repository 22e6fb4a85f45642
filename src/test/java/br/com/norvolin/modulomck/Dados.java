package br.com.norvolin.modulomck;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import br.com.norvolin.modulomck.assistencia24hLib.Assistencia24hMckActivity;
import br.com.norvolin.modulomck.objetoDominio.ClasseConfiguracaoMck;

/**
 * The configuration a host app hands to the module in the tests: an associate with an active
 * and an inactive vehicle.
 */
public class Dados {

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

    public static Intent abrirModulo(String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Assistencia24hMckActivity.class);
        intent.putExtra("ConfiguracaoModulo", configuracao(link));
        return intent;
    }
}
