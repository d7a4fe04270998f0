/*
 * Reads and writes client rows in the Clientes table on top of BaseData, which supplies the
 * database handle mDB, the table name mTabla and get, a lookup that takes a WHERE condition as
 * text. The query methods build that condition by joining strings and doubling single quotes in
 * values. They map each cursor row into a Cliente with fillFromCursor, treating a null cursor as
 * no rows and expecting a non-null one to be on its first row already. Writes go straight to mDB
 * with ContentValues.
 */
package com.zendavan.tiamarucamobile.mobile.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendavan.tiamarucamobile.base.BaseData;
import com.zendavan.tiamarucamobile.mobile.entity.Cliente;
import com.zendavan.tiamarucamobile.utils.Logger;

import java.util.ArrayList;

public class ClienteData extends BaseData {

	public ClienteData(SQLiteDatabase db) {
		super(db,"Clientes");
	}
	public ArrayList<Cliente> getAll(String inCodigoVendedor,String descrip) throws Exception {

		  try {
		   ArrayList<Cliente> result = new ArrayList<Cliente>();
			// The seller code is lowercased and compared with LOWER(CodigoVendedor), so AB1 and
			// ab1 match the same rows, and only rows with ACTIVO = 1 are kept. A null
			// inCodigoVendedor fails here and reaches the caller as the wrapped exception below.
			String sql = "LOWER(CodigoVendedor) = '"+ inCodigoVendedor.toLowerCase().replace("'", "''")+"' AND ACTIVO = 1 ";
			// Null or blank search text adds no filter, which gives every active client of the
			// seller. The trim only makes this decision; the text is used untrimmed.
			if (descrip != null && descrip.trim().length()>0){	
				// Escape quotes so the search text stays inside the SQL literal
				String descripSql = descrip.replace("'", "''");
				// A row matches when the text appears anywhere in Nombre, Codigo or Direccion,
				// e.g. ana matches the name Mariana.
				sql += " AND (Nombre like '%" + descripSql + "%' OR " +
						"Codigo like '%" + descripSql + "%'OR " +
						"Direccion like '%" + descripSql + "%' )";
			}
			
		   Cursor c = super.get(sql);
		   if (c != null) {
		    do {
		     Cliente obj;
		     try {
		      obj = new Cliente();
		      obj.fillFromCursor(c);
		     } catch (Exception e) {
		      // Closing before rethrowing frees the cursor when a row fails to map; the rows
		      // already read are dropped because the exception leaves the method.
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
     * Returns the client whose CODIGO equals codigo, or null when get yields no cursor. If several
     * rows match, only the row the cursor starts on is mapped. String.valueOf turns a null codigo
     * into the text null, and tExit is not logged when mapping throws.
     */
    public Cliente getCliente(String codigo) throws Exception {
    	
    	Cliente user = null;
    	
		Logger.tEntry(getClass());
        
        Cursor c = super.get("CODIGO = '"+String.valueOf(codigo).replace("'", "''")+"'" );
        if (c != null){
        	try{
        		user = new Cliente();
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
	 * Runs the same query as getAll with no search text, returning all active clients of the
	 * seller, matched case-insensitively.
	 */
	public ArrayList<Cliente> getAllForVendedor(String inCodigoVendedor) throws Exception {
		  try {
			   ArrayList<Cliente> result = new ArrayList<Cliente>();
			   Cursor c = super.get(" LOWER(CodigoVendedor) = '"+ inCodigoVendedor.toLowerCase().replace("'", "''")+"' AND ACTIVO = 1");
			   if (c != null) {
			    do {
			     Cliente obj;
			     try {
			      obj = new Cliente();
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
	  * Copies every column, Codigo included, into a new row; insertOrThrow raises instead of
	  * returning -1 when the row cannot be stored, and that error is rethrown wrapped.
	  */
	 public void insertCliente(Cliente inobject)throws Exception {
		 
		  try {
		   ContentValues nuevoRegistro = new ContentValues();
		   nuevoRegistro.put("Codigo", inobject.getCodigo());
		   nuevoRegistro.put("Nombre", inobject.getNombre());
		   nuevoRegistro.put("Direccion", inobject.getDireccion());
		   nuevoRegistro.put("ListaDePrecios", inobject.getListaDePrecios());
		   nuevoRegistro.put("GrupoDeBonificaciones", inobject.getGrupoDeBonificaciones());
		   nuevoRegistro.put("BonificacionDePie", inobject.getBonificacionDePie());
		   nuevoRegistro.put("Activo", inobject.getActivo());
		   nuevoRegistro.put("CodigoVendedor", inobject.CodigoVendedor);
		   nuevoRegistro.put("NombreDireccion", inobject.NombreDireccion);
		   nuevoRegistro.put("Latitud", inobject.Latitud);
		   nuevoRegistro.put("Longitud", inobject.Longitud);
		   mDB.insertOrThrow(mTabla, null, nuevoRegistro);
		  } catch (Exception ex) {
			  throw new Exception("Error al ejecutar el insert.", ex);
		  }
		  
	 }
	
 /**
  * Overwrites all columns, Codigo included, of the rows where the column named inWhereField equals
  * whereArg. The column name is pasted into the clause, while the value is bound to the ?
  * placeholder. A miss changes nothing and raises nothing, because the affected-row count is
  * ignored.
  */
 public void updateCliente (Cliente inobject,String inWhereField, String whereArg) throws Exception{
		 
	 try {
		   ContentValues nuevoRegistro = new ContentValues();
		   nuevoRegistro.put("Codigo", inobject.getCodigo());
		   nuevoRegistro.put("Nombre", inobject.getNombre());
		   nuevoRegistro.put("Direccion", inobject.getDireccion());
		   nuevoRegistro.put("ListaDePrecios", inobject.getListaDePrecios());
		   nuevoRegistro.put("GrupoDeBonificaciones", inobject.getGrupoDeBonificaciones());
		   nuevoRegistro.put("BonificacionDePie", inobject.getBonificacionDePie());
		   nuevoRegistro.put("Activo", inobject.getActivo());
		   nuevoRegistro.put("CodigoVendedor", inobject.CodigoVendedor);
		   nuevoRegistro.put("NombreDireccion", inobject.NombreDireccion);
		   nuevoRegistro.put("Latitud", inobject.Latitud);
		   nuevoRegistro.put("Longitud", inobject.Longitud);
		   String where = inWhereField + "=?";
		   String[] whereArgs = { whereArg };
		   mDB.update(mTabla, nuevoRegistro, where, whereArgs);
		  } catch (Exception ex) {
			  throw new Exception("Error al ejecutar el update.", ex);
		  }
 }
	
 /**
  * Deletes rows the same way updateCliente selects them, and zero matches is not an error.
  */
 public void deleteCliente (String inWhereField, String whereArg ) throws Exception{
		  try {
		   String where = inWhereField + "=?";
		   String[] whereArgs = { whereArg };
		   mDB.delete(mTabla, where, whereArgs);
		  } catch (Exception ex) {
			  throw new Exception("Error al ejecutar el delete.", ex);
		  }
 }
	/**
	 * Returns just the Codigo values of the seller's active clients, in the order
	 * getAllForVendedor yields them, and lets its errors through unchanged.
	 */
	public ArrayList<String> GetCodigosLista(String inCodigoVendedor) throws Exception
	{
		ArrayList<String> result = new ArrayList<String>();
		ArrayList<Cliente> lst = getAllForVendedor(inCodigoVendedor);
		for(int i =0 ; i < lst.size() ; i++)
		{
			String codigo = lst.get(i).getCodigo();
			result.add(codigo);
		}
		return result;
	}

}
