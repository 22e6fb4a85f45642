/*
 * Persists a checklist and a date string in the app's default SharedPreferences, using Gson to
 * turn the checklist into a JSON string and back. atualizarDadosCheckList compares a new date
 * string with the saved one to decide whether the checklist should be refreshed.
 */
package br.com.norvolin.modulomck.webAssistRepositorio;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import br.com.norvolin.modulomck.objetoDominio.ClassePerguntasMckDTO;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.Arrays;
import java.util.List;

public class moduloUtils {
    /**
     * The application context is kept instead of the Activity, so this object does not hold the
     * Activity itself.
     */
    Context context;
    SharedPreferences sharedPref;
    /**
     * Created once and reused by gravarDataUltimoCheckList, while gravarCheckList opens its own
     * editor.
     */
    SharedPreferences.Editor editor;
    Gson gson;

    public moduloUtils(Activity atividade) {
        context = atividade.getApplicationContext();
        sharedPref         = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPref.edit();
        gson = new Gson();
    }

    /**
     * Stores the whole array as one JSON string, replacing any previous checklist. commit() writes
     * synchronously before returning.
     */
    public void gravarCheckList(JsonArray resposta) {

        try {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("WebAssist_Checklist", gson.toJson(resposta));
            editor.commit();
        } catch (Exception ex) {
            Log.d("Global" , "ErroGravarCheckList : " + ex.getMessage().toString());
        }
    }

    public List<ClassePerguntasMckDTO> consultarCheckList() {
        // Defaults to "[]", so before any save the result is an empty list, not null.
        String respostaJson = sharedPref.getString("WebAssist_Checklist", "[]");

        // Arrays.asList returns a fixed-size list backed by the array, so adding or removing
        // elements throws UnsupportedOperationException.
        List<ClassePerguntasMckDTO> perguntas = Arrays.asList(gson.fromJson(respostaJson, ClassePerguntasMckDTO[].class));
        return perguntas;
    }

    public void gravarDataUltimoCheckList(String strData) {
        editor.putString("DataUltimoCheckList", strData);
        editor.commit();
    }

    /**
     * Returns true whenever the saved date differs from strData, including the first run, when
     * nothing is saved and the stored value is "". A null strData throws NullPointerException.
     */
    public boolean atualizarDadosCheckList(String strData) {
        String dadosChecklist = sharedPref.getString("DataUltimoCheckList", "");
        return !strData.equals(dadosChecklist);
    }
}
