package com.galtefen.crowdmessenger.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.model.SurveyModel;
import com.galtefen.crowdmessenger.webservice.WSAddSurvey;

import java.util.ArrayList;

/**
 * Started service that uploads surveys answered offline and marked for auto-submit. onBind returns
 * null, so it can only be started, never bound.
 */
public class SurveyAnswerSyncService extends Service {
	private PlugMeInMusic plugMeInMusic;
	private ArrayList<SurveyModel> arrayListAuto;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * to detect whether the sync service is already running or not
	 */
	private static SurveyAnswerSyncService instance = null;

	/**
	 * True from onCreate until onDestroy, so callers can avoid starting a second sync while one is
	 * running.
	 */
	public static boolean isInstanceCreated() {
		return instance != null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The cast requires the application class to be PlugMeInMusic, otherwise service creation
		// throws.
		plugMeInMusic = (PlugMeInMusic) getApplicationContext();
		arrayListAuto = new ArrayList<>();
		instance = this;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Every start command launches a new upload task, even if an earlier one is still running.
		sendBackgroundSurveyList();
	}

	/**
	 * function responsible for syncing background survey list via service
	 * right now it is being called in onStart() live sync service
	 */
	public void sendBackgroundSurveyList() {
		new SurveySendBackgroundTask(SurveyAnswerSyncService.this).execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	/**
	 * background task for syncing surveys via live sync service
	 */
	private class SurveySendBackgroundTask extends
			AsyncTask<Void, Void, Void> {
		private WSAddSurvey wsAddSurvey;

		public SurveySendBackgroundTask(Context context) {
			wsAddSurvey = new WSAddSurvey(context);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// clear the contents from the array list
			arrayListAuto = new ArrayList<>();
			// A fresh list each run keeps surveys from an earlier run from being sent twice.
			arrayListAuto.addAll(plugMeInMusic.getDbHelper()
					.getSurveyListDataAutoSubmit());
			for (int i = 0; i < arrayListAuto.size(); i++) {
				ArrayList<String> arrayListResponse = plugMeInMusic
						.getDbHelper().getSurveyOfflineResponses(
								arrayListAuto.get(i).getSurveyId());
				wsAddSurvey.executeMultiResponseService(arrayListAuto.get(i)
						.getSurveyId(), arrayListResponse);
				// A survey counts as sent only with a non-empty success message and an empty error
				// message; only then are its stored offline answers deleted.
				if (wsAddSurvey.getSuccessMessage().length() > 0
						&& wsAddSurvey.getErrorMessage().length() == 0) {
					plugMeInMusic.getDbHelper().deleteOfflineSurvey(
							arrayListAuto.get(i).getSurveyId());
				} else {
					// The first failed upload ends the run, so that survey and all later ones stay
					// stored for the next start.
					break;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The refresh broadcast happens only while getSurveyListData() still returns at least
			// one row; the service stops either way.
			if (plugMeInMusic.getDbHelper().getSurveyListData().size() > 0) {
				// notify listeners that the survey data changed
				Intent intentUpdate = new Intent("REFRESH_DATA_INTENT");
				sendBroadcast(intentUpdate);
			}
			stopSelf();
		}
	}
}
