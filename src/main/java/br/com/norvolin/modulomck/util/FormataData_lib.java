/*
 * Static text helpers: one converts a date string to dd/MM/yyyy, one strips mask punctuation, and
 * one builds a TextWatcher. The TextWatcher uses that stripping to reapply a '#'-slot mask to an
 * EditText on every edit.
 */
package br.com.norvolin.modulomck.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FormataData_lib {

    /**
     * Each '#' is a slot for one input character and every other character is a literal, giving 11
     * slots in all.
     */
    public static final String FORMAT_FONE = "(##)####-#####";

    /**
     * Returns null for null input or text that does not start with yyyy-MM-dd. A value shaped
     * yyyy-MM-ddTHH:mm:ss comes back as dd/MM/yyyy, because parsing reads only the leading date.
     */
    public static String formataData(String dataOld) {
       String dataNew = null;

       try {
           SimpleDateFormat simpleDateFormatOld = new SimpleDateFormat("yyyy-MM-dd");
           SimpleDateFormat simpleDateFormatNew = new SimpleDateFormat("dd/MM/yyyy");

           dataNew = dataOld.replace("T", " ");
           Date date = simpleDateFormatOld.parse(dataNew);
           dataNew = simpleDateFormatNew.format(date);
           return dataNew;

       }catch (Exception ex){
           return null;
       }
    }



    /**
     * Removes only the five characters . - / ( ) and keeps spaces and everything else, so
     * "(12)3456-7890" becomes "1234567890".
     */
    public static String unmask(String s) {
        return s.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]","").replaceAll("[)]","");
    }

  

    public static TextWatcher formatarMascara(final EditText ediTxt, final String mask) {
        return new TextWatcher() {
            // Set just before this watcher calls setText, because setText re-enters onTextChanged.
            // The next call sees the flag, records the new text and returns, which prevents
            // endless recursion.
            boolean isUpdating;
            // Unmasked text as of the last programmatic update, compared with the current text to
            // tell typing from deleting.
            String old = "";

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = FormataData_lib.unmask(s.toString());
                String mascara = "";
                if (isUpdating) {
                    old = str;
                    isUpdating = false;
                    return;
                }
                int i = 0;
                for (char m : mask.toCharArray()) {
                    // Literals are inserted only while the input grows. When deleting, a literal's
                    // position takes the next input character instead, so with old "1234" and
                    // current "123" the field shows plain "123". When typing to "1234", the output
                    // is "(12)34".
                    if (m != '#' && str.length() > old.length()) {
                        mascara += m;
                        continue;
                    }
                    try {
                        mascara += str.charAt(i);
                    } catch (Exception e) {
                        // Running out of input characters ends the mask early, and characters
                        // beyond the 11 slots are dropped because the loop ends with the mask.
                        break;
                    }
                    i++;
                }
                isUpdating = true;
                ediTxt.setText(mascara);
                // Moves the cursor to the end, since replacing the whole text would otherwise
                // leave it misplaced.
                ediTxt.setSelection(mascara.length());
            }

            public void afterTextChanged(Editable s) {

            }
        };
    }
}
