/*
 * Write-only request body: callers set fields and Gson turns them into JSON whose keys are the
 * field names, so renaming a field changes what the server receives. Unset int fields go out as 0.
 * Unset object fields such as destino or pessoaEspecialLocal stay null, and Gson leaves them out
 * by default.
 */
package br.com.norvolin.modulomck.objetoDominio;

import java.util.List;

/**
 * Body of atualizaAtendimento: the complement of an open request.
 */
public class ClasseAtualizaAtendimentoMckDTO {

    private String token;
    private String responsavel;
    private String item;
    private String telefoneToken;
    private int protocolo;
    private int causaId;
    private Boolean pessoaEspecialLocal;
    private int quantidadePessoaNoVeiculo;
    /**
     * One entry per checklist question, as AssistenciaCheckListMck returns them in
     * "CheckList_Respondido".
     */
    private List<ClasseRespostaCheckListMckDTO> respostas;
    private ClasseEndereco local;
    /**
     * Only needed when the chosen cause has exibeDestino set.
     */
    private ClasseEndereco destino;

    public void setToken(String token) {
        this.token = token;
    }

    public void setResponsavel(String responsavel) {
        this.responsavel = responsavel;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setTelefoneToken(String telefoneToken) {
        this.telefoneToken = telefoneToken;
    }

    public void setProtocolo(int protocolo) {
        this.protocolo = protocolo;
    }

    public void setCausaId(int causaId) {
        this.causaId = causaId;
    }

    public void setPessoaEspecialLocal(Boolean pessoaEspecialLocal) {
        this.pessoaEspecialLocal = pessoaEspecialLocal;
    }

    public void setQuantidadePessoaNoVeiculo(int quantidadePessoaNoVeiculo) {
        this.quantidadePessoaNoVeiculo = quantidadePessoaNoVeiculo;
    }

    public void setRespostas(List<ClasseRespostaCheckListMckDTO> respostas) {
        this.respostas = respostas;
    }

    public void setLocal(ClasseEndereco local) {
        this.local = local;
    }

    public void setDestino(ClasseEndereco destino) {
        this.destino = destino;
    }
}
