/*
 * Mutable address record that moves between screens as Gson JSON text, for example in the
 * "endereco" extra of the map screen's reply, so its field names are the JSON keys. Any field may
 * be null; the tests' address sets every field except complemento.
 */
package br.com.norvolin.modulomck.objetoDominio;

/**
 * An address picked on the map or in the search. Latitude and longitude travel as text.
 */
public class ClasseEndereco {

    private String endereco;
    private String numero;
    private String complemento;
    private String bairro;
    private String cidade;
    /**
     * Holds one state's code, for example "PA" in the tests.
     */
    private String estados;
    /**
     * Text such as "-1.4558" (with longitude "-48.4902"); converting it to a number is left to
     * whoever reads it.
     */
    private String latitude;
    private String longitude;

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getEstados() {
        return estados;
    }

    public void setEstados(String estados) {
        this.estados = estados;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
