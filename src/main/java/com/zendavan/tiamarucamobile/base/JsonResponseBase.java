/*
 * Status object decoded by Gson, holding a code, a description and a fault code, all defaulted to
 * zero or empty.
 */
package com.zendavan.tiamarucamobile.base;

public class JsonResponseBase {

    public int Code;
    public String Description;
    public int FaultCode;

    public JsonResponseBase(){
        Code = 0;
        Description = "";
        FaultCode = 0;
    }
}
