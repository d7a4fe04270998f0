package com.zendavan.tiamarucamobile.mobile.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendavan.tiamarucamobile.base.BaseDataJson;
import com.zendavan.tiamarucamobile.base.JsonResponseBase;
import com.zendavan.tiamarucamobile.mobile.entity.MotivoDeDevolucion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decodifica la respuesta JSON de motivos de devolucion.
 */
public class MotivoDeDevolucionDataJson extends BaseDataJson {

    /**
     * Replaced on every get call, so results from an earlier response never carry over.
     */
    public List<MotivoDeDevolucion> dbObjects = new ArrayList<MotivoDeDevolucion>();
    /**
     * Procesa la respuesta del servidor y llena dbObjects
     * @param pResponseString respuesta JSON
     * @return siempre null
     * @throws Exception en caso de error al procesar la respuesta
     */
    public JsonResponseBase get(StringBuffer pResponseString) throws Exception {
        // reset
        dbObjects = new ArrayList<MotivoDeDevolucion>();
        // process response
        this.process(pResponseString);
        // Results are read from dbObjects and errors from ResponseBase, not from the return value.
        return null;
    }

    @Override
    protected void processJson(JSONObject finalObject) throws JSONException {
        // Gson parses date fields only in the yyyy-MM-dd HH:mm:ss form, e.g. 2020-01-31 14:05:00.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        // isNull is true both when Error is missing and when it is JSON null. Either case is read
        // as a normal response.
        if (finalObject.isNull("Error")) {
            // get items from response
            try {
                // The key must match the server's name exactly. If the array is missing,
                // getJSONArray throws JSONException.
                JSONArray arr = finalObject.getJSONArray("MotivosDevoluciones");
                for (int i=0; i<arr.length(); i++) {
                    JSONObject jsonUser = arr.getJSONObject(i);
                    MotivoDeDevolucion dbObject = gson.fromJson(jsonUser.toString(), MotivoDeDevolucion.class);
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
