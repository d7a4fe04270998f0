/*
 * Reads and writes rows of the MotivosDeDevolucion table through the database and table name kept
 * by BaseData, mapping each row to a MotivoDeDevolucion. Reads pass a WHERE text to the inherited
 * get and fill entities with fillFromCursor, closing the cursor whether mapping succeeds or fails.
 * Writes store Codigo, Descripcion and Activo, and update and delete bind their match value as a ?
 * argument.
 */
package com.zendavan.tiamarucamobile.mobile.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendavan.tiamarucamobile.base.BaseData;
import com.zendavan.tiamarucamobile.mobile.entity.MotivoDeDevolucion;
import com.zendavan.tiamarucamobile.utils.Logger;

import java.util.ArrayList;

public class MotivoDeDevolucionData extends BaseData {

    public MotivoDeDevolucionData(SQLiteDatabase pDatabase) {
        super(pDatabase, "MotivosDeDevolucion");
    }

    /**
     * An empty where text asks get for every row. The do-while reads the current row before
     * calling moveToNext, so a non-null cursor is expected to sit on its first row already, and a
     * null cursor gives an empty list.
     */
    public ArrayList<MotivoDeDevolucion> getAll() throws Exception {
        try {
            String whereClause = "";
            // ejecutar consulta
            Cursor cursor = this.get(whereClause);
            // fill results object
            ArrayList<MotivoDeDevolucion> result = new ArrayList<MotivoDeDevolucion>();
            if (cursor != null) {
                do {
                    MotivoDeDevolucion obj;
                    try {
                        obj = new MotivoDeDevolucion();
                        obj.fillFromCursor(cursor);
                    } catch (Exception ex) {
                        // The cursor is closed before rethrowing so that a row that fails to map
                        // does not leave it open; the outer catch then wraps the error with the
                        // getAll message.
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
     * Returns an entity for the first row matching codigo, or null when get returns no cursor.
     * Quotes in codigo are doubled, so O'B is sent as 'O''B', and a null codigo becomes the text
     * null. Unlike getAll, errors are not wrapped, and tExit is skipped when one propagates.
     */
    public MotivoDeDevolucion getMotivoDeDevolucion(String codigo) throws Exception {
        MotivoDeDevolucion user = null;
        Logger.tEntry(getClass());
        // ejecutar consulta (comillas escapadas)
        Cursor cursor = this.get("CODIGO = '" + String.valueOf(codigo).replace("'", "''") + "'");
        // llenar objeto con el resultado
        if (cursor != null) {
            try {
                user = new MotivoDeDevolucion();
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

    public void insertMotivoDeDevolucion(MotivoDeDevolucion inobject) throws Exception {
        try {
            ContentValues nuevoRegistro = new ContentValues();
            nuevoRegistro.put("Codigo", inobject.getCodigo());
            nuevoRegistro.put("Descripcion", inobject.getDescripcion());
            nuevoRegistro.put("Activo", inobject.Activo);
            // insertOrThrow reports a failed insert as an exception, which is wrapped here with
            // the insert message.
            this.mDB.insertOrThrow(mTabla, null, nuevoRegistro);
        } catch (Exception ex) {
            throw new Exception("Error al ejecutar el insert.", ex);
        }
    }

    public void updateMotivoDeDevolucion(MotivoDeDevolucion inobject, String inWhereField, String whereArg) throws Exception {
        try {
            ContentValues nuevoRegistro = new ContentValues();
            nuevoRegistro.put("Codigo", inobject.getCodigo());
            nuevoRegistro.put("Descripcion", inobject.getDescripcion());
            nuevoRegistro.put("Activo", inobject.Activo);
            // Only the value is bound; the field name goes into the SQL as is. For ("Codigo", "7")
            // the clause is Codigo=? with argument 7, and every matching row is updated.
            String where = inWhereField + "=?";
            String[] whereArgs = {whereArg};
            this.mDB.update(mTabla, nuevoRegistro, where, whereArgs);
        } catch (Exception ex) {
            throw new Exception("Error al ejecutar el update.", ex);
        }
    }

    public void deleteMotivoDeDevolucion(String inWhereField, String whereArg) throws Exception {
        try {
            String where = inWhereField + "=?";
            String[] whereArgs = {whereArg};
            // A delete that matches no rows is not treated as an error, because the count returned
            // by delete is ignored.
            this.mDB.delete(mTabla, where, whereArgs);
        } catch (Exception ex) {
            throw new Exception("Error al ejecutar el delete.", ex);
        }
    }

}
