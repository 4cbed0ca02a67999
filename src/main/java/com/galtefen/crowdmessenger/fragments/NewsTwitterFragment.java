/*
 * Shows a Twitter user's timeline as a list inside the news activity, one page at a time. Each
 * call to getTweets advances the page number and starts a background task. The task reads OAuth
 * tokens from shared preferences, fetches that page with twitter4j, maps each status to a
 * NewsTwitterModel and saves the first author's profile image to external storage. The first
 * non-empty page creates the adapter and load-more footer, and later pages are appended to the
 * same list. The list and page number are also kept on the application object: onCreate clears
 * them there and onDestroy writes them back.
 */
package com.galtefen.crowdmessenger.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.adapter.TwitterListAdapter;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.model.NewsTwitterModel;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.view.NewsActivity;
import com.galtefen.crowdmessenger.webservice.WebService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

import twitter4j.Paging;
import twitter4j.ResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class NewsTwitterFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener{

	/**
	 * Once the adapter exists it holds this same list, so later pages are appended in place and
	 * the adapter never has to be replaced.
	 */
	private ArrayList<NewsTwitterModel> tweets;
	/**
	 * The twitter4j Paging page last requested, which is 1-based, so 0 means nothing has been
	 * requested yet.
	 */
	private int pageNo=0;
	private ListView listView;
	private TwitterListAdapter adapter;
	private final String TAG=getClass().getSimpleName();
	private NewsActivity activity;
	private String twitterName;
	private PlugMeInMusic plugMeInMusic;
	/**
	 * The footer holding the load-more button is added only after a non-empty page arrives, so an
	 * empty timeline shows no button.
	 */
	private View footerView;
	private Button btnRefresh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clearing the copies on the application object makes a newly created fragment start again
		// from page 1.
		pageNo=0;
		tweets=null;
		plugMeInMusic=(PlugMeInMusic)getActivity().getApplicationContext();
		plugMeInMusic.setNewsTwitterModels(tweets);
		plugMeInMusic.setNewsTwitterpageNo(pageNo);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.news_twitter_fragment, container, false);
		listView=(ListView)view.findViewById(R.id.news_twitter_listView);
		footerView=Util.footerView(getActivity().getApplicationContext());
		activity=(NewsActivity)getActivity();			
		twitterName=activity.getTwitterName();
		btnRefresh=(Button)footerView.findViewById(R.id.footerview_btnLoadMore);
		btnRefresh.setOnClickListener(this);		
		listView. setOnItemClickListener(this);
		// When the view is rebuilt while the fragment survives, the existing adapter and footer
		// are reattached to the new ListView, with the footer added before setAdapter as older
		// Android versions require.
		if(adapter!=null)
		{
			listView.addFooterView(footerView);
			listView.setAdapter(adapter);
		}
		if(plugMeInMusic.getNewsTwitterModels()!=null)
		{
			pageNo=plugMeInMusic.getNewsTwitterpageNo();
			tweets=plugMeInMusic.getNewsTwitterModels();
		}
		// Every view creation requests one more page, so coming back to this view appends another
		// page to the list.
		getTweets();
		return view;
	}

	
	@Override
	public void onResume() {
		super.onResume();		
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}

	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// The footer row sits at index tweets.size(), so clicks on it or beyond it are ignored
		// here and the load-more button handles them.
		if(position>=tweets.size())
			return;
		NewsActivity newsActivity=(NewsActivity)getActivity();
		// The detail screen is reached by action string and receives only the index, the account
		// name and the search flag, not the tweet itself.
		Intent intent=new Intent("com.galtefen.crowdmessenger.TWITTERDETAIL_ACTIVITY");
		intent.putExtra("position", position);
		intent.putExtra("name", twitterName);
		intent.putExtra("search",newsActivity.getIsSearch());
		startActivity(intent);
	}

	


	@Override
	public void onDestroy() {		
		super.onDestroy();
		plugMeInMusic.setNewsTwitterModels(tweets);
		plugMeInMusic.setNewsTwitterpageNo(pageNo);
	}
	private void getTweets()
	{

		if(WebService.isNetworkAvailable(getActivity()))
		{
			// The page number is advanced before the task starts because the task reads this field
			// when it runs. Starting from 0, the first request asks for page 1, the first page in
			// twitter4j's 1-based Paging. The detail screen may have fetched pages since, and stored
			// the last one it fetched.
			pageNo=plugMeInMusic.getNewsTwitterpageNo()+1;
			// The page is stored before the task runs, so the application object already holds the
			// page being fetched, and onPostExecute rolls it back on error.
			plugMeInMusic.setNewsTwitterpageNo(pageNo);
			new NewsTwitterTask(getActivity()).execute();
		}
		else
		{
			Util.displayDialog(getActivity(),
					getString(R.string.please_check_connection), true, false);
		}
	}
	/**
	 * This method is to update twitter list.
	 */
	public void updateTweets()
	{
		// Call this only after the first page has created the adapter.
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Shows a cancelable progress dialog, fetches one page off the UI thread, then updates the
	 * list or shows a dialog; cancelling the dialog cancels the task, and onCancelled then closes
	 * the whole activity.
	 */
	private class NewsTwitterTask extends AsyncTask<Void, Void, ArrayList<NewsTwitterModel>>{
		private ProgressDialog mProgressDialog;
		/**
		 * errorMessage stays empty on success.
		 */
		private String errorMessage="";
		/**
		 * isLogin stays false when no stored access token is found, and onPostExecute then asks
		 * the user to sign in.
		 */
		private boolean isLogin=false;
		private Context context;
		/**
		 * Constructor
		 * @param context
		 */
				public NewsTwitterTask(Context context) {
					this.context=context;				
				}
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					if(context!=null){
						mProgressDialog = ProgressDialog.show(context, "", context.getString(R.string.loading),
								true, true);
						// Removes the default dimming so the list stays fully visible behind the
						// spinner.
						mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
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
					getActivity().finish();
				}
				@Override
				protected ArrayList<NewsTwitterModel> doInBackground(Void... params) {
					ArrayList<NewsTwitterModel> tweets=new ArrayList<NewsTwitterModel>();
					SharedPreferences settings = context
							.getSharedPreferences(context
									.getString(R.string.shared_twitter),
									Context.MODE_PRIVATE);
					String token = settings.getString("accessTokenToken","");
					String tokenSecret = settings.getString("accessTokenSecret","");
					// The token and its secret must both be present; if either is empty, no
					// request is made and an empty list is returned.
					if (token.length() > 0 && tokenSecret.length() > 0) {						
						ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();
						configurationBuilder.setOAuthConsumerKey(plugMeInMusic.getTwitterConsumerKey());
						configurationBuilder.setOAuthConsumerSecret(plugMeInMusic.getTwitterConsumerSecretKey());
						configurationBuilder.setOAuthAccessToken(token);
						configurationBuilder.setOAuthAccessTokenSecret(tokenSecret);
						Configuration configuration = configurationBuilder.build();
						Twitter twitter = new TwitterFactory(configuration).getInstance();
						isLogin=true;			
						
						try {
							// The outer pageNo is read at run time, after getTweets has already
							// advanced it.
							Paging page = new Paging(pageNo);
							ResponseList<twitter4j.Status> tweetsData = twitter.getUserTimeline(twitterName,page);
							for(int i=0;i<tweetsData.size();i++)
							{
								NewsTwitterModel model=new NewsTwitterModel();
								User user=tweetsData.get(i).getUser();							
								model.setScreenName(user.getScreenName());
								model.setUserName(user.getName());
								model.setUrl(user.getURL());
								model.setUserDescription(user.getDescription());
								model.setText(tweetsData.get(i).getText());
								model.setDate(Util.getDateDifference(tweetsData.get(i).getCreatedAt()));
								// Rebuilds the profile image address as plain http from the host
								// and path of the https URL, which drops any query string.
								model.setImagePath("http://"+user.getProfileImageUrlHttps().getHost().trim()+user.getProfileImageUrlHttps().getPath().trim());
								tweets.add(model);
							}
							// Only the first tweet's author image is saved. The _normal suffix is
							// cut off, so .../abc_normal.png becomes .../abc followed by .jpeg,
							// and the file goes into the app-named folder on external storage.
							if(tweets.size()>0)
							{
								File file=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+getString(R.string.app_name));
								file.mkdirs();
								String []profileImagePath=tweets.get(0).getImagePath().split("_normal");
								DownloadFromUrl(profileImagePath[0]+".jpeg",Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+getString(R.string.app_name)+File.separator+getString(R.string.twitter_user_image));
							}
						} catch (TwitterException e) {
							
							e.printStackTrace();
							Log.v(TAG, ""+e.getErrorMessage());
							// Twitter's own error text is preferred, with the exception message as
							// the fallback.
							errorMessage=e.getErrorMessage()!=null?e.getErrorMessage():e.getMessage();
							
						} catch (Exception e) {
							
							e.printStackTrace();
							errorMessage=e.getMessage();
						}

					} else {
						isLogin = false;
					}
					
					return tweets;
				}
				@Override
				protected void onPostExecute(ArrayList<NewsTwitterModel> result) {		
					super.onPostExecute(result);
					if (context!=null&&mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();							
					}
					if (isLogin) {
						// A non-empty error message wins, and the fetched result is then ignored.
						// If the twitter4j error message is null, the exception message is used
						// instead. A failed page is handed back so the next request asks for it again.
						if (errorMessage!=null&&errorMessage.length() > 0) {
							Util.errorDialog(context, errorMessage);
							pageNo=pageNo-1;
							plugMeInMusic.setNewsTwitterpageNo(pageNo);
							
							} else {
								if(result!=null&&result.size()>0)
								{
									// An existing adapter means the new page is appended to the
									// list it already shows; otherwise this is the first page, and
									// the footer and adapter are created around it.
									if(adapter!=null)
									{	
										tweets.addAll(result);
										adapter.notifyDataSetChanged();
									}
									else
									{	
										tweets=result;
										if(tweets!=null&&tweets.size()>0)
										{
											listView.addFooterView(footerView);
											adapter=new TwitterListAdapter(getActivity(), tweets); 
											listView.setAdapter(adapter);
										}
									}
									// Keeps the application object's reference pointing at the
									// same list the adapter displays.
									plugMeInMusic.setNewsTwitterModels(tweets);
								}
							}
					}
					else
					{
						Util.displayDialog(context, context.getString(R.string.social_login), false, false);
					}
				
			}
	}
	/**
	 * Downloads imageURL into fileName, overwriting any existing file. The whole body is buffered
	 * in memory first, so no file is written if reading fails. An IOException is printed and
	 * swallowed, so the caller gets no sign of failure.
	 */
	private void DownloadFromUrl(String imageURL, String fileName) {
	    try {
	          URL url = new URL(imageURL);
	          File file = new File(fileName);

	          URLConnection ucon = url.openConnection();
	          InputStream is = ucon.getInputStream();
	          BufferedInputStream bis = new BufferedInputStream(is);
	          try {
	               // The 50 is only the starting capacity; the buffer grows as bytes are appended
	               // one at a time.
	               ByteArrayBuffer baf = new ByteArrayBuffer(50);
	               int current = 0;
	               while ((current = bis.read()) != -1) {
	                    baf.append((byte) current);
	               }

	               FileOutputStream fos = new FileOutputStream(file);
	               try {
	                    fos.write(baf.toByteArray());
	               } finally {
	                    fos.close();
	               }
	          } finally {
	               bis.close();
	          }
	        } catch (IOException e) {
	    e.printStackTrace();
	        }

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The load-more footer button fetches the next page; any exception is printed and the list
		// is left unchanged.
		case R.id.footerview_btnLoadMore:
			try {
				
				getTweets();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		
	}

}
