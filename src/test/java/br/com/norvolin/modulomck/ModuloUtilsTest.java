/*
 * Checks that moduloUtils stores a checklist and that a second instance, on a different activity,
 * reads it back in order. It also checks that the stored date of the last checklist decides
 * whether an update is needed.
 */
package br.com.norvolin.modulomck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import br.com.norvolin.modulomck.objetoDominio.ClassePerguntasMckDTO;
import br.com.norvolin.modulomck.webAssistRepositorio.moduloUtils;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModuloUtilsTest {

    @Test
    public void checklistGravadoEDataDoUltimoChecklist() {
        moduloUtils utils = new moduloUtils(Robolectric.buildActivity(Activity.class).get());
        // The stored checklist starts empty.
        assertEquals(0, utils.consultarCheckList().size());
        utils.gravarCheckList(JsonParser.parseString("[{'id': 1, 'pergunta': 'O veículo liga?'}, {'id': 2, 'pergunta': 'Há feridos?'}]").getAsJsonArray());

        // A new instance on a new activity still sees both items, so the checklist outlives the
        // instance that wrote it.
        List<ClassePerguntasMckDTO> perguntas = new moduloUtils(Robolectric.buildActivity(Activity.class).get()).consultarCheckList();
        assertEquals(2, perguntas.size());
        assertEquals(2, perguntas.get(1).getId());
        assertEquals("Há feridos?", perguntas.get(1).getPergunta());

        // No date has been stored yet, so an update is reported as needed.
        assertTrue(utils.atualizarDadosCheckList("2026-12-17"));
        utils.gravarDataUltimoCheckList("2026-12-17");
        // The stored date matches, so no update is needed. A different date, as at 225, asks for
        // one again.
        assertFalse(utils.atualizarDadosCheckList("2026-12-17"));
        assertTrue(utils.atualizarDadosCheckList("2026-12-18"));
    }
}
