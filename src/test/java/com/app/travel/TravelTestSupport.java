package com.app.travel;

import com.app.citypicker.model.City;

/** What the travel tests share besides AppTestSupport. */
final class TravelTestSupport {
    private TravelTestSupport() {
    }

    /** A picked city: Beijing. */
    static City beijing() {
        City city = new City();
        city.setCity("北京市");
        city.setProvince("北京市");
        city.setArea("东城区");
        city.setLatitude(39.904);
        city.setLongitude(116.407);
        return city;
    }
}
