/*
 * Reads and writes price-list entries in the SQLite table "ItemsListasPrecios", mapping the public
 * fields of ItemsListaPrecio to the columns CODIGO, CODIGOPRODUCTO, PRECIO and ACTIVO. The read
 * methods return only rows with ACTIVO = 1. Insert and update are driven by
 * ItemsListaPrecioDataSync, which looks up each downloaded entry by list code and product code and
 * then calls one or the other.
 */
package com.zendavan.tiamarucamobile.mobile.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.zendavan.tiamarucamobile.base.BaseData;
import com.zendavan.tiamarucamobile.mobile.entity.ItemsListaPrecio;

import java.util.ArrayList;

public class ItemsListaPrecioData extends BaseData {
    public ItemsListaPrecioData(SQLiteDatabase db) {
        super(db, "ItemsListasPrecios");
    }

    public ArrayList<ItemsListaPrecio> getAll() throws Exception {
        ArrayList<ItemsListaPrecio> result;

        try {
            result = new ArrayList<ItemsListaPrecio>();

            // Inactive rows are skipped, so an entry stored with ACTIVO other than 1 never appears
            // in this list.
            Cursor c = super.get("ACTIVO = 1");

            // A null cursor gives an empty list. A non-null cursor is read starting from its
            // current row before it advances.
            if (c != null) {
                do {
                    ItemsListaPrecio obj;
                    try {
                        obj = new ItemsListaPrecio();
                        obj.fillFromCursor(c);
                    } catch (Exception e) {
                        // The cursor is closed here before the error leaves the loop.
                        c.close();

                        throw e;
                    }

                    result.add(obj);
                } while (c.moveToNext());

                c.close();
            }
        } catch (Exception ex) {
            throw new Exception("Error al ejecutar el getAll", ex);
        }

        return result;
    }

    /**
     * Looks up one active entry by list code and product code, and returns null when get returns
     * null. Both values go through String.valueOf, so a null argument is matched as the text
     * "null".
     */
    public ItemsListaPrecio getItemsListaPrecio(String codigoLista, String codigoProducto) throws Exception {
        Cursor c;
        ItemsListaPrecio user;

        user = null;

        // Both codes are quoted and escaped before they go into the where clause
        c = super.get("CODIGO = " + DatabaseUtils.sqlEscapeString(String.valueOf(codigoLista)) + " AND " +
                "CODIGOPRODUCTO = " + DatabaseUtils.sqlEscapeString(String.valueOf(codigoProducto)) + " AND ACTIVO = 1");


        if (c != null) {
            try {
                user = new ItemsListaPrecio();
                user.fillFromCursor(c);
            } catch (Exception e) {
                c.close();

                throw e;
            }

            c.close();
        }

        return user;
    }

    public void insertItemsListaPrecio(ItemsListaPrecio inobject) throws Exception {
        try {
            ContentValues nuevoRegistro;

            nuevoRegistro = new ContentValues();
            nuevoRegistro.put("CODIGO", inobject.CodigoListaPrecio);
            nuevoRegistro.put("CODIGOPRODUCTO", inobject.CodigoProducto);
            nuevoRegistro.put("PRECIO", inobject.PrecioUnitario);
            nuevoRegistro.put("ACTIVO", inobject.Activo);

            // insertOrThrow turns a rejected row into an exception, which is then wrapped below.
            mDB.insertOrThrow(mTabla, null, nuevoRegistro);
        } catch (Exception ex) {
            throw new Exception("Error al ejecutar el insert.", ex);
        }
    }

    /**
     * Unlike the other write methods, inWhereField here is the full where clause with its own "?"
     * placeholders, and whereArgs must supply one value per placeholder in order.
     */
    public void updateItemsListaPrecio(ItemsListaPrecio inobject, String inWhereField, String[] whereArgs) throws Exception {
        try {
            ContentValues nuevoRegistro;

            nuevoRegistro = new ContentValues();
            nuevoRegistro.put("CODIGO", inobject.CodigoListaPrecio);
            nuevoRegistro.put("CODIGOPRODUCTO", inobject.CodigoProducto);
            nuevoRegistro.put("PRECIO", inobject.PrecioUnitario);
            nuevoRegistro.put("ACTIVO", inobject.Activo);

            // Every column, including the two key columns, is rewritten from the object. The
            // number of rows changed is not checked.
            mDB.update(mTabla, nuevoRegistro, inWhereField, whereArgs);
        } catch (Exception ex) {
            throw new Exception("Error al ejecutar el update.", ex);
        }
    }

    public void deleteItemsListaPrecio(String inWhereField,String whereArg) throws Exception{
        try {
            // Only the value is bound, and the column name is concatenated. The count of deleted
            // rows is ignored.
            String where = inWhereField+"=?";
            String[] whereArgs = {whereArg};

            mDB.delete(mTabla, where, whereArgs);
        } catch (Exception ex) {
            throw new Exception("Error al ejecutar el delete.", ex);
        }
    }
}
