/*
 * Reads and writes order header rows in the SQLite table CabecerasNp, limited to rows whose
 * TIPOCOMPROBANTE is 'Pedido'. Queries build SQL text, passing text values through quoteText, and
 * get a cursor from get or get_raw. Each row is turned into a CabeceraNp with fillFromCursor, and
 * the cursor is closed even when a fill fails. Insert and update always write TIPOCOMPROBANTE as
 * 'Pedido', so saved rows match the read filters. Update and delete match a caller-named column
 * against a bound value.
 */
package com.zendavan.tiamarucamobile.mobile.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendavan.tiamarucamobile.base.BaseData;
import com.zendavan.tiamarucamobile.mobile.entity.CabeceraNp;
import com.zendavan.tiamarucamobile.utils.Logger;

import java.util.ArrayList;

public class CabeceraNpData extends BaseData {
	public CabeceraNpData(SQLiteDatabase inDb) {
		super(inDb, "CabecerasNp");
	}
	
	/**
	 * Doubles each single quote so a value stays one SQL literal; for example, ab'c becomes ab''c.
	 * String.valueOf turns null into the text null.
	 */
	private static String quoteText(String value) {
		return String.valueOf(value).replace("'", "''");
	}
	
	public ArrayList<CabeceraNp> getAll() throws Exception {
		try {
			ArrayList<CabeceraNp> result = new ArrayList<CabeceraNp>();
			
			// Only 'Pedido' rows, with no active-record filter.
			Cursor c = super.get("TIPOCOMPROBANTE = 'Pedido'");
			// A null cursor means no match and gives an empty list. The do-while reads the current
			// row before moving, so it relies on a non-null cursor already sitting on its first
			// row.
			if (c!=null) {
				do {
					CabeceraNp obj;
					try {
						obj = new CabeceraNp();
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
	 * Returns the first header for this seller and client whose load date falls on weekday dia and
	 * whose SEMANA equals numeroSemana, or null when none matches.
	 */
	public CabeceraNp getCabeceraNp(String CODIGOVENDEDOR, String CodigoCliente, int dia, int numeroSemana) throws Exception {
		CabeceraNp user = null;
		
		Logger.tEntry(getClass());
		// Seller codes are compared in lower case on both sides. SQLite's strftime('%w') gives the
		// weekday as text from 0 to 6 with Sunday as 0, so dia 3 matches a Wednesday load date. A
		// null CODIGOVENDEDOR throws NullPointerException here, unwrapped.
		Cursor c = super.get("LOWER(CODIGOVENDEDOR) = '" + quoteText(CODIGOVENDEDOR.toLowerCase()) + "' AND CODIGOCLIENTE = '"+quoteText(CodigoCliente)+"' AND strftime('%w', CabecerasNp.FECHACARGAMOBILE ) = '" + dia + "' AND SEMANA = " + numeroSemana + " AND TIPOCOMPROBANTE = 'Pedido'");
		if (c!=null) {
			try {
				user = new CabeceraNp();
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
	
	/**
	 * Lists a seller's headers, with migradas selecting MIGRADO 1 when true or 0 when false;
	 * seller codes match case-insensitively.
	 */
	public ArrayList<CabeceraNp> getCabecerasNp(String CODIGOVENDEDOR, boolean migradas) throws Exception {
		try {
			ArrayList<CabeceraNp> result = new ArrayList<CabeceraNp>();
			
			String where = "LOWER(CODIGOVENDEDOR) = '" + quoteText(CODIGOVENDEDOR.toLowerCase()) + "' ";
					where += "AND MIGRADO = " + (migradas ? 1 : 0);
					where += " AND TIPOCOMPROBANTE = 'Pedido'";
			Cursor c = super.get(where);
			if (c!=null) {
				do {
					CabeceraNp obj;
					try {
						obj = new CabeceraNp();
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
			throw new Exception("Error al ejecutar el getCabecerasNp", ex);
		}
	}
	
	/**
	 * Works like getCabecerasNp, but the inner join keeps only headers whose CODIGOCLIENTE has a
	 * Clientes row, and an optional filter narrows the result by client.
	 */
	public ArrayList<CabeceraNp> getCabecerasNp_Filtro(String CODIGOVENDEDOR, boolean migradas, String filtro) throws Exception {
		try {
			ArrayList<CabeceraNp> result = new ArrayList<CabeceraNp>();
			
			String sql = "SELECT * FROM "+mTabla+" ";
					sql += "inner join Clientes on Clientes.Codigo = "+mTabla+".CODIGOCLIENTE ";
					sql += "WHERE LOWER("+mTabla+".CODIGOVENDEDOR) = '" + quoteText(CODIGOVENDEDOR.toLowerCase()) + "' ";
					sql += "AND MIGRADO = " + (migradas ? 1 : 0);
					sql += " AND TIPOCOMPROBANTE = 'Pedido'";
					// A null, empty or all-space filter adds no condition. Otherwise a filter of
					// abc keeps rows whose client Nombre or Direccion contains abc anywhere, since
					// both LIKE patterns wrap it in %.
					if (filtro!=null && filtro.trim().length()>0) {
						// Escape quotes so the filter text stays inside the SQL literal
						String filtroSql = filtro.replace("'", "''");
						sql += " AND (Clientes.Nombre like '%"+filtroSql+"%' ";
						sql += " OR Clientes.Direccion like '%"+filtroSql+"%') ";
					}
			Cursor c = super.get_raw(sql);
			if (c!=null) {
				do {
					CabeceraNp obj;
					try {
						obj = new CabeceraNp();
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
			throw new Exception("Error al ejecutar el getCabecerasNp", ex);
		}
	}
	
	/**
	 * Looks up one header by mobile order number, inlined as a number; returns null when no
	 * 'Pedido' row has it.
	 */
	public CabeceraNp getCabeceraNp(int NROPEDIDOMOBILE) throws Exception {
		CabeceraNp user = null;
		
		Logger.tEntry(getClass());
		Cursor c = super.get("NROPEDIDOMOBILE = " + NROPEDIDOMOBILE + " AND TIPOCOMPROBANTE = 'Pedido'");
		if (c!=null) {
			try {
				user = new CabeceraNp();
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
	
	/**
	 * Copies all columns, ID included, with dates converted to text by dateToString.
	 */
	public void insertCabeceraNp(CabeceraNp inobject) throws Exception {
		try {
			ContentValues nuevoRegistro = new ContentValues();
			nuevoRegistro.put("ID"					, inobject.getID());
			
			nuevoRegistro.put("NROPEDIDOMOBILE"		, inobject.getNROPEDIDOMOBILE());
			nuevoRegistro.put("CODIGOVENDEDOR"		, inobject.getCODIGOVENDEDOR());
			nuevoRegistro.put("CODIGOCLIENTE"		, inobject.getCODIGOCLIENTE());
			nuevoRegistro.put("FECHACARGAMOBILE"	, super.dateToString(inobject.getFECHACARGAMOBILE()));
			nuevoRegistro.put("FECHASYNC"			, super.dateToString(inobject.getFECHASYNC()));
			nuevoRegistro.put("MIGRADO"				, inobject.getMIGRADO());
			nuevoRegistro.put("FECHAMIGRADO"		, super.dateToString(inobject.getFECHAMIGRADO()));
			nuevoRegistro.put("VENTANOREALIZADA"	, inobject.getVENTANOREALIZADA());
			nuevoRegistro.put("CODIGOMOTIVO"		, inobject.getCODIGOMOTIVO());
			nuevoRegistro.put("COMENTARIOS"			, inobject.getCOMENTARIOS());
			nuevoRegistro.put("FECHAENTREGA"		, super.dateToString(inobject.getFECHAENTREGA()));
			nuevoRegistro.put("SUBTOTAL"			, inobject.getSUBTOTAL());
			nuevoRegistro.put("TOTAL"				, inobject.getTOTAL());
			nuevoRegistro.put("TIPOCOMPROBANTE"		, "Pedido");
			nuevoRegistro.put("LETRACOMPROBANTE"	, inobject.getLETRACOMPROBANTE());
			nuevoRegistro.put("CODIGOPUNTOVENTA"	, inobject.getCODIGOPUNTOVENTA());
			nuevoRegistro.put("NUMEROCOMPROBANTE"	, inobject.getNUMEROCOMPROBANTE());
			nuevoRegistro.put("ESTADO"				, inobject.getESTADO());
			nuevoRegistro.put("ORIGENCOMPROBANTE"	, inobject.getORIGENCOMPROBANTE());
			nuevoRegistro.put("SEMANA"				, inobject.SEMANA);
			nuevoRegistro.put("PRESUPUESTO"			, inobject.PRESUPUESTO);
			nuevoRegistro.put("Latitud"				, inobject.Latitud);
			nuevoRegistro.put("Longitud"			, inobject.Longitud);

			// insertOrThrow raises on a failed insert, such as a constraint violation, which is
			// rewrapped as an insert error.
			mDB.insertOrThrow(mTabla, null, nuevoRegistro);
		} catch (Exception ex) {
			throw new Exception("Error al ejecutar el insert.", ex);
		}
	}
	
	/**
	 * Rewrites every column except ID in each row where column inWhereField equals whereArg. The
	 * column name is concatenated, while the value is bound through ? and needs no quoting.
	 */
	public void updateCabeceraNp(CabeceraNp inobject, String inWhereField, String whereArg) throws Exception {
		try {
			ContentValues nuevoRegistro = new ContentValues();
			nuevoRegistro.put("NROPEDIDOMOBILE"		, inobject.getNROPEDIDOMOBILE());
			nuevoRegistro.put("CODIGOVENDEDOR"		, inobject.getCODIGOVENDEDOR());
			nuevoRegistro.put("CODIGOCLIENTE"		, inobject.getCODIGOCLIENTE());
			nuevoRegistro.put("FECHACARGAMOBILE"	, super.dateToString(inobject.getFECHACARGAMOBILE()));
			nuevoRegistro.put("FECHASYNC"			, super.dateToString(inobject.getFECHASYNC()));
			nuevoRegistro.put("MIGRADO"				, inobject.getMIGRADO());
			nuevoRegistro.put("FECHAMIGRADO"		, super.dateToString(inobject.getFECHAMIGRADO()));
			nuevoRegistro.put("VENTANOREALIZADA"	, inobject.getVENTANOREALIZADA());
			nuevoRegistro.put("CODIGOMOTIVO"		, inobject.getCODIGOMOTIVO());
			nuevoRegistro.put("COMENTARIOS"			, inobject.getCOMENTARIOS());
			nuevoRegistro.put("FECHAENTREGA"		, super.dateToString(inobject.getFECHAENTREGA()));
			nuevoRegistro.put("SUBTOTAL"			, inobject.getSUBTOTAL());
			nuevoRegistro.put("TOTAL"				, inobject.getTOTAL());
			nuevoRegistro.put("TIPOCOMPROBANTE"		, "Pedido");
			nuevoRegistro.put("LETRACOMPROBANTE"	, inobject.getLETRACOMPROBANTE());
			nuevoRegistro.put("CODIGOPUNTOVENTA"	, inobject.getCODIGOPUNTOVENTA());
			nuevoRegistro.put("NUMEROCOMPROBANTE"	, inobject.getNUMEROCOMPROBANTE());
			nuevoRegistro.put("ESTADO"				, inobject.getESTADO());
			nuevoRegistro.put("ORIGENCOMPROBANTE"	, inobject.getORIGENCOMPROBANTE());
			nuevoRegistro.put("SEMANA"				, inobject.SEMANA);
			nuevoRegistro.put("PRESUPUESTO"			, inobject.PRESUPUESTO);
			nuevoRegistro.put("Latitud"				, inobject.Latitud);
			nuevoRegistro.put("Longitud"			, inobject.Longitud);

			String where = inWhereField + "=?";
			String whereArgs[] = { whereArg };
			mDB.update(mTabla, nuevoRegistro, where, whereArgs);
		} catch (Exception ex) {
			throw new Exception("Error al ejecutar el update.", ex);
		}
	}
	
	/**
	 * Deletes each row whose inWhereField column equals whereArg; matching nothing is not an
	 * error.
	 */
	public void deleteCabeceraNp(String inWhereField, String whereArg) throws Exception {
		try {
			String where = inWhereField + "=?";
			String whereArgs[] = { whereArg };
			mDB.delete(mTabla, where, whereArgs);
		} catch (Exception ex) {
			throw new Exception("Error al ejecutar el delete.", ex);
		}
	}
}
