/*
 * Holds one price-list entry copied from a database row, where the column names differ from the
 * field names: CODIGO fills CodigoListaPrecio and PRECIO fills PrecioUnitario.
 */
package com.zendavan.tiamarucamobile.mobile.entity;

import android.database.Cursor;

import com.zendavan.tiamarucamobile.base.BaseEntity;

public class ItemsListaPrecio extends BaseEntity {
   
    public String CodigoListaPrecio;
    public String CodigoProducto;
    public float PrecioUnitario;
    public boolean Activo;

    @Override
    public void fillFromCursor(Cursor cursor){
        CodigoListaPrecio = cursor.getString(cursor.getColumnIndex("CODIGO"));
        CodigoProducto = cursor.getString(cursor.getColumnIndex("CODIGOPRODUCTO"));
        PrecioUnitario = cursor.getFloat(cursor.getColumnIndex("PRECIO"));
        // Only the integer 1 counts as active; 0, 2 or any other value gives false.
        Activo = cursor.getInt(cursor.getColumnIndex("ACTIVO")) == 1;
    }
}
