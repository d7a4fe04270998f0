/*
 * Reads and writes rows of the Bonificaciones table through the BaseData helpers. Each row is
 * mapped to a Bonificacion with fillFromCursor, and each Bonificacion is turned back into a
 * ContentValues of six columns. Lookups build their WHERE text by concatenating values through
 * escapeSql, while update and delete bind their arguments. Failures are rethrown wrapped with a
 * Spanish message and the original as cause, except in getBonificacion.
 */
package com.zendavan.tiamarucamobile.mobile.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendavan.tiamarucamobile.base.BaseData;
import com.zendavan.tiamarucamobile.mobile.entity.Bonificacion;
import com.zendavan.tiamarucamobile.mobile.entity.Cliente;
import com.zendavan.tiamarucamobile.mobile.entity.Producto;
import com.zendavan.tiamarucamobile.utils.Logger;

import java.util.ArrayList;

public class BonificacionData extends BaseData{

    public BonificacionData(SQLiteDatabase DB){
          super(DB,"Bonificaciones");
    }

    /**
     * Doubles single quotes so the value stays inside a quoted SQL literal, e.g. O'Neil becomes
     * O''Neil; a null becomes the text null through String.valueOf.
     */
    private static String escapeSql(Object value) {
        return String.valueOf(value).replace("'", "''");
    }
	
    public ArrayList<Bonificacion> getAll() throws Exception{
        try
        {
    		ArrayList<Bonificacion>result= new ArrayList<Bonificacion>();
            // The do/while maps the current row before advancing, so it relies on get returning a
            // cursor already on its first row. A null means no active row matched, which gives an
            // empty list.
            Cursor c = super.get("Activo = 1");
            
            if (c!=null){
            	do{
        			Bonificacion obj=null;
        			try{
						obj = new Bonificacion();
						obj.fillFromCursor(c);
        			}catch(Exception e){
        				// Closes the cursor before rethrowing so a row that fails to map does not
        				// leak it.
        				c.close();
        				throw e;
        			}
        			result.add(obj);
        		}
        		while(c.moveToNext());
        		c.close();
            }
    		return result;
        }
      catch (Exception ex)
        {
            throw new Exception("Error al ejecutar el getAll",ex);
        }
    }
	public Bonificacion getBonificacion(Producto producto, Cliente cliente) throws Exception {
		Bonificacion user = null;
		Cursor c;
		Logger.tEntry(getClass());
		// Matches the product code against Producto and the client's bonus group against Codigo.
		// Only the first matching active row is mapped, null is returned when none match, and
		// exceptions propagate unwrapped.
		c = super.get("Producto = '"+ escapeSql(producto.getCodigo()) + "' AND Codigo = '" + escapeSql(cliente.getGrupoDeBonificaciones()) + "\' AND ACTIVO = 1");
		if (c != null) {
			try {
				user = new Bonificacion();
				user.fillFromCursor(c);
			} catch (Exception e) {
				c.close();
				throw e;
			}
			c.close();
  		}
		Logger.tExit(getClass());
		return user;
	}
    
    public void insertBonificacion(Bonificacion inobject) throws Exception{
        try
        {
            ContentValues nuevoRegistro = new ContentValues();
            nuevoRegistro.put("Codigo",inobject.getCodigo());
            nuevoRegistro.put("Producto",inobject.getProducto());
            nuevoRegistro.put("Descripcion",inobject.getDescripcion());
            nuevoRegistro.put("BonificacionLinea",inobject.getBonificacionLinea());
            nuevoRegistro.put("BonificacionOferta",inobject.getBonificacionOferta());
            nuevoRegistro.put("Activo",inobject.getActivo());
           	mDB.insertOrThrow(mTabla, null, nuevoRegistro);
        }
        catch (Exception ex)
        {
        	throw new Exception("Error al ejecutar el insert.",ex);
        }
    }
    
    /**
     * inWhereField is a whole WHERE clause whose ? placeholders are filled from whereArgs, e.g.
     * "Codigo = ? AND Producto = ?" as the sync passes it; all six columns are overwritten.
     */
    public void updateBonificacion(Bonificacion inobject,String inWhereField,String[] whereArgs) throws Exception{
        try
        {
            ContentValues nuevoRegistro = new ContentValues();
            nuevoRegistro.put("Codigo",inobject.getCodigo());
            nuevoRegistro.put("Producto",inobject.getProducto());
            nuevoRegistro.put("Descripcion",inobject.getDescripcion());
            nuevoRegistro.put("BonificacionLinea",inobject.getBonificacionLinea());
            nuevoRegistro.put("BonificacionOferta",inobject.getBonificacionOferta());
            nuevoRegistro.put("Activo",inobject.getActivo());
           	mDB.update(mTabla, nuevoRegistro, inWhereField, whereArgs);
        }
        catch (Exception ex)
        {
        	throw new Exception("Error al ejecutar el update.",ex);
        }
    }

    public void deleteBonificacion(String inWhereField,String whereArg) throws Exception{
        try
        {
        	// Unlike updateBonificacion, only a column name is expected here: =? is appended and
        	// whereArg is bound, so the filter is always one column equality.
        	String where= inWhereField+"=?";
            String[] whereArgs={whereArg};
           	mDB.delete(mTabla, where,whereArgs);
        }
        catch (Exception ex)
        {
        	throw new Exception("Error al ejecutar el delete.",ex);
        }
    }
}
