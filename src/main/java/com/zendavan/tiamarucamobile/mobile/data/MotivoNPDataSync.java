/*
 * Fetches MotivoNP records from the host through the GetMotivosNpJson service and merges them by
 * Codigo into the local MotivosNP table, leaving the outcome in mResult. The steps run in a fixed
 * order: request, decode with MotivoNPDataJson, then insert or update through MotivoNPData. Each
 * failure sets an error with success false and returns at once.
 */
package com.zendavan.tiamarucamobile.mobile.data;

import android.database.Cursor;

import com.zendavan.tiamarucamobile.ZendaVanApplication;
import com.zendavan.tiamarucamobile.base.DataSyncBase;
import com.zendavan.tiamarucamobile.mobile.entity.MotivoNP;
import com.zendavan.tiamarucamobile.utils.JSONWorker;

import java.util.ArrayList;

import org.ksoap2.serialization.PropertyInfo;

/**
 * Sincronizar MotivosNP con el Host
 */
public class MotivoNPDataSync extends DataSyncBase
{

    public _DoResult getResult() {
        return mResult;
    }

    @Override
    protected void _do(ArrayList<PropertyInfo> props) {
        // call JSON service
        StringBuffer jsonResponse = null;
        try {
            // The request carries mDGRequest under the name motivoRequestJson. Any exception here
            // ends the sync before decoding.
            jsonResponse = JSONWorker.makeRequest(mHost, "GetMotivosNpJson", "motivoRequestJson", mDGRequest);
        } catch (Exception ex) {
            try {
                mResult.setError("Error al sincronizar MotivoNP.", ex);
                mResult.setSuccess(false);
                return;
            } catch (Exception exx) {
                mResult.setError("Error al intentar decodear el objeto.", exx);
                mResult.setSuccess(false);
                return;
            }

        }

        // process response
        MotivoNPDataJson bdj;
        try {
            bdj = new MotivoNPDataJson();
            bdj.get(jsonResponse);
        } catch (Exception e) {
            mResult.setError("Error al intentar decodear el objeto.", e);
            mResult.setSuccess(false);
            return;
        }

        // sync data
        try {
            // update local database
            MotivoNPData ud = new MotivoNPData(ZendaVanApplication.getDatabase().getSQLiteDatabase());
            // An empty list counts as a server error only when ResponseBase.FaultCode is above
            // zero. With a FaultCode of 0 the run still counts as a success, and the message only
            // notes that no data came.
            if (bdj.dbObjects.size() > 0) {
                for (MotivoNP dbObject : bdj.dbObjects) {
                    // A null cursor from the Codigo lookup means there is no local row and leads
                    // to an insert. Otherwise the cursor is closed before the existing row is
                    // updated.
                    Cursor c = ud.get("Codigo ='" + String.valueOf(dbObject.getCodigo()).replace("'", "''") + "'");
                    if (c == null) {
                        ud.insertMotivoNP(dbObject);
                    } else {
                        c.close();
                        ud.updateMotivoNP(dbObject, "Codigo", dbObject.getCodigo());
                    }
                }
            } else {
                if (bdj.ResponseBase.FaultCode > 0) {
                    mResult.setError("Error del servidor. (" + bdj.ResponseBase.Code + ")" + bdj.ResponseBase.Description);
                    mResult.setSuccess(false);
                    return;
                }
                mResult.setError("No se obtuvieron datos MotivoNP del servidor.");
                mResult.setSuccess(true);
                return;
            }
        } catch (Exception ex) {
            // A failure while writing leaves the loop, so the remaining items are skipped and the
            // run is marked failed.
            mResult.setError("Error al actualizar MotivoNP en la base.", ex);
            mResult.setSuccess(false);
            return;
        }

        // return result
        mResult.setError("", null);
        mResult.setSuccess(true);
   }
}
