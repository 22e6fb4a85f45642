/*
 * Lets the user pick one of the associate's vehicles by plate and fetch that vehicle's 24-hour
 * assistance history from a remote repository. The configuration arrives in the arguments bundle.
 * onCreateView builds the repository from it, fills the plate spinner and wires the search button.
 * A search starts only after selecting a vehicle whose situation is "ATIVO" has set _chassi. The
 * answer is handled by retornoRepositorio, a bus subscriber registered only between onResume and
 * onPause, and montarLista then sorts and shows the parsed entries or reveals the notice text.
 */
package br.com.norvolin.modulomck.assistencia24hLib;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.modulomck.R;
import br.com.norvolin.modulomck.adapters.adapterGridAssistencia24h_lib;
import br.com.norvolin.modulomck.adapters.adapterListaSimples_lib;
import br.com.norvolin.modulomck.objetoDominio.ClasseAssociado;
import br.com.norvolin.modulomck.objetoDominio.ClasseConfiguracaoMck;
import br.com.norvolin.modulomck.objetoDominio.ClasseHistoricoAssistencia24hMckDTO;
import br.com.norvolin.modulomck.objetoDominio.ClasseVeiculo;
import br.com.norvolin.modulomck.objetoDominio.Eventos.ListaAtendimentoEvento;
import br.com.norvolin.modulomck.util.BusProvider;
import br.com.norvolin.modulomck.webAssistRepositorio.moduloRepositorio;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class fragmentMinhasAssistencias_lib extends Fragment
{
    /**
     * Taken from the container in onCreateView and reused for the dialog, toasts and adapters.
     */
    Context _context;
    
    Button _botaoPesquisar_lib;
    moduloRepositorio _repositorio;
    ClasseConfiguracaoMck _configuracaoModulo;
    
    // Seleção de placa; _chassi guarda o chassi do veículo ativo escolhido
    Spinner _txtPlacaVeiculo_lib;
    String _chassi;
    
    TextView txtAviso;
    
    RecyclerView _recyclerListaAssistencia24h;
    /**
     * Replaced on each successful response by a fixed-size list backed by the parsed array, which
     * montarLista sorts in place.
     */
    List<ClasseHistoricoAssistencia24hMckDTO> _listaHistorico;
    /**
     * Shown when a search starts and dismissed when any response event arrives, whether it
     * succeeded or failed.
     */
    ProgressDialog _progress;
    Gson gson;
    
    /**
     * Stores the configuration under "ConfiguracaoModulo", the same key onCreateView reads back,
     * so the two must stay in step.
     */
    public static fragmentMinhasAssistencias_lib novaInstancia(ClasseConfiguracaoMck configuracaoModulo)
    {
        fragmentMinhasAssistencias_lib fragmentMinhasAssistencias24h = new fragmentMinhasAssistencias_lib();
    
        Bundle bundle = new Bundle();
        bundle.putSerializable("ConfiguracaoModulo", configuracaoModulo);
        fragmentMinhasAssistencias24h.setArguments(bundle);
        
        return fragmentMinhasAssistencias24h;
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_minhas_assistencias_lib, container, false);
        Bundle bundle = getArguments();
        // The context comes from the container before the guarded block, so the fragment must be
        // inflated into a parent view.
        _context = container.getContext();
        gson = new Gson();

        _progress = new ProgressDialog(_context);
        _progress.setMessage("Carregando . . . ");
        _progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        txtAviso = view.findViewById(R.id.txtAviso);
    
        // Any failure during setup, such as missing arguments or unreadable associate data, is
        // ignored, and the view is returned with only the parts wired before the failure.
        try
        {
            _recyclerListaAssistencia24h = view.findViewById(R.id.recyclerListaAssistencia24h);
            _recyclerListaAssistencia24h.setHasFixedSize(true);
            
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_context);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            _recyclerListaAssistencia24h.setLayoutManager(linearLayoutManager);
            
            _configuracaoModulo = (ClasseConfiguracaoMck) bundle.getSerializable("ConfiguracaoModulo");
            // The repository is addressed through the assistance link from the configuration. The
            // search reads no return value from it, because the list is filled only when
            // retornoRepositorio receives a ListaAtendimentoEvento.
            _repositorio = new moduloRepositorio(_context, _configuracaoModulo.getLinkAssistencia24Horas());
        
            _txtPlacaVeiculo_lib = view.findViewById(R.id.txtPlacaVeiculo_lib);
            _botaoPesquisar_lib = view.findViewById(R.id.botaoPesquisar_lib);
        
            // Must run after gson, _configuracaoModulo and the spinner are assigned, since it uses
            // all three.
            configurarSelecaoPlacas();
        
            _botaoPesquisar_lib.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // _chassi is null whenever the placeholder or an inactive vehicle is selected,
                    // so the request is only sent for an active vehicle.
                    if (_chassi != null && !_chassi.isEmpty())
                    {
                        _progress.show();
                        _repositorio.listaAtendimento(_configuracaoModulo.getTokenAssistencia(),
                                _configuracaoModulo.getCnpjAssociacao(), _chassi);
                    }
                    else Toast.makeText(_context, "Favor selecionar a Placa do veiculo.", Toast.LENGTH_LONG).show();
                }
            });
        }
        catch (Exception ignored) {}
        
        return view;
    }
    
    @Subscribe
    public void retornoRepositorio(final ListaAtendimentoEvento respostaConsumo)
    {
        try
        {
            _progress.dismiss();
            
            // A non-null mensagemErro on the event means the call itself failed. Otherwise the
            // body carries its own "erro" flag and "erroMensagem", and either a true flag or a
            // non-empty message is treated as an error.
            if (respostaConsumo.mensagemErro == null)
            {
                String mensagemErro = respostaConsumo.retornoListaAtendimento.get("erroMensagem").getAsString();

                if (respostaConsumo.retornoListaAtendimento.get("erro").getAsBoolean() || !mensagemErro.equals(""))
                    Toast.makeText(getActivity().getBaseContext(), mensagemErro, Toast.LENGTH_SHORT).show();
                else
                {
                    JsonArray listaEventos = respostaConsumo.retornoListaAtendimento.get("atendimentos").getAsJsonArray();
                    // Gson maps each element of the "atendimentos" array to one DTO, keeping the
                    // server's order until montarLista sorts it.
                    ClasseHistoricoAssistencia24hMckDTO[] historicos = gson.fromJson(listaEventos, ClasseHistoricoAssistencia24hMckDTO[].class);
                    _listaHistorico = Arrays.asList(historicos);
    
                    montarLista();
                }
            }
            else Toast.makeText(getActivity().getBaseContext(), respostaConsumo.mensagemErro, Toast.LENGTH_LONG).show();
        }
        catch (Exception ignored)
        {
            // Any exception while reading the response or building the list ends here with a
            // generic message.
            Toast.makeText(getActivity().getBaseContext(), "Uma falha foi detectada no aplicativo. Favor notificar a nossa equipe de desenvolvimento!", Toast.LENGTH_LONG).show();
        }
    }
    
    public void montarLista()
    {
        try
        {
            if (_listaHistorico.size() > 0)
            {
                // Uses the DTO's natural ordering, which it must provide for this call to compile.
                Collections.sort(_listaHistorico);
                txtAviso.setVisibility(View.GONE);
                // A new adapter is built on every successful search. In the empty case below, the
                // recycler keeps whatever adapter it already had.
                adapterGridAssistencia24h_lib adapter = new adapterGridAssistencia24h_lib(_context, _recyclerListaAssistencia24h, _listaHistorico);
                _recyclerListaAssistencia24h.setAdapter(adapter);
            }
            else
            {
                txtAviso.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity().getBaseContext(), "Nenhum histórico encontrado.", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception ignored) {ignored.printStackTrace();}
    }
    
    private void configurarSelecaoPlacas()
    {
        // The associate data is kept as JSON text in the configuration and parsed once here. The
        // selection listener captures it, so it is the list the spinner positions refer to.
        final ClasseAssociado dadosAssociado = gson.fromJson(_configuracaoModulo.getDadosAssociado(), ClasseAssociado.class);

        List<String> listaPlacas = new ArrayList<>();
        // The placeholder at position 0 shifts every vehicle by one. For example, spinner position
        // 2 maps to getListaVeiculos().get(1), the second vehicle.
        listaPlacas.add("Selecione...");

        if (dadosAssociado.getListaVeiculos() != null)
            for (int i = 0; i < dadosAssociado.getListaVeiculos().size(); i++)
                listaPlacas.add(dadosAssociado.getListaVeiculos().get(i).getPlaca());

        // A size of 1 means the vehicle list was null or empty. In that case the spinner gets no
        // adapter and the user is asked to log in again.
        if (listaPlacas.size() > 1)
        {
            adapterListaSimples_lib adapterPlacas = new adapterListaSimples_lib(_context, listaPlacas);
            _txtPlacaVeiculo_lib.setAdapter(adapterPlacas);
        }
        else Toast.makeText(_context, "Ocorreu uma falha ao buscar suas informações. Efetue um novo LOGIN para continuar.", Toast.LENGTH_LONG).show();

        _txtPlacaVeiculo_lib.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                if (position > 0)
                {
                    ClasseVeiculo veiculo = dadosAssociado.getListaVeiculos().get(position - 1);

                    // Only the exact text "ATIVO" counts as active; any other situation is
                    // rejected.
                    if (veiculo.getSituacao().equals("ATIVO")) _chassi = veiculo.getChassi();
                    else
                    {
                        Toast.makeText(_context, "Veículo selecionado encontra-se INATIVO!", Toast.LENGTH_LONG).show();
                        // Moving the spinner back to the placeholder keeps an inactive vehicle
                        // from staying shown, and _chassi is also cleared directly so the search
                        // button refuses it.
                        _txtPlacaVeiculo_lib.setSelection(0);
                        txtAviso.setVisibility(View.GONE);
                        _chassi = null;
                    }
                }
                else _chassi = null;
            }
            
            @Override public void onNothingSelected(AdapterView<?> parent) {}
        });
    }
    
    @Override public void onResume()
    {
        super.onResume();
        // Registration here is paired with unregistration in onPause, so events posted while the
        // fragment is paused do not reach retornoRepositorio.
        BusProvider.getInstance().register(this);
    }

    @Override public void onPause()
    {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }
}
