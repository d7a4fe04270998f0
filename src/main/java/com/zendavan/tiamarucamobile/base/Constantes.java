/*
 * Holds the name of the shared preferences store used by the application.
 */
package com.zendavan.tiamarucamobile.base;

public class Constantes {

    public static String SHARED_PREFERENCE_STORE_NAME = "SHAREDPREFERENCES_TM_PREVENTA";

}
