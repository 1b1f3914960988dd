/*
 * Caches a single city as JSON in its own shared-preferences file. setCity serializes it with Gson
 * under a fixed key, and getCity reads that key back and deserializes it.
 */
package com.app.citypicker.util;

import com.app.citypicker.model.City;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;

public class SPCityUtil {
    private static final String CITY_CACHE = "city_cache";

    public static void setCity(City city) {
        // Each call overwrites the previously cached city; only one is kept.
        SPUtils.getInstance(CITY_CACHE).put("cacheCity", new Gson().toJson(city));
    }

    public static City getCity() {
        return new Gson().fromJson(SPUtils.getInstance(CITY_CACHE).getString("cacheCity"), City.class);
    }
}
