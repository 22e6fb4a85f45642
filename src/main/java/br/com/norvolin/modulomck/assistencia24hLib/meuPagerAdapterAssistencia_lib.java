/*
 * Supplies the three pages of the assistance flow to a pager: position 0 is the new-request form,
 * 1 the complement form and 2 the follow-up list, each created from the configuration passed to
 * the constructor. Titles come from TITLES by position, so TITLES, getCount and the switch must
 * stay in step.
 */
package br.com.norvolin.modulomck.assistencia24hLib;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import br.com.norvolin.modulomck.objetoDominio.ClasseConfiguracaoMck;

public class meuPagerAdapterAssistencia_lib extends FragmentPagerAdapter {
    String[] TITLES = {"Etapa1", "Etapa2", "Acompanhamento"};
    ClasseConfiguracaoMck _ConfiguracaoWebAssist;

    public meuPagerAdapterAssistencia_lib(FragmentManager fm, ClasseConfiguracaoMck config) {
        super(fm);
        _ConfiguracaoWebAssist = config;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to 2 would return this empty plain Fragment; getCount keeps
        // positions in range.
        Fragment fragment = new Fragment();
        switch (position) {
            case 0:
                fragment = fragmentNovaAssistencia_lib.novaInstancia(_ConfiguracaoWebAssist);
                break;
            case 1:
                fragment = fragmentComplementoAssistencia_lib.novaInstancia(_ConfiguracaoWebAssist);
                break;
            case 2:
                fragment = fragmentMinhasAssistencias_lib.novaInstancia(_ConfiguracaoWebAssist);
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    @Override
    public int getCount() {
        return 3;
    }
}
