/*
 * Route paths and extra keys for the city picker; the navigating side and the receiving screen
 * must use the same strings.
 */
package com.app.citypicker.router;

public class CityPickerRouterUtil {
    public static final String CityPicker = "/citypicker/city_picker";
    public static final String CITYPICKER_SERVICE = "/citypicker/service";
    public static final String FLAG = " flag";
    public static final String CANCEL = "canCancel";
}
