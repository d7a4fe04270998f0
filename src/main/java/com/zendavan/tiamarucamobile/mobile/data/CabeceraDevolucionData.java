/*
 * Stores return headers in the CabecerasNp table. Every lookup adds TIPOCOMPROBANTE =
 * 'Devolucion', and insert and update always write that value, so only rows of that type are read
 * or written here. Lookups concatenate values through escapeSql and map rows with
 * CabeceraDevolucion.fillFromCursor; insert, update and delete use ContentValues and bound
 * arguments. List methods and writes rethrow failures wrapped with a Spanish message, while the
 * single-row lookups let them propagate.
 */
package com.zendavan.tiamarucamobile.mobile.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendavan.tiamarucamobile.base.BaseData;
import com.zendavan.tiamarucamobile.mobile.entity.CabeceraDevolucion;
import com.zendavan.tiamarucamobile.utils.Logger;

import java.util.ArrayList;

public class CabeceraDevolucionData extends BaseData{

    public CabeceraDevolucionData(SQLiteDatabase DB){
          super(DB,"CabecerasNp");
    }

    /**
     * Doubles single quotes so the value stays a literal, e.g. D'Alto becomes D''Alto.
     */
    private static String escapeSql(Object value) {
        return String.valueOf(value).replace("'", "''");
    }
	
