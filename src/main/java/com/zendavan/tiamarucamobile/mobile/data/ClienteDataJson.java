/*
 * Turns a server JSON reply into Cliente objects. processJson either maps each element of the
 * Clientes array with Gson and appends it to dbObjects, or decodes a present Error member into
 * ResponseBase. get starts a fresh dbObjects list before handing the buffer to the inherited
 * process. It always returns null, so callers read dbObjects and ResponseBase instead.
 */
package com.zendavan.tiamarucamobile.mobile.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendavan.tiamarucamobile.base.BaseDataJson;
import com.zendavan.tiamarucamobile.base.JsonResponseBase;
import com.zendavan.tiamarucamobile.mobile.entity.Cliente;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class ClienteDataJson.
 */
public class ClienteDataJson extends BaseDataJson {

	/**
	 * Instantiates a new cliente data json.
	 */
	public ClienteDataJson() {
	
	}


	/**
	 * Get Clientes
	 */
	public  JsonResponseBase get(StringBuffer jsonResponse)throws Exception 
	{		
		this.dbObjects = new ArrayList<Cliente>();
		process(jsonResponse);
		return null;
	}


	/** The db objects. */
	public List<Cliente> dbObjects = new ArrayList<Cliente>();


	/* (non-Javadoc)
	 * @see com.zendavan.tiamarucamobile.base.BaseDataJson#processJson(org.json.JSONObject)
	 */
	@Override
	protected void processJson(JSONObject finalObject) throws JSONException 

	{
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		// isNull is true when Error is absent or JSON null, and that counts as success; if
		// Clientes is then missing or is not an array, getJSONArray throws.
		if (finalObject.isNull("Error"))
		{
			JSONObject jsonUser = null;			
			JSONArray arr = null;
			try {
				arr = finalObject.getJSONArray("Clientes");
				for ( int i=0 ; i< arr.length() ; i++ )
				{
					jsonUser = arr.getJSONObject(i);
					Cliente dbObject = gson.fromJson( jsonUser.toString(), Cliente.class );
					dbObjects.add(dbObject);
				}
			} catch (Exception e) {
				throw e;
			}
		}
		//An error object has been returned, decode it
		else 
		{
			JSONObject ErrorObject  = null;
			try 
			{
				ErrorObject = (JSONObject) finalObject.get("Error"); 
			} catch (Exception e)
			{
				throw e;
			}
			// ResponseBase is assigned only here, so on success it keeps whatever value it already
			// had.
			this.ResponseBase = gson.fromJson( ErrorObject.toString(), JsonResponseBase.class );
		}
	}
}
