/*
 * processJson fills dbObjects from the reply's Bonificaciones array, or sets ResponseBase from its
 * Error object when one is present. get clears dbObjects first so a reused instance starts empty,
 * passes the buffer to the base process, and always returns null, so callers read the public
 * fields instead.
 */
package com.zendavan.tiamarucamobile.mobile.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendavan.tiamarucamobile.base.BaseDataJson;
import com.zendavan.tiamarucamobile.base.JsonResponseBase;
import com.zendavan.tiamarucamobile.mobile.entity.Bonificacion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BonificacionDataJson extends BaseDataJson {
	
	public List<Bonificacion>dbObjects=new ArrayList<Bonificacion>();
	public JsonResponseBase get(StringBuffer sb) throws Exception {
		dbObjects=new ArrayList<Bonificacion>();
		super.process(sb);
	return null;
	}

	@Override
	protected void processJson(JSONObject finalObject) throws JSONException{
		
		JSONObject ErrorObject;
		JSONArray arr;
		
		Gson gson =new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		
		// isNull is true both for a missing Error key and for a JSON null, so either case takes
		// the data path.
		if(finalObject.isNull("Error")){
			try {
				arr = finalObject.getJSONArray("Bonificaciones");
			
				for (int i=0;i< arr.length();i++){
					JSONObject jsonUser;
					jsonUser = arr.getJSONObject(i);
					
					Bonificacion dbObject=gson.fromJson(jsonUser.toString(), Bonificacion.class);
					dbObjects.add(dbObject);
				}
			
	        } catch (Exception e) {
	        	throw e;
	        }
		}
		else{
			try {
				ErrorObject = (JSONObject) finalObject.get("Error");
			}catch (Exception e) {
	        	throw e;
	        }
			ResponseBase= gson.fromJson(ErrorObject.toString(), JsonResponseBase.class);
		}

	}
}
