/*
 * Has no setters: Gson fills it from the associate JSON, so field names must match its keys, such
 * as telefone_celular. Keys with no field, such as ddd_celular, are skipped.
 */
package br.com.norvolin.modulomck.objetoDominio;

import java.util.List;

/**
 * The associate, read with Gson from ClasseConfiguracaoMck.getDadosAssociado().
 */
public class ClasseAssociado {

    private String cpf;
    private String nome;
    private String telefone_celular;
    private List<ClasseVeiculo> listaVeiculos;

    public String getCpf() {
        return cpf;
    }

    public String getNome() {
        return nome;
    }

    public String getTelefone_celular() {
        return telefone_celular;
    }

    public List<ClasseVeiculo> getListaVeiculos() {
        return listaVeiculos;
    }
}
