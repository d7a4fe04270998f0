/*
 * Stores and reads return item lines in the SQLite table "ItemsNp", turning ItemDevolucion objects
 * into ContentValues and cursor rows back into objects. Reads go through the inherited get with a
 * where clause, and writes go through the inherited mDB and mTabla. Every insert and update stamps
 * the row with TIPOCOMPROBANTE "Devolucion" and ORIGENCOMPROBANTE "Mobile". Each method wraps any
 * failure in a new Exception with a Spanish message and keeps the original as the cause.
 */
package com.zendavan.tiamarucamobile.mobile.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.zendavan.tiamarucamobile.base.BaseData;
import com.zendavan.tiamarucamobile.mobile.entity.ItemDevolucion;
import com.zendavan.tiamarucamobile.utils.Logger;

import java.util.ArrayList;

public class ItemDevolucionData extends BaseData {
    public ItemDevolucionData(SQLiteDatabase db) {
        // The table name matches the one ItemNpData uses, so both classes share "ItemsNp" and
        // their rows differ in the TIPOCOMPROBANTE value each class writes.
        super(db, "ItemsNp");
    }

    public ArrayList<ItemDevolucion> getAll(int NROPEDIDOMOBILE) throws Exception {
        ArrayList<ItemDevolucion> result;

        try {
            result = new ArrayList<ItemDevolucion>();

            // The order number is an int, so building the where clause by concatenation can only
            // put digits and an optional minus sign into the SQL.
            Cursor c = super.get("NROPEDIDOMOBILE = " + NROPEDIDOMOBILE);

            // The code treats a null cursor as "no rows", so the list comes back empty. It treats
            // a non-null cursor as already on its first row, so the do-while reads that row before
            // it calls moveToNext.
            if (c != null) {
                do {
                    ItemDevolucion obj;
                    try {
                        obj = new ItemDevolucion();
                        obj.fillFromCursor(c);
                    } catch (Exception e) {
                        // The cursor is closed before the rethrow so that a row that fails to fill
                        // does not leave the cursor open. The outer catch then wraps the error.
                        c.close();

                        throw e;
                    }

                    result.add(obj);
                } while (c.moveToNext());

                c.close();
            }
        } catch (Exception ex) {
            // Any failure surfaces with this message, and the original exception stays attached as
            // its cause.
            throw new Exception("Error al ejecutar el getAll", ex);
        }

        return result;
    }

    /**
     * Returns the first row whose CODIGO matches, or null when get returns null. String.valueOf
     * turns a null code into the text "null", which is then quoted, so a null argument looks up
     * that literal text.
     */
    public ItemDevolucion getItemDevolucion(String codigo) throws Exception {
        Cursor c;
        ItemDevolucion user;

        user = null;

        Logger.tEntry(this.getClass());

        // The code is quoted and escaped before it goes into the where clause
        c = super.get("CODIGO = " + DatabaseUtils.sqlEscapeString(String.valueOf(codigo)));


        if (c != null) {
            try {
                user = new ItemDevolucion();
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

    public void insertItemDevolucion(ItemDevolucion inobject) throws Exception {
        try {
            ContentValues nuevoRegistro;

            nuevoRegistro = new ContentValues();
            // ID is written only on insert. Update leaves it out, so an update never changes a
            // row's key.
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
            nuevoRegistro.put("TIPOCOMPROBANTE", "Devolucion");
            nuevoRegistro.put("ORIGENCOMPROBANTE", "Mobile");
            nuevoRegistro.put("BONIFICACIONLINEA", inobject.getBONIFICACIONLINEA());
            // insertOrThrow throws on a constraint failure instead of returning -1, so a duplicate
            // ID reaches the catch below.
            mDB.insertOrThrow(mTabla, null, nuevoRegistro);
        } catch (Exception ex) {
            throw new Exception("Error al ejecutar el insert.", ex);
        }
    }

    public void updateItemDevolucion(ItemDevolucion inobject, String inWhereField, String whereArg) throws Exception {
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
            nuevoRegistro.put("TIPOCOMPROBANTE", "Devolucion");
            nuevoRegistro.put("ORIGENCOMPROBANTE", "Mobile");
            nuevoRegistro.put("BONIFICACIONLINEA", inobject.getBONIFICACIONLINEA());

            // Only the value is bound as a parameter, and the column name is concatenated as
            // given. For example, ("ID", "7") yields the clause "ID=?" with the argument "7".
            String where = inWhereField+"=?";
            String[] whereArgs = {whereArg};

            // The count of updated rows is ignored, so a where value that matches nothing passes
            // without error.
            mDB.update(mTabla, nuevoRegistro, where, whereArgs);
        } catch (Exception ex) {
            throw new Exception("Error al ejecutar el update.", ex);
        }
    }

    public void deleteItemDevolucion(String inWhereField,String whereArg) throws Exception{
        try {
            String where = inWhereField+"=?";
            String[] whereArgs = {whereArg};

            // As with update, zero deleted rows is not reported.
            mDB.delete(mTabla, where, whereArgs);
        } catch (Exception ex) {
            throw new Exception("Error al ejecutar el delete.", ex);
        }
    }
}
