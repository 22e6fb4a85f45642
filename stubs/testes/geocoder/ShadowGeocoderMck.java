/*
 * Plain stand-in for the device's geocoder under Robolectric, whose own shadow does not answer the
 * blocking getFromLocationName(String, int). Both lookups answer from the addresses that a test
 * gives with setEnderecos: by coordinates the nearest first, by name those whose text holds the
 * query. Used through @Config(shadows = ShadowGeocoderMck.class).
 */
package geocoder;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class ShadowGeocoderMck {

    private static final List<Address> ENDERECOS = new ArrayList<>();

    public static void setEnderecos(List<Address> enderecos) {
        ENDERECOS.clear();
        ENDERECOS.addAll(enderecos);
    }

    @Resetter
    public static void reset() {
        ENDERECOS.clear();
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> proximos = new ArrayList<>(ENDERECOS);
        proximos.sort(Comparator.comparingDouble(endereco -> distancia(endereco, latitude, longitude)));
        return new ArrayList<>(proximos.subList(0, Math.min(maxResults, proximos.size())));
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        String consulta = locationName.toLowerCase(Locale.ROOT);
        List<Address> encontrados = new ArrayList<>();
        for (Address endereco : ENDERECOS) {
            String texto = endereco.getThoroughfare() + " " + endereco.getSubThoroughfare() + " " + endereco.getSubLocality()
                    + " " + endereco.getLocality() + " " + endereco.getAdminArea();
            if (encontrados.size() < maxResults && texto.toLowerCase(Locale.ROOT).contains(consulta))
                encontrados.add(endereco);
        }
        return encontrados;
    }

    private static float distancia(Address endereco, double latitude, double longitude) {
        float[] metros = new float[1];
        Location.distanceBetween(latitude, longitude, endereco.getLatitude(), endereco.getLongitude(), metros);
        return metros[0];
    }
}
