/*
 * Turns the service's JSON reply into PuntoDeVenta objects. get clears dbObjects and hands the
 * buffer to the inherited process. processJson either fills dbObjects from the PuntosVentas array
 * or, when an Error member is present, stores it in the inherited ResponseBase. Callers read
 * dbObjects and ResponseBase afterwards.
 */
package com.zendavan.tiamarucamobile.mobile.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendavan.tiamarucamobile.base.BaseDataJson;
import com.zendavan.tiamarucamobile.base.JsonResponseBase;
import com.zendavan.tiamarucamobile.mobile.entity.PuntoDeVenta;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PuntoDeVentaDataJson extends BaseDataJson {

    public List<PuntoDeVenta> dbObjects = new ArrayList<PuntoDeVenta> ();

    public JsonResponseBase get(StringBuffer sb) throws Exception {
        JsonResponseBase result = null;
        // Replacing the list on each call keeps a reused instance from carrying rows over from an
        // earlier response.
        dbObjects = new ArrayList<PuntoDeVenta>();
        this.process(sb);
        return result;
    }

    @Override
    protected void processJson(JSONObject finalObject) throws JSONException {
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        JSONObject jsonUser;
        // isNull is true both when Error is absent and when it is JSON null, so either case takes
        // the data path. A missing PuntosVentas array then throws JSONException.
        if (finalObject.isNull("Error")){
            try {
                JSONArray arr = finalObject.getJSONArray("PuntosVentas");
                for (int i = 0; i < arr.length(); i++){
                    jsonUser = arr.getJSONObject(i);
                    PuntoDeVenta dbObject = gson.fromJson(jsonUser.toString(), PuntoDeVenta.class);
                    this.dbObjects.add(dbObject);
                }
            }catch(Exception ex){
                throw ex;
            }
        }else{
            JSONObject ErrorObject;
            try {
                // An Error value that is not a JSON object makes this cast throw
                // ClassCastException.
                ErrorObject = (JSONObject) finalObject.get("Error");
            }catch(Exception ex){
                throw ex;
            }
            this.ResponseBase = gson.fromJson(ErrorObject.toString(), JsonResponseBase.class);
        }
    }
}
