/*
 * Stand-in for AMap's geocoding search (com.amap.api.services.geocoder.GeocodeSearch), which
 * can't be had here. getFromLocationAsyn names a point after the nearest place of the app's city
 * data (CityData; the radius, meant for street addresses, does not narrow a city) and reports it
 * on the main thread: code 0 with the address, or code 1 and no result when there is no city data.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.CityData;

public class GeocodeSearch {
    public static final String AMAP = "amap";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Handler(Looper.getMainLooper()).post(() -> {
            CityData.Entry place = CityData.nearest(context, query.point.getLatitude(), query.point.getLongitude());
            if (listener == null) {
                return;
            }
            if (place == null) {
                listener.onRegeocodeSearched(null, 1);
            } else {
                listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(place.province, place.city, place.area)), 0);
            }
        });
    }
}
