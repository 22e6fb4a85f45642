/*
 * Working replacement for the assistance web service (the module's linkAssistencia24Horas), which
 * can't be had here. It serves the four POST endpoints that moduloRepositorio calls, each reading
 * the form field "parametro" (JSON) and answering a JSON object with "erro" and "erroMensagem":
 * - verificaAtendimento: numbers a new request for the vehicle ("item") and answers its
 *   "protocolo" and the causes of causas.json in "listaCausa". A vehicle whose request is still
 *   open (not yet complemented) gets that protocol back with a JSON-null "listaCausa".
 * - atualizaAtendimento: records cause, people count, special person, origin, destination and
 *   checklist answers for the vehicle's protocol, which is then in service.
 * - listaAtendimento: the vehicle's requests in "atendimentos" (protocolo, data, causa, status).
 * - enviaImagemAtendimento: keeps the image ("imagem") for the protocol.
 * A token other than the one it was started with answers "erro". It listens on loopback only.
 * Run: mvn -B -q test-compile exec:java -Dexec.args="PORT TOKEN"
 */
package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class ServidorAssistencia24h {

    private static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private final HttpServer http;
    private final String token;
    private final JsonArray causas;
    private final Map<Integer, JsonObject> atendimentos = new LinkedHashMap<>();
    private int ultimoProtocolo;

    public ServidorAssistencia24h(int porta, String token) throws IOException {
        this.token = token;
        try (InputStreamReader leitor = new InputStreamReader(
                ServidorAssistencia24h.class.getResourceAsStream("causas.json"), StandardCharsets.UTF_8)) {
            causas = JsonParser.parseReader(leitor).getAsJsonArray();
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
        servir("verificaAtendimento", this::verificaAtendimento);
        servir("atualizaAtendimento", this::atualizaAtendimento);
        servir("listaAtendimento", this::listaAtendimento);
        servir("enviaImagemAtendimento", this::enviaImagemAtendimento);
        http.start();
    }

    public String getLink() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void parar() {
        http.stop(0);
    }

    /** A copy of what the server keeps for a protocol, or null. */
    public synchronized JsonObject atendimento(int protocolo) {
        JsonObject atendimento = atendimentos.get(protocolo);
        return atendimento == null ? null : atendimento.deepCopy();
    }

    private void servir(String endpoint, Function<JsonObject, JsonObject> tratador) {
        http.createContext("/" + endpoint, troca -> {
            int status = 200;
            JsonObject resposta = null;
            try {
                JsonObject parametro = lerParametro(troca);
                if (parametro == null)
                    status = 400;
                else if (!token.equals(texto(parametro, "token")))
                    resposta = erro("Token inválido.");
                else
                    synchronized (this) {
                        resposta = tratador.apply(parametro);
                    }
            } catch (RuntimeException ex) {
                status = 500;
            }
            byte[] corpo = resposta == null ? new byte[0] : resposta.toString().getBytes(StandardCharsets.UTF_8);
            troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            troca.sendResponseHeaders(status, corpo.length == 0 ? -1 : corpo.length);
            try (OutputStream saida = troca.getResponseBody()) {
                saida.write(corpo);
            }
        });
    }

    private JsonObject verificaAtendimento(JsonObject parametro) {
        String item = texto(parametro, "item");
        if (item == null || item.isEmpty())
            return erro("Veículo não informado.");

        for (JsonObject atendimento : atendimentos.values()) {
            if (item.equals(texto(atendimento, "item")) && "Aberto".equals(texto(atendimento, "status"))) {
                JsonObject resposta = sucesso(atendimento.get("protocolo").getAsInt());
                resposta.addProperty("retornoMensagem", "Já existe um atendimento em aberto para este veículo.");
                resposta.add("listaCausa", JsonNull.INSTANCE);
                return resposta;
            }
        }

        JsonObject atendimento = new JsonObject();
        atendimento.addProperty("protocolo", ++ultimoProtocolo);
        atendimento.addProperty("item", item);
        atendimento.addProperty("data", LocalDateTime.now().format(DATA));
        atendimento.addProperty("status", "Aberto");
        atendimento.addProperty("causa", "");
        for (String campo : new String[]{"responsavel", "telefoneSolicitante", "pessoaNoLocalNome", "pessoaNoLocalTelefone", "local"})
            if (parametro.has(campo))
                atendimento.add(campo, parametro.get(campo));
        atendimentos.put(ultimoProtocolo, atendimento);

        JsonObject resposta = sucesso(ultimoProtocolo);
        resposta.add("listaCausa", causas.deepCopy());
        return resposta;
    }

    private JsonObject atualizaAtendimento(JsonObject parametro) {
        JsonObject atendimento = atendimentos.get(inteiro(parametro, "protocolo"));
        if (atendimento == null || !texto(atendimento, "item").equals(texto(parametro, "item")))
            return erro("Atendimento não encontrado.");

        JsonObject causa = null;
        for (JsonElement elemento : causas)
            if (elemento.getAsJsonObject().get("id").getAsInt() == inteiro(parametro, "causaId"))
                causa = elemento.getAsJsonObject();
        if (causa == null)
            return erro("Causa não encontrada.");
        if (causa.get("exibeDestino").getAsBoolean() && !parametro.has("destino"))
            return erro("Destino não informado.");

        atendimento.addProperty("causa", causa.get("causa").getAsString());
        atendimento.addProperty("status", "Em atendimento");
        for (String campo : new String[]{"quantidadePessoaNoVeiculo", "pessoaEspecialLocal", "local", "destino", "respostas"})
            if (parametro.has(campo))
                atendimento.add(campo, parametro.get(campo));
        return sucesso(atendimento.get("protocolo").getAsInt());
    }

    private JsonObject listaAtendimento(JsonObject parametro) {
        String item = texto(parametro, "item");
        JsonArray lista = new JsonArray();
        for (JsonObject atendimento : atendimentos.values()) {
            if (!texto(atendimento, "item").equals(item))
                continue;
            JsonObject linha = new JsonObject();
            for (String campo : new String[]{"protocolo", "data", "causa", "status"})
                linha.add(campo, atendimento.get(campo));
            lista.add(linha);
        }
        JsonObject resposta = resposta(false, "");
        resposta.add("atendimentos", lista);
        return resposta;
    }

    private JsonObject enviaImagemAtendimento(JsonObject parametro) {
        JsonObject atendimento = atendimentos.get(inteiro(parametro, "protocolo"));
        String imagem = texto(parametro, "imagem");
        if (atendimento == null)
            return erro("Atendimento não encontrado.");
        if (imagem == null || imagem.isEmpty())
            return erro("Imagem não informada.");

        if (!atendimento.has("imagens"))
            atendimento.add("imagens", new JsonArray());
        atendimento.getAsJsonArray("imagens").add(imagem);
        return sucesso(atendimento.get("protocolo").getAsInt());
    }

    /** The JSON of the form field "parametro" (single quotes are read too), or null. */
    private static JsonObject lerParametro(HttpExchange troca) throws IOException {
        String corpo = new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String par : corpo.split("&")) {
            String[] campo = par.split("=", 2);
            if (campo.length == 2 && URLDecoder.decode(campo[0], StandardCharsets.UTF_8).equals("parametro")) {
                try {
                    return JsonParser.parseString(URLDecoder.decode(campo[1], StandardCharsets.UTF_8)).getAsJsonObject();
                } catch (RuntimeException ex) {
                    return null;
                }
            }
        }
        return null;
    }

    private static String texto(JsonObject objeto, String campo) {
        JsonElement valor = objeto.get(campo);
        return valor == null || valor.isJsonNull() ? null : valor.getAsString();
    }

    private static int inteiro(JsonObject objeto, String campo) {
        JsonElement valor = objeto.get(campo);
        return valor == null || valor.isJsonNull() ? 0 : valor.getAsInt();
    }

    private static JsonObject resposta(boolean erro, String mensagem) {
        JsonObject resposta = new JsonObject();
        resposta.addProperty("erro", erro);
        resposta.addProperty("erroMensagem", mensagem);
        return resposta;
    }

    private static JsonObject erro(String mensagem) {
        return resposta(true, mensagem);
    }

    private static JsonObject sucesso(int protocolo) {
        JsonObject resposta = resposta(false, "");
        resposta.addProperty("protocolo", String.valueOf(protocolo));
        resposta.addProperty("retornoMensagem", "");
        return resposta;
    }

    public static void main(String[] args) throws IOException {
        ServidorAssistencia24h servidor = new ServidorAssistencia24h(Integer.parseInt(args[0]), args[1]);
        System.out.println("Servidor de assistência em " + servidor.getLink());
    }
}
