/*
 * Write-only; Gson serializes it as {"perguntaId":…,"resposta":…}, the keys the checklist test
 * reads back.
 */
package br.com.norvolin.modulomck.objetoDominio;

/**
 * The answer to one checklist question.
 */
public class ClasseRespostaCheckListMckDTO {

    private int perguntaId;
    private String resposta;

    public void setPerguntaId(int perguntaId) {
        this.perguntaId = perguntaId;
    }

    public void setResposta(String resposta) {
        this.resposta = resposta;
    }
}
