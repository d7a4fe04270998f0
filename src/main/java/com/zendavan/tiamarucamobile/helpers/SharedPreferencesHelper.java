/*
 * Keeps the login session and per-table sync timestamps in one private SharedPreferences store.
 * saveUserLogged writes the user as Gson JSON together with logged-in and remember flags, and
 * getUserLogged reads that JSON back only while the logged-in flag is set. Sync times are stored
 * under keys made of the tableSync prefix plus table name plus user: saveTableSync writes them,
 * getTableSyncAsString reads them and the two clearTableSync overloads delete them by prefix.
 * Every write is committed synchronously.
 */
package com.zendavan.tiamarucamobile.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.zendavan.tiamarucamobile.ZendaVanApplication;
import com.zendavan.tiamarucamobile.base.ApplicationUser;
import com.zendavan.tiamarucamobile.base.Constantes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class SharedPreferencesHelper {
    private static String SHARED_PROP_USUARIO = "propertyUsuario";
    private static String SHARED_PROP_LOGGEDIN = "properyLoggedIn";
    private static String SHARED_PROP_REMEMBER = "properyRemember";
    /**
     * Only read in this file, by isTestMode; nothing here writes it, so it reads false unless it
     * is set elsewhere.
     */
    private static String SHARED_PROP_LOGGEDIN_TESTMODE = "properyLoggedInTestMode";
    private static String SHARED_PROP_TABLE_SYNC = "tableSync";

    public static void saveUserLogged(ApplicationUser usuario, boolean remember){
        SharedPreferences settings = ZendaVanApplication.getAppContext().getSharedPreferences(Constantes.SHARED_PREFERENCE_STORE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        String json = new Gson().toJson(usuario);
        editor.putString(SharedPreferencesHelper.SHARED_PROP_USUARIO, json);
        editor.putBoolean(SharedPreferencesHelper.SHARED_PROP_LOGGEDIN, true);
        editor.putBoolean(SharedPreferencesHelper.SHARED_PROP_REMEMBER, remember);
        // commit writes synchronously, so a read made right after login sees the new values.
        editor.commit();
    }

    public static boolean isTestMode(){
        //Creo el shared preference
        SharedPreferences settings = ZendaVanApplication.getAppContext().getSharedPreferences(Constantes.SHARED_PREFERENCE_STORE_NAME, Context.MODE_PRIVATE);
        boolean result = settings.getBoolean(SHARED_PROP_LOGGEDIN_TESTMODE, false);
        //Como no paso nada para almacenar doy como resultado el default
        return result;
    }

    public static boolean isUserLogged(){
        //Creo el shared preference
        SharedPreferences settings = ZendaVanApplication.getAppContext().getSharedPreferences(Constantes.SHARED_PREFERENCE_STORE_NAME, Context.MODE_PRIVATE);
        boolean result = settings.getBoolean(SHARED_PROP_LOGGEDIN, false);
        //Como no paso nada para almacenar doy como resultado el default
        return result;
    }

    public static boolean rememberPassword(){
        //Creo el shared preference
        SharedPreferences settings = ZendaVanApplication.getAppContext().getSharedPreferences(Constantes.SHARED_PREFERENCE_STORE_NAME, Context.MODE_PRIVATE);
        boolean result = settings.getBoolean(SHARED_PROP_REMEMBER, false);
        //Como no paso nada para almacenar doy como resultado el default
        return result;
    }

    public static ApplicationUser getUserLogged(){
        ApplicationUser result = null;

        // A stored user is ignored unless the logged-in flag is true; if the flag is set but there
        // is no JSON, fromJson receives an empty string.
        if (isUserLogged()){

            //Creo el shared preference
            SharedPreferences settings = ZendaVanApplication.getAppContext().getSharedPreferences(Constantes.SHARED_PREFERENCE_STORE_NAME, Context.MODE_PRIVATE);
            String json = settings.getString(SHARED_PROP_USUARIO, "");
            result = new Gson().fromJson(json, ApplicationUser.class);
        }
        return result;
    }

    public static void clearUserLogged(){
        SharedPreferences settings = ZendaVanApplication.getAppContext().getSharedPreferences(Constantes.SHARED_PREFERENCE_STORE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The remember flag is not removed, so rememberPassword keeps its last value after logout.
        editor.remove(SHARED_PROP_USUARIO);
        editor.remove(SHARED_PROP_LOGGEDIN);
        editor.commit();
    }

    public static void saveTableSync(String table, String user){
        SharedPreferences settings = ZendaVanApplication.getAppContext().getSharedPreferences(Constantes.SHARED_PREFERENCE_STORE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The hour has no leading zero, matching the fallback returned by getTableSyncAsString.
        String fecha = new SimpleDateFormat("yyyy-MM-dd H:mm:ss").format(new Date());
        // Table and user are joined with no separator, so table Clientes with user 7 gives the key
        // tableSyncClientes7.
        editor.putString(SHARED_PROP_TABLE_SYNC + table + user, fecha);
        editor.commit();
    }

    public static void clearTableSync(String table){
        SharedPreferences settings = ZendaVanApplication.getAppContext().getSharedPreferences(Constantes.SHARED_PREFERENCE_STORE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        SharedPreferences shared = ZendaVanApplication.getAppContext().getSharedPreferences(Constantes.SHARED_PREFERENCE_STORE_NAME, Context.MODE_PRIVATE);
        Map<String,?> keys = shared.getAll();
        List<String> tableNamesToRemove = new ArrayList<String>();
        for(Map.Entry<String,?> entry : keys.entrySet()){
            String tableName = entry.getKey();
            // Removes every key that starts with the prefix plus table, for all users; a table
            // name that begins another one, such as Cli and Clientes, clears both.
            if (tableName.indexOf(SHARED_PROP_TABLE_SYNC + table) == 0){
                tableNamesToRemove.add(tableName);
            }
        }
        // Keys are collected first and then removed through the editor, and the removals take
        // effect only at commit.
        while(tableNamesToRemove.size() > 0){
            String tableName = tableNamesToRemove.get(0);
            editor.remove(tableName);
            tableNamesToRemove.remove(0);
        }
        editor.commit();
    }

    public static String getTableSyncAsString(String table, String user){
        SharedPreferences settings = ZendaVanApplication.getAppContext().getSharedPreferences(Constantes.SHARED_PREFERENCE_STORE_NAME, Context.MODE_PRIVATE);
        String result = settings.getString(SHARED_PROP_TABLE_SYNC + table + user, "");
        // A missing or blank entry becomes a fixed early timestamp in the same format, so callers
        // get a date string instead of an empty one.
        if ((result != null) && (result.trim().length() == 0)) {
            result = "2000-01-01 0:00:00";
        }
        return result;
    }

    /**
     * Does the same prefix removal as clearTableSync(table), but for every table and user; the
     * login keys do not start with the prefix and stay.
     */
    public static void clearTableSync(){
        SharedPreferences shared = ZendaVanApplication.getAppContext().getSharedPreferences(Constantes.SHARED_PREFERENCE_STORE_NAME, Context.MODE_PRIVATE);
        SharedPreferences settings = ZendaVanApplication.getAppContext().getSharedPreferences(Constantes.SHARED_PREFERENCE_STORE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        Map<String,?> keys = shared.getAll();
        List<String> tableNamesToRemove = new ArrayList<String>();
        for(Map.Entry<String,?> entry : keys.entrySet()){
            // Only the key is logged; values may hold the stored user data
            Log.d("map values", entry.getKey());
            String tableName = entry.getKey();
            if (tableName.indexOf(SHARED_PROP_TABLE_SYNC) == 0){
                tableNamesToRemove.add(tableName);
            }
        }
        while(tableNamesToRemove.size() > 0){
            String tableName = tableNamesToRemove.get(0);
            editor.remove(tableName);
            tableNamesToRemove.remove(0);
        }
        editor.commit();
    }
}
