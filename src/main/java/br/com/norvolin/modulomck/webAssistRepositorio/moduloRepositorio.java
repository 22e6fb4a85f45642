/*
 * Sends four kinds of POST request to endpoints formed by appending a fixed name to the base link
 * given at construction. No result is returned; each outcome is reported asynchronously by posting
 * an event object on the BusProvider bus. Each method puts its payload into a single form field
 * named parametro and samples connectivity. It then registers a listener: onResult stores the JSON
 * reply in the event, and onError stores a message chosen by failure kind. Callers receive results
 * only by listening for the matching event type on that bus.
 */
package br.com.norvolin.modulomck.webAssistRepositorio;

import android.content.Context;

import br.com.norvolin.modulomck.objetoDominio.Eventos.AtualizaAtendimentoEvento;
import br.com.norvolin.modulomck.objetoDominio.Eventos.EnviarImagemEvento;
import br.com.norvolin.modulomck.objetoDominio.Eventos.ListaAtendimentoEvento;
import br.com.norvolin.modulomck.objetoDominio.Eventos.NovoAtendimentoEvento;
import br.com.norvolin.modulomck.util.BusProvider;
import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.error.NetworkException;
import br.com.nortemobile.networkhelper.ion.IonHelper;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.concurrent.TimeoutException;

public class moduloRepositorio {


    /**
     * Used for the connectivity checks and to start every request, and held for the object's whole
     * lifetime.
     */
    private Context _contexto;
    /**
     * Base address, concatenated directly with each endpoint name, so it must already end with
     * whatever separator precedes that name.
     */
    private String _linkAssistencia24Horas;

    public moduloRepositorio(Context contexto, String link){
        _contexto = contexto;
        this._linkAssistencia24Horas = link;
    }

    /**
     * Static factory identical to the constructor, and each call yields a new, independent
     * instance.
     */
    public static moduloRepositorio webAssistRepositorio(Context contexto, String link){
        return new moduloRepositorio(contexto, link);
    }


