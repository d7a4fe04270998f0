/*
 * Holds one Bonificacion row: a code, a product number, a description, two float amounts and an
 * active flag. fillFromCursor fills it column by column from a Cursor.
 */
package com.zendavan.tiamarucamobile.mobile.entity;

import android.database.Cursor;

import com.zendavan.tiamarucamobile.base.BaseEntity;

public class Bonificacion extends BaseEntity
{

    // region FIELDS
    public String Codigo;
    public int Producto;
    public String Descripcion;
    public float BonificacionLinea;
    public float BonificacionOferta;
    public boolean Activo;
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

    public int getProducto()
    {
        return Producto;
    }

    public void setProducto(int newVal)
    {
        Producto = newVal;
    }

    public String getDescripcion()
    {
        return Descripcion;
    }

    public void setDescripcion(String newVal)
    {
        Descripcion = newVal;
    }

    public float getBonificacionLinea()
    {
        return BonificacionLinea;
    }

    public void setBonificacionLinea(float newVal)
    {
        BonificacionLinea = newVal;
    }

    public float getBonificacionOferta()
    {
        return BonificacionOferta;
    }

    public void setBonificacionOferta(float newVal)
    {
        BonificacionOferta = newVal;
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
    public void fillFromCursor(Cursor c)
    {
        // Columns are looked up by these exact names; getColumnIndex returns -1 for any the query
        // did not select.
        setCodigo(c.getString(c.getColumnIndex("Codigo")));
        setProducto(c.getInt(c.getColumnIndex("Producto")));
        setDescripcion(c.getString(c.getColumnIndex("Descripcion")));
        setBonificacionLinea(c.getFloat(c.getColumnIndex("BonificacionLinea")));
        setBonificacionOferta(c.getFloat(c.getColumnIndex("BonificacionOferta")));
        // Activo is stored as an integer: exactly 1 gives true, and 0 or any other value gives
        // false.
        setActivo(c.getInt(c.getColumnIndex("Activo")) == 1);
    }

}
