package br.com.norvolin.modulomck.objetoDominio;

import java.util.List;

/**
 * A cause of assistance. exibeDestino says whether the request needs a destination address.
 */
public class ClasseCausaAssistenciaMckDTO {

    private int id;
    private String causa;
    private List<ClassePerguntasMckDTO> perguntas;
    public boolean exibeDestino;

    public int getId() {
        return id;
    }

    public String getCausa() {
        return causa;
    }

    public List<ClassePerguntasMckDTO> getPerguntas() {
        return perguntas;
    }
}