    /**
     * Posts parametro to the verificaAtendimento endpoint and returns at once. A
     * NovoAtendimentoEvento is posted later, when the listener runs.
     */
    public void verificaAtendimento(String parametro) {

        final String URL = _linkAssistencia24Horas + "verificaAtendimento";

        // The server receives the argument as one form field, so any structured payload must
        // already be serialized into this string by the caller.
        HashMap<String, String> parametros = new HashMap<String, String>();
        parametros.put("parametro", parametro);

        // One event per call, captured by the listener, so concurrent calls never share or
        // overwrite each other's result.
        final NovoAtendimentoEvento evento = new NovoAtendimentoEvento();

        try{

            // Connectivity is sampled now, at send time. onError later reads these captured
            // values, so its message reflects the network when the request started, not when it
            // failed.
            android.net.NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
            boolean isMobile = NetworkHelper.isMobileConnected(_contexto);
            boolean isConnectedFast = NetworkHelper.isConnectedFast(_contexto);

        new IonHelper.Builder<>(_contexto).load("POST", URL)
                                               .setBodyParameter(parametros)
                                               .header("Content-type", "application/x-www-form-urlencoded")
                                               .setTimeOut(10000) //timeout 10 segundos
                                               .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                                                                @Override
                                                                public void onResult(JsonObject result) {
                                                                    // Only the reply is set, so mensagemErro stays null,
                                                                    // and subscribers can tell success from failure by
                                                                    // that field.
                                                                    evento.retornoNovoAtendimento = result;
                                                                    BusProvider.getInstance().post(evento);
                                                                }

                                                                @Override
                                                                public void onError(Exception error) {
                                                                    // Order matters: an HTTP status error is checked
                                                                    // first, then a timeout. Only other exceptions fall
                                                                    // through to the connectivity-based messages.
                                                                    if (error instanceof NetworkException) {
                                                                        // Every status except 500 gets the same 400/404
                                                                        // text, so a 403 and a 503 produce identical
                                                                        // messages.
                                                                        if (((NetworkException) error).getStatusCode() != 500) {
                                                                            evento.mensagemErro = "Falha no Servidor. Erro 400 404";
                                                                        } else {
                                                                            evento.mensagemErro = "Falha no Servidor. Erro 500";
                                                                        }
                                                                    } else if (error instanceof TimeoutException) {
                                                                        evento.mensagemErro = "Ocorreu uma falha ao comunicar com servidor. Tempo limite esgotado";
                                                                    } else  if (networkInfo != null && isMobile && isConnectedFast) {
                                                                        // An error message containing "failed" gets the
                                                                        // contact-administrator text, while a null message
                                                                        // goes to the -1 text.
                                                                        if (error.getMessage() != null && error.getMessage().contains("failed") && isConnectedFast) {
                                                                            evento.mensagemErro = "Ocorreu uma falha ao comunicar com servidor. Contate o Administrador. ";
                                                                        } else {
                                                                            evento.mensagemErro = "Ocorreu uma falha ao comunicar com servidor. -1";
                                                                        }
                                                                    } else {
                                                                        evento.mensagemErro = "Ocorreu uma falha ao comunicar com servidor. Favor verificar sua conexão de internet.";
                                                                    }
                                                                    // Every error branch ends here, so each listener
                                                                    // invocation posts exactly one event.
                                                                    BusProvider.getInstance().post(evento);
                                                                }//onError
                                                            }
                    );

        }catch (Exception ex){
            // If setting up or starting the request throws, only the stack trace is printed and no
            // event is posted, so subscribers get nothing for this call.
            ex.printStackTrace();
        }
    }

    /**
     * Same flow as verificaAtendimento but against atualizaAtendimento, reporting through
     * AtualizaAtendimentoEvento.
     */
    public void atualizaAtendimento(String parametro) {

        final String URL = _linkAssistencia24Horas + "atualizaAtendimento";

        HashMap<String, String> parametros = new HashMap<String, String>();
        parametros.put("parametro", parametro);

        // Fresh per call, captured by the listener below, so each call posts its own event.
        final AtualizaAtendimentoEvento evento = new AtualizaAtendimentoEvento();

        // Any exception thrown while setting up or starting the request is discarded by the empty
        // catch, without logging or posting an event.
        try{

            // Sampled at send time and read later by onError to pick the connectivity message.
            android.net.NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
            boolean isMobile = NetworkHelper.isMobileConnected(_contexto);
            boolean isConnectedFast = NetworkHelper.isConnectedFast(_contexto);

            new IonHelper.Builder<>(_contexto).load("POST", URL)
                    .setBodyParameter(parametros)
                    .header("Content-type", "application/x-www-form-urlencoded")
                    .setTimeOut(10000) //timeout 10 segundos
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                                      @Override
                                      public void onResult(JsonObject result) {
                                          // On success only retornoAtendimento is filled and
                                          // mensagemErro stays null.
                                          evento.retornoAtendimento = result;
                                          BusProvider.getInstance().post(evento);
                                      }

                                      @Override
                                      public void onError(Exception error) {
                                          // Same classification as verificaAtendimento: status
                                          // code first, then timeout, then the sampled
                                          // connectivity flags.
                                          if (error instanceof NetworkException) {
                                              if (((NetworkException) error).getStatusCode() != 500) {
                                                  evento.mensagemErro = "Falha no Servidor. Erro 400 404";
                                              } else {
                                                  evento.mensagemErro = "Falha no Servidor. Erro 500";
                                              }
                                          } else if (error instanceof TimeoutException) {
                                              evento.mensagemErro = "Ocorreu uma falha ao comunicar com servidor. Tempo limite esgotado";
                                          } else  if (networkInfo != null && isMobile && isConnectedFast) {
                                              if (error.getMessage() != null && error.getMessage().contains("failed") && isConnectedFast) {
                                                  evento.mensagemErro = "Ocorreu uma falha ao comunicar com servidor. Contate o Administrador. ";
                                              } else {
                                                  evento.mensagemErro = "Ocorreu uma falha ao comunicar com servidor. -1";
                                              }
                                          } else {
                                              evento.mensagemErro = "Ocorreu uma falha ao comunicar com servidor. Favor verificar sua conexão de internet.";
                                          }
                                          // Posted after whichever message was chosen, so each
                                          // failure yields one event.
                                          BusProvider.getInstance().post(evento);
                                      }//onError
                                  }
                    );

        }catch (Exception ex){

        }
    }


    /**
     * Builds its payload from three values instead of taking a ready string, then follows the same
     * request and reporting flow with ListaAtendimentoEvento.
     */
    public void listaAtendimento(String strToken, String responsavel, String item) {


        final String URL = _linkAssistencia24Horas + "listaAtendimento";

        // Single-quoted keys and values are joined as given, with no escaping. Token "abc",
        // responsavel "5" and item "2" yield {'token': 'abc', 'responsavel': '5', 'item': '2'}.
        String parametro = "{'token': '" + strToken + "', 'responsavel': '" + responsavel + "', 'item': '" + item + "'}";

        HashMap<String, String> parametros = new HashMap<String, String>();
        // Still sent as the one form field parametro, like the other methods.
        parametros.put("parametro", parametro);


        final ListaAtendimentoEvento evento = new ListaAtendimentoEvento();

        // Exceptions during setup are dropped by the empty catch, and no ListaAtendimentoEvento is
        // posted for them.
        try{

            android.net.NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
            boolean isMobile = NetworkHelper.isMobileConnected(_contexto);
            boolean isConnectedFast = NetworkHelper.isConnectedFast(_contexto);

            new IonHelper.Builder<>(_contexto).load("POST", URL)
                    .setBodyParameter(parametros)
                    .header("Content-type", "application/x-www-form-urlencoded")
                    .setTimeOut(10000) //timeout 10 segundos
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                                      @Override
                                      public void onResult(JsonObject result) {
                                          // The reply goes to retornoListaAtendimento, leaving
                                          // mensagemErro null.
                                          evento.retornoListaAtendimento = result;
                                          BusProvider.getInstance().post(evento);
                                      }

                                      @Override
                                      public void onError(Exception error) {
                                          // A non-500 status, a 500 status, a timeout and other
                                          // errors each get a distinct message, in that order of
                                          // checking.
                                          if (error instanceof NetworkException) {
                                              if (((NetworkException) error).getStatusCode() != 500) {
                                                  evento.mensagemErro = "Falha no Servidor. Erro 400 404";
                                              } else {
                                                  evento.mensagemErro = "Falha no Servidor. Erro 500";
                                              }
                                          } else if (error instanceof TimeoutException) {
                                              evento.mensagemErro = "Ocorreu uma falha ao comunicar com servidor. Tempo limite esgotado";
                                          } else  if (networkInfo != null && isMobile && isConnectedFast) {
                                              if (error.getMessage() != null && error.getMessage().contains("failed") && isConnectedFast) {
                                                  evento.mensagemErro = "Ocorreu uma falha ao comunicar com servidor. Contate o Administrador. ";
                                              } else {
                                                  evento.mensagemErro = "Ocorreu uma falha ao comunicar com servidor. -1";
                                              }
                                          } else {
                                              evento.mensagemErro = "Ocorreu uma falha ao comunicar com servidor. Favor verificar sua conexão de internet.";
                                          }
                                          // One event per failure, posted after the message is
                                          // set.
                                          BusProvider.getInstance().post(evento);
                                      }//onError
                                  }
                    );

        }catch (Exception ex){

        }
    }


    /**
     * Sends strParametro unchanged as the form field, so the caller supplies the complete payload.
     * Reports through EnviarImagemEvento.
     */
    public void enviaImagemAtendimento(String strParametro) {

        final String URL = _linkAssistencia24Horas + "enviaImagemAtendimento";

        HashMap<String, String> parametros = new HashMap<String, String>();
        parametros.put("parametro", strParametro);


        // Fresh per call and captured by the listener, as in the other methods.
        final EnviarImagemEvento evento = new EnviarImagemEvento();

        // Setup exceptions are discarded silently here too, and no EnviarImagemEvento is posted
        // for them.
        try{

            android.net.NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
            boolean isMobile = NetworkHelper.isMobileConnected(_contexto);
            boolean isConnectedFast = NetworkHelper.isConnectedFast(_contexto);

            new IonHelper.Builder<>(_contexto).load("POST", URL)
                    .setBodyParameter(parametros)
                    .header("Content-type", "application/x-www-form-urlencoded")
                    .setTimeOut(10000) //timeout 10 segundos
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                                      @Override
                                      public void onResult(JsonObject result) {
                                          // Success fills retornoEnviarImagem only.
                                          evento.retornoEnviarImagem = result;
                                          BusProvider.getInstance().post(evento);
                                      }

                                      @Override
                                      public void onError(Exception error) {
                                          // Same four-way error classification, using the
                                          // connectivity values sampled before the request.
                                          if (error instanceof NetworkException) {
                                              if (((NetworkException) error).getStatusCode() != 500) {
                                                  evento.mensagemErro = "Falha no Servidor. Erro 400 404";
                                              } else {
                                                  evento.mensagemErro = "Falha no Servidor. Erro 500";
                                              }
                                          } else if (error instanceof TimeoutException) {
                                              evento.mensagemErro = "Ocorreu uma falha ao comunicar com servidor. Tempo limite esgotado";
                                          } else  if (networkInfo != null && isMobile && isConnectedFast) {
                                              if (error.getMessage() != null && error.getMessage().contains("failed") && isConnectedFast) {
                                                  evento.mensagemErro = "Ocorreu uma falha ao comunicar com servidor. Contate o Administrador. ";
                                              } else {
                                                  evento.mensagemErro = "Ocorreu uma falha ao comunicar com servidor. -1";
                                              }
                                          } else {
                                              evento.mensagemErro = "Ocorreu uma falha ao comunicar com servidor. Favor verificar sua conexão de internet.";
                                          }
                                          // Posted on every error path, so a failed upload yields
                                          // one event with mensagemErro set.
                                          BusProvider.getInstance().post(evento);
                                      }//onError
                                  }
                    );

        }catch (Exception ex){

        }
    }
}
