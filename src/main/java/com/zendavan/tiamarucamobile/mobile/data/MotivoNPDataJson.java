package com.zendavan.tiamarucamobile.mobile.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendavan.tiamarucamobile.base.BaseDataJson;
import com.zendavan.tiamarucamobile.base.JsonResponseBase;
import com.zendavan.tiamarucamobile.mobile.entity.MotivoNP;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decodifica la respuesta JSON de motivos NP.
 */
public class MotivoNPDataJson extends BaseDataJson {

    /**
     * Replaced on each get call, so one response's results never mix with another's.
     */
    public List<MotivoNP> dbObjects = new ArrayList<MotivoNP>();
    /**
     * Procesa la respuesta del servidor y llena dbObjects
     * @param pResponseString respuesta JSON
     * @return siempre null
     * @throws Exception en caso de error al procesar la respuesta
     */
    public JsonResponseBase get(StringBuffer pResponseString) throws Exception {
        // reset
        dbObjects = new ArrayList<MotivoNP>();
        // process response
        this.process(pResponseString);
        // Callers read dbObjects and ResponseBase; the return value is always null.
        return null;
    }

    @Override
    protected void processJson(JSONObject finalObject) throws JSONException {
        // Date fields must use the yyyy-MM-dd HH:mm:ss form.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        // A missing Error key and a JSON null Error are both treated as success.
        if (finalObject.isNull("Error")) {
            // get items from response
            try {
                // The key is spelled MotivosNp, not MotivosNP, and must match the response
                // exactly. If it is absent, JSONException is thrown.
                JSONArray arr = finalObject.getJSONArray("MotivosNp");
                for (int i=0; i<arr.length(); i++) {
                    JSONObject jsonUser = arr.getJSONObject(i);
                    MotivoNP dbObject = gson.fromJson(jsonUser.toString(), MotivoNP.class);
                    dbObjects.add(dbObject);
                }
            } catch (Exception ex) {
                throw ex;
            }
        } else {
            // get error from response
            JSONObject ErrorObject;
            try {
                // The cast throws when Error is present but is not a JSON object.
                ErrorObject = (JSONObject) finalObject.get("Error");
            } catch (Exception ex) {
                throw ex;
            }
            super.ResponseBase = gson.fromJson(ErrorObject.toString(), JsonResponseBase.class);
        }
    }
}
