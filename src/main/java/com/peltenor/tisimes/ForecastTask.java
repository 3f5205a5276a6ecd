/*
 * Downloads the weather forecast XML for the current municipality in the background and parses it
 * into per-day, per-period entries stored in a fresh ForecastCarousel held by AppRegistry. The
 * background thread reports to the main activity through its Handler. It posts a waiting message
 * first, then an error message if the fetch or parse fails, or a forecast-ready message after the
 * carousel is restarted. On every path it finishes with a done message. The municipality comes
 * from AppRegistry's location tracker.
 */
package com.peltenor.tisimes;

import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.peltenor.tifaces.R;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * All work happens in doInBackground, which ignores its params and always returns null, so results
 * travel only through AppRegistry and Handler messages.
 */
public class ForecastTask extends AsyncTask {
	// A setting: the system property tisimes.forecast.url, or else AEMET's address.
	private final String baseUrl = System.getProperty("tisimes.forecast.url", "http://www.aemet.es/xml/municipios/localidad_");

	
	/**
	 * Sends the localized waiting text under code 4099 before any network work starts.
	 */
	private void showWaitingMessage(){
		Message actionMessage = new Message();
		actionMessage.obj = AppRegistry.getMainActivity().getResources().getString(R.string.waiting_meteo_data);
		actionMessage.what = 4099;
		AppRegistry.getMainActivity().getHandler().sendMessage(actionMessage);

	}

	/**
	 * A non-null extraMessage goes on a new line after the read-XML warning; only null adds
	 * nothing, so the "" passed on fetch failure leaves a trailing newline.
	 */
	private void sendErrorMessage(String extraMessage){
		Message errorMessage = new Message();
		String additionalInfo = (extraMessage != null)? "\n" + extraMessage : ""; 
		errorMessage.obj = AppRegistry.getMainActivity().getResources().getString(R.string.wrn_read_xml) + additionalInfo;
		errorMessage.what = 39314; 
		AppRegistry.getMainActivity().getHandler().sendMessage(errorMessage);
	}
	
	/**
	 * Posts to the URL and reads the whole response entity as a string. Encoding, protocol and I/O
	 * failures are only printed, leaving body null, which doInBackground treats as a failed fetch.
	 */
	private String fetchBody(String url){
		String body = null;
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
        HttpResponse httpResponse;
        HttpEntity httpEntity;
        try {
        	httpResponse = httpclient.execute(httpPost);
			httpEntity = httpResponse.getEntity();
			body = EntityUtils.toString(httpEntity);
        } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
		   e.printStackTrace();
		} catch (IOException e) {
		   e.printStackTrace();
		}    
		return body;
	}
	
	/**
	 * Carries code 4100 with an empty obj and is sent last on every path of doInBackground.
	 */
	private void notifyDone(){
        Message completeMessage = new Message();
        completeMessage.obj = "";
        completeMessage.what = 4100;
        AppRegistry.getMainActivity().getHandler().sendMessage(completeMessage);
		
	}

	/**
	 * Only SAX errors are rethrown so the caller can report them; configuration and I/O errors are
	 * logged and yield a null Document.
	 */
	private Document parseXml(String body) throws SAXException{
	    Document dom = null;
	    
	    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	    DocumentBuilder db;
		try {
			db = dbf.newDocumentBuilder();
            InputSource is=new InputSource();
            is.setCharacterStream(new StringReader(body));
            dom = db.parse(is);
		} catch (ParserConfigurationException e) {
			Log.e("Error: ", e.getMessage());
		} catch (SAXException e1) {
			Log.e("Error: ", e1.getMessage());
			throw e1;
		} catch (IOException e2) {
			Log.e("Error: ", e2.getMessage());
		}
		
		return dom;
	}
	
	public String getAttribute(Element e, String id){
		return e.getAttribute(id);
	}
	
	/**
	 * Returns the first direct text-node child's value, skipping element children; a null node, no
	 * children or no text child gives "". For example, a minima element holding 12 yields "12".
	 */
	public final String getNodeText(Node node) {

	    if (node != null ) { 
	        if ( node.hasChildNodes() ) {
	            Node child = node.getFirstChild();
	            while( child != null ) {
		            if ( child.getNodeType() == Node.TEXT_NODE  ) {                
		            	return child.getNodeValue();
		            }
		            child = child.getNextSibling();
	            }
	        }  
	    }
	    return "";
	}
	
	/**
	 * item(0) is the first descendant with that tag in document order, or null if there is none,
	 * which getNodeText turns into "".
	 */
	public String getChildText(Element parent, String tagName){
		return getNodeText(parent.getElementsByTagName(tagName).item(0));
	}

	@Override
	protected Object doInBackground(Object... params) {
		showWaitingMessage();
		int municipalityId = AppRegistry.getLocationTracker().getMunicipality().getId();
		Document dom = null;
		// The carousel is replaced before fetching, so earlier data is gone even when this run
		// fails.
		AppRegistry.setForecast(new ForecastCarousel());

		// the forecast file name uses the municipality code padded to five digits
		String forecastUrl = baseUrl + String.format("%05d", municipalityId) + ".xml";
        final String body = fetchBody(forecastUrl);

        if ( body == null ){
    		sendErrorMessage("");
    		notifyDone();
        }else {    
	    	try {
				dom = parseXml(body);
				NodeList days = dom.getElementsByTagName("dia");
				for (int i = 0; i < days.getLength(); i++){
				    Element day = (Element)days.item(i);
				    String date = getAttribute(day,"fecha");
				    NodeList t = day.getElementsByTagName("temperatura");
					// The temperatures come from the day's first temperatura element and are
					// shared by every sky-state entry of that day, so a day with four estado_cielo
					// elements makes four setForecast calls.
					int tmin = Integer.parseInt(getChildText((Element)t.item(0), "minima"));
					int tmax = Integer.parseInt(getChildText((Element)t.item(0), "maxima"));
					NodeList sm = day.getElementsByTagName("estado_cielo");
				    for (int k = 0; k < sm.getLength(); k++){
				    	Element e = (Element)sm.item(k);
						String period = getAttribute(e, "periodo");
						String periodDesc = getAttribute(e, "descripcion");
						String weatherCode = getNodeText(e);
						AppRegistry.getForecast().setForecast(date, tmin, tmax, period, periodDesc, weatherCode);
				    }
				}
			} catch (SAXException e) {
				sendErrorMessage(e.getMessage());
				notifyDone();
				// Returning here skips restart and the ready message, since the data may be
				// partial.
				return null;
			}
			// Restarted only after all entries are added, then the ready message goes out under
			// code 4097 with no obj.
			AppRegistry.getForecast().restart();
	        
	        Message completeMessage = new Message();
	        completeMessage.what = 4097;
	        AppRegistry.getMainActivity().getHandler().sendMessage(completeMessage);
	        
			notifyDone();
        }
		
		return null;
	}
}
