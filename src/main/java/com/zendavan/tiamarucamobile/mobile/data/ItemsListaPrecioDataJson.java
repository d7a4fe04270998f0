/*
 * Decodes a server JSON response into price-list entries using Gson, with dates expected in the
 * "yyyy-MM-dd HH:mm:ss" format. A response whose "Error" member is null or missing fills dbObjects
 * from the "ItemsListasPrecios" array. Otherwise the error object is decoded into the inherited
 * ResponseBase and dbObjects stays empty.
 */
package com.zendavan.tiamarucamobile.mobile.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendavan.tiamarucamobile.base.BaseDataJson;
import com.zendavan.tiamarucamobile.base.JsonResponseBase;
import com.zendavan.tiamarucamobile.mobile.entity.ItemsListaPrecio;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemsListaPrecioDataJson extends BaseDataJson {

    /**
     * The decoded entries are read from this field by callers, not from the return value of get.
     */
    public List<ItemsListaPrecio> dbObjects = new ArrayList<>();

    public JsonResponseBase get(StringBuffer sb) throws Exception {
        // The list is reset first so that a second call does not append to the results of the
        // first.
        dbObjects = new ArrayList<>();

        process(sb);

        // Always returns null, so callers use dbObjects and ResponseBase instead.
        return null;
    }

    @Override
    protected void processJson(JSONObject finalObject) throws JSONException {
        try {
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

            // In org.json, isNull is true both when "Error" is absent and when it holds JSON null,
            // and both cases are treated as success.
            if (finalObject.isNull("Error") == true) {
                try {
                    JSONArray arr = finalObject.getJSONArray("ItemsListasPrecios");

                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject jsonUser = arr.getJSONObject(i);

                        // Each array element is re-serialized to text and mapped by Gson onto the
                        // fields of ItemsListaPrecio.
                        ItemsListaPrecio dbObject = gson.fromJson(jsonUser.toString(), ItemsListaPrecio.class);


                        dbObjects.add(dbObject);
                    }
                } catch (Exception e) {
                    throw e;
                }
            } else {
                try {
                    // The cast assumes "Error" holds an object. Any other value type throws
                    // ClassCastException, which is rethrown.
                    JSONObject ErrorObject = (JSONObject) finalObject.get("Error");

                    ResponseBase = gson.fromJson(ErrorObject.toString(), JsonResponseBase.class);
                } catch (Exception e) {
                    throw e;
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

}
