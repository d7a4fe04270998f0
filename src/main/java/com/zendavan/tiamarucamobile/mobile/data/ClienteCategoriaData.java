/*
 * Reads and writes client category rows in the SQLite table ClientesCategorias through the
 * BaseData helpers. Lookups build a WHERE string and read cursor rows into ClienteCategoria
 * objects with fillFromCursor, closing the cursor even when a fill fails. Insert and update copy
 * the four columns Codigo, Descripcion, Estado and FchUltModif, with the date passed through
 * dateToString.
 */
package com.zendavan.tiamarucamobile.mobile.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendavan.tiamarucamobile.base.BaseData;
import com.zendavan.tiamarucamobile.mobile.entity.ClienteCategoria;
import com.zendavan.tiamarucamobile.utils.Logger;

import java.util.ArrayList;

public class ClienteCategoriaData extends BaseData {
	public ClienteCategoriaData(SQLiteDatabase inDb) {
		super(inDb, "ClientesCategorias");
	}
	
	/**
	 * Doubles single quotes so the code stays inside its SQL literal; a null becomes the text
	 * null.
	 */
	private static String quoteText(String value) {
		return String.valueOf(value).replace("'", "''");
	}
	
	public ArrayList<ClienteCategoria> getAll() throws Exception {
		try {
			ArrayList<ClienteCategoria> result = new ArrayList<ClienteCategoria>();
			
			// Only rows passing the inherited mRegistrosActivosWhere condition are listed; a null
			// cursor gives an empty list.
			Cursor c = super.get(mRegistrosActivosWhere);
			if (c!=null) {
				do {
					ClienteCategoria obj;
					try {
						obj = new ClienteCategoria();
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
	 * Returns the category whose CODIGO equals Codigo, reading only the first match, or null when
	 * none exists.
	 */
	public ClienteCategoria getClienteCategoria(String Codigo) throws Exception {
		ClienteCategoria user = null;
		
		Logger.tEntry(getClass());
		Cursor c = super.get("CODIGO = '" + quoteText(Codigo) + "'");
		if (c!=null) {
			try {
				user = new ClienteCategoria();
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
	
	public void insertClienteCategoria(ClienteCategoria inobject) throws Exception {
		try {
			ContentValues nuevoRegistro = new ContentValues();
			nuevoRegistro.put("Codigo", inobject.getCodigo());
			nuevoRegistro.put("Descripcion", inobject.getDescripcion());
			nuevoRegistro.put("Estado", inobject.getEstado());
			nuevoRegistro.put("FchUltModif", dateToString(inobject.getFchUltModif()));
			
			mDB.insertOrThrow(mTabla, null, nuevoRegistro);
		} catch (Exception ex) {
			throw new Exception("Error al ejecutar el insert.", ex);
		}
	}
	
	/**
	 * Updates every row whose column inWhereField equals whereArg. The value is bound as a ?
	 * argument, while the column name is concatenated.
	 */
	public void updateClienteCategoria(ClienteCategoria inobject, String inWhereField, String whereArg) throws Exception {
		try {
			ContentValues nuevoRegistro = new ContentValues();
			nuevoRegistro.put("Codigo", inobject.getCodigo());
			nuevoRegistro.put("Descripcion", inobject.getDescripcion());
			nuevoRegistro.put("Estado", inobject.getEstado());
			nuevoRegistro.put("FchUltModif", dateToString(inobject.getFchUltModif()));
			
			String where = inWhereField + "=?";
			String whereArgs[] = { whereArg };
			mDB.update(mTabla, nuevoRegistro, where, whereArgs);
		} catch (Exception ex) {
			throw new Exception("Error al ejecutar el update.", ex);
		}
	}
	
	/**
	 * Deletes all rows whose inWhereField column equals whereArg; matching no row is not an error.
	 */
	public void deleteClienteCategoria(String inWhereField, String whereArg) throws Exception {
		try {
			String where = inWhereField + "=?";
			String whereArgs[] = { whereArg };
			mDB.delete(mTabla, where, whereArgs);
		} catch (Exception ex) {
			throw new Exception("Error al ejecutar el delete.", ex);
		}
	}
}
