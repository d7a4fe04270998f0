/*
 * Holds process-wide static state: the application context, a lazily opened Database, the activity
 * currently registered as in front, a Logger and a flows object. onCreate must run before any
 * static helper that reads context. The dialog helpers post to the registered activity's UI
 * thread, so an activity must have called setCurrentActivity first, as ProductoDetalle does in
 * onResume. The error helpers append to the log and then show a SweetAlertDialog, and they show an
 * extra dialog if logging itself fails.
 */
package com.zendavan.tiamarucamobile;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDexApplication;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zendavan.tiamarucamobile.base.ApplicationUser;
import com.zendavan.tiamarucamobile.base.BaseException;
import com.zendavan.tiamarucamobile.helpers.SharedPreferencesHelper;
import com.zendavan.tiamarucamobile.mobile.database.Database;
import com.zendavan.tiamarucamobile.utils.AssetsPropertyReader;
import com.zendavan.tiamarucamobile.utils.Logger;

import java.util.Date;

public class ZendaVanApplication extends MultiDexApplication {

    /* VARIABLES */

    private static ZendaVanApplicationFlows mZendaVanApplicationFlows;
    private static final String mDBName = "db.sqlite";
    private static final String mLogsName = "log-text.log";
    /**
     * This stays null while no activity is registered. showDialog, showSuccessDialog and
     * showConfirmDialog dereference it without checking.
     */
    private static Activity mCurrentActivity = null;
    private static Database mDatabase = null;
    private static AssetsPropertyReader mProperties = null;
    private static Context context;
    private static final String OUTPUT_PATH_SUFFIX = "/output/";
    private static final String DB_PATH_SUFFIX = "/databases/";
    private static final String LOGS_PATH_SUFFIX = "/logs/";
    /**
     * getLogger returns this instance, while the logging methods in this class call Logger's
     * static methods instead.
     */
    private static Logger logger = new Logger();

    public static Context getAppContext() {
        return ZendaVanApplication.context;
    }

    /**
     * Depends on context, which onCreate sets.
     */
    public static String getHost() {
        return context.getString(R.string.host);
    }

    public static String getHostRetro() {
        return context.getResources().getString(R.string.host_retro);
    }

    public static String getHost_DownloadPathAPK() {
        return context.getString(R.string.hostDownload);
    }

    public static String getHost_DownloadPathVersion() {
        return context.getString(R.string.hostDownloadVersion);
    }

