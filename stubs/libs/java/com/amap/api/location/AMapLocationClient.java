/*
 * Stand-in for AMap's location client (com.amap.api.location.AMapLocationClient), which can't be
 * had here. startLocation reports, on the main thread, the newest fix Android's LocationManager
 * knows (GPS or network; whatever the mode, reading a known fix costs no power), named after the
 * nearest place of the app's city data (CityData). No fix or no location permission gives an
 * error code other than 0 and its text. One fix per start: the app asks only for single fixes.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static final int ERROR_NO_PERMISSION = 1;
    private static final int ERROR_NO_FIX = 2;

    private final Context context;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        new Handler(Looper.getMainLooper()).post(() -> {
            AMapLocation result = locate();
            if (listener != null) {
                listener.onLocationChanged(result);
            }
        });
    }

    /** A fix not yet delivered is dropped. */
    public void onDestroy() {
        listener = null;
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                    newest = fix;
                }
            }
        } catch (SecurityException e) {
            return new AMapLocation(ERROR_NO_PERMISSION, "缺少定位权限");
        }
        if (newest == null) {
            return new AMapLocation(ERROR_NO_FIX, "获取不到当前位置");
        }
        AMapLocation location = new AMapLocation(newest);
        CityData.Entry place = CityData.nearest(context, newest.getLatitude(), newest.getLongitude());
        if (place != null) {
            String address = option.needAddress ? join(place.province, place.city, place.area) : null;
            location.setPlace(place.province, place.city, place.area, address);
        }
        return location;
    }

    /** The names from the widest down, each one that repeats the one before left out. */
    private static String join(String... names) {
        StringBuilder address = new StringBuilder();
        String last = null;
        for (String name : names) {
            if (name != null && !name.equals(last)) {
                address.append(name);
            }
            last = name;
        }
        return address.toString();
    }
}
