/*
 * Checks the home's city and its weather against a stubbed cloud. The stub is told where callers
 * are and what weather that city has. The city is located through a callback, which the test waits
 * for. The located city's name is then used to fetch the weather, so the second half depends on
 * the first.
 */
package com.calsalio.appliances.common.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.calsalio.appliances.common.api.WeatherApi;
import com.calsalio.appliances.common.model.common.LocationCityBean;
import com.calsalio.appliances.common.model.common.WeatherBean;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;
import cloudstub.WeatherHandler;
import cn.tortanex.sdk.TortanexCloud;

/** The home's city and weather: CityLocationManager locates the city, WeatherApi brings its weather. */
@RunWith(CloudTestRunner.class)
public class CityLocationManagerTest {

    @Test
    public void locatedCityAndItsWeatherComeFromTheCloud() throws Exception {
        WeatherHandler cloud = WeatherHandler.of(CloudServer.shared());
        // Every location lookup by the stub now answers with this city, and the weather for it is
        // set right after.
        cloud.locateCallersIn("Hangzhou");
        cloud.setWeather("Hangzhou", "21", "Cloudy", "https://img.example.com/cloudy.png");

        List<LocationCityBean> located = new ArrayList<>();
        // The result arrives asynchronously through the callback, so it is gathered into a list.
        CityLocationManager.fetchLocationCity(located::add);
        // Blocks until the callback has delivered at least one city; get(0) below would fail on an
        // empty list.
        TortanexCloud.waitFor(() -> !located.isEmpty());
        LocationCityBean city = located.get(0);
        assertNotNull(city);
        assertEquals("101210101", city.getCityId());
        assertEquals("杭州", city.getCityName());

        // Queries the weather by the name just located, not by a fixed string, so a wrong city
        // name fails here too.
        WeatherBean weather = TortanexCloud.await(WeatherApi.getInstance().fetchWeather(city.getCityName())).getData();
        assertEquals("杭州", weather.getCityName());
        assertEquals("21", weather.getTemp());
        assertEquals("Cloudy", weather.getWtext());
    }
}
