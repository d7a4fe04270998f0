/*
 * Reads and writes rows of the PuntosDeVenta table, mapping each row to a PuntoDeVenta through
 * fillFromCursor. Reads go through the inherited get with a where clause and rely on it returning
 * null when nothing matches, or else a cursor already on the first row. Writes build ContentValues
 * for Codigo, Descripcion and Activo. Each method wraps its failure in an Exception with a Spanish
 * message and keeps the original as the cause.
 */
package com.zendavan.tiamarucamobile.mobile.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendavan.tiamarucamobile.base.BaseData;
import com.zendavan.tiamarucamobile.mobile.entity.PuntoDeVenta;
import com.zendavan.tiamarucamobile.utils.Logger;

import java.util.ArrayList;

public class PuntoDeVentaData extends BaseData{

    public PuntoDeVentaData(SQLiteDatabase pDB) {
        super(pDB, "PuntosDeVenta");
    }

    /**
     * Returns only active points of sale (Activo = 1), and an empty list when get yields null. The
     * do-while reads the current row before moving, which is why it depends on the cursor arriving
     * already positioned. The cursor is closed both after the loop and when mapping a row fails.
     */
    public ArrayList<PuntoDeVenta> getAll() throws Exception {
        try {
            ArrayList<PuntoDeVenta> result = new ArrayList<>();
            Cursor c = super.get("Activo = 1");
            if (c != null) {
                do {
                    PuntoDeVenta obj;
                    try {
                        obj = new PuntoDeVenta();
                        obj.fillFromCursor(c);
                    } catch (Exception e) {
                        c.close();
                        throw e;
                    }
                    result.add(obj);
                } while (c.moveToNext());

                c.close();
            }
            return result;
        } catch (Exception ex) {
            throw new Exception("Error al ejecutar el getAll", ex);
        }
    }

    /**
     * Returns the first matching row only, or null when none matches. A null codigo becomes the
     * text null through String.valueOf and is compared as that literal.
     */
    public PuntoDeVenta getPuntoDeVenta(String codigo) throws Exception {
        PuntoDeVenta user = null;
        Logger.tEntry(this.getClass());
        /* Escapamos las comillas simples del literal SQL */
        Cursor c = super.get("CODIGO = '" + String.valueOf(codigo).replace("'", "''") + "'");
        if (c != null) {
            try {
                user = new PuntoDeVenta();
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

    public void insertPuntoDeVenta(PuntoDeVenta inobject) throws Exception {
        try {
            /* Creamos el registro a insertar como objeto ContentValues*/
            ContentValues nuevoRegistro = new ContentValues();
            nuevoRegistro.put("Codigo", inobject.getCodigo());
            nuevoRegistro.put("Descripcion", inobject.getDescripcion());
            nuevoRegistro.put("Activo", inobject.getActivo());
            // insertOrThrow raises on failure instead of returning -1, so a rejected insert
            // surfaces as the wrapped exception.
            mDB.insertOrThrow(this.mTabla, null, nuevoRegistro);
        } catch (Exception ex) {
            throw new Exception("Error al ejecutar el insert.", ex);
        }
    }

    public void updatePuntoDeVenta(PuntoDeVenta inobject, String inWhereField, String whereArg) throws Exception {
        try {
            /* Creamos el registro a actualizar*/
            ContentValues nuevoRegistro = new ContentValues();
            nuevoRegistro.put("Codigo", inobject.getCodigo());
            nuevoRegistro.put("Descripcion", inobject.getDescripcion());
            nuevoRegistro.put("Activo", inobject.getActivo());

            /* Actualizamos el registro en la base de datos*/
            String where = inWhereField + "=?";
            String[] whereArgs = {whereArg};
            mDB.update(this.mTabla, nuevoRegistro, where, whereArgs);
        } catch (Exception ex) {
            throw new Exception("Error al ejecutar el update.", ex);
        }
    }

    public void deletePuntoDeVenta(String inWhereField, String whereArg) throws Exception {
        try {
            // Same rule as the update: the field name is concatenated and the value is bound, and
            // every matching row is removed.
            String where = inWhereField + "=?";
            String[] whereArgs = {whereArg};
            mDB.delete(this.mTabla, where, whereArgs);
        } catch (Exception ex) {
            throw new Exception("Error al ejecutar el delete.", ex);
        }
    }
}
