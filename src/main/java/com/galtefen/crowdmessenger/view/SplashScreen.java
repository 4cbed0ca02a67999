/*
 * Decides where the app goes after the splash screen. Online, SyncMusicData posts a music request
 * built from the stored last-call time, parses the reply and, when the home screen type is "new",
 * also runs the home design service before moving on. Offline, the image getters on the db helper
 * are called and the next screen is chosen at once. Both paths open HomeActivity when
 * getHomeScreenType equals "new", otherwise PlugMeInMusicActivity, and then finish the splash.
 */
package com.galtefen.crowdmessenger.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.webservice.WSHomeDesign;
import com.galtefen.crowdmessenger.webservice.WSMusic;
import com.galtefen.crowdmessenger.webservice.WebService;

public class SplashScreen extends BaseActivity {

	private final String TAG = this.getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash_screen);
		boolean isNetwork = WebService
				.isNetworkAvailable(getApplicationContext());
		// Only the offline branch assigns this; the online path chooses its target in
		// onPostExecute.
		Intent intent;
		if (isNetwork) {
			new SyncMusicData().execute();
		} else if (!isNetwork) {
			plugMeInMusic.getDbHelper().getBackGroungImage();
			plugMeInMusic.getDbHelper().getHeaderImage();
			plugMeInMusic.getDbHelper().getCoverImage();
			plugMeInMusic.getDbHelper().getTitleImage();
			System.gc();
			// The null check comes first, so a missing type goes to PlugMeInMusicActivity.
			if (plugMeInMusic.getHomeScreenType() != null
					&& plugMeInMusic.getHomeScreenType().equals("new")) {
				intent = new Intent(getApplicationContext(), HomeActivity.class);
			} else {
				intent = new Intent(getApplicationContext(),
						PlugMeInMusicActivity.class);
			}
			startActivity(intent);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is swallowed while the splash screen is shown
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class SyncMusicData extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			WSMusic wsMusic = new WSMusic(getApplicationContext());
			String url = getString(R.string.core_url)
					+ getString(R.string.ws_music);
			// The last-call time is read twice from this file, once for the log line and once for
			// the request body.
			SharedPreferences prefs = getSharedPreferences(
					getString(R.string.app_name), Context.MODE_PRIVATE);
			Log.e(TAG, "Last Call Time : "
					+ prefs.getString(
							getString(R.string.param_last_call_datetime), ""));
			String json = wsMusic.generateRequestMusicJson(
					getApplicationContext(), prefs.getString(
							getString(R.string.param_last_call_datetime), ""));

			// A blocking network call, which is why it runs inside doInBackground.
			String responseJSONMusic = WebService.postData(url, json);
			wsMusic.parseJSONResponse(responseJSONMusic);
			// Checked after parseJSONResponse, so the home design request depends on the type as
			// it stands at that point.
			if (plugMeInMusic.getHomeScreenType() != null
					&& plugMeInMusic.getHomeScreenType().equals("new")) {
				WSHomeDesign wsHomeDesign = new WSHomeDesign(
						getApplicationContext());
				wsHomeDesign.executeService();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Intent intent;
			// Same choice as the offline branch, made on the main thread once the background work
			// ends.
			if (plugMeInMusic.getHomeScreenType() != null
					&& plugMeInMusic.getHomeScreenType().equals("new")) {
				intent = new Intent(getApplicationContext(), HomeActivity.class);
			} else {
				intent = new Intent(getApplicationContext(),
						PlugMeInMusicActivity.class);
			}
			startActivity(intent);
			finish();

		}
	}
}
