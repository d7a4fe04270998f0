/*
 * Runs one bonificaciones sync in three stages: it fetches JSON from mHost through JSONWorker,
 * parses it with BonificacionDataJson, then inserts or updates each entry locally through
 * BonificacionData. Each stage returns early after writing a failure into mResult, so a later
 * stage never runs after an earlier one fails. getResult exposes that outcome.
 */
package com.zendavan.tiamarucamobile.mobile.data;

import android.database.Cursor;

import com.zendavan.tiamarucamobile.ZendaVanApplication;
import com.zendavan.tiamarucamobile.base.DataSyncBase;
import com.zendavan.tiamarucamobile.mobile.entity.Bonificacion;
import com.zendavan.tiamarucamobile.utils.JSONWorker;

import java.util.ArrayList;

import org.ksoap2.serialization.PropertyInfo;

public class BonificacionDataSync extends DataSyncBase {
	
	public _DoResult getResult(){
		return mResult;
	}

	private static String escapeSql(Object value) {
		return String.valueOf(value).replace("'", "''");
	}
		
	@Override
	protected void _do(ArrayList<PropertyInfo> props) {
		
		StringBuffer jsonResponse;
		BonificacionDataJson bdj;
		
        try {
        	jsonResponse= JSONWorker.makeRequest(mHost, "GetBonificacionesJson","bonificacionRequestJson",mDGRequest);
        }
        catch (Exception e)
        {
        	try{mResult.setError("Error al sincronizar Bonificacion.",e);
        	mResult.setSuccess(false);
            return;
        	}
        	catch(Exception ex){
            	mResult.setError("Error al intentar decodear el objeto.",ex);
            	mResult.setSuccess(false);
            	return;
            }
        }
        
        try {
        	bdj=new BonificacionDataJson();
       		bdj.get(jsonResponse);
        }catch (Exception e)
        {
        	mResult.setError("Error al intentar decodear el objeto.",e);
        	mResult.setSuccess(false);
        	return;
        }

        try{
	        BonificacionData ud=new BonificacionData(ZendaVanApplication.getDatabase().getSQLiteDatabase());
	        // Inserta o actualiza cada bonificacion recibida del servidor
	        if (bdj.dbObjects.size()>0){
				for (Bonificacion dbObject:bdj.dbObjects) {
					
					// Existence is checked by the Codigo plus Producto pair. A null cursor means
					// no such row, so the entry is inserted; otherwise the cursor is closed and
					// the row updated by the same pair as bound arguments.
					Cursor c = ud.get("Codigo ='"+escapeSql(dbObject.getCodigo())+"' AND Producto = '"+escapeSql(dbObject.getProducto())+"' ");
	
					
					if (c == null) {
						ud.insertBonificacion(dbObject);
					} else {
						c.close();
						ud.updateBonificacion(dbObject,"Codigo = ? AND Producto = ?",new String[]{dbObject.getCodigo(),String.valueOf(dbObject.getProducto())});
					}
				}
	        }
	       else{
	           	// An empty list is either a server fault, when FaultCode is positive, or a reply
	           	// with no data. The no-data case still counts as success, with an informational
	           	// message.
	           	if (bdj.ResponseBase.FaultCode>0){
	           		mResult.setError("Error del servidor. ("+bdj.ResponseBase.Code+")"+bdj.ResponseBase.Description);
	           		mResult.setSuccess(false);
	           	 	return;
	           	}else{
	           		mResult.setError("No se obtuvieron datos Bonificacion del servidor.");
	           		mResult.setSuccess(true);
	           	 	return;
	        	}
	        }
        }catch (Exception e){
   			mResult.setError("Error al actualizar Bonificacion en la base.",e);
   			mResult.setSuccess(false);
   			return;
        }
        // The error text is cleared only after every entry was stored.
        mResult.setError("", null);
		mResult.setSuccess(true);
		
	}
}
