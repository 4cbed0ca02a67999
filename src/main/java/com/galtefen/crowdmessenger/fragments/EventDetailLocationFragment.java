/*
 * Shows an event's venue: its title, address and city, a phone number that opens the dialer when
 * tapped, and a website that opens the in-app browser when tapped. It can also show a static map
 * image, with a button that hands the coordinates to a maps app. Missing phone or website rows are
 * hidden, and mapHeight grows to fill their space, so those checks must run before the map URL is
 * built. The map and its button start hidden and appear only when the host activity's map setting
 * is "on".
 */
package com.galtefen.crowdmessenger.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.model.EventDetailModel;
import com.galtefen.crowdmessenger.view.BrowserActivity;
import com.galtefen.crowdmessenger.view.EventDetailActivity;

public class EventDetailLocationFragment extends Fragment{
	
	/**
	 * Map Height. height is different for different cases. 
	 * Starts at 245 when all location related data is available,
	 * and grows by 15 for each missing line of location info
	 */
	private int mapHeight=245;
	/**
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		// mapHeight is reset each time the view is created, because the field outlives the view.
		// Without the reset, the 15-step increments would add up across recreations.
		mapHeight=245;
		View view = inflater.inflate(R.layout.eventdetail_location_fragment, container, false);
		final WebView webView=(WebView)view.findViewById(R.id.eventdetail_location_fragment_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		final Button btnOpenInMap=(Button)view.findViewById(R.id.eventdetail_location_fragment_openinmaps);
		final TextView eventlocationTitle=(TextView)view.findViewById(R.id.eventdetail_location_txtView_getheader);
		final TextView eventAddress=(TextView)view.findViewById(R.id.eventdetail_location_txtView_getlocation);
		final TextView eventPhone=(TextView)view.findViewById(R.id.eventdetail_location_txtView_gettel);
		final TextView eventWebsite=(TextView)view.findViewById(R.id.eventdetail_location_txtView_getwebsite);
		
		// The number is read from the view at click time, not from the model. When no phone
		// exists, the view is gone and cannot be clicked.
		eventPhone.setOnClickListener(new View.OnClickListener(){

			/**
			 * (non-Javadoc)
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			public void onClick(View v) {
				Uri number = Uri.parse("tel:"+eventPhone.getText().toString().trim());
				Intent dial = new Intent(Intent.ACTION_DIAL, number);
				startActivity(dial);
				
			}
			
		});
		
		final EventDetailActivity activity=(EventDetailActivity)getActivity();
		final EventDetailModel model=activity.getEvents();
		webView.setVisibility(View.GONE);
		btnOpenInMap.setVisibility(View.GONE);
		
		eventlocationTitle.setText(model.getEventlocationtitle());
		// Address and city are joined by a comma and a line break, so they show on two lines.
		eventAddress.setText(model.getEventaddress()+",\n"+model.getEventcity());
		if(model.getEventphone().trim().length()!=0){
			eventPhone.setText(model.getEventphone());
		}else{
			eventPhone.setVisibility(View.GONE);
			final TextView txtTel=(TextView)view.findViewById(R.id.eventdetail_location_txtView_tel);
			txtTel.setVisibility(View.GONE);
			// If both phone and website are missing, the height becomes 245 + 15 + 15 = 275,
			// giving a 320x275 map.
			mapHeight+=15;
		}
		if(model.getEventurl().trim().length()!=0){
			eventWebsite.setText(model.getEventurl().trim());
			eventWebsite.setOnClickListener(new View.OnClickListener(){

				/**
				 * (non-Javadoc)
				 * @see android.view.View.OnClickListener#onClick(android.view.View)
				 */
				public void onClick(View v) {
					
					Intent webIntent=new Intent(getActivity().getApplicationContext(), BrowserActivity.class);
					webIntent.putExtra("url", eventWebsite.getText().toString().trim());
					startActivity(webIntent);
				}
				
			});
			
		}else{
			final TextView txtWebsite=(TextView)view.findViewById(R.id.eventdetail_location_txtView_website);
			txtWebsite.setVisibility(View.GONE);
			eventWebsite.setVisibility(View.GONE);
			mapHeight+=15;
		}
		
		// Latitude and longitude appear twice, once as the map centre and once as the marker
		// position. The height is the only part of the size that varies.
		final String url="http://maps.googleapis.com/maps/api/staticmap?center="+model.getLatitude()+","+model.getLongitude()+"&zoom=14&size=320x"+mapHeight+"&maptype=roadmap&markers=color:0xCE005C%7C"+model.getLatitude()+","+model.getLongitude()+"&sensor=false";
		// A null map setting, or any value other than "on" (case ignored), leaves the WebView and
		// button hidden. The button listener below is still attached but cannot be reached.
		if(activity.getMap()!=null && activity.getMap().equalsIgnoreCase("on")){
			webView.setVisibility(View.VISIBLE);
			btnOpenInMap.setVisibility(View.VISIBLE);
			webView.loadUrl(url);
			webView.setWebViewClient(new WebViewClient(){
				
				/**
				 * (non-Javadoc)
				 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
				 */
				public boolean shouldOverrideUrlLoading(WebView view, String url){
					// Links tapped inside the map page load in the same WebView rather than being
					// handed to another app.
					webView.loadUrl(url);
					return true;
				}
			});
		}
		
		btnOpenInMap.setOnClickListener(new View.OnClickListener(){

			/* (non-Javadoc)
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			public void onClick(View v) {
				// The geo URI passes the coordinates both as the location and as the query.
				String uri="geo:"+model.getLatitude()+","+model.getLongitude()+"?q="+model.getLatitude()+","+model.getLongitude();
	            startActivity(new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(uri)));
			}
			
		});
		

		return view;
	}
}
