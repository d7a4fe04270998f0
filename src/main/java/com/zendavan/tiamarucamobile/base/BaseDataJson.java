/*
 * Decodes a web service response that is either plain JSON or an XML document whose string element
 * carries JSON text in its content. Both process overloads first turn XML into JSON with org.json,
 * unwrap that embedded text and parse it as the real payload. One then maps a named child object
 * onto JsonResponseBase with Gson and keeps it in ResponseBase; the other passes the parsed object
 * to processJson for subclasses to read. Any failure along the way is rethrown as a single
 * Exception wrapping the cause.
 */
package com.zendavan.tiamarucamobile.base;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.json.XML;

public class BaseDataJson {
    /**
     * Starts as an all-default JsonResponseBase and is replaced on each successful call of
     * process(StringBuffer, String).
     */
    public JsonResponseBase ResponseBase = new JsonResponseBase();
    
    public JsonResponseBase process(StringBuffer sb, String objetToGet) throws Exception{

        try {
            boolean isXml = false;

            String jsonString = sb.toString();

            //Este es un mensaje de error de sincronizacion:
            //{"SincronizarResult":{"Code":"1","Description":"Ha ocurrido un error en
            // el envio, reintente","FaultCode":"","Result":"In progress"}}

            if (jsonString.startsWith("<?xml")){

                isXml = true;

                JSONObject object;
                try {
                    object = XML.toJSONObject(jsonString);
                } catch (JSONException e) {
                    throw e;
                }
                jsonString = object.toString();
            }

            JSONTokener tokener = new JSONTokener(jsonString);
            JSONObject finalObject = new JSONObject(tokener);
            JSONTokener tokener1;

            if (isXml) {
                // XML.toJSONObject turns the root string element into an object whose text sits
                // under "content"; that text is parsed again to get the payload.
                jsonString = ((JSONObject) finalObject.get("string")).getString("content");
                tokener1 = new JSONTokener(jsonString);
                finalObject = new JSONObject(tokener1);
            }

            Gson gson = new Gson();
            // A missing key or an explicit JSON null yields JsonResponseBaseNull, so callers can
            // use instanceof to tell "no response object" from a decoded one whose fields happen
            // to hold defaults.
            if (!finalObject.isNull(objetToGet)) {
                JSONObject ErrorObject = (JSONObject) finalObject.get(objetToGet);
                ResponseBase = gson.fromJson(ErrorObject.toString(),JsonResponseBase.class);
            } else {
                ResponseBase = new JsonResponseBaseNull();
            }

            return ResponseBase;

        } catch (Exception e) {
            throw new Exception("No se pudo decodear la respuesta - objetToGet: " + objetToGet, e);
        }

    }
    
    public void process(StringBuffer sb) throws Exception{

        try {
            
            boolean isXml = false;
            
            String jsonString = sb.toString();

            if (jsonString.startsWith("<?xml")){
                
                isXml = true;
                
                JSONObject object;
                try {
                    object = XML.toJSONObject(jsonString);
                } catch (JSONException e) {
                    throw e;
                }
                jsonString = object.toString();
            }

            JSONTokener tokener = new JSONTokener(jsonString);
            JSONObject finalObject = new JSONObject(tokener);
            JSONTokener tokener1;

            if (isXml) {
                jsonString = ((JSONObject) finalObject.get("string")).getString("content");
                tokener1 = new JSONTokener(jsonString);
                finalObject = new JSONObject(tokener1);
            }

            processJson(finalObject);

        } catch (Exception e) {
            throw new Exception("No se pudo decodear la respuesta", e);
        }

    }
    /**
     * Hook for subclasses. The base version ignores the parsed object, so process(StringBuffer)
     * does nothing beyond parsing the text unless this is overridden.
     */
    protected void processJson(JSONObject finalObject) throws JSONException {

    }
}