    public static String getAppVersionNumber() {
        PackageInfo pInfo = null;
        try {
            pInfo = getAppContext().getPackageManager().getPackageInfo(getAppContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return pInfo.versionName;
    }


    /* MANEJO DE USUARIO */

    public static ApplicationUser getmUsuarioLogged() {
        // The user is read from shared preferences on every call rather than cached here.
        return SharedPreferencesHelper.getUserLogged();
    }

    /* PUBLIC METHODS */

    @Override
    public void onCreate() {
        super.onCreate();
        // context must be assigned before Logger.initialize, because getLoggerPath reads it.
        context = getApplicationContext();
        Logger.initialize(context, getLoggerPath(), mLogsName);
        mZendaVanApplicationFlows = new ZendaVanApplicationFlows();
    }

    public static String getDatabasePath() {
        // Builds the app's data directory plus "/databases/", and getDatabasePathFileName appends
        // "db.sqlite" to the same path.
        return context.getApplicationInfo().dataDir + DB_PATH_SUFFIX;
    }

    public static String getDatabasePathFileName() {
        return context.getApplicationInfo().dataDir + DB_PATH_SUFFIX + mDBName;
    }

    public static Logger getLogger() {
        return logger;
    }

    public static String getLoggerPath() {
        return (context.getApplicationInfo().dataDir + LOGS_PATH_SUFFIX);
    }

    public static String getLoggerPathFileName() {
        return (context.getApplicationInfo().dataDir + LOGS_PATH_SUFFIX + mLogsName);
    }

    /**
     * The database is opened on first use. If opening fails, the error is shown, the cache is
     * reset and null is returned, so the next call tries again. Callers that chain calls on the
     * result get a NullPointerException in that case.
     */
    public static Database getDatabase() {
        if (mDatabase == null) {
            mDatabase = new Database(getAppContext(), mDBName);
            try {
                mDatabase.open();
            } catch (Exception e) {
                ZendaVanApplication.displayError(e);
                mDatabase = null;
                return null;
            }
        }
        return mDatabase;

    }

    public static void updateDatabaseFromAssets() {
        // The cached instance is closed before the file is replaced. The temporary instance is
        // closed and cleared afterwards even if the replace failed, so the next getDatabase call
        // reopens the file.
        if (mDatabase != null) mDatabase.close();
        mDatabase = new Database(getAppContext(), mDBName);
        try {
            mDatabase.replaceFromAssets();
        } catch (Exception e) {
            ZendaVanApplication.displayError(e);
        }
        mDatabase.close();
        mDatabase = null;
    }

    public static void importDatabase(String databaseName) {
        // Follows the same close, replace, close and clear sequence as updateDatabaseFromAssets,
        // so later access goes through a fresh getDatabase.
        if (mDatabase != null) mDatabase.close();
        mDatabase = new Database(getAppContext(), mDBName);
        try {
            mDatabase.importDatabase(databaseName);
        } catch (Exception e) {
            ZendaVanApplication.displayError(e);
        }

        mDatabase.close();
        mDatabase = null;

    }

    public static Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public static void setCurrentActivity(Activity mNewCurrentActivity) {
        ZendaVanApplication.mCurrentActivity = mNewCurrentActivity;
    }

    /**
     * Clearing only when the caller is still current keeps a late onPause or onDestroy of an old
     * activity from unregistering a newer one.
     */
    public static void removeCurrentActivity(Activity caller) {

        Activity currActivity = getCurrentActivity();
        if (currActivity != null && currActivity.equals(caller)) {
            setCurrentActivity(null);
        }

    }



    /**
     * If appending to the log fails, an "Error en el log" dialog is shown first and the main error
     * dialog follows, so two dialogs appear.
     */
    public static void displayError(Exception e) {

        try {
            Logger.appendLog(new Date().toString() + " - Error = " + new BaseException(e).toString());
        } catch (Exception ex) {
            showDialog("Error en el log", e.getMessage(), SweetAlertDialog.ERROR_TYPE);
        }

        showDialog("Error", e.getMessage(), SweetAlertDialog.ERROR_TYPE);
    }

    public static void displayError(String message, Exception e) {

        try {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            Logger.appendLog(new Date().toString() + " - " + new BaseException(message, e).toString());
        } catch (Exception ex) {
            showDialog("Error en el log", e.getMessage(), SweetAlertDialog.ERROR_TYPE);
        }

        // The caller's message and the exception message are joined on separate lines.
        showDialog("Error", message + "\n" + e.getMessage(), SweetAlertDialog.ERROR_TYPE);
    }

    public static void displayError(String message) {
        try {
            Logger.appendLog(new Date().toString() + " - " + new BaseException(message).toString());
        } catch (Exception e) {
            showDialog("Error en el log", e.getMessage(), SweetAlertDialog.ERROR_TYPE);
        }
        showDialog("Error", message, SweetAlertDialog.ERROR_TYPE);
    }

    public static void displayError(String message, SweetAlertDialog.OnSweetClickListener clickListener) {

        try {
            Logger.appendLog(new Date().toString() + " - " + new BaseException(message).toString());
        } catch (Exception e) {
            showDialog("Error en el log", e.getMessage(), SweetAlertDialog.ERROR_TYPE);
        }
        showDialog("Error", message, SweetAlertDialog.ERROR_TYPE, clickListener);
    }

    /**
     * Posting through runOnUiThread lets callers on background threads use this. The current
     * activity is read once to post the Runnable and again inside it, so the two reads can differ.
     */
    public static void showDialog(final String titulo, final String texto, final int nType) {
        ZendaVanApplication.getCurrentActivity().runOnUiThread(new Runnable() {
            public void run() {
                SweetAlertDialog localSweetAlertDialog = new SweetAlertDialog(ZendaVanApplication.getCurrentActivity(), nType);
                localSweetAlertDialog.setTitleText(titulo);
                localSweetAlertDialog.setContentText(texto);
                localSweetAlertDialog.setConfirmText("Ok");
                localSweetAlertDialog.showCancelButton(false);

                localSweetAlertDialog.show();
            }
        });
    }

    public static void showDialog(final String titulo, final String texto, final int nType, final SweetAlertDialog.OnSweetClickListener callBackMethod) {
        ZendaVanApplication.getCurrentActivity().runOnUiThread(new Runnable() {
            public void run() {
                SweetAlertDialog localSweetAlertDialog = new SweetAlertDialog(ZendaVanApplication.getCurrentActivity(), nType);
                localSweetAlertDialog.setTitleText(titulo);
                localSweetAlertDialog.setContentText(texto);
                localSweetAlertDialog.setConfirmText("Ok");
                localSweetAlertDialog.showCancelButton(false);
                if (callBackMethod != null) localSweetAlertDialog.setConfirmClickListener(callBackMethod);

                localSweetAlertDialog.show();
            }
        });
    }

    /**
     * The dialog is built and shown on the calling thread without posting, so this must be called
     * on the UI thread. setCancelable(false) stops back-button dismissal, and the caller keeps the
     * returned dialog to close it.
     */
    public static SweetAlertDialog showProgressDialog(final Activity activity, final String titulo, final String texto, final SweetAlertDialog.OnSweetClickListener cancel) {
        SweetAlertDialog localSweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        localSweetAlertDialog.setTitleText(titulo);
        localSweetAlertDialog.setContentText(texto);
        localSweetAlertDialog.setConfirmText("Ok");
        if (cancel != null) {
            localSweetAlertDialog.setCancelText("Cancelar");
            localSweetAlertDialog.showCancelButton(true);
            localSweetAlertDialog.setCancelClickListener(cancel);
        }
        else localSweetAlertDialog.showCancelButton(false);

        localSweetAlertDialog.setCancelable(false);
        localSweetAlertDialog.show();

        return localSweetAlertDialog;
    }

    public static void showSuccessDialog(final String titulo, final String texto) {
        ZendaVanApplication.getCurrentActivity().runOnUiThread(new Runnable() {
            public void run() {
                ZendaVanApplication._showDialog(titulo, texto, null);
            }
        });
    }

    public static void showSuccessDialog(final String titulo, final String texto, final SweetAlertDialog.OnSweetClickListener listener) {
        ZendaVanApplication.getCurrentActivity().runOnUiThread(new Runnable() {
            public void run() {
                ZendaVanApplication._showDialog(titulo, texto, listener);
            }
        });
    }

    public static void showConfirmDialog(final String titulo, final String texto, final SweetAlertDialog.OnSweetClickListener listenerOk) {
        ZendaVanApplication.getCurrentActivity().runOnUiThread(new Runnable() {
            public void run() {
                ZendaVanApplication._showDialogConfirm(titulo, texto, listenerOk);
            }
        });
    }

    /**
     * Builds the dialog directly without posting, so it must already run on the UI thread. The
     * public showSuccessDialog methods ensure that by posting it.
     */
    private static void _showDialog(String titulo, String texto, SweetAlertDialog.OnSweetClickListener listener) {
        SweetAlertDialog localSweetAlertDialog = new SweetAlertDialog(ZendaVanApplication.getCurrentActivity(), SweetAlertDialog.SUCCESS_TYPE);
        localSweetAlertDialog.setTitleText(titulo);
        localSweetAlertDialog.setContentText(texto);
        localSweetAlertDialog.setConfirmText("Ok");
        localSweetAlertDialog.showCancelButton(false);
        if (listener != null) localSweetAlertDialog.setConfirmClickListener(listener);

        localSweetAlertDialog.show();
    }

    /**
     * Non-cancelable, so it closes only through its Si and No buttons. Without a listener,
     * confirming runs no caller code.
     */
    private static void _showDialogConfirm(final String titulo, final String texto, SweetAlertDialog.OnSweetClickListener listenerOk) {
        SweetAlertDialog localSweetAlertDialog = new SweetAlertDialog(ZendaVanApplication.getCurrentActivity(), SweetAlertDialog.WARNING_TYPE);
        localSweetAlertDialog.setTitleText(titulo);
        localSweetAlertDialog.setContentText(texto);
        localSweetAlertDialog.setConfirmText("Si");
        localSweetAlertDialog.setCancelText("No");
        localSweetAlertDialog.setCancelable(false);

        localSweetAlertDialog.showCancelButton(true);

        if (listenerOk != null) localSweetAlertDialog.setConfirmClickListener(listenerOk);

        localSweetAlertDialog.show();
    }

    public static void log(String text) {

        try {
            // The prefix is reset before each append, either to the logged user's text or to
            // empty, so an old user's prefix never carries over.
            if (getmUsuarioLogged() != null)
                Logger.setPrefixInfo(getmUsuarioLogged().toString());
            else
                Logger.setPrefixInfo("");

            Logger.appendLog(text);

        } catch (Exception e) {
            showDialog("Error en el log", e.getMessage(), SweetAlertDialog.ERROR_TYPE);
        }

    }

    /**
     * Strips the package from the class name. Example:
     * com.zendavan.tiamarucamobile.ProductoDetalle becomes ".ProductoDetalle - ENTRY", and the
     * leading dot is kept.
     */
    public static void logEntry(Class c)  {
      try {
        log(c.getName().replace(context.getPackageName(), "") + " - ENTRY");
      } catch (Exception e) {
        showDialog("Error en el log", e.getMessage(), SweetAlertDialog.ERROR_TYPE);
      }
    }

    /**
     * Returns null until onCreate has run.
     */
    public static ZendaVanApplicationFlows flows() {
        return mZendaVanApplicationFlows;
    }
}
