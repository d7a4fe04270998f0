/*
 * Starts catalog synchronization from a list click. onItemClick refuses with a warning when
 * EnvioFragmentVC reports unsent notes or returns. Otherwise it shows a progress dialog with a
 * cancel button and runs WorkerTask with the clicked item's id, which maps to a list of sync types
 * and calls flow_sync for each in order. mHandler carries the dialog text updates from the worker
 * thread, and mCanceled is shared between the dialog's cancel button and the worker loop.
 */
package com.zendavan.tiamarucamobile.vc;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.ListAdapter;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zendavan.tiamarucamobile.R;
import com.zendavan.tiamarucamobile.ZendaVanApplication;
import com.zendavan.tiamarucamobile.ZendaVanApplicationFlows;
import com.zendavan.tiamarucamobile.base.ApplicationUser;
import com.zendavan.tiamarucamobile.dummy.DummyContent;
import com.zendavan.tiamarucamobile.helpers.ConnectivityHelper;

import java.util.ArrayList;
import java.util.List;

public class SyncroFragmentVC {

    private Activity mActivity;
    private ListAdapter mAdapter;
    private WorkerTask mWorkerTask = null;
    private SweetAlertDialog mSweetAlertDialog = null;
    private boolean mCanceled = false;
    /**
     * The no-argument Handler binds to the creating thread's looper, so this object must be
     * created on the UI thread for the posted dialog updates to work.
     */
    private Handler mHandler = new Handler();

    public void initialize(ListAdapter adapter) {

        mAdapter = adapter;
    }

    /**
     * The adapter item at position must be a DummyItem; its id chooses which data is synchronized.
     */
    public void onItemClick(View view, int position, long id) {
        mActivity = ZendaVanApplication.getCurrentActivity();
        // A fresh instance used only for its database check.
        EnvioFragmentVC fvc = new EnvioFragmentVC();
        if (fvc.hayAlgoParaEnviar())
            ZendaVanApplication.showDialog("Atención", "Ud. tiene información pendiente de envío; hasta no enviarla no se va a poder sincronizar", SweetAlertDialog.WARNING_TYPE);
        else {
            showProgress(true);
            // Reset so a cancel from an earlier run does not stop this one.
            mCanceled = false;
            mWorkerTask = new WorkerTask(((DummyContent.DummyItem)(mAdapter.getItem(position))).id);
            mWorkerTask.execute((Void) null);
        }
    }

