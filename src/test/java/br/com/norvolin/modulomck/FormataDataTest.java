/*
 * Checks three FormataData_lib helpers: the conversion of a server timestamp to day/month/year,
 * the removal of mask characters, and a phone-mask listener. The listener formats an EditText as
 * digits are typed and drops the mask once a character is deleted.
 */
package br.com.norvolin.modulomck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import br.com.norvolin.modulomck.util.FormataData_lib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FormataDataTest {

    @Test
    public void dataDoServidorViraDiaMesAno() {
        assertEquals("17/12/2026", FormataData_lib.formataData("2026-12-17T10:30:00"));
        assertNull(FormataData_lib.formataData("17 de dezembro"));
        assertNull(FormataData_lib.formataData(null));
    }

    @Test
    public void mascaraSeAplicaAoDigitarESaiAoApagar() {
        assertEquals("91988887777", FormataData_lib.unmask("(91)98888-7777"));
        // Dots and the slash are removed but the space survives, so unmask strips only certain
        // mask characters.
        assertEquals("12 3", FormataData_lib.unmask("1.2 3/"));

        EditText campo = new EditText(RuntimeEnvironment.getApplication());
        campo.addTextChangedListener(FormataData_lib.formatarMascara(campo, FormataData_lib.FORMAT_FONE));
        for (String digito : new String[]{"3", "1", "9", "8"})
            campo.append(digito);
        assertEquals("(31)98", campo.getText().toString());

        // Index 5 of "(31)98" is the final "8". After that deletion the field holds only the raw
        // digits "319".
        campo.getText().delete(5, 6);
        assertEquals("319", campo.getText().toString());
    }
}
