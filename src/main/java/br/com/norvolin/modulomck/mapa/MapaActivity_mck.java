package br.com.norvolin.modulomck.mapa;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import br.com.norvolin.modulomck.R;
import br.com.norvolin.modulomck.objetoDominio.ClasseEndereco;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

/**
 * Map screen for picking an address. It shows the current location, or the address chosen in
 * LocalizarEnderecoActivity_mck, and returns it with result code 1 and the address as JSON in the
 * "endereco" extra.
 */
public class MapaActivity_mck extends AppCompatActivity implements Localizacao_mck.LocalicacaoListiner {


    //region Objetos
    Toolbar toolbar;
    GoogleMap mGoogleMap;
    ImageButton botaoVoltar;
    TextView labelEndereco;
    Button botaoUsarEsteEndereco;
    RelativeLayout botaoOutroEndereco;
    ClasseEndereco enderecoSelecionado;
    AlertDialog mNoGpsDialog;
    Gson gson;
    Localizacao_mck localizacaoLib;
    Double latitude;
    Double longitude;
    ProgressDialog progress;
    //endregion

    //region Variaveis Globais
    private static final int ACCESS_LOCATION = 1; //Para solicitar a LOCALIZAÇÃO do USUÁRIO
    /**
     * Starting zoom. Each tap on the my-location button raises it by one while it is 18 or less,
     * so the highest value is 19 (15, 16, 17, 18, 19, then no change).
     */
    int zoomCamera = 15;
    int labelClicada = 0; //2 = Botão Defina outro endereço
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapa_mck);

        // The dialog opens before anything else. It is closed in configurarLocalizacaoNoMapa, in
        // AtualizarMapa, or in the labelClicada 2 branch.
        progress = new ProgressDialog(this);
        progress.setMessage("Carregando localização atual, aguarde...");
        progress.show();

        //Recupera objetos
        try
        {
            gson = new Gson();
            botaoVoltar = findViewById(R.id.botaoVoltar);
            botaoUsarEsteEndereco = findViewById(R.id.botaoUsarEsteEndereco_lib);
            botaoOutroEndereco = findViewById(R.id.botaoOutroEndereco_lib);
            labelEndereco = findViewById(R.id.txtEndereco1_lib);

            if (getIntent().hasExtra("labelClicada")) {
                labelClicada = getIntent().getIntExtra("labelClicada", 0);

                if (labelClicada == 2) { //Botão Defina outro endereço
                    progress.dismiss();

                    //Redireciona para tela "localizarEndereço" para o usuário definir o endereço que ele deseja utilizar
                    Intent intent = new Intent(MapaActivity_mck.this, LocalizarEnderecoActivity_mck.class);
                    // In this path the map is not set up in onCreate. The search screen opens at
                    // once.
                    startActivityForResult(intent, 0);

                    //Cria a Lib de Localização e interrompe o GPS
                    localizacaoLib = new Localizacao_mck(MapaActivity_mck.this);
                    localizacaoLib.stopGPS();
                } else {
                    configurarMapa();
                }
            } else
                configurarMapa();

            //region Btnvoltar clic
            botaoVoltar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // localizacaoLib is still null if location permission has not been granted
                    // yet.
                    if (localizacaoLib != null)
                        localizacaoLib.stopGPS();

                    finish();
                }
            });
            //endregion

            //region Botao usar este endereco clic
            botaoUsarEsteEndereco.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // enderecoSelecionado stays null until a location or search result arrives, so
                    // confirming is blocked until then.
                    if (enderecoSelecionado != null && enderecoSelecionado.getEndereco() != null) {

                        final EditText campoComplemento = new EditText(MapaActivity_mck.this);
                        campoComplemento.setHint("Complemento");
                        // The field starts with the current number. The user can edit it before
                        // confirming.
                        campoComplemento.setText(enderecoSelecionado.getNumero());
                        campoComplemento.setImeOptions(EditorInfo.IME_ACTION_DONE);//fica certo que retirou o enter
                        campoComplemento.setSingleLine();

                        final AlertDialog alertDialog = new AlertDialog.Builder(MapaActivity_mck.this)
                                .setTitle("Alerta")
                                .setView(campoComplemento)
                                .setMessage("Deseja utilizar o endereço: " + labelEndereco.getText())

                                .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (!campoComplemento.getText().toString().equals("")) {
                                            enderecoSelecionado.setNumero(campoComplemento.getText().toString());

                                            Intent intent = new Intent();
                                            intent.putExtra("endereco", gson.toJson(enderecoSelecionado));
                                            // Result code 1 is the value onActivityResult checks
                                            // when this screen is itself opened for a result.
                                            setResult(1, intent);

                                            localizacaoLib.stopGPS();
                                            finish();
                                        } else {
                                            Toast.makeText(getBaseContext(), "Favor informar um Complemento para o endereço", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }).setNegativeButton("Não", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();


                        // getButton works only after show() has been called. The positive button
                        // starts disabled when the prefilled number is empty.
                        if (campoComplemento.getText().toString().equals(""))
                            alertDialog.getButton(alertDialog.BUTTON_POSITIVE).setEnabled(false);

                        campoComplemento.addTextChangedListener(new TextWatcher() {
                            public void afterTextChanged(Editable s) {}
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // This keeps the positive button enabled only while the field has
                                // text. It matches the initial state set above.
                                if (s.length() > 0) {
                                    alertDialog.getButton(alertDialog.BUTTON_POSITIVE).setEnabled(true);
                                } else {
                                    alertDialog.getButton(alertDialog.BUTTON_POSITIVE).setEnabled(false);
                                }
                            }
                        });

                    } else {
                        Toast.makeText(getBaseContext(), "Aguarde o carregamento do endereço", Toast.LENGTH_LONG).show();
                    }
                }
            });
            //endregion

            //region Botao outro endereco clic
            botaoOutroEndereco.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MapaActivity_mck.this, LocalizarEnderecoActivity_mck.class);
                    startActivityForResult(intent, 0);
                }
            });
            //endregion
        }
        catch (Exception ex)
        {
            // Any setup failure only shows a toast. The activity stays open with whatever was set
            // up.
            Toast.makeText(getBaseContext(), "Erro 1: Falha ao recuperar endereço.", Toast.LENGTH_LONG).show();
        }
    }

    //Verifica se o GPS está ligado ou desligado
    public void verificarGps() {
        // Runs on every onResume. Coming back from the location settings screen therefore checks
        // again and closes the "GPS off" dialog.
        try
        {
            //Verifica se o dispositivo deu permissão de acesso da localização do usuário e garante essa permissão, se ele ainda nao foi dada
            boolean permissionOK = getLocationPermission(null);

            if (permissionOK) {

                //Se o dispositivo NÃO possuir o GPS ligado ou habilitado
                final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                {
                    createNoGpsDialog();
                }
                else
                {
                    // This closes a dialog left open from an earlier pass, for when the user
                    // turned GPS on in settings.
                    if(mNoGpsDialog != null)
                    {
                        mNoGpsDialog.dismiss();
                    }

                    // The location object is created only once. Later resumes keep the existing
                    // instance.
                    if(localizacaoLib == null)
                    {
                        //Solicita e recupera o Endereço do usuário, conforme a localização dele
                        localizacaoLib = new Localizacao_mck(MapaActivity_mck.this);
                        configurarLocalizacaoNoMapa(); //Exibe o endereço do usuário atual no mapa
                    }
                }
            }
        }
        catch (Exception ex)
        {
            Toast.makeText(MapaActivity_mck.this, "Falha ao verificar GPS. Seu dispositivo deve permitir o aplicativo obter sua localização.", Toast.LENGTH_LONG).show();
        }
    }

    //Cria uma janela Dialog para solicitar que o usuário ative o seu GPS, para o app utilizá-lo
    private void createNoGpsDialog()
    {
        // The isShowing guard stops a second dialog being stacked on each resume while GPS stays
        // off.
        try {
            //Se o Dialog solicitando que o usuário ligue o GPS dele já foi aberto, cancela aqui e não chamamos ele novamente
            if (mNoGpsDialog != null && mNoGpsDialog.isShowing())
                return;

            mNoGpsDialog = new AlertDialog.Builder(MapaActivity_mck.this)
                    .setMessage("O Serviço de Localização está desativado. Deseja ativar agora?")
                    .setPositiveButton("Ativar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling closes the screen without setting a result.
                            finish();
                        }
                    })
                    .create();

            mNoGpsDialog.show();
        }
        catch (Exception ex)
        {
            Toast.makeText(MapaActivity_mck.this, "Falha ao verificar GPS. Seu dispositivo deve permitir o aplicativo obter sua localização. -2", Toast.LENGTH_LONG).show();
        }
    }

    //Solicita ao usuário permissão para acessar a localização dele
    public boolean getLocationPermission(View view)
    {
        // Returns true only when permission is already granted. Otherwise it starts the system
        // request and returns false. The answer arrives later in onRequestPermissionsResult. The
        // view parameter is not read.
        try {
            //Para dispositivos com SDK menor que 23, a permissão de localização já é concedida na instalação
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                return true;

            //Para dispositivos com SDK 23 e superior, já podemos verificar diretamente - se a permissão de LOCALIZAÇÃO já está ok. Se sim, agora podemos verificar o GPS
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                return true;

            //Esta parte só será alcançada, se a permissão de LOCALIZAÇÃO ainda não tiver sido dada
            //Abaixo solicitamos que o usuário autorize manualmente esta permissão
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, ACCESS_LOCATION);

            //Retornamos false aqui, pois significa que não concedemos a permissão
            return false;
        }
        catch (Exception ex)
        {
            Toast.makeText(MapaActivity_mck.this, "Falha ao verificar permissões de seu dispositivo. Ative o serviço de localização e tente novamente.", Toast.LENGTH_LONG).show();
        }

        return false;
    }

    //Método capturado após a tela de solicitação de permissão de acesso a Localização do usuário. Ele captura a permissão ou a negação dela
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        switch (requestCode)
        {
            //Se recebermos o requestCode de LOCALIZAÇÃO do usuário, então validamos sobre a liberação da permissão dele sobre localização
            case ACCESS_LOCATION:
                try {
                    // Only one permission is requested, so exactly one result is expected. An
                    // empty array, which happens when the request is interrupted, counts as a
                    // denial and closes the screen.
                    if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) //Se o usuário deu a permissão de acesso a localização
                    {
                        // A granted permission replaces any existing location object with a new
                        // one.
                        localizacaoLib = new Localizacao_mck(MapaActivity_mck.this);
                        // If the map is not ready yet, this only closes the progress dialog.
                        // onMapReady draws the location later.
                        configurarLocalizacaoNoMapa(); //Exibe o endereço do usuário atual no mapa

                    } else { //Se o usuário não permitiu acesso a localização dele
                        Toast.makeText(this, "Para utilizar esta funcionalidade, é necessário permitir que o aplicativo obtenha a sua localização", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
                catch (Exception ex)
                {
                    Toast.makeText(MapaActivity_mck.this, "Falha ao verificar permissões de seu dispositivo. Ative o serviço de localização e tente novamente.", Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
        }
    }

    //Configura o mapa e exibe a localização atual do usuário
    private void configurarMapa() {
        // onMapReady runs after this method has returned, so exceptions thrown inside it are not
        // caught here.
        try
        {
            final SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.mapFragment);
            mapFragment.getMapAsync(new OnMapReadyCallback()
            {
                @Override
                public void onMapReady(GoogleMap googleMap)
                {
                    mGoogleMap = googleMap;
                    // setMyLocationEnabled throws without location permission. Once it is granted,
                    // onResume runs configurarMapaDestino, which enables it.
                    if (ContextCompat.checkSelfPermission(MapaActivity_mck.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                        mGoogleMap.setMyLocationEnabled(true);

                    configurarLocalizacaoNoMapa(); //Exibe o endereço do usuário atual no mapa

                    //region Efetua função ao clicar na localizaçao do usuario
                    mGoogleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener()
                    {
                        @Override
                        public boolean onMyLocationButtonClick()
                        {
                            if (zoomCamera <= 18)
                                zoomCamera++;

                            configurarLocalizacaoNoMapa();
                            // Returning true consumes the tap, so the map's own re-centering does
                            // not run. configurarLocalizacaoNoMapa moves the camera instead.
                            return true;
                        }
                    });
                    //endregion
                }
            });
        }
        catch (Exception ex)
        {
            Toast.makeText(MapaActivity_mck.this, "Falha ao obter endereço atual. Favor tentar novamente e se o problema persistir, entre em contato com sua Associação. -1", Toast.LENGTH_LONG).show();
        }
    }


    //Apenas configura mapa destino
    private void configurarMapaDestino() {
        // Same map setup as configurarMapa, but it does not draw the current location right away.
        // A marker placed by onActivityResult is therefore kept when onResume runs afterwards.
        try
        {
            final SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.mapFragment);
            mapFragment.getMapAsync(new OnMapReadyCallback()
            {
                @Override
                public void onMapReady(GoogleMap googleMap)
                {
                    mGoogleMap = googleMap;
                    if (ContextCompat.checkSelfPermission(MapaActivity_mck.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                        mGoogleMap.setMyLocationEnabled(true);

                    //region Efetua função ao clicar na localizaçao do usuario
                    mGoogleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener()
                    {
                        @Override
                        public boolean onMyLocationButtonClick()
                        {
                            if (zoomCamera <= 18)
                                zoomCamera++;

                            configurarLocalizacaoNoMapa();
                            return true;
                        }
                    });
                    //endregion
                }
            });
        }
        catch (Exception ex)
        {
            Toast.makeText(MapaActivity_mck.this, "Falha ao obter endereço atual. Favor tentar novamente e se o problema persistir, entre em contato com sua Associação. -1", Toast.LENGTH_LONG).show();
        }
    }

    //Exibe a localização do usuário no mapa de seu dispositivo
    private void configurarLocalizacaoNoMapa() {
        // Requires localizacaoLib to be non-null and getLogradouro to return an address. A null in
        // either, or a null coordinate unboxed into LatLng, falls into the catch block. The
        // progress dialog is closed on both paths.
        try {
            if (mGoogleMap != null) {

                latitude = localizacaoLib.getLatitude();
                longitude = localizacaoLib.getLongitude();
                // The address always comes from localizacaoLib. Whatever AtualizarMapa stored is
                // overwritten here.
                enderecoSelecionado = localizacaoLib.getLogradouro();


                LatLng destino = new LatLng(latitude, longitude);
                CameraUpdate zoom = CameraUpdateFactory.newLatLngZoom(destino, zoomCamera);
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(destino)
                        .title(enderecoSelecionado.getEndereco());

                // Clearing first keeps only one marker on the map.
                mGoogleMap.clear();
                mGoogleMap.addMarker(markerOptions);
                mGoogleMap.animateCamera(zoom);

                // Builds a label such as "Rua A, 10 - Centro Cidade/UF", with only a space between
                // neighbourhood and city.
                labelEndereco.setText(enderecoSelecionado.getEndereco() + ", " + enderecoSelecionado.getNumero() + " - " + enderecoSelecionado.getBairro() + " " + enderecoSelecionado.getCidade() + "/" + enderecoSelecionado.getEstados());
            }
            progress.dismiss();
        } catch (Exception ex) {
            progress.dismiss();
            Toast.makeText(MapaActivity_mck.this, "Falha ao obter endereço atual. Favor tentar novamente e se o problema persistir, entre em contato com sua Associação.", Toast.LENGTH_LONG).show();
        }
    }


    //recebe o resultado de retorno da activity filha
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 1 is handled. Cancel (0) leaves the current address in place. data is
        // assumed non-null.
        if (resultCode == 1) {
            try {
                // recuperada e formata a String do endereço
                String str = data.getSerializableExtra("endereco").toString();
                enderecoSelecionado = gson.fromJson(str, ClasseEndereco.class);
                // Throws when localizacaoLib is null. The catch then shows "Erro 2" before the
                // label or map is updated.
                localizacaoLib.enderecoEncontrado = enderecoSelecionado; //Informa a Lib de Localização o endereço encontrado

                // Coordinates are stored as strings. A non-numeric value throws
                // NumberFormatException, which also lands in the catch.
                latitude = Double.valueOf(enderecoSelecionado.getLatitude());
                longitude = Double.valueOf(enderecoSelecionado.getLongitude());

                // Unlike the label above, this one puts " - " between neighbourhood and city, for
                // example "Rua A, 10 - Centro - Cidade/UF".
                labelEndereco.setText(enderecoSelecionado.getEndereco() + ", " + enderecoSelecionado.getNumero() + " - " + enderecoSelecionado.getBairro() + " - " + enderecoSelecionado.getCidade() + "/" + enderecoSelecionado.getEstados());

                //região Exibe a localização do endereço retornado ao mapa
                LatLng destino = new LatLng(latitude, longitude);
                CameraUpdate zoom = CameraUpdateFactory.newLatLngZoom(destino, zoomCamera);
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(destino)
                        .title(enderecoSelecionado.getEndereco());

                // mGoogleMap is null until onMapReady has run. If so, this throws after the label
                // has already been updated.
                mGoogleMap.clear();
                mGoogleMap.addMarker(markerOptions);
                // Moves the camera instantly, where configurarLocalizacaoNoMapa animates it.
                mGoogleMap.moveCamera(zoom);
            } catch (Exception ex) {
                Toast.makeText(getBaseContext(), "Erro 2: Falha ao recuperar endereço.", Toast.LENGTH_LONG).show();
            }
        }
    }

    //Método executado por meio de um listener, após a Localização do usuário ser recuperada
    @Override
    public void AtualizarMapa(ClasseEndereco endereco)
    {
        // Called by Localizacao_mck when a location is resolved.
        try {
            enderecoSelecionado = endereco;
            configurarLocalizacaoNoMapa();
            progress.dismiss();
        } catch (Exception ex) {
            Toast.makeText(MapaActivity_mck.this, "Falha ao atualizar mapa.", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    protected void onPause() {
        // Also runs when the settings screen or the search screen is opened. GPS stops every time
        // this screen leaves the foreground.
        super.onPause();

        if (localizacaoLib != null) {
            localizacaoLib.stopGPS();
        }
    }

    @Override
    protected void onResume()
    {
        // This also runs right after onCreate. On first open, configurarMapa and
        // configurarMapaDestino each register their own onMapReady callback.
        super.onResume();
        try
        {
            verificarGps();
            configurarMapaDestino();
        }
        catch (Exception ex)
        {
            Toast.makeText(MapaActivity_mck.this, "Falha ao verificar GPS. Seu dispositivo deve permitir o aplicativo obter sua localização. -2", Toast.LENGTH_LONG).show();
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so the menu is empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