    /**
     * showProgress(true) opens the dialog whose button requests cancellation; showProgress(false)
     * dismisses it and ignores errors during dismissal.
     */
    private void showProgress(boolean bShow) {
        if (bShow) {
            mSweetAlertDialog = ZendaVanApplication.showProgressDialog(mActivity,
                                         "Sincronizando",
                                                 "Por favor espere...",
                                                 new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            try {
                                // Set before cancelling so the worker loop stops before its next
                                // flow and onPostExecute shows no error.
                                mCanceled=true;
                                sweetAlertDialog.setContentText("Cancelando Sincronizacion...");
                                mWorkerTask.cancel(true);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
        else
        if (mSweetAlertDialog != null)
            try {
                mSweetAlertDialog.dismissWithAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }


    private class WorkerTask extends AsyncTask<Void, Void, Boolean> {
        private long mId = 0;
        private String mError = "";

        WorkerTask(long inId) {
            super();
            mId = inId;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean bRet = false;
            ApplicationUser user = ZendaVanApplication.getmUsuarioLogged();
            String codigoSupervisor = user.username;
            String password = user.password;
            final List<ZendaVanApplicationFlows.eSyncType> itemsToSync = new ArrayList<>();
            int nTotal = 0;

            // Without a network nothing is attempted, and the task ends with the no-internet
            // message.
            if (!ConnectivityHelper.isNetworkAvailable(mActivity)) {
                mError = mActivity.getResources().getString(R.string.error_no_internet);
                bRet = false;
            } else
                try {

                    // Id 1 is clients, 2 products, 3 reasons, return reasons and users, 4 price
                    // lists, 5 bonuses, 6 points of sale, 7 users, and 1000 all eight types. Any
                    // other id throws, and its message becomes mError.
                    if (mId == 1) {
                        itemsToSync.add(ZendaVanApplicationFlows.eSyncType.clientes);
                        nTotal = itemsToSync.size();
                    } else if (mId == 2) {
                        itemsToSync.add(ZendaVanApplicationFlows.eSyncType.productos);
                        nTotal = itemsToSync.size();
                    } else if (mId == 3) {
                        itemsToSync.add(ZendaVanApplicationFlows.eSyncType.motivos);
                        itemsToSync.add(ZendaVanApplicationFlows.eSyncType.motivosDevoluciones);
                        itemsToSync.add(ZendaVanApplicationFlows.eSyncType.usuarios);
                        nTotal = itemsToSync.size();
                    } else if (mId == 4) {
                        itemsToSync.add(ZendaVanApplicationFlows.eSyncType.itemsListasPrecios);
                        nTotal = itemsToSync.size();
                    } else if (mId == 5) {
                        itemsToSync.add(ZendaVanApplicationFlows.eSyncType.bonificaciones);
                        nTotal = itemsToSync.size();
                    } else if (mId == 6) {
                        itemsToSync.add(ZendaVanApplicationFlows.eSyncType.puntosDeVenta);
                        nTotal = itemsToSync.size();
                    } else if (mId == 7) {
                        itemsToSync.add(ZendaVanApplicationFlows.eSyncType.usuarios);
                        nTotal = itemsToSync.size();
                    } else if (mId == 1000) {
                        itemsToSync.add(ZendaVanApplicationFlows.eSyncType.clientes);
                        itemsToSync.add(ZendaVanApplicationFlows.eSyncType.productos);
                        itemsToSync.add(ZendaVanApplicationFlows.eSyncType.motivos);
                        itemsToSync.add(ZendaVanApplicationFlows.eSyncType.motivosDevoluciones);
                        itemsToSync.add(ZendaVanApplicationFlows.eSyncType.itemsListasPrecios);
                        itemsToSync.add(ZendaVanApplicationFlows.eSyncType.bonificaciones);
                        itemsToSync.add(ZendaVanApplicationFlows.eSyncType.puntosDeVenta);
                        itemsToSync.add(ZendaVanApplicationFlows.eSyncType.usuarios);
                        nTotal = itemsToSync.size();
                        bRet = true;
                    } else
                        throw new Exception("Opcion de sincronizacion invalida");

                    for (int i = 0; i < itemsToSync.size(); i++) {
                        final int syncIndex = i + 1;
                        String syncroItemName = itemsToSync.get(i).toString();
                        // Upper-cases the first letter and lower-cases the rest, so a type text of
                        // puntosDeVenta becomes Puntosdeventa.
                        final String syncroItem = syncroItemName.substring(0, 1).toUpperCase() + syncroItemName.substring(1).toLowerCase();
                        final int total = nTotal;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // For example, "Sincronizando 2 de 8\n(Productos)" during the
                                // second type of the full sync.
                                mSweetAlertDialog.setContentText("Sincronizando " + (syncIndex) + " de " + total + "\n(" + syncroItem + ")");
                            }
                        });
                        // Checked only between types; a flow that is already running is not
                        // stopped by this flag.
                        if (mCanceled) break;
                        bRet = ZendaVanApplication.flows().flow_sync(itemsToSync.get(i), codigoSupervisor, password);
                        // Stops at the first failed type. Connectivity is checked again so that a
                        // dropped connection is reported as no internet instead of the flow's own
                        // error.
                        if (!bRet) {
                            if (!ConnectivityHelper.isNetworkAvailable(mActivity)) {
                                mError = mActivity.getResources().getString(R.string.error_no_internet);
                            } else
                                mError = ZendaVanApplication.flows().mError;
                            break;
                        }
                    }

                } catch (Exception e) {
                    mError = e.getMessage();
                    return false;
                }
            return bRet;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Cleared so a finished task is no longer referenced.
            mWorkerTask = null;
            showProgress(false);
            if (success)
                ZendaVanApplication.showSuccessDialog("Exito", "Sincronizacion finalizada correctamente.");
            else
                if (!mCanceled)
                    ZendaVanApplication.displayError("Error sincronizando.\n" + mError);
        }

        @Override
        protected void onCancelled() {
            // Runs instead of onPostExecute once cancel was requested; it closes the progress
            // dialog and shows a warning.
            mWorkerTask = null;
            showProgress(false);
            ZendaVanApplication.showDialog("Sincronizando", "El proceso fue cancelado", SweetAlertDialog.WARNING_TYPE);
        }
    }

}
