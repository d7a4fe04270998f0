/*
 * Downloads price-list entries for a set of clients from the server and upserts them into the
 * local table. _do runs three stages in order: it builds a request from the inherited mDGRequest
 * credentials and posts it to mHost, it decodes the reply with ItemsListaPrecioDataJson, and it
 * inserts or updates each entry through ItemsListaPrecioData. Each stage that fails records an
 * error in mResult and returns early, so later stages run only after earlier ones succeed.
 */
package com.zendavan.tiamarucamobile.mobile.data;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.zendavan.tiamarucamobile.ZendaVanApplication;
import com.zendavan.tiamarucamobile.base.BaseException;
import com.zendavan.tiamarucamobile.base.DataSyncBase;
import com.zendavan.tiamarucamobile.mobile.entity.ItemsListaPrecio;
import com.zendavan.tiamarucamobile.mobile.entity.RequestItemsListaPrecio;
import com.zendavan.tiamarucamobile.utils.JSONWorker;
import com.zendavan.tiamarucamobile.utils.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;

public class ItemsListaPrecioDataSync extends DataSyncBase {
    /**
     * Must be set before _do runs, because it is sent as the request's CodigosClientes.
     */
    public List<String> lstCodigosClientes;

    public _DoResult getResult() {
        return mResult;
    }

    @Override
    protected void _do(ArrayList<PropertyInfo> props) {
        StringBuffer jsonResponse;

        try {
            RequestItemsListaPrecio req = new RequestItemsListaPrecio();

            req._appMobileCurrentVersion = mDGRequest._appMobileCurrentVersion;
            req._password = mDGRequest._password;
            req._timeStamp = mDGRequest._timeStamp;
            req._username = mDGRequest._username;

            req.CodigosClientes = lstCodigosClientes;

            // The request goes to the "GetItemsListasPreciosJson" operation under the parameter
            // name "listaPrecioRequestJson".
            jsonResponse = JSONWorker.makeRequest(mHost, "GetItemsListasPreciosJson", "listaPrecioRequestJson", req);
        } catch (Exception e1) {
            mResult.setError("Error al sincronizar ItemsListaPrecio.", e1);
            mResult.setSuccess(false);
            return;
        }

        ItemsListaPrecioDataJson bdj;

        try {
            bdj = new ItemsListaPrecioDataJson();
            bdj.get(jsonResponse);
        } catch (Exception e) {
            mResult.setError("Error al intentar decodear el objeto.", e);
            mResult.setSuccess(false);
            return;
        }

        ItemsListaPrecioData ud;
        Cursor c;
        ItemsListaPrecio dbObject;

        try {
            ud = new ItemsListaPrecioData(ZendaVanApplication.getDatabase().getSQLiteDatabase());

            // An empty result list is handled below as either a server fault or a successful sync
            // with nothing to store.
            if (bdj.dbObjects.size() > 0) {
                for (int i = 0; i < bdj.dbObjects.size(); i++) {
                    dbObject = bdj.dbObjects.get(i);

                    // Server values are quoted and escaped before they go into the where clause
                    c = ud.get("CODIGO =" + DatabaseUtils.sqlEscapeString(String.valueOf(dbObject.CodigoListaPrecio)) + " AND " +
                            "CODIGOPRODUCTO = " + DatabaseUtils.sqlEscapeString(String.valueOf(dbObject.CodigoProducto)) + " ");

                    // A null cursor means no row has this list code and product code, so the entry
                    // is inserted. Otherwise the cursor is closed first and the existing row is
                    // overwritten.
                    if (c == null) {
                        ud.insertItemsListaPrecio(dbObject);
                    } else {
                        c.close();

                        // The two "?" placeholders are bound in order to the list code and the
                        // product code.
                        ud.updateItemsListaPrecio(dbObject, "CODIGO = ? AND CODIGOPRODUCTO = ?", new String[]{String.valueOf(dbObject.CodigoListaPrecio), dbObject.CodigoProducto});
                    }
                }
            } else {
                // A FaultCode greater than zero marks a server-side error, and its Code and
                // Description go into the error message.
                if (bdj.ResponseBase.FaultCode > 0L) {
                    mResult.setError("Error del servidor. (" + bdj.ResponseBase.Code + ")" + bdj.ResponseBase.Description);
                    mResult.setSuccess(false);
                } else {
                    mResult.setSuccess(true);
                }
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            try {
                ZendaVanApplication.getLogger();
                // Logging failures are swallowed so that they cannot hide the database error
                // reported next.
                Logger.appendLog(new Date().toString() + " - " + "ItemsListaPrecioDataSync Error = " + new BaseException(ex).toString());
            } catch (Exception logEx) {
            }

            mResult.setError("Error al actualizar ItemsListaPrecio en la base.", ex);
            mResult.setSuccess(false);
            return;
        }

        // Clears any earlier error so that a run where every entry was stored ends as a plain
        // success.
        mResult.setError("", null);
        mResult.setSuccess(true);
    }
}
