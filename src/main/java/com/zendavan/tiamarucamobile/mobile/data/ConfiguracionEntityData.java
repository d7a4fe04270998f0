/*
 * Stores configuration rows in the Configuracion table, keyed by Id, each holding the three
 * MobileUbicacion values. The read methods map cursor rows into ConfiguracionEntity objects with
 * fillFromCursor and close the cursor on both success and failure. Insert writes the Id plus the
 * three values, while update writes only the three values, so an update never changes a row's Id.
 */
package com.zendavan.tiamarucamobile.mobile.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendavan.tiamarucamobile.base.BaseData;
import com.zendavan.tiamarucamobile.mobile.entity.ConfiguracionEntity;
import com.zendavan.tiamarucamobile.utils.Logger;

import java.util.ArrayList;

public class ConfiguracionEntityData extends BaseData {

	public ConfiguracionEntityData(SQLiteDatabase db) {
		super(db,"Configuracion");
	}
	 /**
	  * Collects each cursor row as a ConfiguracionEntity and returns an empty list when the cursor
	  * is null; any failure is rethrown wrapped.
	  */
	 public ArrayList<ConfiguracionEntity> getAll() throws Exception {
		  try {
		   ArrayList<ConfiguracionEntity> result = new ArrayList<ConfiguracionEntity>();
		   Cursor c = super.get("");
		   if (c != null) {
		    do {
		     ConfiguracionEntity obj;
		     try {
		      obj = new ConfiguracionEntity();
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
     * Looks up the row by its Id column, with quotes doubled, despite the parameter name. Returns
     * null when get yields no cursor, and maps only the first row if several share the Id.
     */
    public ConfiguracionEntity getConfiguracionEntity(String codigo) throws Exception {
    	
    	ConfiguracionEntity user = null;
    	
		Logger.tEntry(getClass());
        
        Cursor c = super.get("Id = '"+String.valueOf(codigo).replace("'", "''")+"'" );
        if (c != null){
        	try{
        		user = new ConfiguracionEntity();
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
	


	 /**
	  * insertOrThrow raises rather than returning -1 when the row cannot be stored, and the error
	  * is rethrown wrapped.
	  */
	 public void insertConfiguracionEntity(ConfiguracionEntity inobject)throws Exception {
		 
		  try {
		   ContentValues nuevoRegistro = new ContentValues();
		   nuevoRegistro.put("Id", inobject.getId());
		   nuevoRegistro.put("MobileUbicacionEvery", inobject.getMobileUbicacionEvery());
		   nuevoRegistro.put("MobileUbicacionHoraDesde", inobject.getMobileUbicacionHoraDesde());		  
		   nuevoRegistro.put("MobileUbicacionHoraHasta", inobject.getMobileUbicacionHoraHasta());
		   mDB.insertOrThrow(mTabla, null, nuevoRegistro);
		  } catch (Exception ex) {
			  throw new Exception("Error al ejecutar el insert.", ex);
		  }
		  
	 }
	
 /**
  * Updates rows where the column named inWhereField equals the bound whereArg; Id is not among the
  * written values, and matching no row is not an error.
  */
 public void updateConfiguracionEntity (ConfiguracionEntity inobject,String inWhereField, String whereArg) throws Exception{
		 
	 try {
		   ContentValues nuevoRegistro = new ContentValues();
		   nuevoRegistro.put("MobileUbicacionEvery", inobject.getMobileUbicacionEvery());
		   nuevoRegistro.put("MobileUbicacionHoraDesde", inobject.getMobileUbicacionHoraDesde());		  
		   nuevoRegistro.put("MobileUbicacionHoraHasta", inobject.getMobileUbicacionHoraHasta());
		   String where = inWhereField + "=?";
		   String[] whereArgs = { whereArg };
		   mDB.update(mTabla, nuevoRegistro, where, whereArgs);
		  } catch (Exception ex) {
			  throw new Exception("Error al ejecutar el update.", ex);
		  }
 }
	
 /**
  * Deletes by the named column with the value bound to the placeholder, ignoring how many rows
  * were removed.
  */
 public void deleteConfiguracionEntity (String inWhereField, String whereArg ) throws Exception{
		  try {
		   String where = inWhereField + "=?";
		   String[] whereArgs = { whereArg };
		   mDB.delete(mTabla, where, whereArgs);
		  } catch (Exception ex) {
			  throw new Exception("Error al ejecutar el delete.", ex);
		  }
 }


}
