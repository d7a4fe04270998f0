/*
 * Uploads the logged-in user's locally stored sales notes (CabeceraNp headers with ItemNp lines)
 * and returns (CabeceraDevolucion headers with ItemDevolucion lines), showing a count and an arc
 * progress bar for each. setView wires the send and cancel buttons and calls refreshScreen, which
 * loads both pending lists and resets the bars. onEnviar calls enviar, which runs an AsyncTask
 * that sends every note first and then, only if all of them succeeded, every return, one header at
 * a time. Each header is marked migrated in the database only after the server accepts it.
 * mProcesando blocks a second start until a result or cancel path clears it, and hayAlgoParaEnviar
 * reads the username itself because SyncroFragmentVC calls it on a fresh instance that was never
 * initialized.
 */
package com.zendavan.tiamarucamobile.vc;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.zendavan.tiamarucamobile.R;
import com.zendavan.tiamarucamobile.ZendaVanApplication;
import com.zendavan.tiamarucamobile.base.BaseFragmentVC;
import com.zendavan.tiamarucamobile.envio.EnvioDataDevolucionesSync;
import com.zendavan.tiamarucamobile.envio.EnvioDataSync;
import com.zendavan.tiamarucamobile.helpers.JsonHelper;
import com.zendavan.tiamarucamobile.mobile.data.CabeceraDevolucionData;
import com.zendavan.tiamarucamobile.mobile.data.CabeceraNpData;
import com.zendavan.tiamarucamobile.mobile.data.ItemDevolucionData;
import com.zendavan.tiamarucamobile.mobile.data.ItemNpData;
import com.zendavan.tiamarucamobile.mobile.entity.CabeceraDevolucion;
import com.zendavan.tiamarucamobile.mobile.entity.CabeceraNp;
import com.zendavan.tiamarucamobile.mobile.entity.ItemDevolucion;
import com.zendavan.tiamarucamobile.mobile.entity.ItemNp;
import com.zendavan.tiamarucamobile.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.ksoap2.serialization.PropertyInfo;

public class EnvioFragmentVC extends BaseFragmentVC {

    Button btnEnviar = null;
    Button btnCancelar = null;
    /**
     * True from enviar until a cancel path or the user's dismissal of the result dialog clears it;
     * onEnviar and onCancelar check it so a second tap neither starts a second upload nor cancels
     * when nothing is running.
     */
    private boolean mProcesando = false;
    /**
     * Kept so onCancelar can request cancellation of the running upload.
     */
    private AsyncTask<Void, Integer, Boolean> mAsyncTask = null;
    private SweetAlertDialog mDialog = null;
    /**
     * Progress for notes; refreshScreen sets its max to the pending note count, and each accepted
     * note adds one.
     */
    private ArcProgress mArcProgress = null;
    /**
     * Progress for returns, driven the same way from mDevolucionesToSend.
     */
    private ArcProgress mArcProgressClientes = null;
    /**
     * Filled by refreshScreen or hayAlgoParaEnviar; the background task iterates over whatever
     * list is here when it runs.
     */
    private ArrayList<CabeceraNp> mItemsRelevamientosToSend;
    private ArrayList<CabeceraDevolucion> mDevolucionesToSend;

    /**
     * Username and password of the logged-in user, sent with every item as extra request
     * properties.
     */
    private String mCodigoSupervisor;
    private String mPwdSupervisor;

    @Override
    public void initialize(Context ctx,
                           Activity activity,
                           Fragment fragment)
    {
        Logger.tEntry(getClass());
        //aca me seteo el fragment que viene por parametro
        super.initialize(ctx, activity, fragment);
        // Both credentials are read here, so initialize must run before enviar or the requests
        // carry null values.
        mCodigoSupervisor = ZendaVanApplication.getmUsuarioLogged().username;
        mPwdSupervisor = ZendaVanApplication.getmUsuarioLogged().password;
        Logger.tExit(getClass());
    }

