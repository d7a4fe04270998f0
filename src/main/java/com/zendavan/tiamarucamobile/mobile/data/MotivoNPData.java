/*
 * Maps rows of the MotivosNP table to MotivoNP entities and back, using the database and table
 * name kept by BaseData. Lookups pass a WHERE text to the inherited get and fill one MotivoNP per
 * cursor row, closing the cursor on both the success and the error path. Writes store Codigo,
 * Descripcion and DeBaja, and update and delete bind their match value as a ? argument.
 */
package com.zendavan.tiamarucamobile.mobile.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendavan.tiamarucamobile.base.BaseData;
import com.zendavan.tiamarucamobile.mobile.entity.MotivoNP;
import com.zendavan.tiamarucamobile.utils.Logger;

import java.util.ArrayList;

public class MotivoNPData extends BaseData {

    public MotivoNPData(SQLiteDatabase pDatabase) {
        super(pDatabase, "MotivosNP");
    }

    /**
     * Passing an empty where text requests all rows. Each row is read before moveToNext, so a
     * non-null cursor must already be on its first row, and a null cursor gives an empty list. Any
     * error leaves wrapped in the getAll message.
     */
    public ArrayList<MotivoNP> getAll() throws Exception {
        try {
            String whereClause = "";
            // ejecutar consulta
            Cursor cursor = this.get(whereClause);
            // fill results object
            ArrayList<MotivoNP> result = new ArrayList<MotivoNP>();
            if (cursor != null) {
                do {
                    MotivoNP obj;
                    try {
                        obj = new MotivoNP();
                        obj.fillFromCursor(cursor);
                    } catch (Exception ex) {
                        cursor.close();
                        throw ex;
                    }
                    result.add(obj);
                } while (cursor.moveToNext());
                cursor.close();
            }
            return result;
        } catch (Exception ex) {
            throw new Exception("Error al ejecutar el getAll", ex);
        }
    }

    /**
     * Returns one MotivoNP for codigo, or null when get yields no cursor. Quotes are doubled
     * first, so a code a'b is sent as 'a''b'. Exceptions pass through unwrapped and skip tExit.
     */
    public MotivoNP getMotivoNP(String codigo) throws Exception {
        MotivoNP user = null;
        Logger.tEntry(getClass());
        Cursor cursor = this.get("CODIGO = '" + String.valueOf(codigo).replace("'", "''") + "'");
        // llenar objeto con el resultado
        if (cursor != null) {
            try {
                user = new MotivoNP();
                user.fillFromCursor(cursor);
            } catch (Exception ex) {
                cursor.close();
                throw ex;
            }
            cursor.close();
        }
        Logger.tExit(getClass());
        return user;
    }

    /**
     * insertOrThrow turns a failed insert into an exception, which is rethrown wrapped with the
     * insert message.
     */
    public void insertMotivoNP(MotivoNP inobject) throws Exception {
        try {
            ContentValues nuevoRegistro = new ContentValues();
            nuevoRegistro.put("Codigo", inobject.getCodigo());
            nuevoRegistro.put("Descripcion", inobject.getDescripcion());
            nuevoRegistro.put("DeBaja", inobject.getDeBaja());
            this.mDB.insertOrThrow(mTabla, null, nuevoRegistro);
        } catch (Exception ex) {
            throw new Exception("Error al ejecutar el insert.", ex);
        }
    }

    public void updateMotivoNP(MotivoNP inobject, String inWhereField, String whereArg) throws Exception {
        try {
            ContentValues nuevoRegistro = new ContentValues();
            nuevoRegistro.put("Codigo", inobject.getCodigo());
            nuevoRegistro.put("Descripcion", inobject.getDescripcion());
            nuevoRegistro.put("DeBaja", inobject.getDeBaja());
            // The column name is concatenated and only the value is bound: ("Codigo", "3") gives
            // Codigo=? with argument 3, which updates each row that matches.
            String where = inWhereField + "=?";
            String[] whereArgs = {whereArg};
            this.mDB.update(mTabla, nuevoRegistro, where, whereArgs);
        } catch (Exception ex) {
            throw new Exception("Error al ejecutar el update.", ex);
        }
    }

    public void deleteMotivoNP(String inWhereField, String whereArg) throws Exception {
        try {
            String where = inWhereField + "=?";
            String[] whereArgs = {whereArg};
            this.mDB.delete(mTabla, where, whereArgs);
        } catch (Exception ex) {
            throw new Exception("Error al ejecutar el delete.", ex);
        }
    }

}
