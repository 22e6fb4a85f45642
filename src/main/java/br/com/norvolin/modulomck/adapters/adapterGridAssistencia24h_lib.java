/*
 * Turns a list of request-history records into RecyclerView rows. onCreateViewHolder inflates one
 * row layout and wraps its four text views in a LinhaHistorico, and onBindViewHolder fills them
 * from the record at that position. The list is kept by reference and its current size is the item
 * count, so whoever changes it must notify the adapter before the rows show the change.
 */
package br.com.norvolin.modulomck.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.modulomck.R;
import br.com.norvolin.modulomck.objetoDominio.ClasseHistoricoAssistencia24hMckDTO;
import br.com.norvolin.modulomck.util.FormataData_lib;

import java.util.List;

/**
 * Rows of a vehicle's request history: protocol, date (dd/MM/yyyy), cause and status.
 */
public class adapterGridAssistencia24h_lib extends RecyclerView.Adapter<adapterGridAssistencia24h_lib.LinhaHistorico> {

    Context _context;
    List<ClasseHistoricoAssistencia24hMckDTO> _listaHistorico;

    public adapterGridAssistencia24h_lib(Context context, RecyclerView recyclerView, List<ClasseHistoricoAssistencia24hMckDTO> listaHistorico) {
        _context = context;
        _listaHistorico = listaHistorico;
    }

    @NonNull
    @Override
    public LinhaHistorico onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to the RecyclerView, which attaches it itself;
        // the parent is given only so the row's layout parameters are built for it.
        View view = LayoutInflater.from(_context).inflate(R.layout.linha_historico_assistencia_lib, parent, false);
        return new LinhaHistorico(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LinhaHistorico linha, int position) {
        ClasseHistoricoAssistencia24hMckDTO historico = _listaHistorico.get(position);
        linha.txtProtocolo.setText("Protocolo: " + historico.getProtocolo());
        linha.txtData.setText(FormataData_lib.formataData(historico.getData()));
        linha.txtCausa.setText(historico.getCausa());
        linha.txtStatus.setText(historico.getStatus());
    }

    @Override
    public int getItemCount() {
        return _listaHistorico.size();
    }

    /**
     * Looks up the four text views once per inflated row, so rebinding a recycled row needs no
     * findViewById calls.
     */
    static class LinhaHistorico extends RecyclerView.ViewHolder {
        TextView txtProtocolo, txtData, txtCausa, txtStatus;

        LinhaHistorico(View view) {
            super(view);
            txtProtocolo = view.findViewById(R.id.txtProtocoloHistorico_lib);
            txtData = view.findViewById(R.id.txtDataHistorico_lib);
            txtCausa = view.findViewById(R.id.txtCausaHistorico_lib);
            txtStatus = view.findViewById(R.id.txtStatusHistorico_lib);
        }
    }
}
