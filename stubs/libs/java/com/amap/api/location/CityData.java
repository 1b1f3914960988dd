/*
 * Part of the AMap stand-ins (com.amap.api.location, com.amap.api.services), not of AMap's API:
 * the place names for a point, taken from the app's own city data (assets/citys.json, a list of
 * {city, province, area, latitude, longitude}): the entry nearest to the point.
 */
package com.amap.api.location;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public final class CityData {
    public static final class Entry {
        public String city;
        public String province;
        public String area;
        public double latitude;
        public double longitude;
    }

    private static Entry[] entries;

    private CityData() {
    }

    /** The entry nearest to the point, or null when the app has no city data. */
    public static Entry nearest(Context context, double latitude, double longitude) {
        Entry best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Entry entry : load(context)) {
            double distance = distance(latitude, longitude, entry.latitude, entry.longitude);
            if (distance < bestDistance) {
                best = entry;
                bestDistance = distance;
            }
        }
        return best;
    }

    private static synchronized Entry[] load(Context context) {
        if (entries == null) {
            try (Reader reader = new InputStreamReader(context.getAssets().open("citys.json"), StandardCharsets.UTF_8)) {
                Entry[] read = new Gson().fromJson(reader, Entry[].class);
                entries = read == null ? new Entry[0] : read;
            } catch (IOException e) {
                entries = new Entry[0];
            }
        }
        return entries;
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
