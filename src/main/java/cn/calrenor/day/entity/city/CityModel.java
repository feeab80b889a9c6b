/*
 * Holds only the city name, read-only; it is null unless filled from outside this class's code.
 */
package cn.calrenor.day.entity.city;

/**
 * A city of the open-account forms.
 */
public class CityModel {

    private String cityName;

    public String getCityName() {
        return cityName;
    }
}
