package com.zendavan.tiamarucamobile.vc;

import android.app.Activity;
import android.view.View;

import com.zendavan.tiamarucamobile.ZendaVanApplication;
import com.zendavan.tiamarucamobile.helpers.FileShare;

/**
 * Debug actions that copy the log file or the database to the SD card and hand it to an email
 * intent.
 */
public class DepuracionEnviarFragmentVC {
   private Activity mActivity;

   public DepuracionEnviarFragmentVC(){}

   public void initialize(
         Activity in_activity, View in_root){
      mActivity = in_activity;
   }
   
   public void sendLogs() {
      try{
         //Copia el archivo de logs a la SD
         FileShare.CopyToSDParams params = new FileShare.CopyToSDParams();
         // copyToSD fills params.outputFile, which the share call then attaches.
         FileShare.copyToSD(
               mActivity, 
               ZendaVanApplication.getLoggerPathFileName(), 
               "tmpvLogs",
               params);

         //Envia mediante el intent el archivo
         FileShare.shareByEmail(mActivity, params.outputFile, "TMPV - Logs");

      }catch(Exception e)
      {
         // A failure in either the copy or the share ends here with the same message.
         ZendaVanApplication.displayError("Error tratando de escribir los logs en la SD", e);
      }
   }

   public void sendDB() {
      try{

         // Cierra la BD para que haga el volcado de la transacciones
         ZendaVanApplication.getDatabase().close();

         //Copia la base de datos a la SD
         FileShare.CopyToSDParams params = new FileShare.CopyToSDParams();
         FileShare.copyToSD(
               mActivity, 
               ZendaVanApplication.getDatabasePathFileName(), 
               "tmpv", 
               params);

         //Envia mediante el intent el archivo
         FileShare.shareByEmail(mActivity, params.outputFile, "TMPV - Base de Datos");

      }catch(Exception e)
      {
         ZendaVanApplication.displayError("Error tratando de escribir la BD en la SD", e);
      }
   }
}
