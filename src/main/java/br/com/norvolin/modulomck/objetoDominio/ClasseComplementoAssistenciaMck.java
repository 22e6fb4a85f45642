/*
 * Holds in memory the new request that Etapa1 passes on through alterarPagina. Its token,
 * responsavel, item, telefoneToken and protocolo fields match those of
 * ClasseAtualizaAtendimentoMckDTO. Token, responsavel and telefoneToken have setters only.
 */
package br.com.norvolin.modulomck.objetoDominio;

import com.google.gson.JsonElement;

/**
 * A new request as Etapa1 hands it to Etapa2 (the complement step).
 */
public class ClasseComplementoAssistenciaMck {

    private String token;
    private String responsavel;
    private String item;
    private String telefoneToken;
    private int protocolo;
    /**
     * Uses the same raw JSON type as the reply's listaCausa, so it can hold either the cause array
     * or JSON null without being parsed here.
     */
    private JsonElement listaCausa;
    private ClasseEndereco logradouroDTO;

    public void setToken(String token) {
        this.token = token;
    }

    public void setResponsavel(String responsavel) {
        this.responsavel = responsavel;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setTelefoneToken(String telefoneToken) {
        this.telefoneToken = telefoneToken;
    }

    public int getProtocolo() {
        return protocolo;
    }

    public void setProtocolo(int protocolo) {
        this.protocolo = protocolo;
    }

    public JsonElement getListaCausa() {
        return listaCausa;
    }

    public void setListaCausa(JsonElement listaCausa) {
        this.listaCausa = listaCausa;
    }

    public ClasseEndereco getLogradouroDTO() {
        return logradouroDTO;
    }

    public void setLogradouroDTO(ClasseEndereco logradouroDTO) {
        this.logradouroDTO = logradouroDTO;
    }
}
