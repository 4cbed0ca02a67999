/*
 * Lists podcast albums fetched page by page from a web service and opens PodcastDetailActivity for
 * the tapped album. onCreate and the footer's load-more button each start a PodcastTask for
 * currentPage. The task appends results to arrListPodcastAlbumModels, which both the adapter and
 * the click listener read, and advances currentPage only while the held count is below the
 * service's total. The running task is kept in podcastTask so onDestroy can cancel it and dismiss
 * its dialog, and onResume redraws rows when the user returns.
 */
package com.galtefen.crowdmessenger.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.adapter.PodcastAlbumAdapter;
import com.galtefen.crowdmessenger.model.PodcastAlbumModel;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.webservice.WSPodcast;
import com.galtefen.crowdmessenger.webservice.WebService;

import java.util.ArrayList;

public class PodcastActivity extends BaseActivity {

	private ArrayList<PodcastAlbumModel> arrListPodcastAlbumModels;
	private ListView listView;
	private PodcastAlbumAdapter albumAdapter;
	private Button btnLoadMore;
	private RelativeLayout relLoadMore;
	private View footerView;
	/**
	 * Next page to fetch. It is unchanged after an error, so the next load-more tap requests the
	 * same page again.
	 */
	private int currentPage = 1;
	private PodcastTask podcastTask;

	@Override
	protected void onCreate(Bundle bundle) {

		super.onCreate(bundle);

		setContentView(R.layout.podcast_activity);
		initializeComponents();

		getPodcastUpdates();

	}

	private void initializeComponents() {
		footerView = Util.footerView(this);
		arrListPodcastAlbumModels = new ArrayList<PodcastAlbumModel>();
		listView = (ListView) findViewById(R.id.podcast_activity_content_listview);
		btnLoadMore = (Button) footerView
				.findViewById(R.id.footerview_btnLoadMore);
		relLoadMore = (RelativeLayout) footerView
				.findViewById(R.id.footerview_relLoadMore);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions at or beyond the list size belong to the footer row and are ignored.
				if (position < arrListPodcastAlbumModels.size()) {
					Intent intent = new Intent(PodcastActivity.this,
							PodcastDetailActivity.class);
					intent.putExtra("track_title",
							arrListPodcastAlbumModels.get(position).getTitle());

					// Example: 3 tracks gives "3 tracks - Updated: " plus the date. Any count of 1
					// or less, including 0, uses the singular "track".
					if (arrListPodcastAlbumModels.get(position)
							.getTotalTracks() > 1)
						intent.putExtra(
								"release_date",
								arrListPodcastAlbumModels.get(position)
										.getTotalTracks()
										+ " tracks - Updated: "
										+ arrListPodcastAlbumModels.get(
												position).getUpdatedDate());
					else
						intent.putExtra(
								"release_date",
								arrListPodcastAlbumModels.get(position)
										.getTotalTracks()
										+ " track - Updated: "
										+ arrListPodcastAlbumModels.get(
												position).getUpdatedDate());

					intent.putExtra("image_url",
							arrListPodcastAlbumModels.get(position)
									.getThumbImage());

					intent.putExtra("track_model",
							arrListPodcastAlbumModels.get(position)
									.getTrackModels());

					intent.putExtra("minutes",
							arrListPodcastAlbumModels.get(position)
									.getMinutes());

					intent.putExtra("music_id",
							arrListPodcastAlbumModels.get(position).getId());

					startActivity(intent);
				}
			}

		});

		btnLoadMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getPodcastUpdates();

			}
		});

	}

	private void getPodcastUpdates() {
		boolean isNetwork = WebService.isNetworkAvailable(this);
		if (isNetwork) {
			// Each call replaces podcastTask, so onDestroy reaches only the most recently started
			// task.
			podcastTask = new PodcastTask(this);
			podcastTask.execute();
		} else if (!isNetwork) {
			Util.displayDialog(this,
					getString(R.string.please_check_connection), true, false);
		}
	}

	/**
	 * Method for onclick on button click
	 */
	@Override
	public void buttonClicked(View v) {
		super.buttonClicked(v);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The adapter is null until the first successful page, hence the check.
		if (albumAdapter != null)
			albumAdapter.notifyDataSetChanged();

		Log.v(TAG, "playing music id:" + plugMeInMusic.getPlayingMusicAlbumId());
	}

	@Override
	protected void onStop() {
		imageLoader.stop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Cancelling and dismissing here keeps the task's dialog from outliving the destroyed
		// activity.
		if (podcastTask != null) {
			podcastTask.cancel(true);
			if (podcastTask.mProgressDialog != null
					&& podcastTask.mProgressDialog.isShowing()) {
				podcastTask.mProgressDialog.dismiss();
			}
		}
		super.onDestroy();
	}

	private class PodcastTask extends
			AsyncTask<Void, Void, ArrayList<PodcastAlbumModel>> {
		private Context context;
		private ProgressDialog mProgressDialog;
		private WSPodcast wsPodcast;

		public PodcastTask(Context context) {
			this.context = context;
			wsPodcast = new WSPodcast(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (context != null) {
				// The last argument makes the dialog cancelable, and its cancel listener cancels
				// the task, whose onCancelled finishes the activity.
				mProgressDialog = ProgressDialog.show(context, "",
						context.getString(R.string.loading), true, true);
				mProgressDialog.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}

			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			finish();
		}

		@Override
		protected ArrayList<PodcastAlbumModel> doInBackground(Void... arg) {
			// Runs off the UI thread and reads currentPage as it stands when the task runs.
			return wsPodcast.executeService(currentPage);

		}

		@Override
		protected void onPostExecute(ArrayList<PodcastAlbumModel> resultModels) {
			super.onPostExecute(resultModels);

			// An empty WSPodcast message means success; otherwise the message is shown as an
			// error.
			if (wsPodcast.getMessage().trim().length() == 0) {

				arrListPodcastAlbumModels.addAll(resultModels);

				// Example: total 12 with pages of 5. Loads reach 5 and then 10, moving currentPage
				// to 2 and then 3. The third load reaches 12 >= 12, which keeps the footer but
				// hides its load-more area.
				if (arrListPodcastAlbumModels.size() >= wsPodcast
						.getTotalCount()) {
					// Removing first keeps one copy of the footer attached across repeated loads.
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView);
					relLoadMore.setVisibility(View.GONE);
				} else if (arrListPodcastAlbumModels.size() > 0
						&& arrListPodcastAlbumModels.size() < wsPodcast
								.getTotalCount()) {
					currentPage++;
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView);
				} else if (arrListPodcastAlbumModels.size() == 0) {
					// With no albums at all, the footer is dropped entirely.
					listView.removeFooterView(footerView);
				}

				if (albumAdapter != null) {
					albumAdapter.notifyDataSetChanged();
				} else {
					// The adapter is created once over the shared list; later pages only notify
					// it.
					albumAdapter = new PodcastAlbumAdapter(context,
							arrListPodcastAlbumModels);
					listView.setAdapter(albumAdapter);
				}
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}

			} else if (wsPodcast.getMessage().trim().length() != 0) {

				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// The error text appears as the list's empty view, visible only while no rows
				// exist.
				TextView txtView = (TextView) findViewById(R.id.emptyview);
				txtView.setText(wsPodcast.getMessage());
				listView.setEmptyView(txtView);
			}
		}

	}

}
