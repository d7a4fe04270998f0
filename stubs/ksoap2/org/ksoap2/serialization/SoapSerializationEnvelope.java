// Stand-in for the ksoap2 library, written for this project.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

/**
 * Envelope for SoapObject requests. With dotNet set, parameters are written in the method's
 * namespace, as .NET services expect.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /**
     * The value of the reply's result element, or null when the reply had none.
     */
    public Object getResponse() {
        return bodyIn;
    }
}
