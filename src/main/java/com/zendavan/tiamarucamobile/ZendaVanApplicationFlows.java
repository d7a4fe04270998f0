/*
 * Holds the app-level flows. At startup it checks for a stored login and, if found, opens the main
 * screen. It asks for confirmation before logging out, and it pulls one reference table from the
 * server per call. flow_starting stores the context that flow_needsToLogout later uses to open the
 * login screen, so it has to run first on the same instance. flow_sync sends the supervisor code,
 * password and the table's last sync timestamp as SOAP properties and runs the matching DataSync.
 * On success it records a new sync mark for that table and supervisor; on failure it leaves the
 * error text in mError for the caller.
 */
package com.zendavan.tiamarucamobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zendavan.tiamarucamobile.helpers.DateTimeHelper;
import com.zendavan.tiamarucamobile.helpers.JsonHelper;
import com.zendavan.tiamarucamobile.helpers.SharedPreferencesHelper;
import com.zendavan.tiamarucamobile.mobile.data.BonificacionDataSync;
import com.zendavan.tiamarucamobile.mobile.data.ClienteCategoriaDataSync;
import com.zendavan.tiamarucamobile.mobile.data.ClienteData;
import com.zendavan.tiamarucamobile.mobile.data.ClienteDataSync;
import com.zendavan.tiamarucamobile.mobile.data.ItemsListaPrecioDataSync;
import com.zendavan.tiamarucamobile.mobile.data.MotivoDeDevolucionDataSync;
import com.zendavan.tiamarucamobile.mobile.data.MotivoNPDataSync;
import com.zendavan.tiamarucamobile.mobile.data.ProductoDataSync;
import com.zendavan.tiamarucamobile.mobile.data.PuntoDeVentaDataSync;
import com.zendavan.tiamarucamobile.mobile.data.UsuarioDataSync;
import com.zendavan.tiamarucamobile.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;

public class ZendaVanApplicationFlows {
    public enum eSyncType {todos, bonificaciones, clientes, itemsListasPrecios, precios, productos, puntosDeVenta, usuarios, motivos, motivosDevoluciones }
    /**
     * Error text of the last failed flow_sync; it is reset to empty at the start of every call.
     */
    public String mError;
    /**
     * Set by flow_starting and read later by the confirm handler in flow_needsToLogout to start
     * LoginActivity.
     */
    public Context mCtx;

    /**
     * Returns true only when a stored login was found and MainActivity was started; otherwise
     * nothing is launched and the caller gets false. The context is kept in mCtx in both cases.
     */
    public boolean flow_starting(Context pCtx) {
        boolean lStarted = false;
        this.mCtx = pCtx;
        if (SharedPreferencesHelper.isUserLogged()) {
            ZendaVanApplication.log("Application - UserLogged - Iniciando MainActivity");
            pCtx.startActivity(new Intent(pCtx, MainActivity.class));
            lStarted = true;
        } else {
            ZendaVanApplication.log("Application - UserLogged = FALSE");
        }
        return lStarted;
    }

