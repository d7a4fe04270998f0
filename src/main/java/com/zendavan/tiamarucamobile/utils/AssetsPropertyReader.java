/*
 * Loads a properties file bundled in the app's assets at construction, then answers key lookups
 * from the loaded set; an asset that cannot be opened or parsed makes the constructor throw.
 */
package com.zendavan.tiamarucamobile.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AssetsPropertyReader {

    private Context context;
    private Properties properties;

    public AssetsPropertyReader(Context context, String FileName) throws IOException {


        this.context = context;
        properties = new Properties();

        try {
            getProperties(FileName);
        }catch (IOException x) {
            throw x;
        }

    }

    private Properties getProperties(String FileName) throws IOException {

        try {
            AssetManager assetManager = context.getAssets();
            // The stream is closed whether or not loading succeeds.
            try (InputStream inputStream = assetManager.open(FileName)) {
                properties.load(inputStream);
            }
        }
        catch (Exception ex) {
            throw ex;
        }

        return properties;
    }

    public String getProperty(String name){
        // Returns null for any key absent from the file.
        return properties.getProperty(name);
    }


}
