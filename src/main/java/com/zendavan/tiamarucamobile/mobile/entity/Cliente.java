/*
 * Holds one client row, is Serializable, and is filled from a Cursor by fillFromCursor. Several
 * accessors differ from their fields: getListaDePrecios wraps CodigoListaPrecio and
 * getGrupoDeBonificaciones wraps CodigoGrupoBonificacion. The cursor columns follow the accessor
 * names. The mobile fields come from extra columns, while the custom flags and CabeceraNpId keep
 * their defaults through the read.
 */
package com.zendavan.tiamarucamobile.mobile.entity;

import android.database.Cursor;

import com.zendavan.tiamarucamobile.base.BaseEntity;

import java.io.Serializable;

public class Cliente extends BaseEntity implements Serializable
{

    // region FIELDS
    public String Codigo;
    public String Nombre;
    public String Direccion;
    public String CodigoListaPrecio;
    public String CodigoGrupoBonificacion;
    /**
     * The field spelling differs from its accessors and from the BonificacionDePie column, so
     * direct field access must use this name.
     */
    public float BonificacioDePie;
    /**
     * CodigoCanal, CodigoSubCanal and CodigoZona are not read by fillFromCursor and stay null
     * unless set through their setters.
     */
    public String CodigoCanal;
    public String CodigoSubCanal;
    public String CodigoZona;
    public boolean Activo;
    // endregion

    // region CUSTOM FIELDS
    public boolean Relevado = false;
    public boolean Migrado = false;
    public String CodigoVendedor;
    public String NombreDireccion;
    public String Latitud;
    public String Longitud;
    public int CabeceraNpId = 0;
    // endregion

    // region PROPERTIES
    public String getCodigo()
    {
        return Codigo;
    }

    public void setCodigo(String newVal)
    {
        Codigo = newVal;
    }

    public String getNombre()
    {
        return Nombre;
    }

    public void setNombre(String newVal)
    {
        Nombre = newVal;
    }

    public String getDireccion()
    {
        return Direccion;
    }

    public void setDireccion(String newVal)
    {
        Direccion = newVal;
    }

    public String getListaDePrecios()
    {
        return CodigoListaPrecio;
    }

    public void setListaDePrecios(String newVal)
    {
        CodigoListaPrecio = newVal;
    }

    public String getGrupoDeBonificaciones()
    {
        return CodigoGrupoBonificacion;
    }

    public void setGrupoDeBonificaciones(String newVal)
    {
        CodigoGrupoBonificacion = newVal;
    }

    public float getBonificacionDePie()
    {
        return BonificacioDePie;
    }

    public void setBonificacionDePie(float newVal)
    {
        BonificacioDePie = newVal;
    }

    public String getCanal()
    {
        return CodigoCanal;
    }

    public void setCanal(String newVal)
    {
        CodigoCanal = newVal;
    }

    public String getSubCanal()
    {
        return CodigoSubCanal;
    }

    public void setSubCanal(String newVal)
    {
        CodigoSubCanal = newVal;
    }

    public String getZona()
    {
        return CodigoZona;
    }

    public void setZona(String newVal)
    {
        CodigoZona = newVal;
    }

    public boolean getActivo()
    {
        return Activo;
    }

    public void setActivo(boolean newVal)
    {
        Activo = newVal;
    }
    // endregion

    // Read in a Means of cursor
    @Override
    public void fillFromCursor(Cursor c) throws Exception
    {
        setCodigo(c.getString(c.getColumnIndex("Codigo")));
        setNombre(c.getString(c.getColumnIndex("Nombre")));
        setDireccion(c.getString(c.getColumnIndex("Direccion")));
        // These columns are named ListaDePrecios, GrupoDeBonificaciones and BonificacionDePie
        // rather than after the fields, so the query must return them under these names.
        setListaDePrecios(c.getString(c.getColumnIndex("ListaDePrecios")));
        setGrupoDeBonificaciones(c.getString(c.getColumnIndex("GrupoDeBonificaciones")));
        setBonificacionDePie(c.getFloat(c.getColumnIndex("BonificacionDePie")));
        // Exactly 1 gives true; 0 or any other stored value gives false.
        setActivo((c.getInt(c.getColumnIndex("Activo")) == 1));

        // Mobile
        CodigoVendedor = c.getString(c.getColumnIndex("CodigoVendedor"));
        NombreDireccion = c.getString(c.getColumnIndex("NombreDireccion"));
        Latitud = c.getString(c.getColumnIndex("Latitud"));
        Longitud = c.getString(c.getColumnIndex("Longitud"));
    }
}
