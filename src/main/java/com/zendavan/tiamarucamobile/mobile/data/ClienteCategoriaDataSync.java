/*
 * Downloads client categories from the GetClientesCategoriasJson service on mHost, decodes them
 * with ClienteCategoriaDataJson and upserts them into the local ClientesCategorias table. Each
 * step that fails records an error message and success false in mResult, then stops. getResult
 * exposes that outcome to the caller after _do runs.
 */
package com.zendavan.tiamarucamobile.mobile.data;

import android.database.Cursor;

import com.zendavan.tiamarucamobile.ZendaVanApplication;
import com.zendavan.tiamarucamobile.base.DataSyncBase;
import com.zendavan.tiamarucamobile.mobile.entity.ClienteCategoria;
import com.zendavan.tiamarucamobile.utils.JSONWorker;

import java.util.ArrayList;

import org.ksoap2.serialization.PropertyInfo;

public class ClienteCategoriaDataSync extends DataSyncBase {
	
	public ClienteCategoriaDataSync() {}
	public DataSyncBase._DoResult getResult() { return mResult; }	
	
	private static String quoteText(String value) {
		return String.valueOf(value).replace("'", "''");
	}
	
	@Override
	protected void _do(ArrayList<PropertyInfo> props) {
		StringBuffer jsonResponse;
		ClienteCategoriaDataJson bdj;
		try {
			jsonResponse = JSONWorker.makeRequest(mHost, "GetClientesCategoriasJson", props);
		} catch (Exception e1) {
			try {
				mResult.setError("Error al sincronizar ClienteCategoria.", e1);
				mResult.setSuccess(false);
			} catch (Exception e) {
				mResult.setError("Error al intentar decodear el objeto.", e);
				mResult.setSuccess(false);
			}
			
			return;
		}
		try {
			bdj = new ClienteCategoriaDataJson();
			bdj.get(jsonResponse);
		} catch (Exception e) {
			mResult.setError("Error al intentar decodear el objeto.", e);
			mResult.setSuccess(false);
			
			return;
		}
		
		try {
			ClienteCategoriaData ud = new ClienteCategoriaData(ZendaVanApplication.getDatabase().getSQLiteDatabase());
			if (bdj.dbObjects.size() > 0) {
				for (ClienteCategoria dbObject: bdj.dbObjects) {
					// Upserts by Codigo: a null cursor means no local row, so the category is
					// inserted; otherwise the probe cursor is closed and the row with that Codigo
					// is updated.
					Cursor c = ud.get("Codigo ='"+quoteText(dbObject.getCodigo())+"'");
					if (c==null) ud.insertClienteCategoria(dbObject);
					else { c.close(); ud.updateClienteCategoria(dbObject, "Codigo", dbObject.getCodigo()); }
				}
			} else if (bdj.ResponseBase.FaultCode > 0) {
				mResult.setError("Error del servidor. (" + bdj.ResponseBase.Code+ ")" + bdj.ResponseBase.Description);
				mResult.setSuccess(false);
			    
			    return;
			} else {
				mResult.setError("No se obtuvieron datos ClienteCategoria del servidor.");
				mResult.setSuccess(true);
				
				return;
			}
		} catch (Exception e) {
			mResult.setError("Error al actualizar ClienteCategoria en la base.", e);
			mResult.setSuccess(false);
			
			return;
		}
		
		// Clears the message to mark a completed sync.
		mResult.setError("", null);
		mResult.setSuccess(true);
	}
	
}
