/*
 * Base for a synchronisation job that adds common request properties and then runs the subclass's
 * _do, either on the calling thread or in an AsyncTask. execute resets the shared _DoResult, can
 * force a full sync by overriding the timeStamp property, appends the app version, and copies the
 * password, seller code and timestamp into mDGRequest before _do runs. Callers poll isRunning and
 * mResult for the outcome. _do has to set success itself, because it otherwise stays false.
 */
package com.zendavan.tiamarucamobile.base;

import android.os.AsyncTask;

import com.zendavan.tiamarucamobile.ZendaVanApplication;
import com.zendavan.tiamarucamobile.helpers.JsonHelper;
import com.zendavan.tiamarucamobile.mobile.entity.RequestBase;

import java.util.ArrayList;

import org.ksoap2.serialization.PropertyInfo;

public abstract class DataSyncBase {

    protected boolean mForce = false;
    protected RequestBase mDGRequest;

    /**
     * Outcome of one execute call, shared between the worker and the caller; each run creates a
     * fresh instance.
     */
    public class _DoResult{

        private boolean cancelled;
        private boolean success;
        private String error;
        private Exception errorException;
        private boolean running;

        public _DoResult(){
            cancelled = false;
            success = false;
            error = "";
            errorException = null;
            running = false;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        /**
         * Appends the recorded exception's toString after a space, so a failed run reads as the
         * fixed message followed by the exception class and its message.
         */
        public String getError() {
            String mm = error;
            if(errorException != null){
                mm += " " + errorException;
            }
            return mm;
        }

        public void setError(String error) {
            this.error = error;
            this.errorException = null;
        }
        public void setError(String error, Exception errorEx) {
            this.error = error;
            this.errorException = errorEx;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        public boolean isRunning() {
            return running;
        }

        public void setRunning(boolean running) {
            this.running = running;
        }
    }
    private AsyncTask mAsyncTask;
    protected _DoResult mResult;
    protected String mHost = "";

    protected boolean isForced(){
        return mForce;
    }
    /**
     * True while an asynchronous execute has not finished. Synchronous runs leave mAsyncTask null.
     */
    public boolean isRunning(){
        return (mAsyncTask != null && mAsyncTask.getStatus() != AsyncTask.Status.FINISHED);
    }
    public void cancel(){
        if(isRunning()){
            mAsyncTask.cancel(true);
        }
    }

    /**
     * Returns at once while an earlier asynchronous run is unfinished. The props list is changed
     * in place: forced runs replace its first timeStamp entry, and every run appends another
     * AppMobileCurrentVersion entry. Reusing the same list across calls therefore piles up those
     * entries.
     */
    public void execute(boolean inbSyncronic, boolean inbForce, final ArrayList<PropertyInfo> props){

        if(isRunning()) return;

        mHost = ZendaVanApplication.getHost();
        mResult = new _DoResult();
        mResult.setRunning(true);
        mForce = inbForce;

        // Only the first property named timeStamp, compared case-insensitively, is removed before
        // the forced one is added at the end.
        if(mForce){
            //Forzamos el timestamp para sincronizar todo.
            String timeStamp = "2000-01-01 0:00:00";
            for(int i = 0; i < props.size(); i++){
                if(props.get(i).getName().equalsIgnoreCase("timeStamp")){
                    props.remove(i);
                    break;
                }
            }
            props.add(JsonHelper.createProperty("timeStamp", timeStamp, String.class));
        }

        props.add(JsonHelper.createProperty("AppMobileCurrentVersion", ZendaVanApplication.getAppVersionNumber(), String.class));
        mDGRequest = new RequestBase();

        mDGRequest._appMobileCurrentVersion = ZendaVanApplication.getAppVersionNumber();

        // When a name appears more than once, the last occurrence wins, so in forced mode
        // _timeStamp takes the value added above.
        for(int i = 0; i < props.size(); i++){
            if(props.get(i).getName().equalsIgnoreCase("Password")){
                mDGRequest._password = props.get(i).getValue().toString();
            }else if(props.get(i).getName().equalsIgnoreCase("CodigoVendedor")){
                mDGRequest._username = props.get(i).getValue().toString();
            }else if(props.get(i).getName().equalsIgnoreCase("timeStamp")){
                mDGRequest._timeStamp = props.get(i).getValue().toString();
            }
        }

        // Synchronous mode runs _do on the caller's thread and leaves mAsyncTask untouched.
        if(inbSyncronic) {

            try {
                _do(props);
            } catch (Exception ex) {
                mResult.setSuccess(false);
                mResult.setError("Error de ejecucion.", ex);
            }
            mResult.setRunning(false);

        }else{

            mAsyncTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onCancelled() {
                    super.onCancelled();
                    mResult.setCancelled(true);
                    mResult.setRunning(false);
                }

                // If the task is cancelled, Android calls onCancelled instead of this method,
                // which sets the same flags.
                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    mResult.setCancelled(isCancelled());
                    mResult.setRunning(false);
                }

                // Runs _do off the main thread. Exceptions are caught here and recorded in
                // mResult, so the task still completes and onPostExecute clears the running flag.
                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        _do(props);
                    } catch (Exception ex) {
                        mResult.setSuccess(false);
                        mResult.setError("Error de ejecucion.", ex);
                    }

                    return null;
                }
            }.execute();
        }
    }

    protected abstract void _do(ArrayList<PropertyInfo> props);
}
