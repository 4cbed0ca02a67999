/*
 * Shows the items of one RSS feed whose address comes from a web service, and opens
 * RssDetailActivity for the tapped item. SyncRss runs once from onCreate, so there is no paging
 * here. In the background it asks WSRss for the feed URL, downloads the feed with GET, and falls
 * back to a POST if the GET throws. It parses the feed with RssHandler into the shared rssModel
 * field and returns the feed title. onPostExecute sets the header title, binds the list, and
 * reports either the service message or a feed that failed both requests.
 */
package com.galtefen.crowdmessenger.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.adapter.RssAdapter;
import com.galtefen.crowdmessenger.common.RssHandler;
import com.galtefen.crowdmessenger.model.RssModel;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.webservice.WSRss;
import com.galtefen.crowdmessenger.webservice.WebService;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class RssActivity extends BaseActivity {
	private ListView listView;
	private TextView headerTitle;
	private View footerView;
	private RelativeLayout relLoadMore;
	/**
	 * Written on the background thread by rssData, then read on the UI thread by the adapter and
	 * the click listener.
	 */
	private ArrayList<RssModel> rssModel;
		
	@Override
	protected void onCreate(Bundle bundle) {

		super.onCreate(bundle);
		setContentView(R.layout.rss_activity);
		initializeComponent();

		boolean isCheck = WebService.isNetworkAvailable(this);
		if (isCheck) {
			new SyncRss(this).execute();
		} else if (!isCheck) {
			Util.displayDialog(this,
					getString(R.string.please_check_connection), true, false);
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer row sits at position rssModel.size(), so taps on it are ignored.
				if (position < rssModel.size()) {
					Intent intent = new Intent(getApplicationContext(),
							RssDetailActivity.class);
					intent.putExtra("position", position);
					// The header text is the feed title that onPostExecute placed there.
					intent.putExtra("title", headerTitle.getText().toString()
							.trim());
					// The whole item list travels with the tapped position rather than just the
					// one item.
					intent.putParcelableArrayListExtra("RssModel", rssModel);
					startActivity(intent);
				}
			}
		});

	}

	private void initializeComponent() {
		footerView = Util.footerView(this);
		relLoadMore = (RelativeLayout) footerView
				.findViewById(R.id.footerview_relLoadMore);
		listView = (ListView) findViewById(R.id.rss_activity_listview);
		headerTitle = (TextView) findViewById(R.id.header_txtTitle);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	private class SyncRss extends AsyncTask<Void, Void, String> {

		private Context context;
		private ProgressDialog mProgressDialog;
		private WSRss wsRss;
		/**
		 * Set only when both the GET and the POST throw; onPostExecute then shows an error dialog.
		 */
		private boolean isFeedIncorrect = false;

		public SyncRss(Context context) {
			this.context = context;
			wsRss = new WSRss(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (context != null) {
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
		protected String doInBackground(Void... param) {
			// A null URL skips the download, so the task returns a null title and rssModel is not
			// touched.
			String feedUrl = wsRss.executeService();
			String rssTitle = null;

			if (feedUrl != null) {
				HttpClient client = new DefaultHttpClient();

				HttpParams params = client.getParams();
				// Waits up to 5 seconds to connect and 10 seconds for data on the socket.
				HttpConnectionParams.setConnectionTimeout(params, 5000);
				HttpConnectionParams.setSoTimeout(params, 10000);

				HttpResponse response;
				try {

					HttpGet httpPost = new HttpGet(feedUrl.trim());

					response = client.execute(httpPost);
					
					rssData(response);
					rssTitle = wsRss.getFeedTitle();

				} catch (Exception e) {
					e.printStackTrace();

					// Fall back to an empty POST when the GET request fails
					try {
						HttpPost httpPost = new HttpPost(feedUrl.trim());
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						httpPost.setEntity(new UrlEncodedFormEntity(
								nameValuePairs, "UTF-8"));
						response = client.execute(httpPost);
						rssData(response);
						rssTitle = wsRss.getFeedTitle();
					} catch (Exception ex) {
						ex.printStackTrace();
						// At this point both requests have thrown, and the title stays null.
						isFeedIncorrect = true;
					}
				}
				// Runs after either path and releases the client's connections whether or not a
				// request succeeded.
				client.getConnectionManager().shutdown();
			}
			return rssTitle;
		}

		private void rssData(HttpResponse response) throws ParseException,
				IOException, ParserConfigurationException, SAXException {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// With namespace awareness on, the SAX handler receives namespace URIs and local names
			// for elements.
			factory.setNamespaceAware(true);
			HttpEntity httpEntity = response.getEntity();

			// The whole response body is read into memory as one string before parsing starts.
			String res = EntityUtils.toString(httpEntity);

			SAXParser parser = factory.newSAXParser();

			RssHandler handler = new RssHandler();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(res));
			parser.parse(is, handler);
			// Replaces the activity's list with what the handler collected, so the last successful
			// parse wins.
			rssModel = handler.getMessages();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// An empty WSRss message counts as success, and the header is set even when the title
			// is null.
			if (wsRss.getMessage().trim().length() == 0) {

				headerTitle.setText(result);

				RssAdapter rssAdapter = new RssAdapter(getApplicationContext(),
						rssModel);
				// With items present, the footer is attached but its load-more area is hidden,
				// since the feed arrives in one request.
				if (rssAdapter.getCount() > 0) {
					listView.addFooterView(footerView);
					relLoadMore.setVisibility(View.GONE);
				} else if (rssAdapter.getCount() == 0) {
					listView.removeFooterView(footerView);
				}
				listView.setAdapter(rssAdapter);

			}

			else if (wsRss.getMessage().trim().length() != 0) {

				TextView txtView = (TextView) findViewById(R.id.emptyview);
				txtView.setText(wsRss.getMessage());
				listView.setEmptyView(txtView);
			}

			// The dialog is dismissed after both the success and the error branch.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			
			// This check is independent of the message check above, so the dialog can follow
			// either branch.
			if(isFeedIncorrect)
			{
				Util.displayDialog(RssActivity.this,"Feed url is incorrect.",true,false);
			}
		}
	}

}
