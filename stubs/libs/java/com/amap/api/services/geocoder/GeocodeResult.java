/*
 * Stand-in for AMap's geocoding result (com.amap.api.services.geocoder.GeocodeResult), which
 * can't be had here: the app only names it in its listener and asks for no geocoding, so it holds
 * nothing.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
