package br.com.norvolin.modulomck.objetoDominio;

/**
 * A request in a vehicle's history, as listaAtendimento returns it (data as "yyyy-MM-ddTHH:mm:ss").
 */
public class ClasseHistoricoAssistencia24hMckDTO implements Comparable<ClasseHistoricoAssistencia24hMckDTO> {

    private int protocolo;
    private String data;
    private String causa;
    private String status;

    public int getProtocolo() {
        return protocolo;
    }

    public String getData() {
        return data;
    }

    public String getCausa() {
        return causa;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Newest first: protocols are numbered in the order the requests were made.
     */
    @Override
    public int compareTo(ClasseHistoricoAssistencia24hMckDTO outro) {
        return Integer.compare(outro.protocolo, protocolo);
    }
}
