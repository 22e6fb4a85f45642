package br.com.norvolin.modulomck.objetoDominio;

/**
 * A checklist question of a cause.
 */
public class ClassePerguntasMckDTO {

    private int id;
    private String pergunta;

    public int getId() {
        return id;
    }

    public String getPergunta() {
        return pergunta;
    }
}