    public void flow_closing(final Activity act) {
        // The dialog is built and shown on the UI thread, so this can be called from any thread;
        // only the Confirm button clears the stored login and finishes the given activity.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SweetAlertDialog oAlert = new SweetAlertDialog(act, SweetAlertDialog.WARNING_TYPE);
                oAlert.setTitleText("Cerrar Sesion");
                oAlert.setContentText("Esto seguro que desea salir de la aplicacion?");
                oAlert.setCancelText("Cancelar");
                oAlert.setConfirmText("Confirmar");
                oAlert.showCancelButton(true);
                oAlert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Clearing before finishing means the next flow_starting finds no login
                        // and returns false.
                        SharedPreferencesHelper.clearUserLogged();
                        act.finish();
                    }
                });
                oAlert.show();
            }
        });

    }

    /**
     * Shows a success dialog with the given text plus a prompt to log in again. On confirm it
     * clears the stored login, opens LoginActivity through mCtx and finishes act, so mCtx must
     * already have been set by flow_starting.
     */
    public void flow_needsToLogout(final Activity act, String texto) throws Exception {
        ZendaVanApplication.showSuccessDialog("Exito", texto + ", vuelva a Iniciar sesion", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                SharedPreferencesHelper.clearUserLogged();
                mCtx.startActivity(new Intent(mCtx, LoginActivity.class));
                act.finish();
            }
        });
    }

    /**
     * Syncs the one table chosen by pSync and returns whether it succeeded. Each branch reads the
     * last sync timestamp stored for that table and supervisor and sends it with the credentials.
     * It then runs the DataSync with a first argument of true and force off. Only on success does
     * it store a fresh sync mark, so a failed run keeps the old mark and the same range is
     * requested again next time.
     */
    public boolean flow_sync(eSyncType pSync, String incodigoSupervisor, String inpassword) {
        boolean lSyncOk = false;
        Logger.tEntry(getClass());
        ArrayList<PropertyInfo> mProperties = new ArrayList<PropertyInfo>();
        // Never changed, so every DataSync here runs without forcing.
        boolean lForceSync = false;
        String outError = "";
        this.mError = "";

        int w = 0;
        try {
            w = DateTimeHelper.getWeekNumber();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        int y = DateTimeHelper.getCurrentYear();
        // The credentials go first; each branch then appends its timestamp, and the list is built
        // fresh on every call.
        mProperties.add(JsonHelper.createProperty("CodigoVendedor", incodigoSupervisor, String.class));
        mProperties.add(JsonHelper.createProperty("Password", inpassword, String.class));
        if (pSync == eSyncType.clientes) {
            String lastSyncData = SharedPreferencesHelper.getTableSyncAsString("clientes", incodigoSupervisor);
            mProperties.add(JsonHelper.createProperty("timeStamp", lastSyncData, String.class));
            ClienteDataSync oCliSync = new ClienteDataSync();
            oCliSync.execute(true, lForceSync, mProperties);
            lSyncOk = oCliSync.getResult().isSuccess();
            // The client categories, listed by the new-client screen, come with the clients.
            ClienteCategoriaDataSync oCatSync = new ClienteCategoriaDataSync();
            // Categories are fetched only after the clients succeed and reuse the same properties,
            // including the clientes timestamp, so the single clientes sync mark covers both.
            if (lSyncOk) {
                oCatSync.execute(true, lForceSync, mProperties);
                lSyncOk = oCatSync.getResult().isSuccess();
            }
            if (lSyncOk) {
                SharedPreferencesHelper.saveTableSync("clientes", incodigoSupervisor);
            } else {
                // The category result's error is used whenever that result is non-null; otherwise
                // the client sync's error is used.
                outError = (oCatSync.getResult() != null ? oCatSync.getResult() : oCliSync.getResult()).getError();
            }
        } else if (pSync == eSyncType.itemsListasPrecios) {
            List<String> lst;
            ClienteData cliData;
            // Price-list items are requested for the list codes of the supervisor's clients
            // already in the local database, so the result depends on what an earlier clientes
            // sync stored.
            try {
                cliData = new ClienteData(ZendaVanApplication.getDatabase().getSQLiteDatabase());
                lst = cliData.GetCodigosLista(incodigoSupervisor);
            } catch (Exception e) {
                // A local database failure shows an error and returns false at once, before any
                // network call; mError stays empty in this case.
                ZendaVanApplication.displayError("Error obteniendo los Clientes de la base local", e);
                return false;
            }
            // This table has its own sync mark, separate from the precios mark, even though both
            // use ItemsListaPrecioDataSync.
            String lastSyncData = SharedPreferencesHelper.getTableSyncAsString("itemsListasPrecios", incodigoSupervisor);
            mProperties.add(JsonHelper.createProperty("TimeStamp", lastSyncData, String.class));
            ItemsListaPrecioDataSync oCliSync = new ItemsListaPrecioDataSync();
            oCliSync.lstCodigosClientes = lst;
            oCliSync.execute(true, lForceSync, mProperties);
            lSyncOk = oCliSync.getResult().isSuccess();
            if (lSyncOk) {
                SharedPreferencesHelper.saveTableSync("itemsListasPrecios", incodigoSupervisor);
            } else {
                outError = oCliSync.getResult().getError();
            }
        } else if (pSync == eSyncType.precios) {
            String lastSyncData = SharedPreferencesHelper.getTableSyncAsString("precios", incodigoSupervisor);
            mProperties.add(JsonHelper.createProperty("timeStamp", lastSyncData, String.class));
            // Same sync class as itemsListasPrecios, but no client code list is set, and progress
            // is recorded under the precios key.
            ItemsListaPrecioDataSync oSync = new ItemsListaPrecioDataSync();
            oSync.execute(true, lForceSync, mProperties);
            lSyncOk = oSync.getResult().isSuccess();
            if (lSyncOk) {
                SharedPreferencesHelper.saveTableSync("precios", incodigoSupervisor);
            } else {
                outError = oSync.getResult().getError();
            }
        } else if (pSync == eSyncType.productos) {
            String lastSyncData = SharedPreferencesHelper.getTableSyncAsString("productos", incodigoSupervisor);
            mProperties.add(JsonHelper.createProperty("timeStamp", lastSyncData, String.class));
            ProductoDataSync oSync = new ProductoDataSync();
            oSync.execute(true, lForceSync, mProperties);
            lSyncOk = oSync.getResult().isSuccess();
            if (lSyncOk) {
                SharedPreferencesHelper.saveTableSync("productos", incodigoSupervisor);
            } else {
                outError = oSync.getResult().getError();
            }
        } else if (pSync == eSyncType.usuarios) {
            String lastSyncData = SharedPreferencesHelper.getTableSyncAsString("usuarios", incodigoSupervisor);
            mProperties.add(JsonHelper.createProperty("timeStamp", lastSyncData, String.class));
            UsuarioDataSync oSync = new UsuarioDataSync();
            oSync.execute(true, lForceSync, mProperties);
            lSyncOk = oSync.getResult().isSuccess();
            if (lSyncOk) {
                SharedPreferencesHelper.saveTableSync("usuarios", incodigoSupervisor);
            } else {
                outError = oSync.getResult().getError();
            }
        } else if (pSync == eSyncType.motivos) {
            String lastSyncData = SharedPreferencesHelper.getTableSyncAsString("motivos", incodigoSupervisor);
            mProperties.add(JsonHelper.createProperty("timeStamp", lastSyncData, String.class));
            MotivoNPDataSync oSync = new MotivoNPDataSync();
            oSync.execute(true, lForceSync, mProperties);
            lSyncOk = oSync.getResult().isSuccess();
            if (lSyncOk) {
                SharedPreferencesHelper.saveTableSync("motivos", incodigoSupervisor);
            } else {
                outError = oSync.getResult().getError();
            }
        } else if (pSync == eSyncType.motivosDevoluciones) {
            String lastSyncData = SharedPreferencesHelper.getTableSyncAsString("motivosDevoluciones", incodigoSupervisor);
            mProperties.add(JsonHelper.createProperty("timeStamp", lastSyncData, String.class));
            MotivoDeDevolucionDataSync oSync = new MotivoDeDevolucionDataSync();
            oSync.execute(true, lForceSync, mProperties);
            lSyncOk = oSync.getResult().isSuccess();
            if (lSyncOk) {
                SharedPreferencesHelper.saveTableSync("motivosDevoluciones", incodigoSupervisor);
            } else {
                outError = oSync.getResult().getError();
            }
        } else if (pSync == eSyncType.bonificaciones) {
            String lastSyncData = SharedPreferencesHelper.getTableSyncAsString("bonificaciones", incodigoSupervisor);
            mProperties.add(JsonHelper.createProperty("timeStamp", lastSyncData, String.class));
            BonificacionDataSync oSync = new BonificacionDataSync();
            oSync.execute(true, lForceSync, mProperties);
            lSyncOk = oSync.getResult().isSuccess();
            if (lSyncOk) {
                SharedPreferencesHelper.saveTableSync("bonificaciones", incodigoSupervisor);
            } else {
                outError = oSync.getResult().getError();
            }
        } else if (pSync == eSyncType.puntosDeVenta) {
            String lastSyncData = SharedPreferencesHelper.getTableSyncAsString("puntosDeVenta", incodigoSupervisor);
            mProperties.add(JsonHelper.createProperty("timeStamp", lastSyncData, String.class));
            PuntoDeVentaDataSync oSync = new PuntoDeVentaDataSync();
            oSync.execute(true, lForceSync, mProperties);
            lSyncOk = oSync.getResult().isSuccess();
            if (lSyncOk) {
                SharedPreferencesHelper.saveTableSync("puntosDeVenta", incodigoSupervisor);
            } else {
                outError = oSync.getResult().getError();
            }
        }

        // mError is only written on failure; on success it keeps the empty value set at the start.
        if (!lSyncOk) {
            this.mError = outError;
        }
        Logger.tExit(getClass());
        return lSyncOk;
    }
}
