package br.com.norvolin.modulomck.assistencia24hLib;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import br.com.norvolin.modulomck.R;
import br.com.norvolin.modulomck.objetoDominio.ClasseComplementoAssistenciaMck;
import br.com.norvolin.modulomck.objetoDominio.ClasseConfiguracaoMck;

/**
 * The module's start. The host app opens it with a ClasseConfiguracaoMck in the extra
 * "ConfiguracaoModulo"; it shows the three steps (Etapa1, Etapa2, Acompanhamento) in a ViewPager.
 */
public class Assistencia24hMckActivity extends AppCompatActivity implements fragmentNovaAssistencia_lib.NovoAtendimentoListiner {

    ViewPager viewPager;

    /**
     * Set by fragmentComplementoAssistencia_lib in onAttach: it receives the request that Etapa1
     * hands over.
     */
    AtualizaAtendimentoListiner atualizaAtendimentoListiner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assistencia24h_mck);

        ClasseConfiguracaoMck configuracaoModulo = (ClasseConfiguracaoMck) getIntent().getSerializableExtra("ConfiguracaoModulo");

        viewPager = findViewById(R.id.viewPagerAssistencia_lib);
        viewPager.setAdapter(new meuPagerAdapterAssistencia_lib(getSupportFragmentManager(), configuracaoModulo));
    }

    @Override
    public void alterarPagina(int pagina) {
        viewPager.setCurrentItem(pagina);
    }

    @Override
    public void alterarPagina(ClasseComplementoAssistenciaMck novoAtendimento) {
        atualizaAtendimentoListiner.onComplementoAssistencia(novoAtendimento);
        viewPager.setCurrentItem(1);
    }

    public interface AtualizaAtendimentoListiner {
        void onComplementoAssistencia(ClasseComplementoAssistenciaMck complementoAssistencia);
    }
}
