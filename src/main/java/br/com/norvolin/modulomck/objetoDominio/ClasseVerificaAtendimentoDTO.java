/*
 * Write-only request body whose field names are the JSON keys Gson sends. It has no protocolo: the
 * reply carries one as text in ClasseRetornoNovoAtendimentoMckDTO, while
 * ClasseComplementoAssistenciaMck and ClasseAtualizaAtendimentoMckDTO keep it as an int.
 */
package br.com.norvolin.modulomck.objetoDominio;

/**
 * Body of verificaAtendimento: asks for a new request for the vehicle (item) at the local address.
 */
public class ClasseVerificaAtendimentoDTO {

    private String token;
    private String responsavel;
    private String item;
    private String telefoneToken;
    private String telefoneSolicitante;
    private String pessoaNoLocalTelefone;
    private String pessoaNoLocalNome;
    private ClasseEndereco local;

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

    public void setTelefoneSolicitante(String telefoneSolicitante) {
        this.telefoneSolicitante = telefoneSolicitante;
    }

    public void setPessoaNoLocalTelefone(String pessoaNoLocalTelefone) {
        this.pessoaNoLocalTelefone = pessoaNoLocalTelefone;
    }

    public void setPessoaNoLocalNome(String pessoaNoLocalNome) {
        this.pessoaNoLocalNome = pessoaNoLocalNome;
    }

    public void setLocal(ClasseEndereco local) {
        this.local = local;
    }
}
