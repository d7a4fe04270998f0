/*
 * Downloads the product list from the remote JSON service, parses it with ProductoDataJson and
 * upserts each product into the local table through ProductoData, keyed by Codigo. _do runs these
 * three steps in order and returns at the first one that fails, so a parse error leaves the
 * database untouched. Every outcome is recorded in the inherited mResult, which getResult hands to
 * the caller once _do has run.
 */
package com.zendavan.tiamarucamobile.mobile.data;

import android.database.Cursor;

import com.zendavan.tiamarucamobile.ZendaVanApplication;
import com.zendavan.tiamarucamobile.base.DataSyncBase;
import com.zendavan.tiamarucamobile.mobile.entity.Producto;
import com.zendavan.tiamarucamobile.utils.JSONWorker;

import java.util.ArrayList;

import org.ksoap2.serialization.PropertyInfo;

public class ProductoDataSync extends DataSyncBase {
    /**
     * Returns the same result object that _do fills in, so it is only meaningful after _do has
     * run.
     */
    public _DoResult getResult() {
        return this.mResult;
    }

    @Override
    protected void _do(ArrayList<PropertyInfo> props) {
        StringBuffer soapResponse = null;

        try {
            soapResponse = JSONWorker.makeRequest(mHost,
                    "GetProductosJson",
                    "productoRequestJson",
                    this.mDGRequest);
        }catch(Exception ex) {
            // The inner handler runs only if recording the first error itself throws.
            try {
                this.mResult.setError("Error al sincronizar Producto.", ex);
                this.mResult.setSuccess(false);
                return;
            }catch(Exception e) {
                this.mResult.setError("Error al intentar decodear el objeto.", e);
                this.mResult.setSuccess(false);
                return;
            }
        }
        ProductoDataJson bdj;
        try {
            bdj = new ProductoDataJson();
            bdj.get(soapResponse);
        }catch(Exception ex) {
            this.mResult.setError("Error al intentar decodear el objeto.", ex);
            this.mResult.setSuccess(false);
            return;
        }

        try {
            ProductoData ud = new ProductoData(ZendaVanApplication.getDatabase().getSQLiteDatabase());

            if (bdj.dbObjects.size() > 0) {
                for (Producto dbObject : bdj.dbObjects) {

                    // Single quotes in the code are doubled for the SQL literal, so AB'1 is
                    // queried as 'AB''1'. A null cursor is taken to mean no existing row, so the
                    // product is inserted; otherwise the cursor is closed and the row updated.
                    Cursor c = ud.get("Codigo ='" + String.valueOf(dbObject.getCodigo()).replace("'", "''") + "'");
                    if (c == null)
                        ud.insertProducto(dbObject);
                    else {
                        c.close();
                        ud.updateProducto(dbObject, "Codigo", String.valueOf(dbObject.getCodigo()));
                    }

                }

            }else{
                // With no products, a positive FaultCode from the server's Error object marks a
                // failure. Otherwise an empty list still counts as success and carries only an
                // informational message.
                if (bdj.ResponseBase.FaultCode > 0){
                    this.mResult.setError("Error del servidor. ("+ bdj.ResponseBase.Code + ")" + bdj.ResponseBase.Description);
                    this.mResult.setSuccess(false);
                    return;
                }
                this.mResult.setError("No se obtuvieron datos Producto del servidor.");
                this.mResult.setSuccess(true);
                return;
            }

        }catch(Exception ex) {
            this.mResult.setError("Error al actualizar Producto en la base.", ex);
            this.mResult.setSuccess(false);
            return;
        }

        // Empty error text with success set signals a complete sync.
        this.mResult.setError("", null);
        this.mResult.setSuccess(true);
    }

}
