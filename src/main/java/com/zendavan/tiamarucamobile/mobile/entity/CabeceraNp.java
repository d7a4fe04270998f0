/*
 * Holds a header row that fillFromCursor reads from a Cursor; it also loads the linked Cliente
 * through ClienteData on the application's database connection. Dates stored as text become Date
 * objects via the inherited stringToDate, with explicit formats for two fields and the default
 * format for the others. TipoComprobante is set to "Pedido" at the end of the read, and subclasses
 * such as CabeceraDevolucion overwrite it after calling super. The transient fields hold the
 * joined client and a week number outside any serializer that honors the modifier.
 */
package com.zendavan.tiamarucamobile.mobile.entity;

import android.database.Cursor;

import com.zendavan.tiamarucamobile.ZendaVanApplication;
import com.zendavan.tiamarucamobile.base.BaseEntity;
import com.zendavan.tiamarucamobile.mobile.data.ClienteData;

import java.util.Date;

public class CabeceraNp extends BaseEntity {
    // region FIELDS
    public int ID;
    public int NROPEDIDOMOBILE;
    public String CODIGOVENDEDOR;
    public String CODIGOCLIENTE;
    public Date FECHACARGAMOBILE;
    public Date FECHASYNC;
    public int MIGRADO;
    public Date FECHAMIGRADO;
    /**
     * Boxed Integer, yet fillFromCursor assigns it from getInt, so after a cursor read it is never
     * null.
     */
    public Integer VENTANOREALIZADA;
    public String CODIGOMOTIVO;
    public String COMENTARIOS;
    public Date FECHAENTREGA;
    public float SUBTOTAL;
    public float TOTAL;
    public String LETRACOMPROBANTE;
    /**
     * Same as VENTANOREALIZADA: typed to allow null, but filled from a primitive getInt.
     */
    public Integer CODIGOPUNTOVENTA;
    public String NUMEROCOMPROBANTE;
    public String ESTADO;
    public String ORIGENCOMPROBANTE;
    public String Latitud;
    public String Longitud;

    // JOIN
    public transient Cliente Cliente;

    // EXTRAS
    public Integer PRESUPUESTO;
    /**
     * Starts at 0 and is replaced by the SEMANA column in fillFromCursor.
     */
    public transient int SEMANA = 0;
    /**
     * Not read from a column; fillFromCursor sets it to "Pedido", and subclasses replace it.
     */
    public String TipoComprobante;
    /**
     * Not assigned by fillFromCursor.
     */
    public String Tipo;

    // endregion

    // region PROPERTIES
    public int getID() {
        return ID;
    }

    public void setID(int newVal) {
        ID = newVal;
    }

    public int getNROPEDIDOMOBILE() {
        return NROPEDIDOMOBILE;
    }

    public void setNROPEDIDOMOBILE(int newVal) {
        NROPEDIDOMOBILE = newVal;
    }

    public String getCODIGOVENDEDOR() {
        return CODIGOVENDEDOR;
    }

    public void setCODIGOVENDEDOR(String newVal) {
        CODIGOVENDEDOR = newVal;
    }

    public String getCODIGOCLIENTE() {
        return CODIGOCLIENTE;
    }

    public void setCODIGOCLIENTE(String newVal) {
        CODIGOCLIENTE = newVal;
    }

    public Date getFECHACARGAMOBILE() {
        return FECHACARGAMOBILE;
    }

    public void setFECHACARGAMOBILE(Date newVal) {
        FECHACARGAMOBILE = newVal;
    }

    public Date getFECHASYNC() {
        return FECHASYNC;
    }

    public void setFECHASYNC(Date newVal) {
        FECHASYNC = newVal;
    }

    public int getMIGRADO() {
        return MIGRADO;
    }

    public void setMIGRADO(int newVal) {
        MIGRADO = newVal;
    }

    public Date getFECHAMIGRADO() {
        return FECHAMIGRADO;
    }

    public void setFECHAMIGRADO(Date newVal) {
        FECHAMIGRADO = newVal;
    }

    public Integer getVENTANOREALIZADA() {
        return VENTANOREALIZADA;
    }

    public void setVENTANOREALIZADA(Integer newVal) {
        VENTANOREALIZADA = newVal;
    }

    public String getCODIGOMOTIVO() {
        return CODIGOMOTIVO;
    }

    public void setCODIGOMOTIVO(String newVal) {
        CODIGOMOTIVO = newVal;
    }

    public String getCOMENTARIOS() {
        return COMENTARIOS;
    }

    public void setCOMENTARIOS(String newVal) {
        COMENTARIOS = newVal;
    }

    public Date getFECHAENTREGA() {
        return FECHAENTREGA;
    }

    public void setFECHAENTREGA(Date newVal) {
        FECHAENTREGA = newVal;
    }

    public float getSUBTOTAL() {
        return SUBTOTAL;
    }

