package com.zendavan.tiamarucamobile.mobile.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendavan.tiamarucamobile.base.BaseDataJson;
import com.zendavan.tiamarucamobile.base.JsonResponseBase;
import com.zendavan.tiamarucamobile.mobile.entity.Producto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decodifica la respuesta JSON de productos.
 */
public class ProductoDataJson extends BaseDataJson {

    /**
     * Replaced on every get call, so products from a previous response never remain.
     */
    public List<Producto> dbObjects = new ArrayList<Producto>();
    /**
     * Procesa la respuesta del servidor y llena dbObjects
     * @param pResponseString respuesta JSON
     * @return siempre null
     * @throws Exception en caso de error al procesar la respuesta
     */
    public JsonResponseBase get(StringBuffer pResponseString) throws Exception {
        // reset
        dbObjects = new ArrayList<Producto>();
        // process response
        this.process(pResponseString);
        // Results are in dbObjects and errors in ResponseBase; nothing is returned.
        return null;
    }

    @Override
    protected void processJson(JSONObject finalObject) throws JSONException {
        // Date fields in products must come in yyyy-MM-dd HH:mm:ss form.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        // A missing Error key and a JSON null Error both mean the Productos array should be read.
        if (finalObject.isNull("Error")) {
            // get items from response
            try {
                // If the Productos array is missing, a JSONException is thrown and the caller sees
                // a decode failure.
                JSONArray arr = finalObject.getJSONArray("Productos");
                for (int i=0; i<arr.length(); i++) {
                    JSONObject jsonUser = arr.getJSONObject(i);
                    Producto dbObject = gson.fromJson(jsonUser.toString(), Producto.class);
                    dbObjects.add(dbObject);
                }
            } catch (Exception ex) {
                throw ex;
            }
        } else {
            // get error from response
            JSONObject ErrorObject;
            try {
                // Error must be a JSON object, or the cast throws.
                ErrorObject = (JSONObject) finalObject.get("Error");
            } catch (Exception ex) {
                throw ex;
            }
            super.ResponseBase = gson.fromJson(ErrorObject.toString(), JsonResponseBase.class);
        }
    }
}
