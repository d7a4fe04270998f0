/*
 * Runs one location request at a time on top of MyLocation and reports each outcome to a
 * LocationWorkerEventListener as a LocationWorkerResult. getLocation refuses to start while
 * myLocationRunning is set. The callback it builds counts empty fixes against retryCount,
 * reporting each one as a retry and then a final failure, or hands back longitude and latitude on
 * success. ErrorNo 0 is success, 2 means services are off, 3 a retry in progress and 4 giving up.
 */
package com.zendavan.tiamarucamobile.location;

import android.content.Context;
import android.location.Location;
import android.util.Log;

public class LocationManager {
    public interface LocationWorkerEventListener {
        void LocationWorkerEvent_Done(LocationWorkerResult result);
    }
    public class LocationWorkerResult {
        public int RetryCount;
        public String Error;
        public int ErrorNo;
        public double Longitude;
        public double Latitude;
        public LocationWorkerResult(){
            RetryCount = 0;
            Error = "";
            ErrorNo = 0;
            Longitude = 0;
            Latitude = 0;
        }
    }

    private Context mContext;
    public LocationManager(Context context){
        mContext = context;
        myLocation = new MyLocation(context);
    }

    private boolean myLocationRunning = false;
    /**
     * This initializer runs before the constructor body, so the MyLocation created there is the
     * one kept.
     */
    private MyLocation myLocation = null;

    public boolean isRunning(){
        return myLocationRunning;
    }

    public void cancelRetry(){
        // Does nothing when no request is active, so a second call has no effect.
        if (isRunning()) {
            myLocationRunning = false;
            myLocation.cancelRerty();
        }
    }

    public boolean LocationServicesEnabled(){
        return (myLocation.getLocationMethodEnabled() > 0);
    }

    /**
     * Returns true only when a request was started; false means either one was already running (no
     * callback) or services were off (listener called with ErrorNo 2).
     */
    public boolean getLocation(final LocationWorkerEventListener listener,  final int retryCount, final int msMillenWait){
        boolean result = false;
        if (!myLocationRunning){

            MyLocation.LocationResult locationResult = new MyLocation.LocationResult(){
                // Per-request countdown of remaining retries; it lives in this callback object, so
                // each getLocation call starts fresh.
                int mRetryCount = retryCount;

                @Override
                public void gotLocation(Location location) {
                    String method = "";
                    // Only labels the messages: RED when worker.network_enabled is true, GPS
                    // otherwise.
                    if (worker.network_enabled) {
                        method = "RED";
                    } else {
                        method = "GPS";
                    }

                    //---------------------------------------------------------------------------------------
                    //--No se pudo obtener la ubicacion----------------------------------------------------
                    //---------------------------------------------------------------------------------------
                    if (location == null){
                        if (mRetryCount > 0){
                            mRetryCount--;
                            LocationWorkerResult result = new LocationWorkerResult();
                            // Counts the attempts used so far: with retryCount 2, the first empty
                            // fix reports 1 and the second reports 2; the third reaches the else
                            // branch and reports ErrorNo 4.
                            result.RetryCount = retryCount - mRetryCount;
                            result.ErrorNo = 3;
                            result.Error = "No se pudo obtener la Ubicacion usando ("+method+").\nReintentando...";
                            Log.d("3327-GPS:", result.Error);
                            try {
                                // Listener exceptions are swallowed here, so an exception in the
                                // handler does not escape into MyLocation's callback.
                                listener.LocationWorkerEvent_Done(result);
                            }
                            catch(Exception e){
                            }
                        }
                        else{
                            // Stopping MyLocation and clearing the flag before notifying lets the
                            // listener start a new request from inside its handler.
                            myLocation.cancelRerty();
                            myLocationRunning = false;
                            try {
                                LocationWorkerResult result = new LocationWorkerResult();
                                result.ErrorNo = 4;
                                result.Error = "No se pudo obtener la Ubicacion usando ("+method+").";
                                listener.LocationWorkerEvent_Done(result);
                            }
                            catch(Exception ex) {
                                ex.printStackTrace();
                                String tag = ex.getMessage();
                                Log.d("3327-tag", tag);
                            }
                        }
                    }

                    //---------------------------------------------------------------------------------------
                    //--Ubicacion obtenida correctamente--------------------------------------------
                    //---------------------------------------------------------------------------------------
                    else{
                        Log.d("3327-GPS:", location.toString());
                        Log.d("3327-GPS:", "Ubicacion obtenida usando ("+method+").\nIniciando mapa...");
                        LocationWorkerResult result = new LocationWorkerResult();
                        result.ErrorNo = 0;
                        result.Longitude = location.getLongitude();
                        result.Latitude = location.getLatitude();
                        result.Error = "Ubicacion obtenida usando ("+method+")";
                        try{
                            listener.LocationWorkerEvent_Done(result);
                        }
                        catch(Exception Ex){
                        }
                        // Here the flag is cleared only after the listener returns, so a
                        // getLocation call made inside the handler is refused.
                        myLocationRunning = false;
                    }
                }
            };

            // A false return is treated as no location service being available; this listener call
            // is not wrapped in try, so its exceptions reach the caller.
            if (!myLocation.getLocation(mContext, locationResult, msMillenWait)){
                //No hay servicios de localizacion
                LocationWorkerResult result2 = new LocationWorkerResult();
                result2.ErrorNo = 2;
                result2.Error = "Los Servicios de localizacion estan apagados";
                listener.LocationWorkerEvent_Done(result2);
            }
            else{
                myLocationRunning = true;
                result = true;
            }
        }
        return result;
    }
    //---------------------------------------------------------------------------------------------------------------------------------
    //--FIN GPS--------------------------------------------------------------------------------------------------------------------
    //---------------------------------------------------------------------------------------------------------------------------------
}
