/*
 * Copies a file or a stream to a destination path and writes text to a file, wrapping failures in
 * exceptions with a FileHelper message.
 */
package com.zendavan.tiamarucamobile.helpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {

    public static void replace(File inFromFile, String inDestinationPath) throws Exception {
        InputStream myInput = null;
        OutputStream myOutput = null;

        try {

            // A missing source fails before any output is opened, so the destination is untouched.
            if (!inFromFile.exists())
                throw (new Exception("FileHelper - El archivo origen no existe"));

            try {

                myInput = new FileInputStream(inFromFile);
                // FileOutputStream truncates an existing destination, so its old content is
                // replaced.
                myOutput = new FileOutputStream(inDestinationPath);

                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of input, which ends the loop; each chunk is at most 1024
                // bytes, e.g. a 2500-byte file is copied as 1024, 1024 and 452.
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
            } catch (Exception e) {
                throw (new Exception("FileHelper - Ocurrio un error copiando los archivos", e));
            }
        } finally {
            if (myOutput != null) {
                myOutput.flush();
                myOutput.close();
            }

            if (myInput != null) {
                myInput.close();
            }
        }
    }

    /**
     * Takes ownership of myInput: it is closed here on both success and failure.
     */
    public static void replace(InputStream myInput, String inDestinationPath) throws Exception {
        OutputStream myOutput = null;

        try {
            myOutput = new FileOutputStream(inDestinationPath);

            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
        } catch (Exception e) {
            throw (new Exception("FileHelper - Ocurrio un error copiando los archivos", e));
        } finally {
            if (myOutput != null) {
                myOutput.flush();
                myOutput.close();
            }

            if (myInput != null) {
                myInput.close();
            }
        }
    }

    public static void writeText(String outputPath, String fileName, String text) throws Exception {
        OutputStream myOutput = null;

        File file = new File(outputPath);

        // mkdir creates only the last folder, so its parent must already exist.
        if(!file.exists()) {
            file.mkdir();
        }

        try
        {
            // The path is joined without a separator, so outputPath needs a trailing one, e.g.
            // "/data/logs/" plus "a.txt".
            myOutput = new FileOutputStream(outputPath + fileName);
            // getBytes uses the platform default charset.
            myOutput.write(text.getBytes());
            myOutput.flush();
            myOutput.close();
        }
        catch (Exception e)
        {
            throw (new Exception("FileHelper - writeText - Ocurrio un error al escribir el archivo", e));

        }
        finally
        {
            if (myOutput != null) myOutput.close();
        }
    }
}
