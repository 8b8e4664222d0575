/*
 * A SAX handler that builds the province list while parsing. Each province element starts a new
 * Province, and each later city element joins the most recent one. Read getProvinceList once
 * parsing has ended.
 */
package com.gsd.talvetro.weplay.thirdpart.wheelView.handler;

import com.gsd.talvetro.weplay.thirdpart.wheelView.model.City;
import com.gsd.talvetro.weplay.thirdpart.wheelView.model.Province;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/** Reads the area list: {@code <province name>} elements holding {@code <city name zipcode>}. */
public class ProvinceXmlHandler extends DefaultHandler {
    private final List<Province> provinceList = new ArrayList<>();
    /**
     * The province that city elements attach to. It stays set after its end tag, because end tags
     * are not handled.
     */
    private Province current;

    public List<Province> getProvinceList() {
        return provinceList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("province".equals(qName)) {
            current = new Province(attributes.getValue("name"));
            provinceList.add(current);
        } else if ("city".equals(qName) && current != null) {
            current.getCityList().add(new City(attributes.getValue("name"), attributes.getValue("zipcode")));
        }
    }
}