    @Override
    public void setView(View view) {
        super.setView(view);
        Logger.tEntry(getClass());
        btnEnviar = (Button)view.findViewById(R.id.btnEnviar);
        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEnviar();
            }
        });
        btnCancelar = (Button)view.findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelar();
            }
        });

        // Must come after both buttons are looked up, because refreshScreen sets their visibility.
        refreshScreen();
        Logger.tExit(getClass());
    }

    /**
     * Swaps the buttons back at once; mProcesando stays true until onCancelled clears it.
     */
    private void onCancelar() {
        if (mProcesando) {
            btnEnviar.setVisibility(View.VISIBLE);
            btnCancelar.setVisibility(View.GONE);
            // cancel(true) interrupts the worker thread, so a blocking send may throw
            // InterruptedException, which the send loops report as "Envio interrumpido".
            if (mAsyncTask != null)
                mAsyncTask.cancel(true);
        }
    }

    private void onEnviar() {
        if (!mProcesando) {
            btnEnviar.setVisibility(View.GONE);
            btnCancelar.setVisibility(View.VISIBLE);
            // Spinner shown here and hidden again in onPostExecute or onCancelled.
            final View mProgressView = mView.findViewById(R.id.login_progress);
            mProgressView.setVisibility(View.VISIBLE);
            enviar();
        }
    }

    /**
     * Returns true when at least one note or one return is pending, e.g. 0 notes and 2 returns
     * gives true. It also replaces both cached lists as a side effect. A database error shows a
     * message and returns false, so a failed read counts as nothing to send.
     */
    public boolean hayAlgoParaEnviar() {
        boolean bRet = false;
        try {
            // Read here rather than relying on initialize, since callers may use an instance that
            // was never initialized.
            mCodigoSupervisor = ZendaVanApplication.getmUsuarioLogged().username;
            mItemsRelevamientosToSend = new CabeceraNpData(ZendaVanApplication.getDatabase().getSQLiteDatabase()).getCabecerasNp(mCodigoSupervisor, false);
        }
        catch (Exception e) {
            ZendaVanApplication.displayError("Error al obtener el item desde la BD", e);
            return bRet;
        }
        try {
            mDevolucionesToSend = new CabeceraDevolucionData(ZendaVanApplication.getDatabase().getSQLiteDatabase()).getCabecerasNp(mCodigoSupervisor, false);
        }
        catch (Exception e) {
            ZendaVanApplication.displayError("Error al obtener las Devoluciones desde la BD", e);
            return bRet;
        }

        if (mItemsRelevamientosToSend.size()>0 || mDevolucionesToSend.size()>0)
            bRet = true;

        return bRet;
    }

    /**
     * Reloads both lists and resets the labels and bars. A database error returns early, skipping
     * the later widgets and leaving the button visibility as it was.
     */
    private void refreshScreen() {
        try {
            mItemsRelevamientosToSend = new CabeceraNpData(ZendaVanApplication.getDatabase().getSQLiteDatabase()).getCabecerasNp(mCodigoSupervisor, false);
        }
        catch (Exception e) {
            ZendaVanApplication.displayError("Error al obtener el item desde la BD", e);
            return;
        }
        TextView txt = (TextView)mView.findViewById(R.id.fra_enviar_totalAEnviar);
        String text = mCtx.getResources().getString(R.string.envio_notas_a_enviar);
        txt.setText(text + " " + mItemsRelevamientosToSend.size());
        mArcProgress = (ArcProgress)mView.findViewById(R.id.arc_progress);
        // With 3 pending notes the max is 3, and three successful sends bring the arc to 3 of 3.
        mArcProgress.setMax(mItemsRelevamientosToSend.size());
        mArcProgress.setProgress(0);


        try {
            mDevolucionesToSend = new CabeceraDevolucionData(ZendaVanApplication.getDatabase().getSQLiteDatabase()).getCabecerasNp(mCodigoSupervisor, false);
        }
        catch (Exception e) {
            ZendaVanApplication.displayError("Error al obtener las Devoluciones desde la BD", e);
            return;
        }

        TextView txtCli = (TextView)mView.findViewById(R.id.fra_enviar_totalAEnviar_Clientes);
        text = mCtx.getResources().getString(R.string.envio_clientes_a_enviar);
        txtCli.setText(text + " " + mDevolucionesToSend.size());
        mArcProgressClientes = (ArcProgress)mView.findViewById(R.id.arc_progress_Clientes);
        mArcProgressClientes.setMax(mDevolucionesToSend.size());
        mArcProgressClientes.setProgress(0);




        // Returns the buttons to the idle state: send visible, cancel hidden.
        btnEnviar.setVisibility(View.VISIBLE);
        btnCancelar.setVisibility(View.GONE);
    }

    private void enviar() {
        Logger.tEntry(getClass());
        // Set before the task is built, so taps arriving while it starts are ignored.
        mProcesando = true;
        try {
            mAsyncTask = new AsyncTask<Void, Integer, Boolean>() {

                // Written by the background steps and read by onPostExecute on the UI thread to
                // build the failure dialog.
                String mError = "";

                // Runs in place of the normal completion once cancel is requested. It hides the
                // spinner, warns the user, reloads the counts and clears mProcesando.
                @Override
                protected void onCancelled() {
                    super.onCancelled();
                    mView.findViewById(R.id.login_progress).setVisibility(View.GONE);
                    ZendaVanApplication.showDialog("Envio", "El envio fue cancelado", SweetAlertDialog.WARNING_TYPE);
                    refreshScreen();
                    mProcesando = false;
                }

                @Override
                protected void onPreExecute() {

                }

                @Override
                protected void onPostExecute(final Boolean success) {
                    mView.findViewById(R.id.login_progress).setVisibility(View.GONE);
                    // mProcesando is cleared only inside each dialog's click handler, so the user
                    // cannot start another send while a result dialog is still open.
                    if (!isCancelled()) {
                        if (success) {
                            ZendaVanApplication.showSuccessDialog("Envio",
                                    "Finalizado correctamente",
                                    new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            refreshScreen();
                                            mProcesando = false;
                                        }
                                    });
                        } else {
                            ZendaVanApplication.showDialog("Envio",
                                    "El envio fallo\n" + mError,
                                    SweetAlertDialog.ERROR_TYPE,
                                    new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            refreshScreen();
                                            mProcesando = false;
                                        }
                                    });
                        }
                    }
                    else
                        ZendaVanApplication.showDialog("Envio",
                                "El envio fue cancelado",
                                SweetAlertDialog.WARNING_TYPE,
                                new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                        refreshScreen();
                                        mProcesando = false;
                                    }
                                });
                }

                // Sends the notes in list order and stops at the first failure with false, leaving
                // that header and all later ones unmigrated. For example, with 5 notes and a send
                // error on the third, notes 1 and 2 are marked migrated, mError holds the server
                // message, and returns are not attempted. The index i advances only after the
                // database update succeeds.
                private Boolean _sendRelevamientos() {
                    boolean bRet = true;
                    SQLiteDatabase db = ZendaVanApplication.getDatabase().getSQLiteDatabase();
                    int i=0;
                    while (i<mItemsRelevamientosToSend.size() && !isCancelled()) {
                        final CabeceraNp cabeceraNp = mItemsRelevamientosToSend.get(i);
                        // Checks again in case cancellation arrived between the loop test and this
                        // point, before any request is made.
                        if (isCancelled())
                            break;
                        //obtengo los items de la nota de venta
                        ArrayList<ItemNp> productosList = null;
                        try {
                            productosList = new ItemNpData(db).getAll(cabeceraNp.NROPEDIDOMOBILE);
                        } catch (Exception e1) {
                            // This path reports through displayError and leaves mError empty, so
                            // the later failure dialog shows only its fixed text.
                            ZendaVanApplication.displayError("Error cargando los productos de la nota de venta " + cabeceraNp.NROPEDIDOMOBILE);
                            return false;
                        }
                        //envio la nota de venta
                        try {
                            sendRelevamiento(cabeceraNp, productosList);
                            if (!isCancelled())
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Views may only be touched on the UI thread, so the
                                        // increment is posted there from the worker thread.
                                        mArcProgress.setProgress(mArcProgress.getProgress() + 1);
                                    }
                                });
                        } catch (Exception e1) {
                            // An interruption caused by cancel(true) gets its own message; any
                            // other exception shows the server or network message.
                            if (e1 instanceof InterruptedException)
                                mError = "Envio interrumpido";
                            else
                                mError = "Error enviando los pedidos\n" + e1.getMessage();
                            return false;
                        }
                        //marco la cabecera como migrada
                        cabeceraNp.setMIGRADO(1);
                        cabeceraNp.setFECHAMIGRADO(new Date());

                        try {
                            CabeceraNpData CabeceraNpData = new CabeceraNpData(db);
                            // The row is matched by its NROPEDIDOMOBILE value.
                            CabeceraNpData.updateCabeceraNp(cabeceraNp, "NROPEDIDOMOBILE", String.valueOf(cabeceraNp.NROPEDIDOMOBILE));
                            i++;
                        } catch (Exception e1) {
                            mError = "Error actualizando la Nota de Venta en la BD(" + e1.getMessage() + ")";
                            return false;
                        }
                    }
                    // A cancel that arrives while the last item is being processed still makes the
                    // result false.
                    bRet = bRet && !isCancelled();
                    return bRet;
                }

                // Same loop as _sendRelevamientos, but for returns and driving
                // mArcProgressClientes.
                private Boolean _sendDevoluciones() {
                    boolean bRet = true;
                    SQLiteDatabase db = ZendaVanApplication.getDatabase().getSQLiteDatabase();
                    int i=0;
                    while (i<mDevolucionesToSend.size() && !isCancelled()) {
                        final CabeceraDevolucion cabeceraNp = mDevolucionesToSend.get(i);
                        if (isCancelled())
                            break;
                        //obtengo los items de la devolucion
                        ArrayList<ItemDevolucion> productosList = null;
                        try {
                            productosList = new ItemDevolucionData(db).getAll(cabeceraNp.NROPEDIDOMOBILE);
                        } catch (Exception e1) {
                            ZendaVanApplication.displayError("Error cargando los productos de la nota de venta " + cabeceraNp.NROPEDIDOMOBILE);
                            return false;
                        }
                        //envio la devolucion
                        try {
                            sendDevolucion(cabeceraNp, productosList);
                            if (!isCancelled())
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mArcProgressClientes.setProgress(mArcProgressClientes.getProgress() + 1);
                                    }
                                });
                        } catch (Exception e1) {
                            if (e1 instanceof InterruptedException)
                                mError = "Envio interrumpido";
                            else
                                mError = "Error enviando las devoluciones\n" + e1.getMessage();
                            return false;
                        }
                        //marco la cabecera como migrada
                        cabeceraNp.setMIGRADO(1);
                        cabeceraNp.setFECHAMIGRADO(new Date());

                        try {
                            new CabeceraDevolucionData(db).updateCabeceraDevolucion(cabeceraNp, "NROPEDIDOMOBILE", String.valueOf(cabeceraNp.NROPEDIDOMOBILE));
                            i++;
                        } catch (Exception e1) {
                            mError = "Error actualizando la Nota de Venta en la BD(" + e1.getMessage() + ")";
                            return false;
                        }
                    }
                    bRet = bRet && !isCancelled();
                    return bRet;
                }

                @Override
                protected Boolean doInBackground(Void... params) {
                    // Notes always go first; returns are sent only when every note succeeded.
                    boolean bRet = _sendRelevamientos();
                    if (bRet)
                        bRet &= _sendDevoluciones();

                    // A late cancel turns an otherwise successful run into false.
                    return bRet && !isCancelled();
                }

                // Wraps one header and its lines in EnvioDataSync's payload and adds four
                // properties: the local time as yyyy-MM-dd HH:mm:ss, the user code, the password
                // and Android=true. getResult is read right after execute, so the result must be
                // available once execute returns.
                private void sendRelevamiento(final CabeceraNp cabeceraNp, final ArrayList<ItemNp> productos) throws Exception {


                    EnvioDataSync.EnvioClass envioClass = new EnvioDataSync.EnvioClass();
                    envioClass.Cabecera = cabeceraNp;
                    envioClass.Items = productos;

                    String currDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

                    ArrayList<PropertyInfo> extraProperties = new ArrayList<>();
                    extraProperties.add(JsonHelper.createProperty("TimeStamp", currDate, String.class));
                    extraProperties.add(JsonHelper.createProperty("CodigoVendedor", mCodigoSupervisor, String.class));
                    extraProperties.add(JsonHelper.createProperty("Password", mPwdSupervisor, String.class));
                    extraProperties.add(JsonHelper.createProperty("Android", true, Boolean.class));

                    EnvioDataSync worker = new EnvioDataSync();
                    worker.envioClass = envioClass;
                    worker.execute(true, false, extraProperties);


                    // A rejection becomes an exception carrying the server's error code; the
                    // calling loop turns it into mError.
                    if (! worker.getResult().isSuccess())
                        throw new Exception("Ocurrió un error enviando el item. Codigo de error del servidor: " + worker.getResult().getError());
                }

                // Same as sendRelevamiento, using EnvioDataDevolucionesSync and its return
                // payload.
                private void sendDevolucion(CabeceraDevolucion cabeceraNp, ArrayList<ItemDevolucion> productos) throws Exception {


                    EnvioDataDevolucionesSync.EnvioDevolucion envioClass = new EnvioDataDevolucionesSync.EnvioDevolucion();
                    envioClass.Cabecera = cabeceraNp;
                    envioClass.Items = productos;

                    String currDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

                    ArrayList<PropertyInfo> extraProperties = new ArrayList<>();
                    extraProperties.add(JsonHelper.createProperty("TimeStamp", currDate, String.class));
                    extraProperties.add(JsonHelper.createProperty("CodigoVendedor", mCodigoSupervisor, String.class));
                    extraProperties.add(JsonHelper.createProperty("Password", mPwdSupervisor, String.class));
                    extraProperties.add(JsonHelper.createProperty("Android", true, Boolean.class));

                    EnvioDataDevolucionesSync worker = new EnvioDataDevolucionesSync();
                    worker.envioClass = envioClass;
                    worker.execute(true, false, extraProperties);


                    if (! worker.getResult().isSuccess())
                        throw new Exception("Ocurrió un error enviando la devolucion. Codigo de error del servidor: " + worker.getResult().getError());
                }

            };
            // Failures while building or starting the task are shown to the user; mProcesando is
            // not reset on this path.
            mAsyncTask.execute();
        } catch (Exception e) {
            ZendaVanApplication.displayError("Ocurrió un error tratando de iniciar el proceso de envio", e);
        }

        Logger.tExit(getClass());
    }

}
