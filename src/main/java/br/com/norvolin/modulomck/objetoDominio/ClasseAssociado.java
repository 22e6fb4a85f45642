package br.com.norvolin.modulomck.objetoDominio;

import java.util.List;

/**
 * The associate, read with Gson from ClasseConfiguracaoMck.getDadosAssociado().
 */
public class ClasseAssociado {

    private String cpf;
    private String nome;
    private String ddd_celular;
    private String telefone_celular;
    private String ddd_celular_aux;
    private String telefone_celular_aux;
    private String ddd;
    private String telefone;
    private String ddd_comercial;
    private String telefone_comercial;
    private List<ClasseVeiculo> listaVeiculos;

    public String getCpf() {
        return cpf;
    }

    public String getNome() {
        return nome;
    }

    public String getDdd_celular() {
        return ddd_celular;
    }

    public String getTelefone_celular() {
        return telefone_celular;
    }

    public String getDdd_celular_aux() {
        return ddd_celular_aux;
    }

    public String getTelefone_celular_aux() {
        return telefone_celular_aux;
    }

    public String getDdd() {
        return ddd;
    }

    public String getTelefone() {
        return telefone;
    }

    public String getDdd_comercial() {
        return ddd_comercial;
    }

    public String getTelefone_comercial() {
        return telefone_comercial;
    }

    public List<ClasseVeiculo> getListaVeiculos() {
        return listaVeiculos;
    }
}
