/*
 * Extends the base request with a list of client codes, which is sent as a JSON array under
 * CodigosClientes.
 */
package com.zendavan.tiamarucamobile.mobile.entity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestItemsListaPrecio extends RequestBase{
	
	public List<String> CodigosClientes;
	
	/**
	 * Builds the whole object itself instead of calling the base method, so the four shared keys
	 * are repeated here and must be kept in step. Failures propagate unwrapped.
	 */
	public String toJSON() throws Exception {
		
		JSONObject obj = new JSONObject();
		
		obj.put("CodigoVendedor", this._username);
		obj.put("Password", this._password);
		obj.put("AppMobileCurrentVersion", this._appMobileCurrentVersion);
		obj.put("TimeStamp", this._timeStamp);
		obj.put("CodigosClientes", new JSONArray(this.CodigosClientes));
		
		return obj.toString();
	}

}
