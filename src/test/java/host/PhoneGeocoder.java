package host;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Host part (StartApp's config): the phone's geocoding service behind Android's Geocoder (the Baidu GeoCoder and
 * PoiSearch stand-ins ask it). It knows a few named places (its map data): a point's addresses are the places
 * nearest to it, nearest first; a name finds the places that carry it inside the asked box.
 */
@Implements(Geocoder.class)
public class PhoneGeocoder {

    /** name, city, latitude, longitude. */
    static final Object[][] PLACES = {
            {"天安门广场", "北京", 39.9055, 116.3976}, {"王府井", "北京", 39.9149, 116.4110}, {"北京站", "北京", 39.9042, 116.4270},
            {"景山公园", "北京", 39.9254, 116.3967}, {"外滩", "上海", 31.2400, 121.4900}, {"广州塔", "广州", 23.1066, 113.3245},
            {"深圳湾公园", "深圳", 22.5150, 113.9530}, {"西湖", "杭州", 30.2460, 120.1500},
    };

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double lat, double lng, int max) {
        List<Object[]> near = new ArrayList<>(List.of(PLACES));
        near.sort((a, b) -> Double.compare(distance(a, lat, lng), distance(b, lat, lng)));
        List<Address> out = new ArrayList<>();
        for (Object[] p : near.subList(0, Math.min(max, near.size()))) out.add(address(p));
        return out;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int max, double south, double west, double north, double east) {
        List<Address> out = new ArrayList<>();
        for (Object[] p : PLACES) {
            double lat = (Double) p[2], lng = (Double) p[3];
            if (((String) p[0]).contains(name) && lat >= south && lat <= north && lng >= west && lng <= east && out.size() < max) out.add(address(p));
        }
        return out;
    }

    private static double distance(Object[] p, double lat, double lng) {
        return Math.pow(lat - (Double) p[2], 2) + Math.pow((lng - (Double) p[3]) * Math.cos(Math.toRadians(lat)), 2);
    }

    private static Address address(Object[] p) {
        Address a = new Address(Locale.CHINA);
        a.setFeatureName((String) p[0]);
        a.setLocality((String) p[1]);
        a.setAddressLine(0, p[1] + "市" + p[0]);
        a.setLatitude((Double) p[2]);
        a.setLongitude((Double) p[3]);
        a.setCountryName("中国");
        return a;
    }
}