    public ArrayList<CabeceraDevolucion> getAll() throws Exception{
        try
        {
    		ArrayList<CabeceraDevolucion>result= new ArrayList<CabeceraDevolucion>();
            // Returns every return header regardless of vendor or migration state. The do/while
            // maps the current row before advancing, so it relies on get giving a cursor on its
            // first row; null means no rows and gives an empty list.
            Cursor c = super.get("TIPOCOMPROBANTE = 'Devolucion'");
            
            if (c!=null){
            	do{
        			CabeceraDevolucion obj=null;
        			try{
						obj = new CabeceraDevolucion();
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
    
    public  CabeceraDevolucion getCabeceraDevolucion(String CODIGOVENDEDOR, String CodigoCliente, int dia, int numeroSemana) throws Exception {
    	CabeceraDevolucion user=null;
    	Cursor c=null;
    	Logger.tEntry(getClass());
	       	// The vendor code is lowered on both sides, so the match ignores case. strftime('%w')
	       	// gives the weekday of FECHACARGAMOBILE as text, from 0 for Sunday to 6, and compares
	       	// it with dia, so dia 3 selects Wednesday loads. SEMANA is compared as a number. Only
	       	// the first match is mapped, and null is returned when none match.
	       	c = super.get("LOWER(CODIGOVENDEDOR) = '"+escapeSql(CODIGOVENDEDOR.toLowerCase())+"' AND CODIGOCLIENTE = '"+ escapeSql(CodigoCliente) +"' AND strftime('%w', CabecerasNp.FECHACARGAMOBILE ) = '"+ dia +"' AND SEMANA = "+ numeroSemana + " AND TIPOCOMPROBANTE = 'Devolucion'");
	        if (c!=null){
       			try {
					user= new CabeceraDevolucion();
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

    public ArrayList<CabeceraDevolucion> getCabecerasNp(String CODIGOVENDEDOR, boolean migradas) throws Exception{
        try
        {
    		ArrayList<CabeceraDevolucion>result= new ArrayList<CabeceraDevolucion>();
            // migradas true selects MIGRADO = 1 and false selects MIGRADO = 0, always limited to
            // the given vendor, compared without case.
            Cursor c = super.get("LOWER(CODIGOVENDEDOR) = '"+escapeSql(CODIGOVENDEDOR.toLowerCase()) + "' " +
    								 "AND MIGRADO = "+(migradas?1:0) +
    								 " AND TIPOCOMPROBANTE = 'Devolucion'");
            
            if (c!=null){
            	do{
        			CabeceraDevolucion obj=null;
        			try{
						obj = new CabeceraDevolucion();
						obj.fillFromCursor(c);
        			}catch(Exception e){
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
            throw new Exception("Error al ejecutar el getCabecerasNp",ex);
        }
    }
     
    public ArrayList<CabeceraDevolucion> getCabecerasNp_Filtro(String CODIGOVENDEDOR, boolean migradas, String filtro) throws Exception{
        try
        {
    		ArrayList<CabeceraDevolucion>result= new ArrayList<CabeceraDevolucion>();

    		// Joins Clientes on the client code so the optional filter can search the client's
    		// name and address. SELECT * hands the columns of both tables to fillFromCursor, and
    		// the inner join drops any header whose client is not in Clientes.
    		String sql = "SELECT * FROM "+ mTabla +" " +
    					 "inner join Clientes on Clientes.Codigo = "+ mTabla +".CODIGOCLIENTE " +
    					 "WHERE LOWER("+mTabla +".CODIGOVENDEDOR) = '"+escapeSql(CODIGOVENDEDOR.toLowerCase())+ "' " +
    								 "AND MIGRADO = "+(migradas?1:0) +
    								 " AND TIPOCOMPROBANTE = 'Devolucion'";
    		// A null, empty or blank filter adds no condition. Otherwise the text, with quotes
    		// doubled, must appear anywhere in Nombre or Direccion, e.g. filtro San gives like
    		// '%San%'.
    		if(filtro!=null && filtro.trim().length()>0){
    			// Escapa las comillas simples del texto de busqueda
    			String filtroSql = filtro.replace("'", "''");
    			sql = sql + " AND (Clientes.Nombre like '%"+ filtroSql + "%' ";
            	sql = sql + " OR Clientes.Direccion like '%"+ filtroSql + "%') ";
    		}
    		
    		Cursor c = super.get_raw(sql);
            
            if (c!=null){
            	do{
        			CabeceraDevolucion obj=null;
        			try{
						obj = new CabeceraDevolucion();
						obj.fillFromCursor(c);
        			}catch(Exception e){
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
            throw new Exception("Error al ejecutar el getCabecerasNp",ex);
        }
    }
    
    
    /**
     * Devuelve un objeto CabeceraDevolucion de acuerdo al numero de pedido mobile.
     * 
     * @param NROPEDIDOMOBILE
     */
    public  CabeceraDevolucion getCabeceraDevolucion(int NROPEDIDOMOBILE) throws Exception {
 
	    	CabeceraDevolucion user=null;
	    	Cursor c=null;
	    	Logger.tEntry(getClass());
		    	// NROPEDIDOMOBILE is an int, so it is concatenated without quotes or escaping. If
		    	// several rows share it, only the first returned is mapped.
		    	c = super.get("NROPEDIDOMOBILE = "+NROPEDIDOMOBILE + " AND TIPOCOMPROBANTE = 'Devolucion'");
			        if (c!=null){
		       			try {
							user= new CabeceraDevolucion();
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
   
    public void insertCabeceraDevolucion(CabeceraDevolucion inobject) throws Exception{
        try
        {
            ContentValues nuevoRegistro = new ContentValues();
            // Insert writes ID explicitly, but updateCabeceraDevolucion leaves it out, so an
            // update never changes a row's ID.
            nuevoRegistro.put("ID",inobject.getID());
            nuevoRegistro.put("NROPEDIDOMOBILE",inobject.getNROPEDIDOMOBILE());
            nuevoRegistro.put("CODIGOVENDEDOR",inobject.getCODIGOVENDEDOR());
            nuevoRegistro.put("CODIGOCLIENTE",inobject.getCODIGOCLIENTE());
            // Dates are stored as the text from dateToString. The weekday lookup applies strftime
            // to FECHACARGAMOBILE, so that text must be in a form SQLite can parse.
            nuevoRegistro.put("FECHACARGAMOBILE",super.dateToString(inobject.getFECHACARGAMOBILE()));
            nuevoRegistro.put("FECHASYNC",super.dateToString(inobject.getFECHASYNC()));
            nuevoRegistro.put("MIGRADO",inobject.getMIGRADO());
            nuevoRegistro.put("FECHAMIGRADO",super.dateToString(inobject.getFECHAMIGRADO()));
            nuevoRegistro.put("VENTANOREALIZADA",inobject.getVENTANOREALIZADA());
            nuevoRegistro.put("CODIGOMOTIVO",inobject.getCODIGOMOTIVO());
            nuevoRegistro.put("COMENTARIOS",inobject.getCOMENTARIOS());
            nuevoRegistro.put("FECHAENTREGA",super.dateToString(inobject.getFECHAENTREGA()));
            nuevoRegistro.put("SUBTOTAL",inobject.getSUBTOTAL());
            nuevoRegistro.put("TOTAL",inobject.getTOTAL());
            // The type is fixed here rather than taken from inobject, which is what lets this
            // class's Devolucion-filtered lookups find the row again.
            nuevoRegistro.put("TIPOCOMPROBANTE","Devolucion");
            nuevoRegistro.put("LETRACOMPROBANTE",inobject.getLETRACOMPROBANTE());
            nuevoRegistro.put("CODIGOPUNTOVENTA",inobject.getCODIGOPUNTOVENTA());
            nuevoRegistro.put("NUMEROCOMPROBANTE",inobject.getNUMEROCOMPROBANTE());
            nuevoRegistro.put("ESTADO",inobject.getESTADO());
            nuevoRegistro.put("ORIGENCOMPROBANTE",inobject.getORIGENCOMPROBANTE());
            nuevoRegistro.put("SEMANA",inobject.SEMANA);
            nuevoRegistro.put("PRESUPUESTO",inobject.PRESUPUESTO);
            nuevoRegistro.put("Latitud",inobject.Latitud);
            nuevoRegistro.put("Longitud",inobject.Longitud);
            
            // insertOrThrow raises an exception when the row cannot be inserted, and the catch
            // below passes it to the caller wrapped.
            mDB.insertOrThrow(mTabla, null, nuevoRegistro);
        }
        catch (Exception ex)
        {
        	throw new Exception("Error al ejecutar el insert.",ex);
        }
    }
    
    
    /**
     * inWhereField names one column: =? is appended and whereArg is bound, e.g. (NROPEDIDOMOBILE,
     * "12") updates every row with that number. Every listed column is overwritten from inobject,
     * and TIPOCOMPROBANTE is set back to Devolucion.
     */
    public void updateCabeceraDevolucion(CabeceraDevolucion inobject,String inWhereField,String whereArg) throws Exception{
        try
        {
            ContentValues nuevoRegistro = new ContentValues();
            nuevoRegistro.put("NROPEDIDOMOBILE",inobject.getNROPEDIDOMOBILE());
            nuevoRegistro.put("CODIGOVENDEDOR",inobject.getCODIGOVENDEDOR());
            nuevoRegistro.put("CODIGOCLIENTE",inobject.getCODIGOCLIENTE());
            nuevoRegistro.put("FECHACARGAMOBILE",super.dateToString(inobject.getFECHACARGAMOBILE()));
            nuevoRegistro.put("FECHASYNC",super.dateToString(inobject.getFECHASYNC()));
            nuevoRegistro.put("MIGRADO",inobject.getMIGRADO());
            nuevoRegistro.put("FECHAMIGRADO",super.dateToString(inobject.getFECHAMIGRADO()));
            nuevoRegistro.put("VENTANOREALIZADA",inobject.getVENTANOREALIZADA());
            nuevoRegistro.put("CODIGOMOTIVO",inobject.getCODIGOMOTIVO());
            nuevoRegistro.put("COMENTARIOS",inobject.getCOMENTARIOS());
            nuevoRegistro.put("FECHAENTREGA",super.dateToString(inobject.getFECHAENTREGA()));
            nuevoRegistro.put("SUBTOTAL",inobject.getSUBTOTAL());
            nuevoRegistro.put("TOTAL",inobject.getTOTAL());
            nuevoRegistro.put("TIPOCOMPROBANTE","Devolucion");
            nuevoRegistro.put("LETRACOMPROBANTE",inobject.getLETRACOMPROBANTE());
            nuevoRegistro.put("CODIGOPUNTOVENTA",inobject.getCODIGOPUNTOVENTA());
            nuevoRegistro.put("NUMEROCOMPROBANTE",inobject.getNUMEROCOMPROBANTE());
            nuevoRegistro.put("ESTADO",inobject.getESTADO());
            nuevoRegistro.put("ORIGENCOMPROBANTE",inobject.getORIGENCOMPROBANTE());
            nuevoRegistro.put("SEMANA",inobject.SEMANA);
            nuevoRegistro.put("PRESUPUESTO",inobject.PRESUPUESTO);
			nuevoRegistro.put("Latitud",inobject.Latitud);
			nuevoRegistro.put("Longitud",inobject.Longitud);
            
        	String where= inWhereField+"=?";
        	String[] whereArgs= {whereArg};
           	mDB.update(mTabla, nuevoRegistro, where, whereArgs);
        }
        catch (Exception ex)
        {
        	throw new Exception("Error al ejecutar el update.",ex);
        }
    }

    /**
     * Deletes by one bound column equality and, unlike the lookups, adds no TIPOCOMPROBANTE
     * condition, so any row of the table with that value is removed.
     */
    public void deleteCabeceraDevolucion(String inWhereField,String whereArg) throws Exception{
        try
        {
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
