/*
 * Turns a server JSON reply into ClienteCategoria objects using Gson. get resets dbObjects, calls
 * the base process on the buffer and always returns null. Callers then read dbObjects, or
 * ResponseBase when the reply carried an Error object.
 */
package com.zendavan.tiamarucamobile.mobile.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendavan.tiamarucamobile.base.BaseDataJson;
import com.zendavan.tiamarucamobile.base.JsonResponseBase;
import com.zendavan.tiamarucamobile.mobile.entity.ClienteCategoria;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClienteCategoriaDataJson extends BaseDataJson {
	public List<ClienteCategoria> dbObjects = new ArrayList<ClienteCategoria>();
	
	public JsonResponseBase get(StringBuffer sb) throws Exception {
		dbObjects = new ArrayList<ClienteCategoria>();
		process(sb);
		
		return null;
	}
	
	@Override
	protected void processJson(JSONObject finalObject) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		
		// A missing or null Error key means success: each element of the ClientesCategorias array
		// is mapped by Gson, with dates parsed in the yyyy-MM-dd HH:mm:ss pattern.
		if (finalObject.isNull("Error")) {
			JSONArray arr;
			try {
				arr = finalObject.getJSONArray("ClientesCategorias");
				for (int i=0;i<arr.length();i++) {
					JSONObject jsonUser = arr.getJSONObject(i);
					ClienteCategoria dbObject = gson.fromJson(jsonUser.toString(), ClienteCategoria.class);
					dbObjects.add(dbObject);
				}
			} catch (Exception e) {
				throw e;
			}
		} else {
			JSONObject ErrorObject;
			try {
				ErrorObject = (JSONObject) finalObject.get("Error");
			} catch (Exception e) {
				throw e;
			}

			// On an error reply, dbObjects stays empty and the server's error fields go to
			// ResponseBase.
			ResponseBase = gson.fromJson(ErrorObject.toString(), JsonResponseBase.class);
		}
	}
}
