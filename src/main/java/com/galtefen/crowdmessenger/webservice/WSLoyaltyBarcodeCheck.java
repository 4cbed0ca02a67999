package com.galtefen.crowdmessenger.webservice;

import android.content.Context;

import com.galtefen.crowdmessenger.R;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Looks a loyalty card number up on the same XML customer service that registration uses. The
 * reply gives the card number and, when the card is already registered, the customer id; an
 * unregistered card comes back with an empty customer id. Reply and error code are read as for
 * registration.
 */
public class WSLoyaltyBarcodeCheck extends WSLoyaltyRegistration {

	private Context context;

	public WSLoyaltyBarcodeCheck(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Returns the card number at index 0 and the customer id at index 1, or an empty list when
	 * the service reported an error or could not be read.
	 */
	public ArrayList<String> executeService(String requestSource, String projectCode,
											String password, String cardNumber) {

		String url = context.getString(R.string.loyalty_customer_webservice_url);
		InputStream response = postLoyaltyData(url,
				generateRequest(requestSource, projectCode, password, cardNumber));
		ArrayList<String> arrayList = parseXmlResponse(response);

		return arrayList;
	}

	/**
	 * Request type 1 is the card lookup (registration sends 2). The checksum is worked out here
	 * from the request source, the type, the project code, the password and the current date and
	 * time, the same way LoyaltyActivity does it for registration.
	 */
	private String generateRequest(String requestSource, String projectCode,
			String password, String cardNumber) {

		String requestType = "1";

		Calendar c = Calendar.getInstance();

		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
		SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm", Locale.getDefault());

		String date = dateFormat.format(c.getTime());
		String time = timeformat.format(c.getTime());

		String sumInput = requestSource + requestType + projectCode + password
				+ (new SimpleDateFormat("ddMMyyyy", Locale.getDefault())).format(c.getTime())
				+ (new SimpleDateFormat("HHmm", Locale.getDefault())).format(c.getTime());

		StringBuilder requestString = new StringBuilder();
		requestString.append(makeElement("_RequestSource", escapeXml(requestSource)));
		requestString.append(makeElement("_RequestType", requestType));
		requestString.append(makeElement("_Projectcode", escapeXml(projectCode)));
		requestString.append(makeElement("_Password", escapeXml(password)));
		requestString.append(makeElement("_Date", date));
		requestString.append(makeElement("_Time", time));
		requestString.append(makeElement("_CheckSum", checkNumber(sumInput)));
		requestString.append(makeElement("CardNbr", escapeXml(cardNumber)));

		return makeElement("LGRequest", requestString.toString());
	}

	/**
	 * 3 digit XOR checksum of the input: the XOR of its characters as a decimal number, with
	 * zeros put in front until it has at least three digits.
	 */
	private String checkNumber(String sumInput) {

		String checknumber = "";

		// empty input gives an empty checksum
		if (sumInput.length() == 0) {
			return checknumber;
		} else {
			int Lrc = sumInput.charAt(0);
			for (int j = 0; j < sumInput.length(); j++) {
				Lrc = Lrc ^ sumInput.charAt(j);
			}
			checknumber = String.valueOf(Lrc);
			// add zeros into the starting if length less than 3
			while (checknumber.length() < 3) {
				checknumber = 0 + checknumber;
			}
		}
		return checknumber;
	}
}
