/*
 * Downloads return reasons from the host as JSON and merges them into the local
 * MotivosDeDevolucion table, leaving the outcome in mResult. _do runs three stages in order:
 * JSONWorker.makeRequest with mHost and mDGRequest, decoding through MotivoDeDevolucionDataJson,
 * then an insert or update per Codigo through MotivoDeDevolucionData. When a stage fails, it sets
 * an error, marks failure and returns, so later stages never run on a missing response. getResult
 * exposes the same mResult once _do has run.
 */
package com.zendavan.tiamarucamobile.mobile.data;

import android.database.Cursor;

import com.zendavan.tiamarucamobile.ZendaVanApplication;
import com.zendavan.tiamarucamobile.base.DataSyncBase;
import com.zendavan.tiamarucamobile.mobile.entity.MotivoDeDevolucion;
import com.zendavan.tiamarucamobile.utils.JSONWorker;

import java.util.ArrayList;

import org.ksoap2.serialization.PropertyInfo;

/**
 * Sincronizar MotivosDeDevolucion con el Host
 */
public class MotivoDeDevolucionDataSync extends DataSyncBase
{

    public _DoResult getResult() {
        return mResult;
    }

    @Override
    protected void _do(ArrayList<PropertyInfo> props) {
        // call JSON service
        StringBuffer jsonResponse = null;
        try {
            // A failed request ends the sync here with success false, before any decoding is
            // attempted.
            jsonResponse = JSONWorker.makeRequest(mHost, "GetMotivosDevolucionesJson", "motivoDevolucionRequestJson", mDGRequest);
        } catch (Exception ex) {
            try {
                mResult.setError("Error al sincronizar MotivoDeDevolucion.", ex);
                mResult.setSuccess(false);
                return;
            } catch (Exception exx) {
                mResult.setError("Error al intentar decodear el objeto.", exx);
                mResult.setSuccess(false);
                return;
            }

        }

        // process response
        MotivoDeDevolucionDataJson bdj;
        try {
            bdj = new MotivoDeDevolucionDataJson();
            bdj.get(jsonResponse);
        } catch (Exception e) {
            mResult.setError("Error al intentar decodear el objeto.", e);
            mResult.setSuccess(false);
            return;
        }

        // sync data
        try {
            // update local database
            MotivoDeDevolucionData ud = new MotivoDeDevolucionData(ZendaVanApplication.getDatabase().getSQLiteDatabase());
            // When the decoded list is empty, ResponseBase decides the outcome: a FaultCode above
            // zero is reported as a server error, and otherwise the run succeeds with a message
            // that no data came.
            if (bdj.dbObjects.size() > 0) {
                for (MotivoDeDevolucion dbObject : bdj.dbObjects) {
                    // Existence is tested by querying the Codigo. No cursor means there is no
                    // local row, so the item is inserted. Otherwise the cursor is closed and the
                    // row with that Codigo is updated.
                    Cursor c = ud.get("Codigo ='" + String.valueOf(dbObject.getCodigo()).replace("'", "''") + "'");
                    if (c == null) {
                        ud.insertMotivoDeDevolucion(dbObject);
                    } else {
                        c.close();
                        ud.updateMotivoDeDevolucion(dbObject, "Codigo", dbObject.getCodigo());
                    }
                }
            } else {
                if (bdj.ResponseBase.FaultCode > 0) {
                    mResult.setError("Error del servidor. (" + bdj.ResponseBase.Code + ")" + bdj.ResponseBase.Description);
                    mResult.setSuccess(false);
                    return;
                }
                mResult.setError("No se obtuvieron datos MotivoDeDevolucion del servidor.");
                mResult.setSuccess(true);
                return;
            }
        } catch (Exception ex) {
            mResult.setError("Error al actualizar MotivoDeDevolucion en la base.", ex);
            mResult.setSuccess(false);
            return;
        }

        // return result
        mResult.setError("", null);
        mResult.setSuccess(true);
   }
}
