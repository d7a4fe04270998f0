/*
 * Keeps clients created on the device in the ClientesNuevos table through BaseData, which provides
 * mDB, mTabla and the condition-based get. Reads map cursor rows into ClienteNuevo with
 * fillFromCursor and close the cursor on both success and failure. Inserts generate the Id from
 * the current time, and updates rewrite every field except Id. Deletes run a raw DELETE statement
 * built from a column name and a numeric value.
 */
package com.zendavan.tiamarucamobile.mobile.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendavan.tiamarucamobile.base.BaseData;
import com.zendavan.tiamarucamobile.mobile.entity.ClienteNuevo;
import com.zendavan.tiamarucamobile.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ClienteNuevoData extends BaseData {

	public ClienteNuevoData(SQLiteDatabase db) {
		super(db,"ClientesNuevos");
	}
	 /**
	  * Maps each row of the cursor from get into a ClienteNuevo and returns an empty list when the
	  * cursor is null; any failure is rethrown wrapped.
	  */
	 public ArrayList<ClienteNuevo> getAll() throws Exception {
		  try {
		   ArrayList<ClienteNuevo> result = new ArrayList<ClienteNuevo>();
		   Cursor c = super.get("");
		   if (c != null) {
		    do {
		     ClienteNuevo obj;
		     try {
		      obj = new ClienteNuevo();
		      obj.fillFromCursor(c);
		     } catch (Exception e) {
		      c.close();
		      throw e;
		     }
		     result.add(obj);
		    } while (c.moveToNext());
		    c.close();
		   }
		   return result;
		  } catch (Exception ex) {
		   throw new Exception("Error al ejecutar el getAll", ex);
		  }
	 }
	
	
	
	
    /**
     * Maps the row whose CODIGO equals codigo, with quotes doubled, or returns null when get
     * yields no cursor; a null codigo is searched for as the text null.
     */
    public ClienteNuevo getClienteNuevo(String codigo) throws Exception {
    	
    	ClienteNuevo user = null;
    	
		Logger.tEntry(getClass());
        
        Cursor c = super.get("CODIGO = '"+String.valueOf(codigo).replace("'", "''")+"'" );
        if (c != null){
        	try{
        		user = new ClienteNuevo();
        		user.fillFromCursor(c);
        	}catch (Exception e){
        		c.close();
        		throw e;
        	}
        	c.close();
        }
        Logger.tExit(getClass());
        return user;
        
    }
	


	 public void insertClienteNuevo(ClienteNuevo inobject)throws Exception {
		 
		  try {
			  Date cDate = new Date();
			  // The Id is the local time written as twelve digits: two-digit year, month, day,
			  // hour, minute and second. Two inserts within the same second get the same Id.
			  String fDate = new SimpleDateFormat("yyMMddHHmmss").format(cDate);
		   ContentValues nuevoRegistro = new ContentValues();
		   nuevoRegistro.put("Id", fDate);
		   nuevoRegistro.put("CategoriaCodigo", inobject.getCategoriaCodigo());
		   nuevoRegistro.put("NombreFantasia", inobject.getNombreFantasia());
		   nuevoRegistro.put("DomicilioEntrega", inobject.getDomicilioEntrega());
		   nuevoRegistro.put("Horario", inobject.getHorario());
		   nuevoRegistro.put("Telefono", inobject.getTelefono());
		   nuevoRegistro.put("Contacto", inobject.getContacto());
		   nuevoRegistro.put("Email", inobject.getEmail());
		   nuevoRegistro.put("CUIT", inobject.getCUIT());
		   nuevoRegistro.put("IIBB", inobject.getIIBB());
		   nuevoRegistro.put("Latitud", inobject.getLatitud());
		   nuevoRegistro.put("Longitud", inobject.getLongitud());
		   nuevoRegistro.put("StreetAddress", inobject.getStreetAddress());
		   nuevoRegistro.put("Localidad", inobject.getLocalidad());
		   nuevoRegistro.put("GeolocationResponse", inobject.getGeolocationResponse());
		   mDB.insertOrThrow(mTabla, null, nuevoRegistro);
		  } catch (Exception ex) {
			  throw new Exception("Error al ejecutar el insert.", ex);
		  }
		  
	 }
	
 /**
  * Rewrites every column except Id for rows where the column named inWhereField equals the bound
  * whereArg, so the Id set at insert stays unchanged. Matching no row raises nothing.
  */
 public void updateClienteNuevo (ClienteNuevo inobject,String inWhereField, String whereArg) throws Exception{
		 
	 try {
		   ContentValues nuevoRegistro = new ContentValues();
		   nuevoRegistro.put("CategoriaCodigo", inobject.getCategoriaCodigo());
		   nuevoRegistro.put("NombreFantasia", inobject.getNombreFantasia());
		   nuevoRegistro.put("DomicilioEntrega", inobject.getDomicilioEntrega());
		   nuevoRegistro.put("Horario", inobject.getHorario());
		   nuevoRegistro.put("Telefono", inobject.getTelefono());
		   nuevoRegistro.put("Contacto", inobject.getContacto());
		   nuevoRegistro.put("Email", inobject.getEmail());
		   nuevoRegistro.put("CUIT", inobject.getCUIT());
		   nuevoRegistro.put("IIBB", inobject.getIIBB());
		   nuevoRegistro.put("Latitud", inobject.getLatitud());
		   nuevoRegistro.put("Longitud", inobject.getLongitud());
		   nuevoRegistro.put("StreetAddress", inobject.getStreetAddress());
		   nuevoRegistro.put("Localidad", inobject.getLocalidad());
		   nuevoRegistro.put("GeolocationResponse", inobject.getGeolocationResponse());
		   String where = inWhereField + "=?";
		   String[] whereArgs = { whereArg };
		   mDB.update(mTabla, nuevoRegistro, where, whereArgs);
		  } catch (Exception ex) {
			  throw new Exception("Error al ejecutar el update.", ex);
		  }
 }
	
 public void deleteClienteNuevo (String inWhereField, long whereArg ) throws Exception{
		  try {
		   // The long is placed in quotes after the column name, e.g. Id and 123 give WHERE Id =
		   // '123'. Since it is numeric, it can only contain digits and an optional minus sign.
		   String sql = "DELETE from "+ mTabla + " WHERE " + inWhereField + " = '" + whereArg + "'";
		   mDB.execSQL(sql);
		  } catch (Exception ex) {
			  throw new Exception("Error al ejecutar el delete.", ex);
		  }
 }


}
