/*
 * Lets the user type an address, geocodes it on a worker thread and lists up to ten matches. A
 * search submit shows a progress dialog, and buscarEndereco then fills the ListView on the UI
 * thread. Tapping a match ends the activity with result code 1 and the chosen ClasseEndereco as
 * JSON under "endereco". The back button finishes the activity without a result.
 */
package br.com.norvolin.modulomck.mapa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.modulomck.R;
import br.com.norvolin.modulomck.objetoDominio.ClasseEndereco;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocalizarEnderecoActivity_mck extends AppCompatActivity implements Localizacao_mck.LocalicacaoListiner {

    Toolbar toolbar;
    ImageButton botaoVoltar;
    SearchView minhaSearchView;
    ListView listaEnderecos;
    ProgressDialog progress;
    Gson gson;

    /**
     * Holds the results behind the list's current adapter; it is replaced on each search and is
     * null after a failed one.
     */
    List<ClasseEndereco> _listaEnderecos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localizar_endereco_mck);

        toolbar = findViewById(R.id.minhatoolbar_lib);

        botaoVoltar = findViewById(R.id.botaoVoltar);

        minhaSearchView = findViewById(R.id.minhaSearchView_lib);

        listaEnderecos = findViewById(R.id.listaEnderecos_lib);

        progress = new ProgressDialog(this);
        progress.setMessage("Buscando endereços, aguarde...");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        gson = new Gson();


        listaEnderecos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {

                    Intent intent = new Intent();
                    // The clicked position indexes this list directly, which holds because the
                    // adapter is built from the same list.
                    ClasseEndereco objetoSelecionado = _listaEnderecos.get(position);

                    intent.putExtra("endereco", gson.toJson(objetoSelecionado));
                    // Callers read result code 1 and parse the "endereco" extra with Gson back
                    // into a ClasseEndereco.
                    setResult(1, intent);
                    finish();

                } catch (Exception e) {
                    // A failure while returning the result, such as a null list, keeps the
                    // activity open and reports the message in a toast.
                    Toast.makeText(getBaseContext(), "Falha ao acessar lista: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        minhaSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Geocoding runs off this thread; buscarEndereco dismisses the dialog with the list.
                progress.show();
                minhaSearchView.clearFocus();

                buscarEndereco(s);

                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Returning false leaves typing to the SearchView's default behaviour; searching
                // happens only on submit.
                return false;
            }
        });
        minhaSearchView.setFocusable(true);

        //região botão voltar
        botaoVoltar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                minhaSearchView.clearFocus();
                finish();
            }
        });

        //endregion
    }

    //region Métodos
    public void buscarEndereco(final String s) {
        // Geocoding can block on the network, so it runs on a new thread and only the list update
        // is posted back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ClasseEndereco> encontrados = null;
                try {
                    encontrados = getLogradourosPorNome(s);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Copied into a final variable so the UI runnable can read the result, which is
                // null when the lookup failed.
                final List<ClasseEndereco> enderecos = encontrados;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A screen closed during the search has no list or dialog left to update.
                        if (isDestroyed())
                            return;
                        try {
                            _listaEnderecos = enderecos;

                            // The adapter receives the list as is, which may be null or empty.
                            adapterLocalizarEndereco_lib adapter = new adapterLocalizarEndereco_lib(LocalizarEnderecoActivity_mck.this, _listaEnderecos);
                            listaEnderecos.setAdapter(adapter);
                        } catch (Exception ex) {

                            ex.printStackTrace();
                        }
                        // Dismissed after the try, so the spinner closes even if building the
                        // adapter throws.
                        progress.dismiss();
                    }
                });
            }
        }).start();
    }

    /**
     * Forward geocodes the text into at most ten ClasseEndereco entries: empty when nothing
     * matches, null when the geocoder returns null or fails with IOException.
     */
    public List<ClasseEndereco> getLogradourosPorNome(String nomeLogradouro) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        List<ClasseEndereco> enderecos = new ArrayList<>();

        try {

            List<Address> addresses = geocoder.getFromLocationName(nomeLogradouro, 10);

            if (addresses != null) {
                for (int i = 0; i < addresses.size(); i++) {

                    ClasseEndereco endereco = new ClasseEndereco();

                    endereco.setEndereco(addresses.get(i).getThoroughfare());
                    endereco.setNumero(addresses.get(i).getSubThoroughfare());
                    endereco.setBairro(addresses.get(i).getSubLocality());
                    endereco.setCidade(addresses.get(i).getLocality());
                    // The admin area is stored as the full name, unlike Localizacao_mck, which
                    // converts it to a two-letter code, and a missing locality has no fallback.
                    endereco.setEstados(addresses.get(i).getAdminArea());
                    endereco.setLatitude(Double.toString(addresses.get(i).getLatitude()));
                    endereco.setLongitude(Double.toString(addresses.get(i).getLongitude()));

                    enderecos.add(endereco);
                }
                return enderecos;
            }
            return null;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }
    //endregion

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returns true without inflating anything, so the options menu has no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void AtualizarMapa(ClasseEndereco classeEndereco) {

    }
}