    public void setSUBTOTAL(float newVal) {
        SUBTOTAL = newVal;
    }

    public float getTOTAL() {
        return TOTAL;
    }

    public void setTOTAL(float newVal) {
        TOTAL = newVal;
    }

    public String getLETRACOMPROBANTE() {
        return LETRACOMPROBANTE;
    }

    public void setLETRACOMPROBANTE(String newVal) {
        LETRACOMPROBANTE = newVal;
    }

    public Integer getCODIGOPUNTOVENTA() {
        return CODIGOPUNTOVENTA;
    }

    public void setCODIGOPUNTOVENTA(Integer newVal) {
        CODIGOPUNTOVENTA = newVal;
    }

    public String getNUMEROCOMPROBANTE() {
        return NUMEROCOMPROBANTE;
    }

    public void setNUMEROCOMPROBANTE(String newVal) {
        NUMEROCOMPROBANTE = newVal;
    }

    public String getESTADO() {
        return ESTADO;
    }

    public void setESTADO(String newVal) {
        ESTADO = newVal;
    }

    public String getORIGENCOMPROBANTE() {
        return ORIGENCOMPROBANTE;
    }

    public void setORIGENCOMPROBANTE(String newVal) {
        ORIGENCOMPROBANTE = newVal;
    }
    // endregion

    // Read in a Means of cursor
    @Override
    public void fillFromCursor(Cursor c) throws Exception {
        setID(c.getInt(c.getColumnIndex("ID")));
        setNROPEDIDOMOBILE(c.getInt(c.getColumnIndex("NROPEDIDOMOBILE")));
        setCODIGOVENDEDOR(c.getString(c.getColumnIndex("CODIGOVENDEDOR")));
        setCODIGOCLIENTE(c.getString(c.getColumnIndex("CODIGOCLIENTE")));
        setMIGRADO(c.getInt(c.getColumnIndex("MIGRADO")));
        // getInt returns a primitive, so VENTANOREALIZADA, CODIGOPUNTOVENTA and PRESUPUESTO are
        // boxed to non-null values here even though their types allow null.
        setVENTANOREALIZADA(c.getInt(c.getColumnIndex("VENTANOREALIZADA")));
        setCODIGOMOTIVO(c.getString(c.getColumnIndex("CODIGOMOTIVO")));
        setCOMENTARIOS(c.getString(c.getColumnIndex("COMENTARIOS")));
        setSUBTOTAL(c.getFloat(c.getColumnIndex("SUBTOTAL")));
        setTOTAL(c.getFloat(c.getColumnIndex("TOTAL")));
        setLETRACOMPROBANTE(c.getString(c.getColumnIndex("LETRACOMPROBANTE")));
        setCODIGOPUNTOVENTA(c.getInt(c.getColumnIndex("CODIGOPUNTOVENTA")));
        setNUMEROCOMPROBANTE(c.getString(c.getColumnIndex("NUMEROCOMPROBANTE")));
        setESTADO(c.getString(c.getColumnIndex("ESTADO")));
        setORIGENCOMPROBANTE(c.getString(c.getColumnIndex("ORIGENCOMPROBANTE")));
        PRESUPUESTO = c.getInt(c.getColumnIndex("PRESUPUESTO"));

        // FECHACARGAMOBILE uses DATETIME_FORMAT_SQL and FECHAENTREGA uses DATE_FORMAT_SQL.
        // FECHASYNC and FECHAMIGRADO use stringToDate's one-argument form and its default format.
        setFECHACARGAMOBILE(stringToDate(c.getString(c.getColumnIndex("FECHACARGAMOBILE")), DATETIME_FORMAT_SQL));
        setFECHASYNC(stringToDate(c.getString(c.getColumnIndex("FECHASYNC"))));
        setFECHAMIGRADO(stringToDate(c.getString(c.getColumnIndex("FECHAMIGRADO"))));
        setFECHAENTREGA(stringToDate(c.getString(c.getColumnIndex("FECHAENTREGA")), DATE_FORMAT_SQL));

        SEMANA = c.getInt(c.getColumnIndex("SEMANA"));
        Latitud = c.getString(c.getColumnIndex("Latitud"));
        Longitud = c.getString(c.getColumnIndex("Longitud"));
        // Set after all the reads so CabeceraDevolucion can overwrite it once super.fillFromCursor
        // returns.
        TipoComprobante = "Pedido";

        // Retrieve Related Client
        try {
            // Runs last because it needs CODIGOCLIENTE from above. It queries through the
            // connection held by the application's database, so that database must already be
            // open. Any failure is rethrown naming the code, e.g. "Error obteniendo Cliente C001".
            Cliente = new ClienteData(ZendaVanApplication.getDatabase().getSQLiteDatabase()).getCliente(CODIGOCLIENTE);
        } catch (Exception e) {
            throw new Exception("Error obteniendo Cliente " + CODIGOCLIENTE);
        }
    }
}
