/*
 * Holds one client category row (code, description, integer state and last-change date), either
 * read from a Cursor or built from a description alone.
 */
package com.zendavan.tiamarucamobile.mobile.entity;

import android.database.Cursor;

import com.zendavan.tiamarucamobile.base.BaseEntity;

import java.text.ParseException;
import java.util.Date;

public class ClienteCategoria extends BaseEntity {
    // region FIELDS
    public String Codigo;
    public String Descripcion;
    public int Estado;
    public Date FechaModificacion;
    // endregion

    // region PROPERTIES
    public String getCodigo() {
        return Codigo;
    }

    public void setCodigo(String newVal) {
        Codigo = newVal;
    }

    public String getDescripcion() {
        return Descripcion;
    }

    public void setDescripcion(String newVal) {
        Descripcion = newVal;
    }

    public int getEstado() {
        return Estado;
    }

    public void setEstado(int newVal) {
        Estado = newVal;
    }

    /**
     * Named after the FchUltModif column but wraps FechaModificacion.
     */
    public Date getFchUltModif() {
        return FechaModificacion;
    }

    public void setFchUltModif(Date newVal) {
        FechaModificacion = newVal;
    }
    // endregion

    public ClienteCategoria() {
    }

    // Read in a Means of description text
    public ClienteCategoria(String description) {
        // Codigo is set to empty rather than left null, so code that compares or shows it gets a
        // string.
        Codigo = "";
        Descripcion = description;
    }

    // Read in a Means of cursor
    @Override
    public void fillFromCursor(Cursor c) throws ParseException {
        // The declared ParseException can come only from the stringToDate call below; the other
        // reads throw no checked exceptions.
        setCodigo(c.getString(c.getColumnIndex("Codigo")));
        setDescripcion(c.getString(c.getColumnIndex("Descripcion")));
        setEstado(c.getInt(c.getColumnIndex("Estado")));
        // Stored by ClienteCategoriaData in BaseData's format (DATETIME_FORMAT_SQL); "" gives null.
        setFchUltModif(stringToDate(c.getString(c.getColumnIndex("FchUltModif")), DATETIME_FORMAT_SQL));
    }
}
