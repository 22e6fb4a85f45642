package br.com.norvolin.modulomck.objetoDominio;

import com.google.gson.JsonElement;

/**
 * Reply of verificaAtendimento and atualizaAtendimento. listaCausa is JSON null when the vehicle
 * already has an open request; otherwise it is the array of ClasseCausaAssistenciaMckDTO.
 */
public class ClasseRetornoNovoAtendimentoMckDTO {

    private String protocolo;
    private String retornoMensagem;
    private JsonElement listaCausa;

    public String getProtocolo() {
        return protocolo;
    }

    public String getRetornoMensagem() {
        return retornoMensagem;
    }

    public JsonElement getListaCausa() {
        return listaCausa;
    }
}
