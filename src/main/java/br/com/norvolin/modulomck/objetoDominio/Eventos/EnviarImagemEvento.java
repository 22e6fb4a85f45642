/*
 * Result of an enviaImagemAtendimento request, posted on the bus, with either mensagemErro or
 * retornoEnviarImagem set.
 */
package br.com.norvolin.modulomck.objetoDominio.Eventos;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class EnviarImagemEvento implements Serializable {

    public String mensagemErro;
    public JsonObject retornoEnviarImagem;
}
