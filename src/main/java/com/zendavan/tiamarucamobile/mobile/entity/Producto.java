/*
 * Holds a product with its units, billing factor, price and two discount values, and is marked
 * serializable. fillFromCursor reads these from the row and then asks BonificacionData for a
 * discount record for this product and the Cliente field. When a record is found, its two values
 * replace the discounts read from the row. The lookup uses the database returned by
 * ZendaVanApplication.getDatabase(), so every fill also runs a query there.
 */
package com.zendavan.tiamarucamobile.mobile.entity;

import android.database.Cursor;

import com.zendavan.tiamarucamobile.ZendaVanApplication;
import com.zendavan.tiamarucamobile.base.BaseEntity;
import com.zendavan.tiamarucamobile.mobile.data.BonificacionData;

import java.io.Serializable;

public class Producto extends BaseEntity implements Serializable {

    public int Codigo;
    public String Descripcion;
    public String UnidadMedidaStock;
    public String UnidadMedidaFacturacion;
    public float FactorFacturacion;
    /**
     * Default 0 holds only until fillFromCursor reads the Precio column.
     */
    public float Precio = 0;
    public float BonificacionLinea = 0;
    public float BonificacionOferta = 0;
    public boolean Activo;
    /**
     * Passed to the discount lookup in fillFromCursor, so it must be set before that call for the
     * lookup to see a client; it is null by default.
     */
    public Cliente Cliente = null;

    public int getCodigo() { 
        return this.Codigo;
    }

    public void setCodigo(int newVal) { 
        this.Codigo = newVal;
    }

    public String getDescripcion() { 
        return this.Descripcion;
    }

    public void setDescripcion(String newVal) { 
        this.Descripcion = newVal;
    }

    public String getUnidadDeMedida() { 
        return this.UnidadMedidaStock;
    }

    public void setUnidadDeMedida(String newVal) { 
       this.UnidadMedidaStock = newVal;
    }

    public String getUnidadDeFacturacion() { 
        return this.UnidadMedidaFacturacion;
    }

    public void setUnidadDeFacturacion(String newVal) { 
        this.UnidadMedidaFacturacion = newVal;
    }

    public float getFactorDeFacturacion() { 
       return this.FactorFacturacion;
    }

    public void setFactorDeFacturacion(float newVal) { 
         this.FactorFacturacion = newVal;
    }

    public boolean getActivo() { 
        return this.Activo;
    }

    public void setActivo(boolean newVal) { 
         this.Activo = newVal;
    }

    @Override
    public void fillFromCursor(Cursor cursor) throws Exception  {
        setCodigo(cursor.getInt(cursor.getColumnIndex("Codigo")));
        setDescripcion(cursor.getString(cursor.getColumnIndex("Descripcion")));
        setUnidadDeMedida(cursor.getString(cursor.getColumnIndex("UnidadDeMedida")));
        setUnidadDeFacturacion(cursor.getString(cursor.getColumnIndex("UnidadDeFacturacion")));
        setFactorDeFacturacion(cursor.getFloat(cursor.getColumnIndex("FactorDeFacturacion")));
        // Activo comes from the Estado column and is true only when that column holds 1.
        setActivo(cursor.getInt(cursor.getColumnIndex("Estado")) == 1);
        this.Precio = cursor.getFloat(cursor.getColumnIndex("Precio"));
        this.BonificacionLinea = cursor.getFloat(cursor.getColumnIndex("BonificacionLinea"));
        this.BonificacionOferta = cursor.getFloat(cursor.getColumnIndex("BonificacionOferta"));
            // Row values stand when the lookup returns null. For example, a row with
            // BonificacionLinea 5 keeps 5 unless a record is found, and then the record's value
            // replaces it.
            try {
                Bonificacion bonificacion;
                // A new BonificacionData is built for every row filled, on the database returned
                // by ZendaVanApplication.getDatabase().
                bonificacion = (new BonificacionData(ZendaVanApplication.getDatabase().getSQLiteDatabase())).getBonificacion(this, Cliente);
                if (bonificacion != null) {
                    this.BonificacionLinea = bonificacion.BonificacionLinea;
                    this.BonificacionOferta = bonificacion.BonificacionOferta;
                }

            } catch (Exception e) {
               throw new Exception("Ocurrio un error obteniendo la bonificacion para el producto",e);
            }

    }

}
