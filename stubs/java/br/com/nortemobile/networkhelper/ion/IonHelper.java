package br.com.nortemobile.networkhelper.ion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import br.com.nortemobile.networkhelper.error.NetworkException;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeoutException;

/**
 * Stand-in for the network helper library (not served by any registry): sends the request through
 * the platform's HttpURLConnection on a background thread and calls the listener on the main
 * thread. An HTTP error status gives a NetworkException with that status, a timeout a
 * TimeoutException, anything else the exception as it came.
 */
public class IonHelper {

    private static final ExecutorService REQUISICOES = Executors.newCachedThreadPool();

    public interface IonHelperListener<T> {
        void onResult(T result);

        void onError(Exception error);
    }

    public static class Builder<T> {
        private String metodo;
        private String url;
        private final Map<String, String> corpo = new LinkedHashMap<>();
        private final Map<String, String> cabecalhos = new LinkedHashMap<>();
        private int timeout;

        /**
         * The context is not needed: the request is not tied to a screen's lifecycle here.
         */
        public Builder(Context context) {
        }

        public Builder<T> load(String metodo, String url) {
            this.metodo = metodo;
            this.url = url;
            return this;
        }

        public Builder<T> setBodyParameter(Map<String, String> parametros) {
            corpo.putAll(parametros);
            return this;
        }

        public Builder<T> header(String nome, String valor) {
            cabecalhos.put(nome, valor);
            return this;
        }

        public Builder<T> setTimeOut(int milissegundos) {
            timeout = milissegundos;
            return this;
        }

        public void asJsonObject(final IonHelperListener<JsonObject> listener) {
            final Handler principal = new Handler(Looper.getMainLooper());
            REQUISICOES.execute(() -> {
                try {
                    JsonObject resposta = JsonParser.parseString(enviar()).getAsJsonObject();
                    principal.post(() -> listener.onResult(resposta));
                } catch (Exception erro) {
                    principal.post(() -> listener.onError(erro));
                }
            });
        }

        private String enviar() throws Exception {
            HttpURLConnection conexao = (HttpURLConnection) new URL(url).openConnection();
            try {
                conexao.setRequestMethod(metodo);
                conexao.setConnectTimeout(timeout);
                conexao.setReadTimeout(timeout);
                for (Map.Entry<String, String> cabecalho : cabecalhos.entrySet())
                    conexao.setRequestProperty(cabecalho.getKey(), cabecalho.getValue());

                StringBuilder formulario = new StringBuilder();
                for (Map.Entry<String, String> campo : corpo.entrySet()) {
                    if (formulario.length() > 0)
                        formulario.append('&');
                    formulario.append(URLEncoder.encode(campo.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(campo.getValue(), "UTF-8"));
                }
                conexao.setDoOutput(true);
                try (OutputStream saida = conexao.getOutputStream()) {
                    saida.write(formulario.toString().getBytes(StandardCharsets.UTF_8));
                }

                int status = conexao.getResponseCode();
                if (status >= 400)
                    throw new NetworkException(status);

                try (InputStream entrada = conexao.getInputStream()) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    entrada.transferTo(bytes);
                    return bytes.toString(StandardCharsets.UTF_8);
                }
            } catch (SocketTimeoutException ex) {
                throw new TimeoutException(ex.getMessage());
            } finally {
                conexao.disconnect();
            }
        }
    }
}
