/*
 * Tracks the device position through the platform LocationManager, keeps the latest fix in the
 * shared location field and turns it into a ClasseEndereco by reverse geocoding. The constructor
 * registers for network and GPS updates when either location permission is granted, seeding the
 * fix from each provider's last known location. Every onLocationChanged stores the new fix and
 * pushes its geocoded address to the owning Context through LocalicacaoListiner.AtualizarMapa. The
 * getters, getDistanciaEntre and getLogradouro all read that same cached fix. getDistanciaEntre
 * calls stopGPS, so no further updates arrive after a distance is computed.
 */
package br.com.norvolin.modulomck.mapa;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import br.com.norvolin.modulomck.objetoDominio.ClasseEndereco;

import java.io.IOException;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Although declared as a Service, it is created with its constructor, and the given Context
 * supplies system services, permission checks and the callback target.
 */
public class Localizacao_mck extends Service implements LocationListener {

    protected LocationManager locationManager;

    /**
     * Both provider flags are refreshed on every getLocalizacao call and only choose which
     * providers seed the fix.
     */
    boolean gpsAtivo = false;
    boolean internetAtiva = false;
    /**
     * Latest fix, or null until one exists; it is written by getLocalizacao from last known
     * locations and by onLocationChanged from live updates.
     */
    Location location;
    double latitude;
    double longitude;
    /**
     * Set to true as soon as any provider is enabled, before a fix has arrived, and never set back
     * to false.
     */
    boolean obteveLocalizacao = false;
    ClasseEndereco enderecoEncontrado;

    private LocalicacaoListiner localicacaoListiner;

    private final Context _context;

    /**
     * Passed as minTime in milliseconds and minDistance in metres to requestLocationUpdates, so
     * updates are asked for at most about once a second and after 10 m of movement.
     */
    private static long DISTANCIA_MINIMA_UPDATES = 10;
    private static long TEMPO_MINIMO_UPDATES = 1000 * 1;

