/*
 * Opens the module with the shared test configuration. It checks that the pager has three titled
 * pages and that the plate spinner is filled from the associate JSON. Only what onCreate sets up
 * is checked, so no server reply is needed.
 */
package br.com.norvolin.modulomck;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import br.com.norvolin.modulomck.assistencia24hLib.Assistencia24hMckActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Assistencia24hMckActivityTest {

    /**
     * Runs after each test so the opened activity is destroyed before the next test starts.
     */
    @After
    public void fechar() {
        Apoio.fecharModulos();
    }

    @Test
    public void abreOsTresPassosComAsPlacasDoAssociado() {
        Assistencia24hMckActivity activity = Apoio.abrirModulo(Apoio.configuracao("http://127.0.0.1:1/"));

        ViewPager pager = activity.findViewById(R.id.viewPagerAssistencia_lib);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Etapa1", pager.getAdapter().getPageTitle(0));
        assertEquals("Etapa2", pager.getAdapter().getPageTitle(1));
        assertEquals("Acompanhamento", pager.getAdapter().getPageTitle(2));

        Spinner placas = activity.findViewById(R.id.spinnerPlacas_lib);
        // Three entries for two vehicles: position 0 comes before the plates, and the inactive
        // XYZ9K87 is still listed.
        assertEquals(3, placas.getCount());
        assertEquals("ABC1D23", placas.getItemAtPosition(1));
        assertEquals("XYZ9K87", placas.getItemAtPosition(2));
    }
}
