/*
 * Collects a roadside assistance request. The user picks one of the associate's vehicles, confirms
 * a contact phone and name, and picks an origin address on a map; the data then goes as JSON to
 * the repository, and the reply comes back as a NovoAtendimentoEvento on the Otto bus. The spinner
 * listener, the map result and validarCampos share state through fields such as _placa,
 * _cpfAssociado, _chassiVeiculo and _enderecoOrigemSelecionado, which enviarAssistencia24h reads.
 * After a successful reply, the host activity, which must implement NovoAtendimentoListiner, is
 * told which page to show next and the form is cleared.
 */
package br.com.norvolin.modulomck.assistencia24hLib;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import br.com.norvolin.modulomck.R;
import br.com.norvolin.modulomck.adapters.adapterListaSimples_lib;
import br.com.norvolin.modulomck.mapa.MapaActivity_mck;
import br.com.norvolin.modulomck.objetoDominio.ClasseAssociado;
import br.com.norvolin.modulomck.objetoDominio.ClasseComplementoAssistenciaMck;
import br.com.norvolin.modulomck.objetoDominio.ClasseConfiguracaoMck;
import br.com.norvolin.modulomck.objetoDominio.ClasseEndereco;
import br.com.norvolin.modulomck.objetoDominio.ClasseRetornoNovoAtendimentoMckDTO;
import br.com.norvolin.modulomck.objetoDominio.ClasseVeiculo;
import br.com.norvolin.modulomck.objetoDominio.ClasseVerificaAtendimentoDTO;
import br.com.norvolin.modulomck.objetoDominio.Eventos.NovoAtendimentoEvento;
import br.com.norvolin.modulomck.util.BusProvider;
import br.com.norvolin.modulomck.util.FormataData_lib;
import br.com.norvolin.modulomck.webAssistRepositorio.moduloRepositorio;
import br.com.norvolin.modulomck.webAssistRepositorio.moduloUtils;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class fragmentNovaAssistencia_lib extends Fragment {

    private static final int ACCESS_LOCATION = 1;
    private static final int FINE_LOCATION = 4;

    /**
     * Shown right after the request is handed to the repository, and dismissed first thing in the
     * bus handler whatever the reply.
     */
    ProgressDialog progress;
    Spinner spinnerPlacas;
    Gson _gson;
    Context _context;
    /**
     * Parsed from the configuration's associate JSON. Its vehicle list lines up with spinner
     * positions shifted by one, because of the placeholder entry.
     */
    ClasseAssociado _associado;
    String _cpfAssociado;
    TextView campoCPF, campoVeiculo;
    EditText campoTelefonePessoaLocal, campoNomePessoaLocal;
    String _chassiVeiculo;
    String _placa;
    ClasseVeiculo _veiculoSelecionado;
    String _telefonePessoaLocal;
    String _nomePessoaLocal;
    Button botaoEnviarSolicitacao;
    LinearLayout botaoLigarAssistencia, linhaEnderecoOrigem;
    TextView txtBotaoLigarAssistencia;
    /**
     * Filled at send time from the map selection; the same object is later handed on as the
     * address of the complement request.
     */
    ClasseEndereco enderecoOrigem;
    moduloUtils _webAssistUtils;
    moduloRepositorio _repositorioModulo;
    ClasseConfiguracaoMck _configuracaoModulo;
    /**
     * Set only when the map activity returns result code 1, and cleared by limparTela; while it is
     * null, validarCampos refuses to send.
     */
    ClasseEndereco _enderecoOrigemSelecionado;
    TextView enderecoOrigemTxt;
    EditText referenciaOrigemTxt;
    Double _latitudeOrigem, _longitudeOrigem;
    int labelClicada;


    /**
     * Stores the configuration in the arguments bundle under the key that onCreateView reads back,
     * so instances should be created here rather than with the bare constructor.
     */
    public static fragmentNovaAssistencia_lib novaInstancia(ClasseConfiguracaoMck config) {
        fragmentNovaAssistencia_lib fragmentNovaAssistencia = new fragmentNovaAssistencia_lib();

        Bundle args = new Bundle();
        args.putSerializable("ConfiguracaoModulo", config);

        fragmentNovaAssistencia.setArguments(args);

        return fragmentNovaAssistencia;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nova_assistencia_lib, container, false);

        Bundle args = getArguments();

        // The container's context is used for dialogs and toasts and is also cast to the listener,
        // so container must be non-null and its context must implement NovoAtendimentoListiner, or
        // this throws.
        _context = container.getContext();
        _gson = new Gson();
        novoAtendimentoListiner = (NovoAtendimentoListiner) _context;

        progress = new ProgressDialog(_context);
        enderecoOrigem = new ClasseEndereco();

        progress.setMessage("Carregando . . . ");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        spinnerPlacas = view.findViewById(R.id.spinnerPlacas_lib);
        campoCPF = view.findViewById(R.id.campoCpfProprietario_lib);
        campoVeiculo = view.findViewById(R.id.campoVeiculoProprietario_lib);
        campoTelefonePessoaLocal = view.findViewById(R.id.campoTelefonePessoaNoLocal_lib);
        // Attaches the text watcher that formatarMascara builds for this pattern, so edits to the
        // phone field go through it.
        campoTelefonePessoaLocal.addTextChangedListener(FormataData_lib.formatarMascara(campoTelefonePessoaLocal, "##-#####-######-#####-####"));
        campoNomePessoaLocal = view.findViewById(R.id.campoNomePessoaNoLocal_lib);

        _configuracaoModulo = (ClasseConfiguracaoMck) args.getSerializable("ConfiguracaoModulo");

        // The repository is bound to the assistance link from the configuration;
        // enviarAssistencia24h sends through it.
        _repositorioModulo = new moduloRepositorio(_context, _configuracaoModulo.getLinkAssistencia24Horas());
        _webAssistUtils = new moduloUtils(getActivity());

        linhaEnderecoOrigem = view.findViewById(R.id.linhaEnderecoOrigem_lib);
        enderecoOrigemTxt = view.findViewById(R.id.txtEnderecoOrigem_lib);
        referenciaOrigemTxt = view.findViewById(R.id.txtReferenciaOrigem_lib);

        botaoEnviarSolicitacao = view.findViewById(R.id.botaoEnviarSolicitacao_lib);
        botaoLigarAssistencia = view.findViewById(R.id.botaoTelefoneAssistencia_lib);
        txtBotaoLigarAssistencia = view.findViewById(R.id.txtTelefoneAssistencia_lib);

        linhaEnderecoOrigem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With the GPS provider off, the user is only offered the system location
                    // settings and must tap the row again afterwards. With it on, the map activity
                    // opens for a result that onActivityResult handles.
                    if (!((LocationManager) _context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {       // SE O GPS DO DISPOSITIVO ESTIVER DESLIGADO
                        AlertDialog.Builder builderGps = new AlertDialog.Builder(_context);
                        builderGps.setTitle("Localização");
                        builderGps.setMessage("Precisamos da sua autorização para acessar sua localização. Por favor deseja habilitar o gps?");
                        builderGps.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent viewIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(viewIntent);
                            }
                        });
                        builderGps.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builderGps.show();
                    } else {
                        labelClicada = 1;
                        Intent it = new Intent(getActivity(), MapaActivity_mck.class);
                        // Request code 0 is not checked later; onActivityResult looks only at the
                        // result code.
                        startActivityForResult(it, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        botaoEnviarSolicitacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validarCampos also copies the phone and name fields into the fields that
                // enviarAssistencia24h sends, so it must run first.
                if (validarCampos())
                    enviarAssistencia24h();
            }
        });

        txtBotaoLigarAssistencia.setText(_configuracaoModulo.getTelefoneAssistencia1());

        botaoLigarAssistencia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent ligarAssistencia = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + _configuracaoModulo.getTelefoneAssistencia1())); // TELEFONE DA ASSOCIAÇÃO
                startActivity(ligarAssistencia);
            }
        });

        // Runs after every view is looked up, because the selection listener it attaches writes to
        // those views.
        carregarSpinnerPlacas();

        return view;
    }

    /**
     * Fills the spinner with a placeholder at position 0 and then each plate in list order, so
     * position p maps to vehicle p - 1. With two vehicles the list has three entries, and position
     * 2 picks the second vehicle. With no vehicles only the placeholder remains, so no adapter is
     * set and a toast asks the user to log in again or phone in.
     */
    private void carregarSpinnerPlacas() {
        List<String> spinnerArray = new ArrayList<String>();
        spinnerArray.add("Selecione...");

        _associado = _gson.fromJson(_configuracaoModulo.getDadosAssociado(), ClasseAssociado.class);
        for (int i = 0; i < _associado.getListaVeiculos().size(); i++) {
            spinnerArray.add(_associado.getListaVeiculos().get(i).getPlaca());
        }

        if (spinnerArray.size() > 1) {
            adapterListaSimples_lib adapterListaSimples = new adapterListaSimples_lib(getActivity().getBaseContext(), spinnerArray);
            spinnerPlacas.setAdapter(adapterListaSimples);
        } else {
            Toast.makeText(getActivity().getBaseContext(), "Ocorreu uma falha ao buscar suas informações. Efetue um novo LOGIN para continuar ou entre em contato via telefone.", Toast.LENGTH_LONG).show();
        }

        spinnerPlacas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    // posição 0 é o "Selecione..."
                    ClasseVeiculo veiculo = _associado.getListaVeiculos().get(position - 1);

                    // Only a vehicle whose situation is exactly "ATIVO" fills the form and the
                    // stored vehicle data. Any other choice resets the spinner to the placeholder
                    // and clears the stored data, leaving _placa null so validarCampos blocks
                    // sending.
                    if (veiculo.getSituacao().equals("ATIVO")) {
                        campoCPF.setText(_associado.getCpf());
                        _cpfAssociado = _associado.getCpf();

                        campoTelefonePessoaLocal.setText(_associado.getTelefone_celular());
                        // Covers a phone stored as the literal text "null" by putting a prompt in
                        // the field instead.
                        if (campoTelefonePessoaLocal.getText().toString().equals("null"))
                            campoTelefonePessoaLocal.setText("Informe um telefone no local");
                        campoNomePessoaLocal.setText(_associado.getNome());
                        campoVeiculo.setText(veiculo.getMarca() + "-" + veiculo.getModelo());

                        // The chassis becomes the item of both the request and the later
                        // complement.
                        _chassiVeiculo = veiculo.getChassi();

                        _placa = veiculo.getPlaca();
                        _veiculoSelecionado = veiculo;
                    } else {
                        Toast.makeText(getContext(), "Veículo selecionado encontra-se INATIVO!", Toast.LENGTH_LONG).show();
                        spinnerPlacas.setSelection(0);

                        campoCPF.setText("CPF Não encontrado");
                        campoVeiculo.setText("Nenhum veículo encontrado");
                        campoTelefonePessoaLocal.setText("");
                        campoNomePessoaLocal.setText("");
                        _chassiVeiculo = "";

                        _placa = null;
                        _cpfAssociado = "";
                        _veiculoSelecionado = null;
                    }
                } else {
                    // Placeholder chosen: clears the vehicle data so nothing from an earlier
                    // choice can be sent.
                    campoCPF.setText("---");
                    _cpfAssociado = "";

                    campoVeiculo.setText("---");
                    campoTelefonePessoaLocal.setText("");
                    campoNomePessoaLocal.setText("");
                    _chassiVeiculo = "";

                    _placa = null;
                    _veiculoSelecionado = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Checks run in this order and stop at the first failure, with a toast: a phone of at least 7
     * characters (mask characters count), a name of at least 2, a selected plate, a non-null CPF
     * and a chosen origin address. The resets store an empty CPF, which passes the null check, but
     * they also null _placa, which is caught first.
     */
    public boolean validarCampos() {


        _telefonePessoaLocal = campoTelefonePessoaLocal.getText().toString();
        _nomePessoaLocal = campoNomePessoaLocal.getText().toString();

        if (_telefonePessoaLocal.equals("") || _telefonePessoaLocal.length() < 7) {
            Toast.makeText(_context, "Favor informar o telefone de contato no Local.", Toast.LENGTH_LONG).show();
            return false;
        }

        if (_nomePessoaLocal.equals("") || _nomePessoaLocal.length() < 2) {
            Toast.makeText(_context, "Favor informar o nome da pessoa no Local.", Toast.LENGTH_LONG).show();
            return false;
        }

        if (_placa == null) {
            Toast.makeText(_context, "Favor selecionar a PLACA do seu veículo.", Toast.LENGTH_LONG).show();
            return false;
        }

        if (_cpfAssociado == null) {
            Toast.makeText(_context, "Dados do associado não foram preenchidos (CPF).", Toast.LENGTH_LONG).show();
            return false;
        }

        if (_enderecoOrigemSelecionado == null) {
            Toast.makeText(_context, "Favor selecionar o Endereço de Origem.", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    public void enviarAssistencia24h() {
        try {
            ClasseVerificaAtendimentoDTO valoresAssistencia24h = new ClasseVerificaAtendimentoDTO();
            valoresAssistencia24h.setToken(_configuracaoModulo.getTokenAssistencia());
            valoresAssistencia24h.setResponsavel(_configuracaoModulo.getCnpjAssociacao());
            valoresAssistencia24h.setItem(_chassiVeiculo);
            valoresAssistencia24h.setTelefoneToken(_configuracaoModulo.getTokenDevice());
            valoresAssistencia24h.setTelefoneSolicitante(_telefonePessoaLocal);
            valoresAssistencia24h.setPessoaNoLocalTelefone(_telefonePessoaLocal);
            valoresAssistencia24h.setPessoaNoLocalNome(_nomePessoaLocal);

            // A missing complement is sent as an empty string rather than null.
            if (_enderecoOrigemSelecionado.getComplemento() != null)
                enderecoOrigem.setComplemento(_enderecoOrigemSelecionado.getComplemento());
            else
                enderecoOrigem.setComplemento("");

            enderecoOrigem.setLatitude(_enderecoOrigemSelecionado.getLatitude());
            enderecoOrigem.setLongitude(_enderecoOrigemSelecionado.getLongitude());
            enderecoOrigem.setEndereco(_enderecoOrigemSelecionado.getEndereco());
            enderecoOrigem.setNumero(_enderecoOrigemSelecionado.getNumero());
            enderecoOrigem.setBairro(_enderecoOrigemSelecionado.getBairro());
            enderecoOrigem.setCidade(_enderecoOrigemSelecionado.getCidade());
            enderecoOrigem.setEstados(_enderecoOrigemSelecionado.getEstados());

            valoresAssistencia24h.setLocal(enderecoOrigem);

            _repositorioModulo.verificaAtendimento(_gson.toJson(valoresAssistencia24h));
            // The dialog is shown after the call returns; the bus handler dismisses it.
            progress.show();
        } catch (Exception ex) {
            Toast.makeText(_context, "Falha ao enviar solicitação" + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called through the bus while the fragment is registered. A non-null mensagemErro is shown as
     * it is. Otherwise the JSON reply counts as success only when its erro flag is false and
     * erroMensagem is empty; if not, erroMensagem is shown. A missing key throws and ends in the
     * generic failure toast.
     */
    @Subscribe
    public void enviarAssistencia24h(NovoAtendimentoEvento novoAtendimentoEvento) {
        progress.dismiss();

        try {
            if (novoAtendimentoEvento.mensagemErro == null) {
                String errorMessage = novoAtendimentoEvento.retornoNovoAtendimento.get("erroMensagem").getAsString();
                if (!novoAtendimentoEvento.retornoNovoAtendimento.get("erro").getAsBoolean() && errorMessage.equals("")) {
                    final ClasseRetornoNovoAtendimentoMckDTO novoAtendimentoDTO = _gson.fromJson(novoAtendimentoEvento.retornoNovoAtendimento, ClasseRetornoNovoAtendimentoMckDTO.class);
                    // Example: protocol 123 with an empty retornoMensagem gives the text
                    // "Protocolo: 123"; a non-empty message adds a second line.
                    String novoAtendimento = "Protocolo: " + novoAtendimentoDTO.getProtocolo();
                    if (!novoAtendimentoDTO.getRetornoMensagem().equals(""))
                        novoAtendimento += "\n" + "Mensagem: " + novoAtendimentoDTO.getRetornoMensagem();

                    new AlertDialog.Builder(_context).setTitle("Assistência").setMessage(novoAtendimento).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Built only when the user taps Ok; the protocol string must parse as
                            // an int here.
                            ClasseComplementoAssistenciaMck novoAtendimento = new ClasseComplementoAssistenciaMck();

                            novoAtendimento.setToken(_configuracaoModulo.getTokenAssistencia());
                            novoAtendimento.setResponsavel(_configuracaoModulo.getCnpjAssociacao());
                            novoAtendimento.setItem(_chassiVeiculo);
                            novoAtendimento.setTelefoneToken(_configuracaoModulo.getTokenDevice());
                            novoAtendimento.setProtocolo(Integer.parseInt(novoAtendimentoDTO.getProtocolo()));
                            novoAtendimento.setListaCausa(novoAtendimentoDTO.getListaCausa());
                            novoAtendimento.setLogradouroDTO(enderecoOrigem);

                            // A JSON null cause list ends the flow with a toast and page 2;
                            // otherwise the complement object is passed to the host.
                            if (novoAtendimentoDTO.getListaCausa().isJsonNull()) {
                                Toast.makeText(_context, "Solicitação concluída. Aguarde o contato da Assistência em até 10 minutos!", Toast.LENGTH_LONG).show();
                                novoAtendimentoListiner.alterarPagina(2);
                            } else {
                                novoAtendimentoListiner.alterarPagina(novoAtendimento);
                            }

                            // Clears the form after either path, so the next request starts from
                            // the placeholder and needs a new map choice.
                            limparTela();
                        }
                    }).show();
                } else {
                    Toast.makeText(_context, errorMessage, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(_context, novoAtendimentoEvento.mensagemErro, Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            Toast.makeText(_context, "Falha no aplicativo. Favor contactar a Associação!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Restores the placeholder state and also drops the chosen origin address, so a new map
     * selection is required before the next send.
     */
    private void limparTela() {
        spinnerPlacas.setSelection(0);
        campoCPF.setText("---");
        campoVeiculo.setText("---");
        campoTelefonePessoaLocal.setText("");
        campoNomePessoaLocal.setText("");
        _chassiVeiculo = "";
        _placa = null;
        _cpfAssociado = "";
        _veiculoSelecionado = null;
        _enderecoOrigemSelecionado = null;
        referenciaOrigemTxt.setText("");
        enderecoOrigemTxt.setText("Selecione no mapa a sua localizacao");
    }

    /**
     * Only result code 1 is handled, whatever the request code; it carries the chosen address as
     * JSON in the "endereco" extra. Other result codes leave any earlier selection in place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent pData) {

        super.onActivityResult(requestCode, resultCode, pData);

        switch (resultCode) {
            case 1:
                // endereço escolhido no mapa, em JSON no extra "endereco"

                try {
                    _enderecoOrigemSelecionado = _gson.fromJson(pData.getSerializableExtra("endereco").toString(), ClasseEndereco.class);
                    _latitudeOrigem = Double.valueOf(_enderecoOrigemSelecionado.getLatitude());
                    _longitudeOrigem = Double.valueOf(_enderecoOrigemSelecionado.getLongitude());
                    enderecoOrigemTxt.setText(_enderecoOrigemSelecionado.getEndereco() + ", " + _enderecoOrigemSelecionado.getNumero() + " - " + _enderecoOrigemSelecionado.getBairro() + " - " + _enderecoOrigemSelecionado.getCidade() + "/" + _enderecoOrigemSelecionado.getEstados());
                } catch (Exception ex) {
                    Toast.makeText(_context, "Erro 3: Falha ao recuperar endereço.", Toast.LENGTH_LONG).show();
                }

                break;
        }
    }

    /**
     * Implemented by the host activity, which onCreateView obtains by casting the context. The int
     * overload receives a page number; the other receives the complement built from a successful
     * reply.
     */
    public interface NovoAtendimentoListiner {
        void alterarPagina(int pagina);

        void alterarPagina(ClasseComplementoAssistenciaMck novoAtendimento);
    }

    NovoAtendimentoListiner novoAtendimentoListiner;

    @Override
    public void onStart() {
        super.onStart();
        // Registering only while started means bus replies reach this handler only between onStart
        // and onStop.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BusProvider.getInstance().unregister(this);
    }

}
