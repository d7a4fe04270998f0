/*
 * Adds a NotaDevolucion string to the fields of the base request when building its JSON.
 */
package com.zendavan.tiamarucamobile.mobile.entity;

import org.json.JSONObject;

public class RequestSendDevolucion extends RequestBase {
	
	/**
	 * Put into the JSON as a plain string value, so it is not embedded as a nested object.
	 */
	public String NotaDevolucion;
	
	/**
	 * Builds the whole object itself instead of calling the base method, so a change to the shared
	 * keys must be made here too. Exceptions pass through unwrapped.
	 */
	public String toJSON() throws Exception {
		
		JSONObject objJSON  = new JSONObject();
		
		objJSON.put("CodigoVendedor", this._username);
		objJSON.put("Password", this._password);
		objJSON.put("AppMobileCurrentVersion", this._appMobileCurrentVersion);
		objJSON.put("TimeStamp", this._timeStamp);
		objJSON.put("NotaDevolucion", this.NotaDevolucion);
		
		return objJSON.toString();
	}
}
