/*
 * Completes an open roadside-assistance request. The host activity pushes the request details in
 * through onComplementoAssistencia, which fills the protocol, the cause spinner and the default
 * origin address. The user can then pick addresses in the map activity and choose a cause. On
 * send, the fields are validated and, if the cause has questions, the checklist activity is opened
 * first; its answers come back through onActivityResult. enviarAssistencia24h posts the request
 * through the repository, and the reply arrives as an AtualizaAtendimentoEvento on the bus. The
 * fragment only receives that event between onResume and onPause.
 */
package br.com.norvolin.modulomck.assistencia24hLib;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import br.com.norvolin.modulomck.objetoDominio.ClasseAtualizaAtendimentoMckDTO;
import br.com.norvolin.modulomck.objetoDominio.ClasseCausaAssistenciaMckDTO;
import br.com.norvolin.modulomck.objetoDominio.ClasseComplementoAssistenciaMck;
import br.com.norvolin.modulomck.objetoDominio.ClasseConfiguracaoMck;
import br.com.norvolin.modulomck.objetoDominio.ClasseEndereco;
import br.com.norvolin.modulomck.objetoDominio.ClassePerguntasMckDTO;
import br.com.norvolin.modulomck.objetoDominio.ClasseRespostaCheckListMckDTO;
import br.com.norvolin.modulomck.objetoDominio.ClasseRetornoNovoAtendimentoMckDTO;
import br.com.norvolin.modulomck.objetoDominio.Eventos.AtualizaAtendimentoEvento;
import br.com.norvolin.modulomck.util.BusProvider;
import br.com.norvolin.modulomck.webAssistRepositorio.moduloRepositorio;
import br.com.norvolin.modulomck.webAssistRepositorio.moduloUtils;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the host activity's AtualizaAtendimentoListiner, and onAttach plugs it into that
 * activity; it also subscribes on the event bus for the send result.
 */
public class fragmentComplementoAssistencia_lib extends Fragment implements Assistencia24hMckActivity.AtualizaAtendimentoListiner {
    Spinner spinnerCausa;
    ClasseComplementoAssistenciaMck _complementoAssistencia;
    List<ClasseCausaAssistenciaMckDTO> _listaCausaAssistencia;

    /**
     * Holds the id of the chosen cause as text; null or empty means no cause is chosen, which
     * validarCampos rejects.
     */
    String _codCausaSelecionada;
    String _causaSelecionada;

    Gson _gson;
    EditText txtQuantidadePessoas;
    Spinner spinnerPessoaEspecial;
    TextView txtProtocoloAssistencia_lib;

    Button botaoEnviarSolicitacao;
    LinearLayout linhaEnderecoOrigem;
    TextView enderecoOrigemTxt;
    LinearLayout linhaEnderecoDestino;
    TextView enderecoDestinoTxt;

    /**
     * Set either from the request's prefilled address in PreencherTela or from the map result;
     * validarCampos requires it to be non-null.
     */
    ClasseEndereco _enderecoOrigemSelecionado;
    ClasseEndereco _enderecoDestinoSelecionado;


    String _latitudeOrigem;
    String _longitudeOrigem;

    String _latitudeDestino;
    String _longitudeDestino;

    String _quantidadePessoasVeiculo;
    Boolean _pessoaEspecial;


    /**
     * Answers returned by the checklist activity; they are sent as the request's responses and
     * cleared before a send of a cause without questions.
     */
    List<ClasseRespostaCheckListMckDTO> _checklistRespondido;
    List<ClassePerguntasMckDTO> _listaCheckList;
    ClasseEndereco enderecoOrigem;


    Context _context;
    ProgressDialog _progress;
    moduloUtils _webAssistUtils;
    moduloRepositorio _repositorioModulo;
    ClasseConfiguracaoMck _configuracaoModulo;

    /**
     * Tells onActivityResult which address the map result belongs to: 1 for origin, 2 for
     * destination. Both rows launch the map with the same request code, so this field is the only
     * thing that tells them apart.
     */
    int labelClicada;
    /**
     * Copied from the chosen cause's exibeDestino; it decides both whether a destination is
     * required and whether one is sent.
     */
    boolean _destinoObrigatorio;

