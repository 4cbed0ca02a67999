/*
 * Registers a customer with a loyalty service by posting an XML request and reading back a card
 * number and customer id. executeService resets errorCode, builds the request with
 * generateRequest, sends it with postLoyaltyData and parses the reply with parseXmlResponse. The
 * reply is read fully into memory before parsing, and getValue with getTextNodeValue pull the text
 * of named child elements. A reply carrying Error elements sets errorCode to the service's value,
 * and local failures set it to -1.
 */
package com.galtefen.crowdmessenger.webservice;

import android.content.Context;
import android.util.Log;

import com.galtefen.crowdmessenger.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WSLoyaltyRegistration {

	/**
	 * 0 means no error; otherwise it holds the service's Error value or -1 after a local failure.
	 * executeService resets it on each call.
	 */
	private int errorCode = 0;
	private Context context;

	public WSLoyaltyRegistration(Context context) {

		this.context = context;
	}

	public int getErrorCode() {
		return this.errorCode;
	}

	public ArrayList<String> executeService(String requestSource, String projectCode,
											String password, String checkSum, String firstName, String lastName,
											String dateOfBirth, String gender, String emailAddress, String cardNumber) {
		
		errorCode = 0;
		String url = context.getString(R.string.loyalty_customer_webservice_url);
		InputStream response = postLoyaltyData(url,
				generateRequest(requestSource, projectCode, password, checkSum, firstName, lastName, dateOfBirth, gender, emailAddress, cardNumber));
		ArrayList<String> arrayList = parseXmlResponse(response);

		return arrayList;
	}
	
	public static InputStream postLoyaltyData(String url, String json) {
		
		// The body is sent as UTF-8 text, and the entity is copied into a byte array so the
		// returned stream stays readable after the connection manager shuts down; any failure
		// returns null.
		HttpPost httppost = new HttpPost(url);
		HttpClient httpclient = new DefaultHttpClient();
		InputStream response = null;
		
		try {

			// Assigning the request string to post entity
			httppost.setEntity(new StringEntity(json, "UTF-8"));
			HttpResponse httpResponse = httpclient.execute(httppost);
			HttpEntity entity = httpResponse.getEntity();
			response = new ByteArrayInputStream(EntityUtils.toByteArray(entity));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike, releasing the client's connections.
			httpclient.getConnectionManager().shutdown();
		}

		return response;
	}

	ArrayList<String> parseXmlResponse(InputStream response) {

		Log.v("Response:", "Loyalty Reg Response:"+response);
		ArrayList<String> arrayList = new ArrayList<String>();

		try {
			
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// Entity references in the response are not expanded
			dbFactory.setExpandEntityReferences(false);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			// A null stream from a failed post makes parse throw, and the generic catch turns that
			// into errorCode -1.
			Document doc = dBuilder.parse(response);
			doc.getDocumentElement().normalize();
			NodeList nList = doc.getElementsByTagName("LGRESPONSE");
			
			// Each LGRESPONSE element either sets errorCode or appends two entries, card number
			// then customer id, so one successful element gives a list of size two with the card
			// number at index 0.
			for(int i=0; i<nList.getLength(); i++){
				Element e = (Element)nList.item(i);	    		
	    		
	    		// Only the first child's name is checked; for example an element whose first child
	    		// is <Error>12</Error> sets errorCode to 12 and adds nothing.
	    		if(e.getFirstChild().getNodeName().equals("Error")){
	    			errorCode = Integer.parseInt(getValue(e, "Error"));
	    			Log.v("Error:", "error code:"+errorCode);
	    		}else{
	    			// A missing tag yields an empty string from getValue rather than an error.
	    			arrayList.add(getValue(e, "CARDNBR"));
	    			arrayList.add(getValue(e, "CUSTOMERID"));
	    		}
			}

		} catch (ParserConfigurationException e) {
			errorCode = -1;
			e.printStackTrace();
		} catch (IOException e) {
			errorCode = -1;
			e.printStackTrace();
		} catch (Exception e) {
			// Also catches NumberFormatException from a non-numeric Error value.
			errorCode = -1;
			e.printStackTrace();
		}

		return arrayList;
	}
	
	public String getValue(Element item, String str) {
		
        // Searches all descendants of item and uses only the first match, or gets null, which
        // getTextNodeValue turns into an empty string.
        NodeList n = item.getElementsByTagName(str);
        return getTextNodeValue(n.item(0));
    }

    /**
     * Returns the value of the first direct text child of node; a null node, a node without
     * children, or one with no text child gives an empty string.
     */
    private final String getTextNodeValue(Node node) {
    	
        if (node != null) {
            if (node.hasChildNodes()) {
                Node child = node.getFirstChild();
                while (child != null) {
                    if (child.getNodeType() == Node.TEXT_NODE) {
                        return child.getNodeValue();
                    }
                    child = child.getNextSibling();
                }
            }
        }
        return "";
    }
	
	public String generateRequest(String requestSource, String projectCode,
			String password, String checkSum, String firstName, String lastName,
			String dateOfBirth, String gender, String emailAddress, String cardNumber) {

		// The request type is fixed at 2, and the remaining address and contact fields are sent as
		// empty elements, so every request has the same elements in the same order.
		String requestType = "2";
		String firstName1 = "";
		String nameAdd = "";
		String street = "";
		String streetNo = "";
		String streetNoAdd = "";
		String postCode = "";
		String city = "";
		String country = "";
		String reference = "";
		String password_ = "";
		String chMailing = "";
		String phone = "";
		String mobile = "";
		
		// Elements are written in the order appended below; caller values go through escapeXml,
		// while the fixed and empty values are inserted unchanged.
		StringBuilder requestString = new StringBuilder();
		requestString.append(makeElement("_RequestSource", escapeXml(requestSource)));
		requestString.append(makeElement("_RequestType", requestType));
		requestString.append(makeElement("_Projectcode", escapeXml(projectCode)));
		requestString.append(makeElement("_Password", escapeXml(password)));
		Calendar c = Calendar.getInstance(); 
		
		// Date and time come from the device clock, as two-digit day, month and four-digit year
		// joined by dashes, and 24-hour hours and minutes.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
		SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm", Locale.getDefault());
		
		String date = dateFormat.format(c.getTime());
		String time = timeformat.format(c.getTime());
		
		requestString.append(makeElement("_Date", date));
		requestString.append(makeElement("_Time", time));
		requestString.append(makeElement("_CheckSum", escapeXml(checkSum)));
		requestString.append(makeElement("CardNbr", escapeXml(cardNumber)));
		requestString.append(makeElement("Name", escapeXml(lastName)));
		requestString.append(makeElement("FirstLetters", firstName1));
		requestString.append(makeElement("FirstName", escapeXml(firstName)));
		requestString.append(makeElement("NameAdd", nameAdd));
		requestString.append(makeElement("Id__Gender", escapeXml(gender)));
		requestString.append(makeElement("Date_Birth", escapeXml(dateOfBirth)));
		requestString.append(makeElement("Street", street));
		requestString.append(makeElement("StreetNbr", streetNo));
		requestString.append(makeElement("StreetNbrAdd", streetNoAdd));
		requestString.append(makeElement("Postcode", postCode));
		requestString.append(makeElement("City", city));
		requestString.append(makeElement("Country", country));
		requestString.append(makeElement("EmailAddress", escapeXml(emailAddress)));
		requestString.append(makeElement("Reference", reference));
		requestString.append(makeElement("Password_", password_));
		requestString.append(makeElement("CH_Mailing", chMailing));
		requestString.append(makeElement("Phone", phone));
		requestString.append(makeElement("Mobile", mobile));
		
		// Everything is wrapped in one LGRequest root element, with no XML declaration in front.
		return makeElement("LGRequest", requestString.toString());
	}

	String makeElement(String objectName, String str) {
		
		// Concatenates without escaping, so callers escape text that may contain markup; a null
		// str is written as the text null.
		String result = "<"+objectName+">"+str+"</"+objectName+">";
		return result;
	}

	// Escapes the characters that would break the element text
	String escapeXml(String value) {
		// A null value returns null; & is replaced first so the ampersands of the &lt; and &gt;
		// entities are not escaped again, e.g. A<B&C becomes A&lt;B&amp;C. Quotes are left as they
		// are.
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
