/*
 * Synchronises points of sale. It calls the GetPuntosVentasJson service with the inherited host
 * and request, parses the reply through PuntoDeVentaDataJson, and inserts or updates each
 * PuntoDeVenta in the local table by Codigo. The steps run in sequence, and each failure returns
 * early with its own message in mResult, so a later step never runs without the previous step's
 * output. No rows are deleted, so points of sale absent from the reply stay in the table.
 */
package com.zendavan.tiamarucamobile.mobile.data;

import android.database.Cursor;

import com.zendavan.tiamarucamobile.ZendaVanApplication;
import com.zendavan.tiamarucamobile.base.DataSyncBase;
import com.zendavan.tiamarucamobile.mobile.entity.PuntoDeVenta;
import com.zendavan.tiamarucamobile.utils.JSONWorker;

import java.util.ArrayList;

import org.ksoap2.serialization.PropertyInfo;

public class PuntoDeVentaDataSync extends DataSyncBase {
    /**
     * Exposes the result that _do records; read it after _do finishes.
     */
    public _DoResult getResult() {
        return this.mResult;
    }

    @Override
    protected void _do(ArrayList<PropertyInfo> props) {
        StringBuffer soapResponse = null;

        try {
            soapResponse = JSONWorker.makeRequest(mHost,
                    "GetPuntosVentasJson",
                    "puntoVentaRequestJson",
                    this.mDGRequest);

        }catch(Exception ex) {
            // The nested handler only runs if setting the first error throws.
            try {
                this.mResult.setError("Error al sincronizar PuntoDeVenta.", ex);
                this.mResult.setSuccess(false);
                return;
            }catch(Exception e) {
                this.mResult.setError("Error al intentar decodear el objeto.", e);
                this.mResult.setSuccess(false);
                return;
            }
        }
        PuntoDeVentaDataJson bdj;
        try {
            bdj = new PuntoDeVentaDataJson();
            bdj.get(soapResponse);
        }catch(Exception ex) {
            this.mResult.setError("Error al intentar decodear el objeto.", ex);
            this.mResult.setSuccess(false);
            return;
        }

        try {
            PuntoDeVentaData ud = new PuntoDeVentaData(ZendaVanApplication.getDatabase().getSQLiteDatabase());

            if (bdj.dbObjects.size() > 0) {
                for (PuntoDeVenta dbObject : bdj.dbObjects) {

                    // The code's quotes are doubled before it is placed in the literal, so AB'1 is
                    // queried as 'AB''1'. The update then binds the same code as a parameter
                    // instead.
                    Cursor c = ud.get("Codigo ='" + String.valueOf(dbObject.getCodigo()).replace("'", "''") + "'");
                    if (c == null)
                        ud.insertPuntoDeVenta(dbObject);
                    else {
                        c.close();
                        ud.updatePuntoDeVenta(dbObject, "Codigo", String.valueOf(dbObject.getCodigo()));
                    }
                }

            }else{
                // An empty list with FaultCode above zero is a server error. With no fault it is
                // reported as success with a no-data message.
                if (bdj.ResponseBase.FaultCode > 0){
                    this.mResult.setError("Error del servidor. ("+ bdj.ResponseBase.Code + ")" + bdj.ResponseBase.Description);
                    this.mResult.setSuccess(false);
                    return;
                }
                this.mResult.setError("No se obtuvieron datos PuntoDeVenta del servidor.");
                this.mResult.setSuccess(true);
                return;
            }

        }catch(Exception ex) {
            this.mResult.setError("Error al actualizar PuntoDeVenta en la base.", ex);
            this.mResult.setSuccess(false);
            return;
        }

        this.mResult.setError("", null);
        this.mResult.setSuccess(true);
    }

}