    /**
     * Stores the module configuration under "ConfiguracaoModulo" in the arguments bundle, which
     * onCreateView reads back; the bundle is kept if the system recreates the fragment.
     */
    public static fragmentComplementoAssistencia_lib novaInstancia(ClasseConfiguracaoMck configuracaoModulo) {
        fragmentComplementoAssistencia_lib fragment = new fragmentComplementoAssistencia_lib();
        Bundle args = new Bundle();
        args.putSerializable("ConfiguracaoModulo", configuracaoModulo);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_complemento_assistencia_lib, container, false);
        Bundle bundle = getArguments();
        _context = container.getContext();
        _gson = new Gson();

        // Every later network call depends on this configuration: the repository URL, the token,
        // the association id and the device token all come from it.
        _configuracaoModulo = (ClasseConfiguracaoMck) bundle.getSerializable("ConfiguracaoModulo");
        _repositorioModulo = new moduloRepositorio(_context, _configuracaoModulo.getLinkAssistencia24Horas());
        _webAssistUtils = new moduloUtils(getActivity());


        _progress = new ProgressDialog(_context);
        enderecoOrigem = new ClasseEndereco();

        _progress.setMessage("Carregando . . . ");
        _progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        spinnerCausa = view.findViewById(R.id.spinnerCausa_lib);
        spinnerPessoaEspecial = view.findViewById(R.id.spinnerPessoaEspecial);

        // Position 0 is "Não", so a special-needs person is not reported unless the user changes
        // the selection.
        List<String> sNaoSim = new ArrayList<String>();
        sNaoSim.add("Não");
        sNaoSim.add("Sim");

        adapterListaSimples_lib dataNaoSim = new adapterListaSimples_lib(getActivity().getBaseContext(), sNaoSim);
        spinnerPessoaEspecial.setAdapter(dataNaoSim);

        txtProtocoloAssistencia_lib = view.findViewById(R.id.txtProtocoloAssistencia_lib);
        txtQuantidadePessoas = view.findViewById(R.id.txtQuantidadePessoasVeiculo_lib);

        linhaEnderecoOrigem = view.findViewById(R.id.linhaEnderecoOrigem_lib);
        enderecoOrigemTxt = view.findViewById(R.id.txtEnderecoOrigem_lib);

        linhaEnderecoDestino = view.findViewById(R.id.linhaEnderecoDestino_lib);
        enderecoDestinoTxt = view.findViewById(R.id.txtEnderecoDestino_lib);

        botaoEnviarSolicitacao = view.findViewById(R.id.botaoEnviarSolicitacao_lib);

