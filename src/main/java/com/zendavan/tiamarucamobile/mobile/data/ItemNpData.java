/*
 * Persists and loads order item lines in the SQLite table "ItemsNp", mapping ItemNp objects to
 * ContentValues and filling them back from cursors returned by the inherited get. Insert and
 * update tag each row with TIPOCOMPROBANTE "Pedido" and ORIGENCOMPROBANTE "Mobile", and that tag
 * is what separates these rows from the "Devolucion" rows written into the same table. Each write
 * uses mDB and mTabla from the base class, and each failure is rethrown inside a new Exception
 * with a Spanish message and the original as its cause.
 */
package com.zendavan.tiamarucamobile.mobile.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.zendavan.tiamarucamobile.base.BaseData;
import com.zendavan.tiamarucamobile.mobile.entity.ItemNp;
import com.zendavan.tiamarucamobile.utils.Logger;

import java.util.ArrayList;

public class ItemNpData extends BaseData {
    public ItemNpData(SQLiteDatabase db) {
        // This is the same table name ItemDevolucionData passes to its base class.
        super(db, "ItemsNp");
    }

    public ArrayList<ItemNp> getAll(int NROPEDIDOMOBILE) throws Exception {
        ArrayList<ItemNp> result;

        try {
            result = new ArrayList<ItemNp>();

            // Concatenating an int can only add a number to the SQL text.
            Cursor c = super.get("NROPEDIDOMOBILE = " + NROPEDIDOMOBILE);

            // A null cursor yields an empty list. A non-null cursor is read from its current row
            // first, which the loop relies on being the first match, and the loop stops when
            // moveToNext returns false.
            if (c != null) {
                do {
                    ItemNp obj;
                    try {
                        obj = new ItemNp();
                        obj.fillFromCursor(c);
                    } catch (Exception e) {
                        // The cursor is closed before the fill error propagates, and it is wrapped
                        // by the outer catch.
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
     * Gives back the first matching row, or null when there is none. The code passes through
     * String.valueOf, so null becomes the quoted text "null" rather than an SQL NULL test.
     */
    public ItemNp getItemNp(String codigo) throws Exception {
        Cursor c;
        ItemNp user;

        user = null;

        Logger.tEntry(this.getClass());

        // The code is quoted and escaped before it goes into the where clause
        c = super.get("CODIGO = " + DatabaseUtils.sqlEscapeString(String.valueOf(codigo)));


        if (c != null) {
            try {
                user = new ItemNp();
                user.fillFromCursor(c);
            } catch (Exception e) {
                c.close();

                throw e;
            }

            c.close();
        }

        Logger.tExit(this.getClass());

        return user;
    }

    public void insertItemNp(ItemNp inobject) throws Exception {
        try {
            ContentValues nuevoRegistro;

            nuevoRegistro = new ContentValues();
            // Only insert sets ID. The update below never rewrites the key column.
            nuevoRegistro.put("ID", inobject.getID());
            nuevoRegistro.put("NROPEDIDOMOBILE", inobject.getNROPEDIDOMOBILE());
            nuevoRegistro.put("CODIGOVENDEDOR", inobject.getCODIGOVENDEDOR());
            nuevoRegistro.put("UNIDADMEDIDA", inobject.getUNIDADMEDIDA());
            nuevoRegistro.put("CODIGOPRODUCTO", inobject.getCODIGOPRODUCTO());
            nuevoRegistro.put("CANTIDAD", inobject.getCANTIDAD());
            nuevoRegistro.put("PRECIOUNITARIO", inobject.getPRECIOUNITARIO());
            nuevoRegistro.put("FECHACARGAMOBILE", super.dateToString(inobject.getFECHACARGAMOBILE()));
            nuevoRegistro.put("FECHACARGACABECERAMOBILE", super.dateToString(inobject.getFECHACARGACABECERAMOBILE()));
            nuevoRegistro.put("SUBTOTAL", inobject.getSUBTOTAL());
            nuevoRegistro.put("CANTIDADFACTURABLE", inobject.getCANTIDADFACTURABLE());
            nuevoRegistro.put("BONIFICACIONOFERTA", inobject.getBONIFICACIONOFERTA());
            nuevoRegistro.put("FACTORFACTURACION", inobject.getFACTORFACTURACION());
            nuevoRegistro.put("TIPOCOMPROBANTE", "Pedido");
            nuevoRegistro.put("ORIGENCOMPROBANTE", "Mobile");
            nuevoRegistro.put("BONIFICACIONLINEA", inobject.getBONIFICACIONLINEA());
            // Because insertOrThrow is used, a rejected row raises an exception instead of
            // returning -1.
            mDB.insertOrThrow(mTabla, null, nuevoRegistro);
        } catch (Exception ex) {
            throw new Exception("Error al ejecutar el insert.", ex);
        }
    }

    public void updateItemNp(ItemNp inobject, String inWhereField, String whereArg) throws Exception {
        try {
            ContentValues nuevoRegistro;

            nuevoRegistro = new ContentValues();
            nuevoRegistro.put("NROPEDIDOMOBILE", inobject.getNROPEDIDOMOBILE());
            nuevoRegistro.put("CODIGOVENDEDOR", inobject.getCODIGOVENDEDOR());
            nuevoRegistro.put("UNIDADMEDIDA", inobject.getUNIDADMEDIDA());
            nuevoRegistro.put("CODIGOPRODUCTO", inobject.getCODIGOPRODUCTO());
            nuevoRegistro.put("CANTIDAD", inobject.getCANTIDAD());
            nuevoRegistro.put("PRECIOUNITARIO", inobject.getPRECIOUNITARIO());
            nuevoRegistro.put("FECHACARGAMOBILE", super.dateToString(inobject.getFECHACARGAMOBILE()));
            nuevoRegistro.put("FECHACARGACABECERAMOBILE", super.dateToString(inobject.getFECHACARGACABECERAMOBILE()));
            nuevoRegistro.put("SUBTOTAL", inobject.getSUBTOTAL());
            nuevoRegistro.put("CANTIDADFACTURABLE", inobject.getCANTIDADFACTURABLE());
            nuevoRegistro.put("BONIFICACIONOFERTA", inobject.getBONIFICACIONOFERTA());
            nuevoRegistro.put("FACTORFACTURACION", inobject.getFACTORFACTURACION());
            nuevoRegistro.put("TIPOCOMPROBANTE", "Pedido");
            nuevoRegistro.put("ORIGENCOMPROBANTE", "Mobile");
            nuevoRegistro.put("BONIFICACIONLINEA", inobject.getBONIFICACIONLINEA());

            // The field name becomes part of the SQL text, and only whereArg is bound. For
            // example, ("NROPEDIDOMOBILE", "12") yields "NROPEDIDOMOBILE=?" with the argument
            // "12".
            String where = inWhereField+"=?";
            String[] whereArgs = {whereArg};

            // No check is made on how many rows changed, so a miss is silent.
            mDB.update(mTabla, nuevoRegistro, where, whereArgs);
        } catch (Exception ex) {
            throw new Exception("Error al ejecutar el update.", ex);
        }
    }

    public void deleteItemNp(String inWhereField,String whereArg) throws Exception{
        try {
            String where = inWhereField+"=?";
            String[] whereArgs = {whereArg};

            // The count of deleted rows is discarded, and nothing is thrown when nothing matched.
            mDB.delete(mTabla, where, whereArgs);
        } catch (Exception ex) {
            throw new Exception("Error al ejecutar el delete.", ex);
        }
    }
}
