/*
 * Adds a NotaPedido string to the fields of the base request when building its JSON.
 */
package com.zendavan.tiamarucamobile.mobile.entity;

import org.json.JSONObject;

public class RequestSendPedido extends RequestBase{

	/**
	 * Written as a plain string value under the NotaPedido key, not as a nested JSON object.
	 */
	public String NotaPedido ;
	
	public RequestSendPedido() {
		
	}
	
	/**
	 * Repeats the four base keys itself instead of calling the base method, so a change to those
	 * keys must be copied here. Errors from put pass out unwrapped.
	 */
	public String toJSON() throws Exception{
		
	    JSONObject objJSON  = new JSONObject();
	    
	    objJSON.put("CodigoVendedor", this._username);
	    objJSON.put("Password", this._password);
	    objJSON.put("AppMobileCurrentVersion", this._appMobileCurrentVersion);
	    objJSON.put("TimeStamp", this._timeStamp);
	    objJSON.put("NotaPedido", this.NotaPedido);
	    
	    return objJSON.toString();
	}
	
	
}
