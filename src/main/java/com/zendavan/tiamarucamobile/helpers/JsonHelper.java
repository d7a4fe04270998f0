package com.zendavan.tiamarucamobile.helpers;

import org.ksoap2.serialization.PropertyInfo;

/**
 * Builds the request parameters that the sync flows send to the web service.
 */
public class JsonHelper {

    public static PropertyInfo createProperty(String name, Object value, Class type) {
        PropertyInfo property = new PropertyInfo();
        property.setName(name);
        property.setValue(value);
        property.setType(type);
        return property;
    }
}
