package cloudstub;

import static cloudstub.CloudServer.NOT_FOUND;

import cloudstub.CloudServer.ApiError;
import cloudstub.CloudServer.Req;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in of the cloud's weather and location service (WeatherApi: "/web/env/weather/city/getCityList",
 * "/web/env/location/get", "/web/env/weather/tortanex/now"): a small table of cities it keeps, the city it places
 * callers in when asked by IP ("ip", as the real service locates the request's address), and each city's current
 * weather as a test reports it. A city is named by its code, name or English name in the "city" field.
 */
public class WeatherHandler {
    private static final Map<CloudServer, WeatherHandler> HANDLERS = new WeakHashMap<>();

    private final CloudServer server;
    /** code, name, English name, index letter. */
    private final List<String[]> cities = new ArrayList<>();
    private final Map<String, Map<String, Object>> weather = new LinkedHashMap<>();
    private String callersCity;

    WeatherHandler(CloudServer server) {
        this.server = server;
        cities.add(new String[]{"101010100", "北京", "Beijing", "B"});
        cities.add(new String[]{"101020100", "上海", "Shanghai", "S"});
        cities.add(new String[]{"101280101", "广州", "Guangzhou", "G"});
        cities.add(new String[]{"101280601", "深圳", "Shenzhen", "S"});
        cities.add(new String[]{"101210101", "杭州", "Hangzhou", "H"});
        synchronized (HANDLERS) {
            HANDLERS.put(server, this);
        }
    }

    /** The weather handler of a running stand-in. */
    public static WeatherHandler of(CloudServer server) {
        synchronized (HANDLERS) {
            return HANDLERS.get(server);
        }
    }

    void register() {
        server.route("/web/env/weather/city/getCityList", false, r -> cityList());
        server.route("/web/env/location/get", false, this::location);
        server.route("/web/env/weather/tortanex/now", false, this::now);
    }

    /** The city that a lookup by the caller's address ("ip") resolves to. */
    public synchronized void locateCallersIn(String city) {
        callersCity = city(city)[0];
    }

    /** Reports a city's current weather (temperature, text, icon address). */
    public synchronized void setWeather(String city, String temp, String wtext, String icon) {
        String[] c = city(city);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cityName", c[1]);
        m.put("temp", temp);
        m.put("wtext", wtext);
        m.put("weatherV2Icon", icon);
        weather.put(c[0], m);
    }

    /** The cities by index letter, as the city picker groups them. */
    private synchronized Object cityList() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String[] c : cities) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("code", c[0]);
            m.put("cityName", c[1]);
            m.put("cityEnglishName", c[2]);
            m.put("cityIndex", c[3]);
            out.add(m);
        }
        out.sort((a, b) -> ((String) a.get("cityIndex")).compareTo((String) b.get("cityIndex")));
        return out;
    }

    private synchronized Object location(Req r) {
        String[] c = asked(r);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cityId", c[0]);
        m.put("cityName", c[1]);
        m.put("cityEnglishName", c[2]);
        m.put("cityIndex", c[3]);
        return m;
    }

    private synchronized Object now(Req r) {
        String[] c = asked(r);
        Map<String, Object> m = weather.get(c[0]);
        if (m == null) throw new ApiError(NOT_FOUND, "no weather reported for " + c[2]);
        return m;
    }

    /** The city of the request's "city" field; "ip" (the app's default) is the city callers are placed in. */
    private String[] asked(Req r) {
        String name = r.get("city");
        if (name == null || "ip".equals(name)) {
            if (callersCity == null) throw new ApiError(NOT_FOUND, "caller's address not located");
            name = callersCity;
        }
        return city(name);
    }

    private String[] city(String name) {
        for (String[] c : cities) {
            if (c[0].equals(name) || c[1].equals(name) || c[2].equalsIgnoreCase(name)) return c;
        }
        throw new ApiError(NOT_FOUND, "no such city: " + name);
    }
}
