/*
 * Builds an event's info tab. It shows the same header, date, time and attendance fields as the
 * other detail tabs, plus the event photo, loaded through the host activity's shared image loader,
 * and the HTML description, rendered in a WebView. The two inner clients work with the webView and
 * progressBar fields. Links clicked in the description keep loading in the same WebView. Page
 * progress is mirrored to the activity's progress bar until the load reaches 100, when the
 * fragment's own progress bar is hidden.
 */
package com.galtefen.crowdmessenger.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.common.FacebookLogin;
import com.galtefen.crowdmessenger.model.EventDetailModel;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.view.BaseActivity;
import com.galtefen.crowdmessenger.view.EventDetailActivity;

public class EventDetailInfoFragment extends Fragment {
	
	/**
	 * These are fields rather than locals because the inner client classes read them after
	 * onCreateView has returned.
	 */
	private WebView webView;
	private ProgressBar progressBar;

	/**
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		View view = inflater.inflate(R.layout.eventdetail_info_fragment, container, false);
		progressBar=(ProgressBar)view.findViewById(R.id.eventdetail_info_progressBar);
		webView=(WebView)view.findViewById(R.id.eventdetail_info_webview);
		TextView eventlocationTitle=(TextView)view.findViewById(R.id.eventdetail_info_txtView_getheader);
		TextView eventAddress=(TextView)view.findViewById(R.id.eventdetail_info_txtView_getlocation);
		TextView eventStartDate=(TextView)view.findViewById(R.id.eventdetail_info_txtView_getdate);
		TextView eventStartTime=(TextView)view.findViewById(R.id.eventdetail_info_txtView_getfromtime);
		TextView eventEndTime=(TextView)view.findViewById(R.id.eventdetail_info_txtView_gettime);
		TextView eventAttenders=(TextView)view.findViewById(R.id.eventdetail_info_txtView_getattending);
		TextView tvfacebookAttenders=(TextView)view.findViewById(R.id.eventdetail_info_txtView_attending);
		final ImageView imgEvent=(ImageView)view.findViewById(R.id.eventdetail_info_imgEvent);
		
		// Both casts refer to the same activity object. BaseActivity supplies the imageLoader
		// field, and EventDetailActivity supplies the event model.
		EventDetailActivity activity=(EventDetailActivity)getActivity();
		BaseActivity baseActivity=(BaseActivity)activity;
		final EventDetailModel model=activity.getEvents();
		eventlocationTitle.setText(model.getName());
		eventAddress.setText(model.getEventlocationtitle());
		final String dateFormat="EEEE, MMMM dd, yyyy";
		final String timeFormat="HH:mm";
		String eventStartDateStr=Util.convertDate(model.getEventstartdate(), dateFormat);
		String eventStartTimeStr=Util.convertDate(model.getEventstartdate(), timeFormat);
		String eventEndTimeStr=Util.convertDate(model.getEventenddate(), timeFormat);
		eventStartDate.setText(eventStartDateStr);
		eventStartTime.setText(eventStartTimeStr);
		eventEndTime.setText(eventEndTimeStr+" ("+model.getTimezone()+")");
		FacebookLogin connect=new FacebookLogin(getActivity());
		// A non-blank Facebook URL shows either the counts (for a logged-in user) or the
		// rsvp_message prompt. A blank URL hides both the attendance label and its value.
		if(model.getFacebookurl().trim().length()!=0){
			if(connect.chekAlreadyLogin()){
				eventAttenders.setText(model.getAttenders()+" confirmed, "+model.getMaybe()+" maybe");
			}else{
				eventAttenders.setText(getString(R.string.rsvp_message));
			}
		}else{
			eventAttenders.setVisibility(View.GONE);
			tvfacebookAttenders.setVisibility(View.GONE);
		}
		// No stub image is shown while loading. Decoded images are cached in memory and on disc,
		// and are downsampled by a power-of-two factor when decoded.
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showStubImage(0)
		.cacheInMemory()
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.build();
		// A null or blank photo URL skips the loader entirely, leaving the ImageView with whatever
		// the layout supplies.
		if(model.getPhotourl()!=null && model.getPhotourl().trim().length()>0){
			imgEvent.setTag(model.getPhotourl());
			baseActivity.imageLoader.displayImage(model.getPhotourl(), imgEvent, options);
		}
		webView.getSettings().setJavaScriptEnabled(true);
		String text = model.getDescription();
		// The description is loaded as HTML with a null base URL, so relative links in it have no
		// base to resolve against. JavaScript enabled above lets scripts in the description run.
		webView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());
		return view;
	}
	
	public class MyWebViewClient extends WebViewClient {
		/**
		 * (non-Javadoc)
		 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			// Returning true after loading the URL into the same WebView keeps navigation inside
			// this fragment instead of handing the link to another app.
			webView.loadUrl(url);
			return true;			
		}
	}
	public class MyWebChromeClient extends WebChromeClient {

		/**
		 * (non-Javadoc)
		 * @see android.webkit.WebChromeClient#onProgressChanged(android.webkit.WebView, int)
		 */
		public void onProgressChanged(WebView view, int progress){
			// A progress report of 0 is ignored and changes nothing.
			if (progress == 0)
				return;

			// getActivity() is null once the fragment is detached, which can happen while a page
			// is still loading; the check makes the callback do nothing then. The WebView reports
			// 0 to 100 while Activity.setProgress takes 0 to 10000, hence the factor: 50 becomes
			// 5000.
			if(getActivity() != null){
				getActivity().setProgress(progress*100);

				// At 100 the activity's title-bar indicators and this fragment's progress bar are
				// hidden. Nothing in this class shows them again.
				if (progress == 100) {
					getActivity().setProgressBarIndeterminateVisibility(false);
					getActivity().setProgressBarVisibility(false);
					progressBar.setVisibility(View.INVISIBLE);
				}
			}

		}
	}



}
