package com.zendavan.tiamarucamobile.utils;

import com.zendavan.tiamarucamobile.mobile.entity.RequestBase;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class JSONWorker {

	private static HttpURLConnection mConnection = null;
	
	public static void release()
	{
		if (mConnection != null)
		{
			mConnection.disconnect();
			mConnection = null;
		}
	}
	
	@SuppressWarnings("unused")
	private static void initialize(String path) throws Exception
	{
		// Releasing first means the null check below always passes, so every call opens a new
		// connection to path.
		release();
		
		if (mConnection == null)
		{
			URL url = new URL(path);
			mConnection = (HttpURLConnection)url.openConnection();
		}
	}
	
	public static StringBuffer makeRequest(
			String url, 
			String METHOD_NAME, 
			String parameterName, 
			RequestBase in_dgrequest) throws Exception
	{
		String NAMESPACE = "http://tempuri.org/";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		
	    try {
	        // Timeout de 60 segundos
	        HttpTransportSE transporte = new HttpTransportSE(url, 60000);
	        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
	        // The whole request object travels as one string parameter holding its JSON form under
	        // parameterName.
	        Request.addProperty(parameterName, in_dgrequest.toJSON());
	        SoapSerializationEnvelope  soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        soapEnvelope.encodingStyle = SoapSerializationEnvelope.XSD;
	        soapEnvelope.dotNet = true;
	        soapEnvelope.setOutputSoapObject(Request);

			// With debug on, the transport keeps the raw request and response dumps for
			// inspection.
			transporte.debug = true;
	        transporte.call(SOAP_ACTION, soapEnvelope);
	        // If the reply is a complex object rather than a primitive, this cast throws, and the
	        // exception is printed and rethrown below.
	        SoapPrimitive jsonResponse = (SoapPrimitive)soapEnvelope.getResponse();
	        String resTxt = jsonResponse.toString();
	        
	        StringBuffer result = new StringBuffer();
			result.append(resTxt);
	        return  result;
	    } catch (Exception e) {
	        e.printStackTrace();    
	        throw e;
	    }
	}
    
	/**
	 * Parameters are added in list order, which is the order they appear in the request; the
	 * transport's default timeout applies, and any failure is printed and rethrown.
	 */
	public static StringBuffer makeRequest(String path, String function, ArrayList<PropertyInfo> props) throws Exception {

    // Create request
	String NAMESPACE = "http://tempuri.org/";
	String SOAP_ACTION = NAMESPACE;

    SoapObject request = new SoapObject(NAMESPACE, function);
    
    //Use this to add parameters
    for(int i = 0; i < props.size(); i++)
    	request.addProperty(props.get(i));
        
    // Create envelope
    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    envelope.dotNet = true;
    envelope.setOutputSoapObject(request);
    
    //Create HTTP call object
    HttpTransportSE androidHttpTransport = new HttpTransportSE(path);
    String resTxt = null;
    try {
       //Invoke web service
       androidHttpTransport.call(SOAP_ACTION + function, envelope);
                 
       //Get the response
       SoapPrimitive response =(SoapPrimitive)envelope.getResponse();
       resTxt = response.toString();
    } catch (Exception e) {
          //Print stack trace for debug purpose
          e.printStackTrace(); 
          throw e;
    }
        
    //Return resulted value
	StringBuffer result = new StringBuffer();
	result.append(resTxt);
	return result;
   }
  
	/**
	 * Unlike the other overloads, a failed call does not throw: the returned buffer holds the text
	 * "Error occured", so callers must compare the content to tell a failure from a reply.
	 */
	public static StringBuffer makeRequest(String path, String function, PropertyInfo prop) throws Exception {

    // Create request
		String NAMESPACE = "http://tempuri.org/";
		String SOAP_ACTION = NAMESPACE;
		
	    SoapObject request = new SoapObject(NAMESPACE, function);
	    
	    //Use this to add parameters
	    request.addProperty(prop);
	        
	    // Create envelope
	    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	    envelope.dotNet = true;
	    envelope.setOutputSoapObject(request);
	    
	    //Create HTTP call object
	    HttpTransportSE androidHttpTransport = new HttpTransportSE(path);
	    String resTxt = null;
	    try {
	       //Invoke web service
	       androidHttpTransport.call(SOAP_ACTION + function, envelope);
	                 
	       //Get the response
	       SoapPrimitive response =(SoapPrimitive)envelope.getResponse();
	       resTxt = response.toString();
	    } catch (Exception e) {
	          //Assign error message
		resTxt = "Error occured";
	          //Print stack trace for debug purpose
	          e.printStackTrace(); 
	    }
	        
	    //Return resulted value
		StringBuffer result = new StringBuffer();
		result.append(resTxt);
		return result;
	}
}
