/*
 * Holds the seller code, password, app version and timestamp that the request types share, and
 * turns them into a JSON object string.
 */
package com.zendavan.tiamarucamobile.mobile.entity;

import org.json.JSONObject;

public class RequestBase {
	
	public String _username;
	public String _password;
	public String _appMobileCurrentVersion;
	public String _timeStamp;

	public RequestBase(){
		
	}
	
	/**
	 * A field left null is left out of the output, because JSONObject.put with a null value
	 * removes the key. Any failure is replaced by a new exception with a fixed message and no
	 * cause attached.
	 */
	public String toJSON() throws Exception{
		
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("CodigoVendedor", this._username);
			jsonObject.put("Password", this._password);
			jsonObject.put("AppMobileCurrentVersion", this._appMobileCurrentVersion);
			jsonObject.put("TimeStamp", this._timeStamp);
			
			return jsonObject.toString();
			
		} catch (Exception ex) {
			throw new Exception("No se pudo serializar el objecto RequestBase.");
		} 

	}


}