        linhaEnderecoOrigem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is saved in a field before launching the map, because the result
                // comes back to onActivityResult with no other marker of which row was tapped.
                labelClicada = 1;
                Intent intent = new Intent(getActivity(), MapaActivity_mck.class);
                intent.putExtra("labelClicada", labelClicada);
                startActivityForResult(intent, 0);
            }
        });

        linhaEnderecoDestino.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                labelClicada = 2;
                Intent intent = new Intent(getActivity(), MapaActivity_mck.class);
                intent.putExtra("labelClicada", labelClicada);
                startActivityForResult(intent, 0);
            }
        });

        botaoEnviarSolicitacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send goes through up to two steps: validation first, then either the
                // checklist activity or a direct send when the cause has no questions.
                if(validarCampos()){

                    if(_listaCheckList.size()>0){
                        // The checklist activity receives the cause's questions as JSON and is
                        // expected to answer with result code 2 and a "CheckList_Respondido"
                        // extra. That result triggers the send in onActivityResult.
                        Intent i = new Intent(getActivity(), AssistenciaCheckListMck.class);
                        i.putExtra("Checklist", _gson.toJson(_listaCheckList));
                        startActivityForResult(i, 0);
                    }
                    else{
                        // A cause without questions sends no answers, not those of an earlier send.
                        _checklistRespondido = null;
                        enviarAssistencia24h();
                    }
                }
            }
        });
        return view;
    }



    /**
     * Checks the fields in a fixed order (cause, people count, origin, then destination when
     * required). It stops at the first gap with a toast and returns false. It also stores the
     * people count and special-needs flag that enviarAssistencia24h reads, so it must run before
     * each send.
     */
    public boolean validarCampos(){

        _quantidadePessoasVeiculo= txtQuantidadePessoas.getText().toString();

        _pessoaEspecial = spinnerPessoaEspecial.getSelectedItem()=="Sim";

        if(_codCausaSelecionada==null || _codCausaSelecionada.equals("")){
            Toast.makeText(_context, "Favor selecionar a Causa da Assistência.", Toast.LENGTH_LONG).show();
            return false;
        }
        // Only an empty entry is rejected here; text that is not a whole number passes and makes
        // Integer.parseInt throw in enviarAssistencia24h, where the catch shows it as a send
        // failure.
        if(_quantidadePessoasVeiculo.equals("")){
            Toast.makeText(_context, "Favor informar a quantidade de pessoas no veículo.", Toast.LENGTH_LONG).show();
            return false;
        }

        if(_enderecoOrigemSelecionado==null){
            Toast.makeText(_context, "Favor selecionar o Endereço de Origem.", Toast.LENGTH_LONG).show();
                return false;
        }

        // When the placeholder cause is selected the flag is true, but the cause check above
        // already fails first in that state.
        if(_destinoObrigatorio){
            if(_enderecoDestinoSelecionado==null){
                Toast.makeText(_context, "Favor selecionar o Endereço de Destino.", Toast.LENGTH_LONG).show();
                return false;
            }
        }

        return true;

    }

    /**
     * Builds the request DTO from the configuration, the pushed request details and the form
     * state, then hands its JSON to the repository. The answer is not read here: it comes back as
     * an AtualizaAtendimentoEvento handled below, which also dismisses the progress dialog shown
     * at the end.
     */
    public void enviarAssistencia24h() {
        try {
            ClasseAtualizaAtendimentoMckDTO atendimento = new ClasseAtualizaAtendimentoMckDTO();

            atendimento.setToken(_configuracaoModulo.getTokenAssistencia());
            atendimento.setResponsavel(_configuracaoModulo.getCnpjAssociacao());
            atendimento.setItem(_complementoAssistencia.getItem());
            atendimento.setTelefoneToken(_configuracaoModulo.getTokenDevice());
            atendimento.setProtocolo(_complementoAssistencia.getProtocolo());
            // A cause code that is not numeric throws here, before anything is posted, and the
            // catch shows the failure message.
            atendimento.setCausaId(Integer.parseInt(_codCausaSelecionada));
            atendimento.setPessoaEspecialLocal(_pessoaEspecial);
            atendimento.setQuantidadePessoaNoVeiculo(Integer.parseInt(_quantidadePessoasVeiculo));
            atendimento.setRespostas(_checklistRespondido);


            // The origin is copied field by field into the one ClasseEndereco created in
            // onCreateView, so each send overwrites what the previous one set.
            enderecoOrigem.setLatitude(_enderecoOrigemSelecionado.getLatitude());
            enderecoOrigem.setLongitude(_enderecoOrigemSelecionado.getLongitude());
            enderecoOrigem.setEndereco(_enderecoOrigemSelecionado.getEndereco());
            enderecoOrigem.setNumero(_enderecoOrigemSelecionado.getNumero());
            enderecoOrigem.setBairro(_enderecoOrigemSelecionado.getBairro());
            enderecoOrigem.setCidade(_enderecoOrigemSelecionado.getCidade());
            enderecoOrigem.setEstados(_enderecoOrigemSelecionado.getEstados());

            atendimento.setLocal(enderecoOrigem);

            // The destination goes into the request only when the current cause requires it, even
            // if the user picked one earlier for another cause.
            if(_destinoObrigatorio) {
                ClasseEndereco enderecoDestino = new ClasseEndereco();
                enderecoDestino.setLatitude(_enderecoDestinoSelecionado.getLatitude());
                enderecoDestino.setLongitude(_enderecoDestinoSelecionado.getLongitude());
                enderecoDestino.setEndereco(_enderecoDestinoSelecionado.getEndereco());
                enderecoDestino.setNumero(_enderecoDestinoSelecionado.getNumero());
                enderecoDestino.setBairro(_enderecoDestinoSelecionado.getBairro());
                enderecoDestino.setCidade(_enderecoDestinoSelecionado.getCidade());
                enderecoDestino.setEstados(_enderecoDestinoSelecionado.getEstados());
                atendimento.setDestino(enderecoDestino);
            }
            _repositorioModulo.atualizaAtendimento(_gson.toJson(atendimento));


            // Shown only after the repository call returns without throwing; if building or
            // posting fails, the catch runs and no dialog is left spinning.
            _progress.show();
        } catch (Exception ex) {
            Toast.makeText(_context, "Falha ao enviar solicitação"+ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs when the repository's reply is posted on the bus, and only while the fragment is
     * resumed and registered. A non-null mensagemErro means the call itself failed. Otherwise the
     * reply body's own "erro" flag and "erroMensagem" text decide between success and a
     * server-side error.
     */
    @Subscribe
    public void enviarAssistencia24h(AtualizaAtendimentoEvento atualizaAtendimento) {
        _progress.dismiss();
        try {
            if (atualizaAtendimento.mensagemErro == null) {
                // If either field is missing from the reply or cannot be converted, the exception
                // lands in the catch below and the generic failure toast is shown.
                String strErro = atualizaAtendimento.retornoAtendimento.get("erroMensagem").getAsString();
                boolean boolErros = atualizaAtendimento.retornoAtendimento.get("erro").getAsBoolean();

                // Success needs both a false "erro" flag and an empty message; any other
                // combination shows the server's message as a toast.
                if (!boolErros && strErro.equals("")) {
                    ClasseRetornoNovoAtendimentoMckDTO retornoAtualizaAtendimentoMck = _gson.fromJson(atualizaAtendimento.retornoAtendimento, ClasseRetornoNovoAtendimentoMckDTO.class);

                    String titulo = "Assistência";

                    String mensagem = "Protocolo: " + retornoAtualizaAtendimentoMck.getProtocolo();

                    // The server message is appended only when non-empty, giving for example
                    // "Protocolo: 123" followed by a line "Mensagem: ..." under it.
                    if (!retornoAtualizaAtendimentoMck.getRetornoMensagem().equals("")) {
                        mensagem = mensagem + "\n" + "Mensagem: " + retornoAtualizaAtendimentoMck.getRetornoMensagem();
                    }

                    AlertDialog.Builder dialogo = new AlertDialog.Builder(_context)
                            .setTitle(titulo).setMessage(mensagem)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    ((Assistencia24hMckActivity) _context).alterarPagina(2);
                                    limparTela();
                                }
                            });
                    dialogo.show();

                } else {
                    Toast.makeText(_context, strErro, Toast.LENGTH_LONG).show();
                }
                return;
            }

            Toast.makeText(_context, atualizaAtendimento.mensagemErro, Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            String erro = "Falha no aplicativo. Favor contactar a Associação!";
            Toast.makeText(_context, erro, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called by the host activity through the listener registered in onAttach; the views must
     * already exist, since PreencherTela writes to them directly.
     */
    @Override
    public void onComplementoAssistencia(ClasseComplementoAssistenciaMck complementoAssistencia) {
        _complementoAssistencia = complementoAssistencia;
        PreencherTela();
    }

    public void PreencherTela() {
        try {
            txtProtocoloAssistencia_lib.setText(String.valueOf(_complementoAssistencia.getProtocolo()));

            // The cause list arrives as a JSON array string, and each element also carries its
            // checklist questions and its exibeDestino flag.
            _listaCausaAssistencia = Arrays.asList(_gson.fromJson(_complementoAssistencia.getListaCausa(), ClasseCausaAssistenciaMckDTO[].class));

            if (_listaCausaAssistencia != null) carregarSpinnerCausa();


            // Prefills the origin with the request's own address, so the user can send without
            // opening the map; a later map pick replaces it.
            if(_complementoAssistencia.getLogradouroDTO() != null) {
                _enderecoOrigemSelecionado = _complementoAssistencia.getLogradouroDTO();

                enderecoOrigemTxt.setText(_complementoAssistencia.getLogradouroDTO().getEndereco() + ", " + _complementoAssistencia.getLogradouroDTO().getNumero() + " - " + _complementoAssistencia.getLogradouroDTO().getBairro() + " - " + _complementoAssistencia.getLogradouroDTO().getCidade() + "/" + _complementoAssistencia.getLogradouroDTO().getEstados());
            }

        } catch (Exception ex) {
            // Any parsing or view failure above ends here, leaving the screen partly filled.
            String erroDescricao = "Falha ao processar atendimento.  Inicie um novo atendimento para continuar";
            Toast.makeText(_context, erroDescricao, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Resets the cause code and protocol and puts the spinner back on the placeholder. The chosen
     * addresses and the people count keep their values.
     */
    public void limparTela (){
        _codCausaSelecionada=null;
        txtProtocoloAssistencia_lib.setText("");
        spinnerCausa.setSelection(0);
    }

    /**
     * Fills the spinner with a "Selecione..." placeholder at position 0 followed by the cause
     * names in list order. Spinner position p maps to list index p - 1; for example, picking
     * position 2 reads the cause at index 1.
     */
    private void carregarSpinnerCausa() {

        List<String> sCausaAssistencia = new ArrayList<String>();
        sCausaAssistencia.add("Selecione...");
        for (int i = 0; i < _listaCausaAssistencia.size(); ++i) {
            sCausaAssistencia.add(_listaCausaAssistencia.get(i).getCausa());
        }
        if (sCausaAssistencia.size() > 0) {
            adapterListaSimples_lib dataCausaAssistencia = new adapterListaSimples_lib(getActivity().getBaseContext(), sCausaAssistencia);
            spinnerCausa.setAdapter(dataCausaAssistencia);

        } else {
            Toast.makeText(getActivity().getBaseContext(), "Ocorreu uma falha ao buscar suas informações. Efetue um novo LOGIN para continuar ou entre em contato via telefone.", Toast.LENGTH_LONG).show();
        }
        spinnerCausa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {

                    // Each selection replaces the code, name, checklist questions and destination
                    // rule together, so they always describe the same cause.
                    _codCausaSelecionada = String.valueOf(_listaCausaAssistencia.get(position - 1).getId());
                    _causaSelecionada = _listaCausaAssistencia.get(position - 1).getCausa();
                    _listaCheckList = _listaCausaAssistencia.get(position - 1).getPerguntas();
                    _destinoObrigatorio = _listaCausaAssistencia.get(position - 1).exibeDestino;

                    // The row follows the picked cause, so a cause that needs a destination
                    // shows it again after one that hid it.
                    linhaEnderecoDestino.setVisibility(_destinoObrigatorio ? View.VISIBLE : View.GONE);

                } else {

                    // Choosing the placeholder clears the cause state and shows the destination
                    // row again.
                    _codCausaSelecionada = "";
                    _causaSelecionada = "";
                    _listaCheckList=null;
                    _destinoObrigatorio=true;
                    linhaEnderecoDestino.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Handles both launched activities by result code rather than request code: 1 is an address
     * from the map, routed by labelClicada, and 2 is the answered checklist, which immediately
     * triggers the send. Any other result code, such as a cancel, changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            if (labelClicada == 1) {
                // The "endereco" extra is read through its string form and parsed as JSON into a
                // ClasseEndereco.
                _enderecoOrigemSelecionado = _gson.fromJson(data.getSerializableExtra("endereco").toString(), ClasseEndereco.class);
                _latitudeOrigem = _enderecoOrigemSelecionado.getLatitude();
                _longitudeOrigem = _enderecoOrigemSelecionado.getLongitude();

                enderecoOrigemTxt.setText(_enderecoOrigemSelecionado.getEndereco() + ", " + _enderecoOrigemSelecionado.getNumero() + " - " + _enderecoOrigemSelecionado.getBairro() + " - " + _enderecoOrigemSelecionado.getCidade() + "/" + _enderecoOrigemSelecionado.getEstados());
            } else if (labelClicada == 2) {
                _enderecoDestinoSelecionado = _gson.fromJson(data.getSerializableExtra("endereco").toString(), ClasseEndereco.class);
                _latitudeDestino = _enderecoDestinoSelecionado.getLatitude();
                _longitudeDestino = _enderecoDestinoSelecionado.getLongitude();

                enderecoDestinoTxt.setText(_enderecoDestinoSelecionado.getEndereco() + ", " + _enderecoDestinoSelecionado.getNumero() + " - " + _enderecoDestinoSelecionado.getBairro() + " - " + _enderecoDestinoSelecionado.getCidade() + "/" + _enderecoDestinoSelecionado.getEstados());
            }
        }

        else if (resultCode == 2) {

            // The answers are stored before sending so that enviarAssistencia24h puts them into
            // the request.
            _checklistRespondido = Arrays.asList(_gson.fromJson(data.getSerializableExtra("CheckList_Respondido").toString(), ClasseRespostaCheckListMckDTO[].class));

            enviarAssistencia24h();
        }
    }

    /**
     * The host must be an Assistencia24hMckActivity; the cast throws otherwise. This registration
     * is what lets the activity deliver onComplementoAssistencia.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((Assistencia24hMckActivity) context).atualizaAtendimentoListiner = this;
    }

    /**
     * Registers on the bus each time the fragment resumes, paired with the unregister in onPause,
     * so replies that arrive while it is paused are not handled here.
     */
    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }
}
