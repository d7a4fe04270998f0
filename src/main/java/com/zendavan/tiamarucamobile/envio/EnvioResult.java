/*
 * Parses a server reply to a send request, filling the inherited ResponseBase from its optional
 * "Error" object.
 */
package com.zendavan.tiamarucamobile.envio;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendavan.tiamarucamobile.base.BaseDataJson;
import com.zendavan.tiamarucamobile.base.JsonResponseBase;

import org.json.JSONException;
import org.json.JSONObject;

public class EnvioResult extends BaseDataJson {

    @Override
    protected void processJson(JSONObject Object) throws JSONException {

        JSONObject rcObject;
        Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        // isNull is true both when the key is absent and when it holds JSON null, so either case
        // leaves ResponseBase as it was.
        if (!Object.isNull("Error"))
        {
            try
            {
                // A non-object value here throws ClassCastException, which reaches the caller.
                rcObject = (JSONObject)Object.get("Error");
            }
            catch (Exception e)
            {
                throw e;
            }

            ResponseBase = mGson.fromJson(rcObject.toString(), JsonResponseBase.class);
        }
    }

}
