/*
 * Stand-in for the Facebook Android SDK's Facebook class: holds the session (access token and
 * expiry), signs in without any dialog by fetching a token over HTTP, and sends Graph and REST
 * requests over HTTP. All requests go to the base URL named by "base_url" in the class path
 * resource facebook.properties:
 *   sign-in: GET {base}oauth/access_token?client_id={appId}
 *            answer {"access_token":"...","expires_in":"..."} (expires_in in seconds, 0 = never)
 *   Graph:   {method} {base}{graphPath} with the parameters and access_token url-encoded
 *            (query string for GET, form body otherwise)
 *   REST:    GET {base}method/{method}?{other parameters}&access_token=...
 *   logout:  GET {base}method/auth.expireSession?access_token=...
 * Answers are returned as their body text, error statuses included.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {

	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";

	private static String sBaseUrl;

	private final String mAppId;
	private String mAccessToken = null;
	private long mAccessExpires = 0;

	public Facebook(String appId) {
		mAppId = appId;
	}

	/**
	 * Signs in without UI: the token is fetched on a background thread, stored in this instance,
	 * and the listener is called on the main thread, as a dialog would call it.
	 */
	public void authorize(Activity activity, String[] permissions,
			final DialogListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					String response = openUrl(getBaseUrl() + "oauth/access_token?client_id="
							+ URLEncoder.encode(mAppId, "UTF-8"), "GET", null);
					JSONObject json = new JSONObject(response);
					final Bundle values = new Bundle();
					values.putString(TOKEN, json.getString(TOKEN));
					values.putString(EXPIRES, json.optString(EXPIRES, "0"));
					setAccessToken(values.getString(TOKEN));
					setAccessExpiresIn(values.getString(EXPIRES));
					handler.post(new Runnable() {
						public void run() {
							listener.onComplete(values);
						}
					});
				} catch (final JSONException e) {
					handler.post(new Runnable() {
						public void run() {
							listener.onFacebookError(new FacebookError(e.getMessage()));
						}
					});
				} catch (final IOException e) {
					handler.post(new Runnable() {
						public void run() {
							listener.onError(new DialogError(e.getMessage()));
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Ends the session on the server and forgets the token here.
	 */
	public String logout(Context context) throws MalformedURLException, IOException {
		Bundle params = new Bundle();
		params.putString("method", "auth.expireSession");
		String response = request(params);
		setAccessToken(null);
		setAccessExpires(0);
		return response;
	}

	/**
	 * REST API call: the "method" parameter names the method, the other parameters go in the
	 * query string. The caller's Bundle is left as it was.
	 */
	public String request(Bundle parameters) throws MalformedURLException, IOException {
		Bundle params = new Bundle(parameters);
		String method = params.getString("method");
		params.remove("method");
		return openUrl(getBaseUrl() + "method/" + method, "GET", params);
	}

	/**
	 * Graph API call with the given HTTP method.
	 */
	public String request(String graphPath, Bundle parameters, String httpMethod)
			throws MalformedURLException, IOException {
		return openUrl(getBaseUrl() + graphPath, httpMethod, new Bundle(parameters));
	}

	public boolean isSessionValid() {
		return mAccessToken != null
				&& (mAccessExpires == 0 || System.currentTimeMillis() < mAccessExpires);
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public long getAccessExpires() {
		return mAccessExpires;
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	public void setAccessExpires(long time) {
		mAccessExpires = time;
	}

	private void setAccessExpiresIn(String expiresIn) {
		long seconds = Long.parseLong(expiresIn);
		setAccessExpires(seconds == 0 ? 0 : System.currentTimeMillis() + seconds * 1000L);
	}

	/**
	 * Sends the request, adding the access token while the session is valid, and returns the
	 * body of the answer.
	 */
	private String openUrl(String url, String method, Bundle params)
			throws MalformedURLException, IOException {
		String query = "";
		if (params != null) {
			if (isSessionValid()) {
				params.putString(TOKEN, mAccessToken);
			}
			query = encodeUrl(params);
		}
		if ("GET".equals(method) && query.length() > 0) {
			url = url + "?" + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		if (!"GET".equals(method)) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			os.write(query.getBytes("UTF-8"));
			os.flush();
			os.close();
		}
		InputStream is = conn.getResponseCode() >= 400 ? conn.getErrorStream()
				: conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (is != null) {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = is.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			is.close();
		}
		conn.disconnect();
		return new String(out.toByteArray(), "UTF-8");
	}

	private static String encodeUrl(Bundle params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String key : params.keySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
					.append(URLEncoder.encode(params.getString(key), "UTF-8"));
		}
		return sb.toString();
	}

	private static synchronized String getBaseUrl() throws IOException {
		if (sBaseUrl == null) {
			Properties properties = new Properties();
			InputStream is = Facebook.class.getClassLoader().getResourceAsStream(
					"facebook.properties");
			properties.load(is);
			is.close();
			sBaseUrl = properties.getProperty("base_url");
		}
		return sBaseUrl;
	}

	/**
	 * Callback interface for sign-in.
	 */
	public static interface DialogListener {

		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}
}
