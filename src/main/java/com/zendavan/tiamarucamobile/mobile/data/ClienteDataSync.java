/*
 * Brings clients from the server into the local database in three stages: request, decode and
 * save. At the first stage that fails, it records a message in mResult, sets success to false and
 * returns. Saving is an upsert keyed by Codigo: each decoded client either overwrites the row with
 * its code or is inserted when no such row exists.
 */
package com.zendavan.tiamarucamobile.mobile.data;

import android.database.Cursor;

import com.zendavan.tiamarucamobile.ZendaVanApplication;
import com.zendavan.tiamarucamobile.base.DataSyncBase;
import com.zendavan.tiamarucamobile.mobile.entity.Cliente;
import com.zendavan.tiamarucamobile.utils.JSONWorker;

import java.util.ArrayList;

import org.ksoap2.serialization.PropertyInfo;

/**
 * The Class ClienteDataSync.
 *
 */
public class ClienteDataSync extends DataSyncBase {

	
	
	/**
	 * Instantiates a new cliente data sync.
	 */
	public ClienteDataSync(){
		super();
	}
	/**
	 * Gets the result.
	 *
	 * @return the result
	 */
	public _DoResult getResult()
	{
		return this.mResult;
	}	
	

	/* (non-Javadoc)
	 * @see com.zendavan.tiamarucamobile.base.DataSyncBase#_do(java.util.ArrayList)
	 */
	@Override
	protected void _do(ArrayList<PropertyInfo> props) {
		//Try to make the request
		StringBuffer jsonResponse = null;
		ClienteDataJson clienteJson = null;
		
		try 
		{
			jsonResponse = JSONWorker.makeRequest(mHost, "GetClientesJson", "clienteRequestJson", mDGRequest);
		} catch (Exception e) {
			try {
				this.mResult.setError("Error al sincronizar Cliente.",e);
				this.mResult.setSuccess(false);
			} catch (Exception e1) {
				this.mResult.setError("Error al intentar decodear el objeto.",e1);
				this.mResult.setSuccess(false);
			}
			return;
		}
		
		//Try to decode the json
		try{
			clienteJson = new ClienteDataJson();
			clienteJson.get(jsonResponse);
		}catch(Exception e){
			this.mResult.setError("Error al intentar decodear el objeto.",e);
			this.mResult.setSuccess(false);
			return;			
		}

		//Try to save object
		try{
			 ClienteData clienteData = new ClienteData(ZendaVanApplication.getDatabase().getSQLiteDatabase());
			 // An empty list counts as success unless the server reported a FaultCode above zero,
			 // in which case its code and description become the error message.
			 if (clienteJson.dbObjects.size()<= 0){
				 if(clienteJson.ResponseBase.FaultCode > 0){
					 this.mResult.setError("Error del servidor. ("+clienteJson.ResponseBase.Code+")" + clienteJson.ResponseBase.Description);
					 this.mResult.setSuccess(false);				 
					return;
				 }
				 this.mResult.setError("");
				 this.mResult.setSuccess(true);
				 return;
			 }
			 for (Cliente dbObject : clienteJson.dbObjects){
				 // A null cursor means no row has this code, so the client is inserted; otherwise
				 // the cursor is closed and the row is overwritten. E.g. with A stored and A and B
				 // received, A is updated and B is inserted.
				 Cursor c = clienteData.get("Codigo ='" + String.valueOf(dbObject.getCodigo()).replace("'", "''") +"'");
				 if(c == null){
					 clienteData.insertCliente(dbObject);
				 }else{
					 c.close();
					 clienteData.updateCliente(dbObject,"Codigo",dbObject.getCodigo());					 
				 }
			 }
		}catch(Exception e)
		{
			this.mResult.setError("Error al actualizar Cliente en la base.",e);
			this.mResult.setSuccess(false);
			return;			
		}
		this.mResult.setError("",null);
		this.mResult.setSuccess(true);
	}

	
}
