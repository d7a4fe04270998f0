// Stand-in for the ksoap2 library, written for this project.
package org.ksoap2;

/**
 * SOAP envelope holding the outgoing request object and the parsed reply.
 */
public class SoapEnvelope {

    /** SOAP 1.1. */
    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public int version;
    public String encodingStyle;

    /** The request object written into the Body. */
    public Object bodyOut;
    /** The reply value read from the Body. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
