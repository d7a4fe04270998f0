/*
 * Reads products together with their price from the client's price list, and writes rows of the
 * Productos table. Queries are raw SQL through get_raw, joining Productos to ItemsListasPrecios on
 * the product code. They keep only rows with Productos.Estado 1 and an active price item, and each
 * row fills a Producto that first receives the client. Writes go through ContentValues with six
 * columns, none of them a price, so prices enter only through the join.
 */
package com.zendavan.tiamarucamobile.mobile.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendavan.tiamarucamobile.base.BaseData;
import com.zendavan.tiamarucamobile.mobile.entity.Cliente;
import com.zendavan.tiamarucamobile.mobile.entity.Producto;
import com.zendavan.tiamarucamobile.utils.Logger;

import java.util.ArrayList;

public class ProductoData extends BaseData {

    public ProductoData(SQLiteDatabase pDatabase) {
        super(pDatabase, "Productos");
    }

    /**
     * The client's price list code, with its quotes doubled, selects the ItemsListasPrecios rows.
     * A product therefore appears once for each active item of that list that carries its code.
     */
    public ArrayList<Producto> getAll(Cliente cliente, String descrip) throws Exception {
        try {
            // fill results object
            ArrayList<Producto> result = new ArrayList<Producto>();

            String sql = "SELECT Productos.*,ItemsListasPrecios.Precio as Precio FROM Productos " +
                    "inner join ItemsListasPrecios on ItemsListasPrecios.CODIGOPRODUCTO = Productos.Codigo " +
                    "where ItemsListasPrecios.CODIGO = '" + String.valueOf(cliente.getListaDePrecios()).replace("'", "''") + "' " +
                    "and Productos.Estado = 1 " +
                    "and ItemsListasPrecios.ACTIVO = 1";

            // The length test runs before trim, so a search made only of spaces still adds the
            // filter with an empty pattern, LIKE '%%'. That pattern matches every non-null code
            // and description.
            if (descrip != null && descrip.length() > 0) {
                // escapar comillas del texto de busqueda
                descrip = descrip.trim().replace("'", "''");
                // A search for ab keeps products whose code or description contains ab anywhere,
                // such as a code 1ab2.
                sql += " AND ( Productos.Codigo like '%"+descrip+"%'";
                sql += " OR Descripcion like '%"+descrip+"%' )";
            }

            // ejecutar consulta
            Cursor cursor = this.get_raw(sql);

            if (cursor != null) {
                do {
                    Producto obj;
                    try {
                        obj = new Producto();
                        // The client is set before fillFromCursor, so each returned product
                        // carries the client whose price list produced its Precio.
                        obj.Cliente = cliente;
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
     * codigo is an int, so it enters the SQL unquoted. The result is the first joined row, or null
     * when get_raw returns no cursor, and errors here are not wrapped.
     */
    public Producto getProducto(Cliente cliente, int codigo) throws Exception {
        Producto user = null;
        Logger.tEntry(getClass());
        String sql = "SELECT Productos.*,ItemsListasPrecios.Precio as Precio FROM Productos " +
                "inner join ItemsListasPrecios on ItemsListasPrecios.CODIGOPRODUCTO = Productos.Codigo " +
                "where ItemsListasPrecios.CODIGO = '" + String.valueOf(cliente.getListaDePrecios()).replace("'", "''") + "' " +
                "and Productos.Codigo = " + codigo + " " +
                "and Productos.Estado = 1 " +
                "and ItemsListasPrecios.ACTIVO = 1";
        Cursor cursor = this.get_raw(sql);

        // llenar objeto con el resultado
        if (cursor != null) {
            try {
                user = new Producto();
                user.Cliente = cliente;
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

    public void insertProducto(Producto inobject) throws Exception {
        try {
            ContentValues nuevoRegistro = new ContentValues();
            nuevoRegistro.put("Codigo", inobject.getCodigo());
            nuevoRegistro.put("Descripcion", inobject.getDescripcion());
            nuevoRegistro.put("UnidadDeMedida", inobject.getUnidadDeMedida());
            nuevoRegistro.put("UnidadDeFacturacion", inobject.getUnidadDeFacturacion());
            nuevoRegistro.put("FactorDeFacturacion", inobject.getFactorDeFacturacion());
            // The entity's active flag is stored in Estado, the column the queries require to be
            // 1. A product written with any other value is hidden from getAll and getProducto.
            nuevoRegistro.put("Estado", inobject.getActivo());
            this.mDB.insertOrThrow(mTabla, null, nuevoRegistro);
        } catch (Exception ex) {
            throw new Exception("Error al ejecutar el insert.", ex);
        }
    }

    public void updateProducto(Producto inobject, String inWhereField, String whereArg) throws Exception {
        try {
            ContentValues nuevoRegistro = new ContentValues();
            nuevoRegistro.put("Codigo", inobject.getCodigo());
            nuevoRegistro.put("Descripcion", inobject.getDescripcion());
            nuevoRegistro.put("UnidadDeMedida", inobject.getUnidadDeMedida());
            nuevoRegistro.put("UnidadDeFacturacion", inobject.getUnidadDeFacturacion());
            nuevoRegistro.put("FactorDeFacturacion", inobject.getFactorDeFacturacion());
            nuevoRegistro.put("Estado", inobject.getActivo());
            // Only the value is bound and the field name goes into the SQL text, so ("Codigo",
            // "15") updates every row whose Codigo is 15.
            String where = inWhereField + "=?";
            String[] whereArgs = {whereArg};
            this.mDB.update(mTabla, nuevoRegistro, where, whereArgs);
        } catch (Exception ex) {
            throw new Exception("Error al ejecutar el update.", ex);
        }
    }

    public void deleteProducto(String inWhereField, String whereArg) throws Exception {
        try {
            String where = inWhereField + "=?";
            String[] whereArgs = {whereArg};
            // A delete that matches no row is not an error, because the count returned by delete
            // is ignored.
            this.mDB.delete(mTabla, where, whereArgs);
        } catch (Exception ex) {
            throw new Exception("Error al ejecutar el delete.", ex);
        }
    }

}
