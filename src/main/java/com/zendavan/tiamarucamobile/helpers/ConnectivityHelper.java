/*
 * Reports whether a Wi-Fi or mobile network is connected by scanning every network the system
 * lists; isNetworkAvailable is a yes/no view of getNetworkAvailableType.
 */
package com.zendavan.tiamarucamobile.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Esta clase es una ayuda para verificar el estado de la conectividad.
 */
public class ConnectivityHelper {

    /// <summary>
    /// Ayuda para conectividad
    /// </summary>
    /// <param name="context">Contexto a utilizar.</param>
    public ConnectivityHelper(Context context) {

    }

    public static eCONNECTIVITYHELPER_TYPE getNetworkAvailableType(Context ctx) {

        eCONNECTIVITYHELPER_TYPE result = eCONNECTIVITYHELPER_TYPE.NONE;
        ConnectivityManager mConnectivtyManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] mNetworkInfo = mConnectivtyManager.getAllNetworkInfo();

        // Later matches overwrite earlier ones, so with both Wi-Fi and mobile connected the result
        // is whichever comes last in the array; other types, such as Ethernet, never move it off
        // NONE.
        for (NetworkInfo n : mNetworkInfo) {
            if ((n.getTypeName().equalsIgnoreCase("WIFI"))) {
                if (n.isConnected()) result = eCONNECTIVITYHELPER_TYPE.WIFI;
            }
            if ((n.getTypeName().equalsIgnoreCase("MOBILE"))) {
                if (n.isConnected()) result = eCONNECTIVITYHELPER_TYPE.MOBILE;
            }
        }

        return result;
    }

    public static boolean isNetworkAvailable(Context ctx) {
        return (getNetworkAvailableType(ctx) != eCONNECTIVITYHELPER_TYPE.NONE);
    }

    public enum eCONNECTIVITYHELPER_TYPE {
        NONE, MOBILE, WIFI
    }

}
