/*
 * Plain holder of the module's settings. It implements Serializable so the whole object travels in
 * one Intent extra and comes back through getSerializableExtra; this needs every field to be
 * serializable, as these Strings are.
 */
package br.com.norvolin.modulomck.objetoDominio;

import java.io.Serializable;

/**
 * What the host app hands to the module in the Intent extra "ConfiguracaoModulo". dadosAssociado
 * holds the associate as JSON (ClasseAssociado); linkAssistencia24Horas ends with "/".
 */
public class ClasseConfiguracaoMck implements Serializable {

    private String linkAssistencia24Horas;
    private String tokenAssistencia;
    private String cnpjAssociacao;
    private String tokenDevice;
    private String telefoneAssistencia1;
    /**
     * Kept as JSON text rather than as a ClasseAssociado object, so it must be parsed with Gson
     * before use. Its keys follow ClasseAssociado's field names, for example "listaVeiculos".
     */
    private String dadosAssociado;

    public String getLinkAssistencia24Horas() {
        return linkAssistencia24Horas;
    }

    public void setLinkAssistencia24Horas(String linkAssistencia24Horas) {
        this.linkAssistencia24Horas = linkAssistencia24Horas;
    }

    public String getTokenAssistencia() {
        return tokenAssistencia;
    }

    public void setTokenAssistencia(String tokenAssistencia) {
        this.tokenAssistencia = tokenAssistencia;
    }

    public String getCnpjAssociacao() {
        return cnpjAssociacao;
    }

    public void setCnpjAssociacao(String cnpjAssociacao) {
        this.cnpjAssociacao = cnpjAssociacao;
    }

    public String getTokenDevice() {
        return tokenDevice;
    }

    public void setTokenDevice(String tokenDevice) {
        this.tokenDevice = tokenDevice;
    }

    public String getTelefoneAssistencia1() {
        return telefoneAssistencia1;
    }

    public void setTelefoneAssistencia1(String telefoneAssistencia1) {
        this.telefoneAssistencia1 = telefoneAssistencia1;
    }

    public String getDadosAssociado() {
        return dadosAssociado;
    }

    public void setDadosAssociado(String dadosAssociado) {
        this.dadosAssociado = dadosAssociado;
    }
}
