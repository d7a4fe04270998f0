/*
 * Appends timestamped, prefixed lines to a log file whose directory and name are held in static
 * fields set by initialize, so initialize must run before any write. On first use, appendLog
 * creates the directory and file and seeds a new file with an "Inicio log" line; clear deletes the
 * file and reseeds it the same way. tEntry and tExit trace method entry and exit without ever
 * throwing, and getLogText reads a fixed-name file from the same directory.
 */
package com.zendavan.tiamarucamobile.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Logger de mensajes a un archivo
 * 
 * CONTEXT - UTILS
 *  
 * Utilidades para escribir logs en un archivos  
 */ 
 
public class Logger {

   public static Context context;
   /**
    * Paths are built by plain concatenation with the file name, so this value needs its trailing
    * separator, e.g. "logs/" + "app.log".
    */
   public static String basePath = "";
   public static String _fileName = "";
   /**
    * Placed between brackets on every formatted line; it is empty until setPrefixInfo is called.
    */
   public static String _prefix_info = "";

   public static void initialize(Context in_ctx, String in_dir, String in_filename)
   {
      context = in_ctx;
      basePath = in_dir;
      _fileName = in_filename;
   }
   
   public static void setPrefixInfo(String in_data)
   {
      _prefix_info = in_data;
   }
   
   /**
    * Registra la entrada al metodo que llama
    */
    
   public static void tEntry(Class caller) {
      try
      {
         StackTraceElement[] steArray = Thread.currentThread().getStackTrace();
         // Takes the method name from the frame at index 2 of the current stack trace; any
         // exception, including a failed write, is swallowed so tracing never disturbs the caller.
         StackTraceElement ste = steArray[2];
         String methodname = ste.getMethodName();
         
         appendLog("ENTRY - " + caller.getSimpleName() + ":" + methodname);
      }
      catch(Exception e)
      {
         
      }
   }

   public static void tExit(Class caller) {
      try
      {
         StackTraceElement[] steArray = Thread.currentThread().getStackTrace();
         StackTraceElement ste = steArray[2];
         String methodname = ste.getMethodName();
         
         appendLog("EXIT - " + caller.getSimpleName() + ":" + methodname);
      }
      catch(Exception e)
      {
         
      }
   }

   /**
    * Crea si hace falta el archivo que contiene el Log y agrega el mensaje
    * @param text Mensaje a escribir en el archivo
    */
   public static void appendLog(String text) throws Exception {

      File logFile;
      String path = basePath;
      
      logFile = new File(path);
      logFile.mkdirs();
      logFile = new File(path + _fileName);
      if (!logFile.exists()) {
         try {
            // The recursive call finds the file already present, so it skips this branch and
            // writes the header line before the caller's text is appended.
            logFile.createNewFile();
            appendLog("Inicio log");
         } catch (Exception ex) {
            throw new Exception("Logger - Error al crear el archivo", ex);
         }
      }

      BufferedWriter buf = null;
      try {
         // Append mode keeps earlier lines; each call opens and closes the file again.
         buf = new BufferedWriter(new FileWriter(logFile, true));
         buf.append(formatLogText(text));
         buf.newLine();
         buf.close();
      } catch (Exception ex) {
         throw new Exception("Logger - Error al escribir el archivo", ex);
      } finally {
         if (buf != null) buf.close();
      }
   }

   /**
    * Borra todo el texto del archivo de Log 
    */
    
   public static void clear() throws Exception {

      File logFile;
      String path = basePath;

      logFile = new File(path);
      logFile.mkdirs();

      logFile = new File(path + _fileName);
      // A missing file stays missing; the header is written back only after an existing file is
      // deleted.
      if (!logFile.exists())
      {
         return;
      }
      
      try
      {
         logFile.delete();
      }
      catch(Exception e)
      {
         throw new Exception("Logger - Error al limpiar el archivo", e);
      }
      
      try
      {
         appendLog("Inicio log");
      }
      catch(Exception e)
      {
         throw new Exception("Logger - Error a reiniciar el archivo", e);
      }
      
      return;
   }
   
   /**
    * Antepone fecha, hora y prefijo al mensaje
    * @param text Mensaje a escribir en el archivo
    */
   private static String formatLogText(String text) {

      SimpleDateFormat mDateFormat;
      mDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
      // Produces lines shaped like "yy-MM-dd HH:mm:ss -[prefix]- text", using the device's default
      // time zone.
      return mDateFormat.format(new Date()) + " -[" + _prefix_info + "]- " + text;
   
   }
   
   public static String getLogText() throws Exception
   {
      File log;
      String path = basePath;
      // Reads the file log-text.log under basePath regardless of _fileName; each line comes back
      // followed by "\n", and an empty file yields "".
      log = new File(path + "log-text.log");
      String text = "";

      try {
         BufferedReader br = new BufferedReader(new FileReader(log));
         String line;
         while ((line = br.readLine()) != null) {
            text += line + "\n";
         }
         br.close();
      } catch (Exception ex) {
         throw new Exception("Logger - Error al leer el archivo", ex);
      }
      return text;
   }

}
