/*
 * Synchronises sellers into the local Usuarios table, then refreshes the mobile configuration. _do
 * requests GetVendedoresJson, parses it with UsuarioDataJson, hashes each password with
 * UsuarioData.hashPassword and upserts each user by Codigo. Only after that succeeds does it fetch
 * the configuration list through CloudServer and replace the local configuration via updateConfig.
 * Configuration problems are printed or shown to the user but never change mResult, which ends as
 * success once the users are stored.
 */
package com.zendavan.tiamarucamobile.mobile.data;

import android.database.Cursor;

import com.zendavan.tiamarucamobile.ZendaVanApplication;
import com.zendavan.tiamarucamobile.base.DataSyncBase;
import com.zendavan.tiamarucamobile.mobile.entity.ConfiguracionEntity;
import com.zendavan.tiamarucamobile.mobile.entity.Usuario;
import com.zendavan.tiamarucamobile.mobile.service.CloudServer;
import com.zendavan.tiamarucamobile.utils.JSONWorker;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;

import retrofit2.Call;
import retrofit2.Response;

public class UsuarioDataSync extends DataSyncBase {
    /**
     * Returns the result filled in by _do, meaningful only after _do has run.
     */
    public _DoResult getResult() {
        return this.mResult;
    }

    @Override
    protected void _do(ArrayList<PropertyInfo> props) {
        StringBuffer soapResponse = null;

        try {
            soapResponse = JSONWorker.makeRequest(mHost,
                    "GetVendedoresJson",
                    "vendedorRequestJson",
                    this.mDGRequest);
        }catch(Exception ex) {
            // The inner handler runs only if recording the first error throws.
            try {
                this.mResult.setError("Error al sincronizar Usuario.", ex);
                this.mResult.setSuccess(false);
                return;
            }catch(Exception e) {
                this.mResult.setError("Error al intentar decodear el objeto.", e);
                this.mResult.setSuccess(false);
                return;
            }
        }
        UsuarioDataJson bdj;
        try {
            bdj = new UsuarioDataJson();
            bdj.get(soapResponse);
        }catch(Exception ex) {
            this.mResult.setError("Error al intentar decodear el objeto.", ex);
            this.mResult.setSuccess(false);
            return;
        }

        try {
            UsuarioData ud = new UsuarioData(ZendaVanApplication.getDatabase().getSQLiteDatabase());

            if (bdj.dbObjects.size() > 0) {
                for (Usuario dbObject : bdj.dbObjects) {
                    // Hashing happens before the existence check and uses a new salt each time, so
                    // every sync rewrites Password with a different string. A null password from
                    // the server stays null.
                    dbObject.setPassword(UsuarioData.hashPassword(dbObject.getPassword()));

                    // A null cursor is treated as a new user, which is inserted. Otherwise the
                    // cursor is closed and the row is updated using the raw code, which is bound
                    // as a parameter.
                    Cursor c = ud.get("Codigo ='" + String.valueOf(dbObject.getCodigo()).replace("'", "''") + "'");
                    if (c == null)
                        ud.insertUsuario(dbObject);
                    else {
                        c.close();
                        ud.updateUsuario(dbObject, "Codigo", dbObject.getCodigo());
                    }
                }

            }else{
                // With no sellers returned, a positive FaultCode fails the sync. Otherwise it
                // succeeds with a no-data message and skips the configuration refresh.
                if (bdj.ResponseBase.FaultCode > 0){
                    this.mResult.setError("Error del servidor. ("+ bdj.ResponseBase.Code + ")" + bdj.ResponseBase.Description);
                    this.mResult.setSuccess(false);
                    return;
                }
                this.mResult.setError("No se obtuvieron datos Usuario del servidor.");
                this.mResult.setSuccess(true);
                return;
            }

        }catch(Exception ex) {
            this.mResult.setError("Error al actualizar Usuario en la base.", ex);
            this.mResult.setSuccess(false);
            return;
        }

        try {
            Call<List<ConfiguracionEntity>> call = CloudServer.instance(ZendaVanApplication.getCurrentActivity()).GetConfiguracionesMobile();
            try {
                // execute runs the HTTP call synchronously on the current thread. An unsuccessful
                // response leaves the stored configuration untouched.
                Response<List<ConfiguracionEntity>> response = call.execute();
                if (response.isSuccessful()) {
                    try {
                        updateConfig(response.body());
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }catch(Exception ex){
            ex.printStackTrace();
            ZendaVanApplication.displayError("Ocurrio un error actualizando la configuracion");
        }

        this.mResult.setError("", null);
        this.mResult.setSuccess(true);
    }

    /**
     * Replaces the local configuration wholesale: deleteAll runs first, then each received entity
     * is inserted. A null list throws once iterated and, like any failure here, is rethrown
     * wrapped with the database message.
     */
    public void updateConfig(List<ConfiguracionEntity> items) throws Exception {
        try {
            ConfiguracionEntityData data = new ConfiguracionEntityData(ZendaVanApplication.getDatabase().getSQLiteDatabase());
            data.deleteAll();
            for (ConfiguracionEntity dbObject : items) {
                data.insertConfiguracionEntity(dbObject);
            }
        }catch(Exception e){
            throw new Exception("Error actualizando la BD", e);
        }
    }
}
