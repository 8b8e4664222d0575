package com.gsd.talvetro.weplay.thirdpart.wheelView.model;

import java.util.ArrayList;
import java.util.List;

/** A province of the area list and its cities. */
public class Province {
    private final String name;
    private final List<City> cityList = new ArrayList<>();

    public Province(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<City> getCityList() {
        return cityList;
    }
}
