/*
 * Drives AssistenciaCheckListMck on its own through its Intent: two questions go in, a blank
 * answer is rejected, and then two answers are returned.
 */
package br.com.norvolin.modulomck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.norvolin.modulomck.assistencia24hLib.AssistenciaCheckListMck;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AssistenciaCheckListMckTest {

    @Test
    public void mostraAsPerguntasEDevolveUmaRespostaPorPergunta() {
        // Ids 4 and 9 differ from the positions 0 and 1, so the checks below show that answers
        // carry the question's id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssistenciaCheckListMck.class)
                .putExtra("Checklist", "[{\"id\": 4, \"pergunta\": \"O veículo liga?\"}, {\"id\": 9, \"pergunta\": \"Há feridos?\"}]");
        AssistenciaCheckListMck checklist = Robolectric.buildActivity(AssistenciaCheckListMck.class, intent).setup().get();

        LinearLayout perguntas = checklist.findViewById(R.id.listaPerguntasCheckList_lib);
        assertEquals("O veículo liga?", ((TextView) perguntas.getChildAt(0)).getText().toString());
        // Child 2 is the second label because each label is followed by its own answer field.
        assertEquals("Há feridos?", ((TextView) perguntas.getChildAt(2)).getText().toString());

        // A blank second answer must stop the send: the toast is shown and the activity does not
        // finish.
        Apoio.responderChecklist(checklist, "Sim", "");
        assertEquals("Favor responder todas as perguntas.", ShadowToast.getTextOfLatestToast());
        assertFalse(checklist.isFinishing());

        // The same fields are typed again, now both filled, so the result is code 2 with one JSON
        // entry per question.
        Apoio.responderChecklist(checklist, "Sim", "Não");
        assertEquals(2, shadowOf(checklist).getResultCode());
        JsonArray respostas = JsonParser.parseString(shadowOf(checklist).getResultIntent().getStringExtra("CheckList_Respondido")).getAsJsonArray();
        assertEquals(2, respostas.size());
        // Entry 1 pairs id 9 with "Não", which shows that question order is kept.
        assertEquals(9, respostas.get(1).getAsJsonObject().get("perguntaId").getAsInt());
        assertEquals("Não", respostas.get(1).getAsJsonObject().get("resposta").getAsString());
    }
}
