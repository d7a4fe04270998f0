/*
 * Holds one item line as read from a database row: product code, unit, quantity, unit price,
 * subtotal, billing factor and two discount figures, plus two timestamps. fillFromCursor is the
 * only code here that takes in data. It copies each column, looked up by name, into its public
 * field through the matching setter, and it parses the two date columns from text. TipoComprobante
 * and OrigenComprobante get fixed values when the object is built, and fillFromCursor leaves them
 * alone. The public fields and their getters and setters reach the same storage, so either route
 * may be used.
 */
package com.zendavan.tiamarucamobile.mobile.entity;

import android.database.Cursor;

import com.zendavan.tiamarucamobile.base.BaseEntity;

import java.text.ParseException;
import java.util.Date;

public class ItemDevolucion extends BaseEntity {

    public int ID;
    public int NROPEDIDOMOBILE;
    public String CODIGOVENDEDOR;
    public String UNIDADMEDIDA;
    public int CODIGOPRODUCTO;
    public float CANTIDAD;
    public float PRECIOUNITARIO;
    public Date FECHACARGAMOBILE;
    public Date FECHACARGACABECERAMOBILE;
    public float SUBTOTAL;
    public float CANTIDADFACTURABLE;
    public float BONIFICACIONOFERTA;
    public float FACTORFACTURACION;
    public float BONIFICACIONLINEA;
    
    /**
     * Fixed labels that no row supplies, so every filled object keeps "Devolucion" and "Mobile"
     * unless other code assigns these public fields.
     */
    public String TipoComprobante = "Devolucion";
    public String OrigenComprobante = "Mobile";

    public int getID() { return ID; }
    public void setID(int Value) { ID = Value; }

    public int getNROPEDIDOMOBILE() { return NROPEDIDOMOBILE; }
    public void setNROPEDIDOMOBILE(int Value) { NROPEDIDOMOBILE = Value; }

    public String getCODIGOVENDEDOR() { return CODIGOVENDEDOR; }
    public void setCODIGOVENDEDOR(String Value) { CODIGOVENDEDOR = Value; }

    public String getUNIDADMEDIDA() { return UNIDADMEDIDA; }
    public void setUNIDADMEDIDA(String Value) { UNIDADMEDIDA = Value; }

    public int getCODIGOPRODUCTO() { return CODIGOPRODUCTO; }
    public void setCODIGOPRODUCTO(int Value) { CODIGOPRODUCTO = Value; }

    public float getCANTIDAD() { return CANTIDAD; }
    public void setCANTIDAD(float Value) { CANTIDAD = Value; }

    public float getPRECIOUNITARIO() { return PRECIOUNITARIO; }
    public void setPRECIOUNITARIO(float Value) { PRECIOUNITARIO = Value; }

    public Date getFECHACARGAMOBILE() { return FECHACARGAMOBILE; }
    public void setFECHACARGAMOBILE(Date Value) { FECHACARGAMOBILE = Value; }

    public Date getFECHACARGACABECERAMOBILE() { return FECHACARGACABECERAMOBILE; }
    public void setFECHACARGACABECERAMOBILE(Date Value) { FECHACARGACABECERAMOBILE = Value; }

    public float getSUBTOTAL() { return SUBTOTAL; }
    public void setSUBTOTAL(float Value) { SUBTOTAL = Value; }

    public float getCANTIDADFACTURABLE() { return CANTIDADFACTURABLE; }
    public void setCANTIDADFACTURABLE(float Value) { CANTIDADFACTURABLE = Value; }

    public float getBONIFICACIONOFERTA() { return BONIFICACIONOFERTA; }
    public void setBONIFICACIONOFERTA(float Value) { BONIFICACIONOFERTA = Value; }

    public float getFACTORFACTURACION() { return FACTORFACTURACION; }
    public void setFACTORFACTURACION(float Value) { FACTORFACTURACION = Value; }

    public float getBONIFICACIONLINEA() { return BONIFICACIONLINEA; }
    public void setBONIFICACIONLINEA(float Value) { BONIFICACIONLINEA = Value; }

    /**
     * Copies the cursor's current row into this object, so the caller must first move the cursor
     * onto a row. Each column is found by its exact name, so renaming a table column means
     * changing the string here as well.
     */
    @Override
    public void fillFromCursor(Cursor cursor) throws ParseException {
        setID(cursor.getInt(cursor.getColumnIndex("ID")));
        setNROPEDIDOMOBILE(cursor.getInt(cursor.getColumnIndex("NROPEDIDOMOBILE")));
        setCODIGOVENDEDOR(cursor.getString(cursor.getColumnIndex("CODIGOVENDEDOR")));
        setUNIDADMEDIDA(cursor.getString(cursor.getColumnIndex("UNIDADMEDIDA")));
        setCODIGOPRODUCTO(cursor.getInt(cursor.getColumnIndex("CODIGOPRODUCTO")));
        setCANTIDAD(cursor.getFloat(cursor.getColumnIndex("CANTIDAD")));
        setPRECIOUNITARIO(cursor.getFloat(cursor.getColumnIndex("PRECIOUNITARIO")));
        // Both dates are parsed with DATETIME_FORMAT_SQL, the form ItemDevolucionData stores.
        // Text that does not match throws ParseException partway through, and the fields set
        // above stay filled on the object.
        setFECHACARGAMOBILE(super.stringToDate(cursor.getString(cursor.getColumnIndex("FECHACARGAMOBILE")), DATETIME_FORMAT_SQL));
        setFECHACARGACABECERAMOBILE(super.stringToDate(cursor.getString(cursor.getColumnIndex("FECHACARGACABECERAMOBILE")), DATETIME_FORMAT_SQL));
        // These numeric columns are only read once both dates have parsed, so a bad date leaves
        // them at their earlier values.
        setSUBTOTAL(cursor.getFloat(cursor.getColumnIndex("SUBTOTAL")));
        setCANTIDADFACTURABLE(cursor.getFloat(cursor.getColumnIndex("CANTIDADFACTURABLE")));
        setBONIFICACIONOFERTA(cursor.getFloat(cursor.getColumnIndex("BONIFICACIONOFERTA")));
        setFACTORFACTURACION(cursor.getFloat(cursor.getColumnIndex("FACTORFACTURACION")));
        setBONIFICACIONLINEA(cursor.getFloat(cursor.getColumnIndex("BONIFICACIONLINEA")));
    }

}
