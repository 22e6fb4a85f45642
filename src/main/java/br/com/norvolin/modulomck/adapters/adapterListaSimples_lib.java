package br.com.norvolin.modulomck.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter for a plain list of texts. getItem returns the list's own String objects.
 */
public class adapterListaSimples_lib extends ArrayAdapter<String> {

    public adapterListaSimples_lib(Context context, List<String> lista) {
        super(context, android.R.layout.simple_spinner_item, lista);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
