/*
 * Hands a file to other apps in two ways: shareByEmail wraps it in a send intent with fixed
 * recipients and opens the system chooser, while copyToSD copies it byte for byte into a new,
 * uniquely named .bkp file in the external storage root. copyToSD reports the new path through a
 * holder object. Both methods return false after showing an error through
 * ZendaVanApplication.displayError, so callers only need to check the boolean.
 */
package com.zendavan.tiamarucamobile.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.zendavan.tiamarucamobile.ZendaVanApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileShare {
    /**
     * Out-parameter holder: copyToSD sets outputFile to the copy's absolute path only when it
     * returns true.
     */
    public static class CopyToSDParams{
        public String outputFile;
    }

    public static boolean shareByEmail(Context context, String fileToShare, String subject){
        boolean resultado = false;

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

        emailIntent.setType("application/octet-stream");

        String emailTo[] = new String[] {"ventas@empresa.example", "soporte@empresa.example"};

        try
        {
            File f = new File(fileToShare);
            Uri u1 = Uri.fromFile(f);

            //---agregar los destinatarios---
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailTo);

            //---asunto principal---
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

            //---agregar el cuerpo del mensaje---
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                    subject + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) +
                    " ");

            //---agregar el path completo del archivo adjunto---
            emailIntent.putExtra(Intent.EXTRA_STREAM, u1);

            //---enviar el correo---
            context.startActivity(Intent.createChooser(emailIntent, "Enviar informacion ..."));

            // True means only that the chooser was started, not that a message was sent.
            resultado = true;
        }
        catch(Exception e){
            ZendaVanApplication.displayError("Ocurrio un error al iniciar el selector de aplicacion", e);
        }

        return resultado;
    }

    public static boolean copyToSD(Context context, String fileToShare, String prefijo, CopyToSDParams outParams){
        boolean resultado = false;
        File appDirectory;
        File newFile;
        try
        {
            appDirectory = Environment.getExternalStorageDirectory();
        }
        catch(Exception ex){
            ZendaVanApplication.displayError("No se pudo obtener acceso a la carpeta del telefono", ex);
            return resultado;
        }

        try{
            // createTempFile puts a unique random part between prefijo and .bkp, so repeated
            // copies do not overwrite each other.
            newFile = File.createTempFile(prefijo, ".bkp", appDirectory);
        }
        catch(IOException ex){
            ZendaVanApplication.displayError("No se pudo crear el archivo temporal", ex);
            return resultado;
        }

        try (InputStream myInput = new FileInputStream(new File(fileToShare));
            OutputStream myOutput = new FileOutputStream(newFile.getAbsolutePath())) {

            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, and each pass writes only the bytes actually read
            // into the 1024-byte buffer.
            while ((length = myInput.read(buffer))>0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myOutput.close();
            myInput.close();

            // Set only after the whole copy succeeded; a null outParams throws here and is
            // reported by the catch below as a copy failure.
            outParams.outputFile = newFile.getAbsolutePath();
            resultado = true;
        }
        catch(Exception e){
            ZendaVanApplication.displayError("No se pudo copiar la informacion al archivo temporal", e);
        }
        return resultado;
    }
}