    public Localizacao_mck(Context context) {
        this._context = context;

        // The cast runs outside the try, so a context that does not implement LocalicacaoListiner
        // makes the constructor throw ClassCastException.
        this.localicacaoListiner = (LocalicacaoListiner) context;

        try {
            // Either fine or coarse permission is enough; with neither, nothing is registered and
            // location stays null, so the getters return 0.0.
            if (ContextCompat.checkSelfPermission(_context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(_context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                getLocalizacao();

            }

        } catch (Exception ex) {

        }

    }

    /**
     * Registers this listener with the enabled providers and takes the last known fix of each, so
     * a position may be available before any live update.
     */
    public Location getLocalizacao() throws SecurityException {
        try {

            locationManager = (LocationManager) _context.getSystemService(LOCATION_SERVICE);

            //getting GPS status; a device without GPS goes on to the network provider
            if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER))
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, TEMPO_MINIMO_UPDATES, DISTANCIA_MINIMA_UPDATES, this);
            // The enabled flags are read after the first GPS registration; a disabled provider is
            // skipped below.
            gpsAtivo = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            //get network status
            internetAtiva = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (gpsAtivo || internetAtiva) {
                //pega a locaçao
                this.obteveLocalizacao = true;

                // Network is read first and GPS second, so when both have a last known fix the GPS
                // one overwrites it, for example a network fix at 50 m accuracy is replaced by a
                // GPS fix.
                if (internetAtiva) {

                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, TEMPO_MINIMO_UPDATES, DISTANCIA_MINIMA_UPDATES, this);
                    if (locationManager != null) {
                        Location ultimaLocalizacao = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        // A provider with no last known fix leaves the previous location untouched
                        // instead of clearing it.
                        location = (ultimaLocalizacao == null) ? this.location : ultimaLocalizacao;

                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                }

                //caso encontre pelo gps ele sobrepoem
                if (gpsAtivo) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, TEMPO_MINIMO_UPDATES, DISTANCIA_MINIMA_UPDATES, this);

                    if (locationManager != null) {
                        Location ultimaLocalizacao = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        location = (ultimaLocalizacao == null) ? this.location : ultimaLocalizacao;

                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                }
            }

        } catch (Exception ex) {
            // Any failure, including a SecurityException after permission is revoked, returns null
            // even if earlier steps already changed location.
            return null;
        }

        return location;
    }

    /**
     * Unregisters this listener from every provider it was added to; after this only explicit
     * calls to getLocalizacao can change the fix.
     */
    public void stopGPS() {
        try {

            if (locationManager != null) {
                if (ContextCompat.checkSelfPermission(_context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(_context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    locationManager.removeUpdates(Localizacao_mck.this);
                }
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Returns 0.0 until a fix exists; afterwards it mirrors the cached fix.
     */
    public double getLatitude() {

        if (location != null) {
            latitude = location.getLatitude();
        }

        return latitude;

    }

    public double getLongitude() {
        if (location != null) {
            longitude = location.getLongitude();
        }

        return longitude;

    }

    /**
     * Measures from the cached fix to the given coordinates in kilometres, as text formatted in
     * the default locale.
     */
    public String getDistanciaEntre(double latitude, double longitude) {
        try {
            String distanciaCalculada = "0";
            //location destino
            Location locationDestino = new Location("destino");
            locationDestino.setLatitude(latitude);
            locationDestino.setLongitude(longitude);

            //instancia formatador numero
            NumberFormat formatter = NumberFormat.getInstance();

            //configura formatador
            formatter.setMaximumFractionDigits(2);
            formatter.setMinimumFractionDigits(2);
            formatter.setMaximumIntegerDigits(5);
            formatter.setRoundingMode(RoundingMode.HALF_UP);
            //calcula a distãncia
            if (location != null) {
                // distanceTo gives metres, so 1234.5 m becomes 1.2345 km and is formatted with two
                // decimals rounded half up as 1.23, with the locale's decimal separator.
                distanciaCalculada = formatter.format(location.distanceTo(locationDestino) / 1000);
            }


            // Every call stops location updates, so later distances are measured from the same
            // frozen fix.
            stopGPS();

            return distanciaCalculada;

        } catch (Exception ex) {
            // Null signals a failure, while "0" means no fix was available.
            return null;
        }

    }

    /**
     * Reverse geocodes the cached fix and returns a new ClasseEndereco each call: empty when there
     * is no fix or the geocoder returns anything other than one result, null on IOException.
     */
    public ClasseEndereco getLogradouro() {

        try {

            Geocoder geocoder = new Geocoder(this._context, Locale.getDefault());

            enderecoEncontrado = new ClasseEndereco();

            if (location != null) {
                List<Address> addresses = geocoder.getFromLocation(
                        location.getLatitude(), location.getLongitude(), 1);// 1 representa a quantidade de linhas a serem retornadas

                if (addresses != null && addresses.size() == 1) {

                    for (int i = 0; i < addresses.size(); i++) {

                        // Maps full Brazilian state names to their two-letter codes; it is rebuilt
                        // inside the loop, once per address.
                        Map<String, String> estados = new HashMap<String, String>();
                        estados.put("Acre", "AC");
                        estados.put("Alagoas", "AL");
                        estados.put("Amapá", "AP");
                        estados.put("Amazonas", "AM");
                        estados.put("Bahia", "BA");
                        estados.put("Ceará", "CE");
                        estados.put("Distrito Federal", "DF");
                        estados.put("Espírito Santo", "ES");
                        estados.put("Goiás", "GO");
                        estados.put("Maranhão", "MA");
                        estados.put("Mato Grosso", "MT");
                        estados.put("Mato Grosso do Sul", "MS");
                        estados.put("Minas Gerais", "MG");
                        estados.put("Pará", "PA");
                        estados.put("Paraíba", "PB");
                        estados.put("Paraná", "PR");
                        estados.put("Pernambuco", "PE");
                        estados.put("Piauí", "PI");
                        estados.put("Rio de Janeiro", "RJ");
                        estados.put("Rio Grande do Norte", "RN");
                        estados.put("Rio Grande do Sul", "RS");
                        estados.put("Rondônia", "RO");
                        estados.put("Roraima", "RR");
                        estados.put("Santa Catarina", "SC");
                        estados.put("São Paulo", "SP");
                        estados.put("Sergipe", "SE");
                        estados.put("Tocantins", "TO");

                        String nomeUf = addresses.get(i).getAdminArea();

                        String uf = estados.get(nomeUf);


                        enderecoEncontrado.setEndereco(addresses.get(i).getThoroughfare());
                        enderecoEncontrado.setNumero(addresses.get(i).getSubThoroughfare());
                        enderecoEncontrado.setBairro(addresses.get(i).getSubLocality());
                        enderecoEncontrado.setCidade(addresses.get(i).getLocality());

                        // When the geocoder gives no locality, the sub-admin area is used as the
                        // city.
                        if (addresses.get(i).getLocality() == null) {
                            enderecoEncontrado.setCidade(addresses.get(i).getSubAdminArea());
                        }

                        // An admin area of "São Paulo" is stored as "SP"; a name missing from the
                        // map, such as a foreign region, is stored unchanged.
                        enderecoEncontrado.setEstados((uf == null || uf.isEmpty()) ? addresses.get(i).getAdminArea() : uf);
                        // The coordinates stored come from the geocoded address, not from the
                        // device fix.
                        enderecoEncontrado.setLatitude(Double.toString(addresses.get(i).getLatitude()));
                        enderecoEncontrado.setLongitude(Double.toString(addresses.get(i).getLongitude()));

                    }
                }
            }

            return enderecoEncontrado;
        } catch (IOException ex) {
            // Only IOException is caught here; other exceptions reach the caller.
            return null;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            this.location = location;
            localicacaoListiner.AtualizarMapa(this.getLogradouro());
        } catch (Exception ex) {

        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
        try {

            localicacaoListiner.AtualizarMapa(this.getLogradouro());
        } catch (Exception ex) {

        }
    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Implemented by the Context given to the constructor, which receives every geocoded address;
     * the argument may be null or an empty ClasseEndereco.
     */
    public interface LocalicacaoListiner {
        void AtualizarMapa(ClasseEndereco classeEndereco);
    }
}
