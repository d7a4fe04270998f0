/*
 * Offers a spinner of database cleanup choices and performs the selected cleanup while a progress
 * dialog is shown. initialize must run first, since it binds the spinner whose position (0, 1 or
 * 2) picks the branch in limpiarBase. Every successful path clears the log file, then either
 * reports success or, for the full cleanup, forces a logout.
 */
package com.zendavan.tiamarucamobile.vc;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zendavan.tiamarucamobile.R;
import com.zendavan.tiamarucamobile.ZendaVanApplication;
import com.zendavan.tiamarucamobile.helpers.SharedPreferencesHelper;
import com.zendavan.tiamarucamobile.mobile.data.CabeceraNpData;
import com.zendavan.tiamarucamobile.mobile.data.ItemNpData;
import com.zendavan.tiamarucamobile.mobile.data.UsuarioData;
import com.zendavan.tiamarucamobile.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class DepuracionDBFragmentVC {
   private Activity mActivity;
   private Spinner mCboClean;

   public DepuracionDBFragmentVC(){}

   public void initialize(
         Activity in_activity, View in_root){
      mActivity = in_activity;
      mCboClean = (Spinner)in_root.findViewById(R.id.sis_cboClean);
      
      bindComboClearBase(in_root);
   }

   private void bindComboClearBase(View in_root){
      // Item order matters, because positions 0 to 2 map directly to the branches in limpiarBase.
      List<String> spinnerArray =  new ArrayList<String>();
      spinnerArray.add("Configuracion");
      spinnerArray.add("Pedidos");
      spinnerArray.add("Todos");

      ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(
            mActivity, android.R.layout.simple_spinner_item, spinnerArray);

      mCboClean.setAdapter(adapter2);
   }

   public void limpiarBase(){
      int index = mCboClean.getSelectedItemPosition();
      boolean bNeedLogout = false;

      SQLiteDatabase db = ZendaVanApplication.getDatabase().getSQLiteDatabase();
      SweetAlertDialog dlg = ZendaVanApplication.showProgressDialog(
            mActivity, "Procesando", "Limpiando la BD", null);

      // Position 2 resets every sync marker and reloads the database from assets, then requires a
      // logout instead of a success dialog.
      if (index == 2){
         bNeedLogout = true;

         SharedPreferencesHelper.clearTableSync();
         ZendaVanApplication.updateDatabaseFromAssets();
      }

      // Position 0 deletes users and resets only their sync marker; a failure dismisses the
      // dialog, shows the error and returns before the log is cleared.
      if (index == 0){

         try{
            new UsuarioData(db).deleteAll();
            SharedPreferencesHelper.clearTableSync("usuarios");
         }catch (Exception e) {
            dlg.dismissWithAnimation();
            ZendaVanApplication.displayError("Error limpiando usuarios", e);
            return;
         }

      }

      // Position 1 deletes order headers before order items, each with its own sync marker; if the
      // headers fail, the items are not touched.
      if (index == 1){

         try{
            new CabeceraNpData(db).deleteAll();
            SharedPreferencesHelper.clearTableSync("pedidos");
         }catch (Exception e) {
            dlg.dismissWithAnimation();
            ZendaVanApplication.displayError("Error limpiando pedidos", e);
            return;
         }

         try {
            new ItemNpData(db).deleteAll();
            SharedPreferencesHelper.clearTableSync("items");
         }catch (Exception e) {
            dlg.dismissWithAnimation();
            ZendaVanApplication.displayError("Error limpiando items de pedidos", e);
            return;
         }
      }

      // Any other position, including no selection, runs no branch yet still clears the log and
      // reports success; log clearing is best effort and its failure never blocks what follows.
      try{
         Logger.clear();
      }catch (Exception e) {}

      if (bNeedLogout){
         try{
            dlg.dismissWithAnimation();
            ZendaVanApplication.flows()
            .flow_needsToLogout(mActivity, "Limpieza finalizada correctamente");
         }catch(Exception e){
            dlg.dismissWithAnimation();
            ZendaVanApplication.displayError("Error al intentar hacer Logout", e);
         }
      }else{
         dlg.dismissWithAnimation();
         ZendaVanApplication.showSuccessDialog(
               "Exito", "Limpieza finalizada correctamente");
      }
   }
}
