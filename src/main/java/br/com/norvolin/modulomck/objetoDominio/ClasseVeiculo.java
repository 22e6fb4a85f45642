package br.com.norvolin.modulomck.objetoDominio;

/**
 * One of the associate's vehicles. Only situacao "ATIVO" may ask for assistance; chassi is the
 * item the server files requests under.
 */
public class ClasseVeiculo {

    private String placa;
    private String situacao;
    private String marca;
    private String modelo;
    private String chassi;

    public String getPlaca() {
        return placa;
    }

    public String getSituacao() {
        return situacao;
    }

    public String getMarca() {
        return marca;
    }

    public String getModelo() {
        return modelo;
    }

    public String getChassi() {
        return chassi;
    }
}
