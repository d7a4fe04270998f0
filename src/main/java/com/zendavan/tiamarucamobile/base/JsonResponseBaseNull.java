/*
 * Marker subtype returned when the requested response object is absent or null.
 */
package com.zendavan.tiamarucamobile.base;

public class JsonResponseBaseNull extends JsonResponseBase {

}
