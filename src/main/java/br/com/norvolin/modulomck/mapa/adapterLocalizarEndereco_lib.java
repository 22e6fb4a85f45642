package br.com.norvolin.modulomck.mapa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.norvolin.modulomck.R;
import br.com.norvolin.modulomck.objetoDominio.ClasseEndereco;

import java.util.List;

//classe de listAdapter Localizar Endereco
public class adapterLocalizarEndereco_lib extends BaseAdapter implements Localizacao_mck.LocalicacaoListiner {

    //region Variaveis Globais
    Context _context;
    /**
     * The list may be null. getCount then reports zero rows.
     */
    List<ClasseEndereco> _listaEndereco;
    LayoutInflater layoutInflater;
    Localizacao_mck _localizacaoLib;
    //endregion

    public adapterLocalizarEndereco_lib(Context context, List<ClasseEndereco> listaEndereco) {
        // Each adapter creates its own Localizacao_mck, used only to measure distances to the
        // listed addresses.
        this._context = context;
        this._listaEndereco = listaEndereco;
        _localizacaoLib = new Localizacao_mck(context);
    }

    @Override
    public int getCount()
    {
        if (_listaEndereco == null) {
            return 0;
        }
        return _listaEndereco.size();
    }

    @Override
    public Object getItem(int position)
    {
        // No bounds check. This relies on the ListView asking only for positions below getCount.
        return _listaEndereco.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    //Retorna o conteudo da celula da listview
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        try {
            layoutInflater = (LayoutInflater) _context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A fresh row is inflated on every call; convertView is not reused.
            convertView = layoutInflater.inflate(R.layout.lista_endereco_lib, parent, false);

            TextView labelEndereco1 = convertView.findViewById(R.id.labelEndereco1);//id text
            TextView labelEndereco2 = convertView.findViewById(R.id.labelEndereco2);//id text
            TextView labelDistancia = convertView.findViewById(R.id.labelDistancia);//id text

            labelEndereco1.setText(_listaEndereco.get(position).getEndereco() + ", " + _listaEndereco.get(position).getNumero());
            labelEndereco2.setText(_listaEndereco.get(position).getBairro() + ", " + _listaEndereco.get(position).getCidade() + "/" + _listaEndereco.get(position).getEstados());

            // Coordinates are parsed from strings. A bad value ends in the catch, which prints the
            // stack trace and returns the row without its distance.
            double enderecoLat = Double.valueOf(_listaEndereco.get(position).getLatitude());
            double enderecoLon = Double.valueOf(_listaEndereco.get(position).getLongitude());
            // The distance is measured from this adapter's own location instance, and " km" is
            // appended to it.
            labelDistancia.setText(_localizacaoLib.getDistanciaEntre(enderecoLat, enderecoLon) + " km");

            return convertView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    //Chamado pelo listener de Localizacao_mck; o adapter não precisa reagir
    @Override
    public void AtualizarMapa(ClasseEndereco endereco) {
    }
}
