/*
 * Shows a paged list of photo albums fetched from a web service and opens a gallery screen for the
 * tapped album. The first page loads in onCreate, and each tap on the footer's load-more button
 * starts another SyncPhoto task for pageNo. Each task appends its page to photoModels, which the
 * adapter and the click listener share. pageNo advances only while fewer items are held than the
 * service's reported total. A non-empty service message marks a failed load and is shown as the
 * list's empty view.
 */
package com.galtefen.crowdmessenger.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.adapter.PhotosAdapter;
import com.galtefen.crowdmessenger.model.PhotoModel;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.webservice.WSPhoto;
import com.galtefen.crowdmessenger.webservice.WebService;

import java.util.ArrayList;

public class PhotosActivity extends BaseActivity implements View.OnClickListener {

	private ListView listView;
	private ArrayList<PhotoModel> photoModels;
	private PhotosAdapter photosAdapter;
	private View footerView;
	private Button btnLoadMore;
	private RelativeLayout relLoadMore;
	/**
	 * Next page to request. It only advances after a successful page with more remaining, so a
	 * failed load is retried with the same page on the next tap.
	 */
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photos_activity);
		initializeComponent();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer row sits at position photoModels.size(), so this check keeps footer
				// taps from indexing past the list.
				if (position < photoModels.size()) {
					Intent photoIntent = new Intent(
							"com.galtefen.crowdmessenger.PHOTOGALLERY_ACTIVITY");
					photoIntent.putExtra("photoablbumid", photoModels.get(
							position).getPhotoAlbumId());
					photoIntent.putExtra("position", position);
					photoIntent.putExtra("albumname",
							photoModels.get(position).getName());
					startActivity(photoIntent);
				}
			}
		});

		getPhotoList();

	}

	private void initializeComponent() {
		photoModels = new ArrayList<PhotoModel>();
		listView = (ListView) findViewById(R.id.photos_activity_listview);
		footerView = Util.footerView(this);
		btnLoadMore = (Button) footerView
				.findViewById(R.id.footerview_btnLoadMore);
		relLoadMore = (RelativeLayout) footerView
				.findViewById(R.id.footerview_relLoadMore);
		btnLoadMore.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void getPhotoList() {
		// Without a connection no task starts, so the list and pageNo stay as they are.
		boolean isCheck = WebService.isNetworkAvailable(this);
		if (isCheck) {
			new SyncPhoto(this).execute();
		} else if (!isCheck) {
			Util.displayDialog(this,
					getString(R.string.please_check_connection), true, false);
		}
	}
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onStop() {
		imageLoader.stop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// ----------------- Get Photos from webservice---------------
	private class SyncPhoto extends AsyncTask<Void, Void, ArrayList<PhotoModel>> {

		private Context context;
		private ProgressDialog mProgressDialog;
		private WSPhoto wsPhoto;

		public SyncPhoto(Context context) {
			this.context = context;
			wsPhoto = new WSPhoto(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (context != null) {
				// The cast relies on the task always being built with the activity as context. A
				// finishing activity gets no dialog, and the cancel listener below is then
				// skipped.
				if(!((Activity)context).isFinishing()){
				mProgressDialog = ProgressDialog.show(context, "",
						context.getString(R.string.loading), true, true);
				mProgressDialog.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				}
			}
			if (mProgressDialog != null)
				mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
						// Cancelling the dialog cancels the task, and onCancelled then closes the
						// whole screen.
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
		protected ArrayList<PhotoModel> doInBackground(Void... arg0) {
			return wsPhoto.executeService(pageNo);

		}

		@Override
		protected void onPostExecute(ArrayList<PhotoModel> result) {
			super.onPostExecute(result);

			// An empty WSPhoto message is treated as success; any other text is an error to show.
			if (wsPhoto.getMessage().trim().length() == 0) {

				photoModels.addAll(result);

				// Example: total 25 with pages of 10. After two loads, size is 20 < 25, so pageNo
				// becomes 3 and the footer stays. After the third load, 25 >= 25, so the footer is
				// kept but its load-more area is hidden.
				if (photoModels.size() >= wsPhoto.getTotalPhotoCount()) {

					// Removing before adding keeps the single footer instance from being attached
					// twice across repeated loads.
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView);
					relLoadMore.setVisibility(View.GONE);
				} else if (photoModels.size() > 0
						&& photoModels.size() < wsPhoto.getTotalPhotoCount()) {
					pageNo++;
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView);
				} else if (photoModels.size() == 0) {
					listView.removeFooterView(footerView);
				}

				// The adapter wraps photoModels itself, so later pages only need a notify.
				if (photosAdapter != null) {
					photosAdapter.notifyDataSetChanged();
				} else {
					photosAdapter = new PhotosAdapter(context, photoModels);
					listView.setAdapter(photosAdapter);
				}

				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			} else if (wsPhoto.getMessage().trim().length() != 0) {

				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// The error text shows only while the list has no rows, since it is set as the
				// empty view.
				TextView txtView = (TextView) findViewById(R.id.emptyview);
				txtView.setText(wsPhoto.getMessage());
				listView.setEmptyView(txtView);
			}

		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.footerview_btnLoadMore) {
			getPhotoList();
		}

	}

}
