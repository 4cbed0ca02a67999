package com.galtefen.crowdmessenger.util;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a directions reply from the URL given to the constructor and turns it into a Route. The
 * reply holds routes, each route legs, each leg steps, and each step a polyline whose points are
 * in the encoded polyline format. Only the first leg of the first route is used; its steps are
 * joined in order.
 */
public class JsonParser implements Parser {

	private static final String TAG = "JsonParser";

	private URL feedUrl;

	public JsonParser(String feedUrl) {
		try {
			this.feedUrl = new URL(feedUrl);
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns null when the reply cannot be read or holds no route, for example a reply with an
	 * empty routes array.
	 */
	@Override
	public Route parse() {
		String result = convertStreamToString(getInputStream());
		if (result == null) {
			return null;
		}
		Route route = new Route();
		try {
			JSONObject json = new JSONObject(result);
			JSONObject jsonRoute = json.getJSONArray("routes").getJSONObject(0);
			JSONObject leg = jsonRoute.getJSONArray("legs").getJSONObject(0);
			JSONArray steps = leg.getJSONArray("steps");
			for (int i = 0; i < steps.length(); i++) {
				JSONObject step = steps.getJSONObject(i);
				route.addPoints(decodePolyLine(step.getJSONObject("polyline")
						.getString("points")));
			}
		} catch (JSONException e) {
			Log.e(TAG, "JSONException : " + e.getMessage());
			return null;
		}
		return route;
	}

	private InputStream getInputStream() {
		try {
			return feedUrl.openConnection().getInputStream();
		} catch (IOException e) {
			Log.e(TAG, "IOException : " + e.getMessage());
			return null;
		}
	}

	private static String convertStreamToString(final InputStream input) {
		if (input == null) {
			return null;
		}
		final BufferedReader reader = new BufferedReader(new InputStreamReader(input));
		final StringBuilder sBuf = new StringBuilder();
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				sBuf.append(line);
			}
		} catch (IOException e) {
			Log.e(TAG, "IOException : " + e.getMessage());
		} finally {
			try {
				input.close();
			} catch (IOException e) {
				Log.e(TAG, "IOException : " + e.getMessage());
			}
		}
		return sBuf.toString();
	}

	/**
	 * Decodes an encoded polyline. Each value is a signed difference from the previous
	 * coordinate, in units of 1e-5 degrees, written as 5-bit chunks offset by 63, least
	 * significant first, with 0x20 marking that another chunk follows.
	 */
	private static List<LatLng> decodePolyLine(final String poly) {
		int len = poly.length();
		int index = 0;
		List<LatLng> decoded = new ArrayList<LatLng>();
		int lat = 0;
		int lng = 0;

		while (index < len) {
			int b;
			int shift = 0;
			int result = 0;
			do {
				b = poly.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			lat += dlat;

			shift = 0;
			result = 0;
			do {
				b = poly.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			lng += dlng;

			decoded.add(new LatLng(lat / 1E5, lng / 1E5));
		}

		return decoded;
	}
}
