/*
 * An immutable city name and zipcode, filled from the area list's attributes; either may be null
 * when its attribute is absent.
 */
package com.gsd.talvetro.weplay.thirdpart.wheelView.model;

/** A city of the area list. */
public class City {
    private final String name;
    private final String zipcode;

    public City(String name, String zipcode) {
        this.name = name;
        this.zipcode = zipcode;
    }

    public String getName() {
        return name;
    }

    public String getZipcode() {
        return zipcode;
    }
}
