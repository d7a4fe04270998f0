/*
 * Sends an order note to the server and records the outcome in the inherited result object. _do
 * copies credentials, timestamp and app version from the inherited request into a
 * RequestSendPedido, serializes envioClass to JSON into its NotaPedido field, posts it through
 * JSONWorker, then parses the reply with EnvioResult. A blank error description means success; a
 * non-blank one, or any exception on the way, sets a failure with a message. envioClass must be
 * assigned before _do runs.
 */
package com.zendavan.tiamarucamobile.envio;

import android.util.Log;

import com.google.gson.GsonBuilder;
import com.zendavan.tiamarucamobile.base.DataSyncBase;
import com.zendavan.tiamarucamobile.mobile.entity.CabeceraNp;
import com.zendavan.tiamarucamobile.mobile.entity.ItemNp;
import com.zendavan.tiamarucamobile.mobile.entity.RequestSendPedido;
import com.zendavan.tiamarucamobile.utils.JSONWorker;

import java.util.ArrayList;

import org.ksoap2.serialization.PropertyInfo;

public class EnvioDataSync extends DataSyncBase {

    public EnvioClass envioClass;


    public EnvioDataSync()
    {

    }

    public _DoResult getResult()
    {
        return mResult;
    }

    @Override
    protected void _do(ArrayList<PropertyInfo> props) {
        StringBuffer jsonResponse = null;

        try {

            RequestSendPedido mRequest = new RequestSendPedido();
            mRequest._appMobileCurrentVersion = mDGRequest._appMobileCurrentVersion;
            mRequest._password  = mDGRequest._password;
            mRequest._timeStamp = mDGRequest._timeStamp;
            mRequest._username  = mDGRequest._username;

            // Any Date fields reachable from envioClass are written in 24-hour form, e.g. 2:05 in
            // the afternoon becomes 14:05:00.
            mRequest.NotaPedido = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().toJson(envioClass).toString();

            // Only the payload is logged, the request also carries the credentials
            Log.d("3327", "jsonObjectString=" + mRequest.NotaPedido);

            jsonResponse = JSONWorker.makeRequest(mHost, "SendNotaPedidoJson", "notaPedidoRequestJson", mRequest );

        } catch (Exception e1) {
            // This inner catch only runs if recording the first error itself throws.
            try {
                mResult.setError("Error al enviar al contactar al servidor.", e1);
                mResult.setSuccess(false);
                return;
            } catch (Exception e) {
                mResult.setError("Error al intentar decodear la respuesta del servidor.", e);
                mResult.setSuccess(false);
                return;
            }
        }

        try {

            EnvioResult resultFromServer = new EnvioResult();

            resultFromServer.process(jsonResponse);

            Log.d("jsonResponse", jsonResponse.toString());

            // A non-blank description marks failure, e.g. Code 3 with Description "y" gives "(3)
            // y"; a null ResponseBase makes this throw, which the catch below turns into a decode
            // failure.
            if (resultFromServer.ResponseBase.Description.trim().length() > 0)
            {
                mResult.setSuccess(false);
                mResult.setError("(" + resultFromServer.ResponseBase.Code + ") " +
                        resultFromServer.ResponseBase.Description);
                return;
            }
            else
            {
                mResult.setSuccess(true);
                return;
            }

        } catch (Exception e) {
            mResult.setError("Error al intentar decodear la respuesta del servidor.", e);
            mResult.setSuccess(false);
            return;
        }
    }

    /**
     * Gson keeps field names, so the JSON sent has top-level keys Cabecera and Items.
     */
    public static class EnvioClass
    {
        public CabeceraNp Cabecera;
        public ArrayList<ItemNp> Items;
    }
}
