/*
 * Fills the Facebook tab of an event detail screen from the EventDetailModel held by the host
 * EventDetailActivity, and wires one button that opens the event's Facebook URL in the app's
 * browser activity. The fragment keeps no state of its own. Every value is read once in
 * onCreateView, so the host's getEvents() must already return a populated model when the view is
 * built.
 */
package com.galtefen.crowdmessenger.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.common.FacebookLogin;
import com.galtefen.crowdmessenger.model.EventDetailModel;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.view.EventDetailActivity;

public class EventDetailFacebookFragment extends Fragment {

	/**
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

		View view = inflater.inflate(R.layout.eventdetail_facebook_fragment, container, false);
		TextView eventlocationTitle=(TextView)view.findViewById(R.id.eventdetail_facebook_txtView_getheader);
		TextView eventAddress=(TextView)view.findViewById(R.id.eventdetail_facebook_txtView_getlocation);
		TextView eventStartDate=(TextView)view.findViewById(R.id.eventdetail_facebook_txtView_getdate);
		TextView eventStartTime=(TextView)view.findViewById(R.id.eventdetail_facebook_txtView_getfromtime);
		TextView eventEndTime=(TextView)view.findViewById(R.id.eventdetail_facebook_txtView_gettime);
		TextView eventAttenders=(TextView)view.findViewById(R.id.eventdetail_facebook_txtView_getattending);
		TextView tvAttenders=(TextView)view.findViewById(R.id.eventdetail_facebook_txtView_attending);
		Button btnBuyTickets=(Button)view.findViewById(R.id.eventdetail_facebook_button_checkthiseventonfacebook);
		
		// The cast throws ClassCastException if the fragment is attached to any other activity
		// type. model is final so the click listener below can still read it after onCreateView
		// returns.
		final EventDetailActivity activity=(EventDetailActivity)getActivity();
		final EventDetailModel model=activity.getEvents();
		eventlocationTitle.setText(model.getName());
		eventAddress.setText(model.getEventlocationtitle());
		final String dateFormat="EEEE, MMMM dd, yyyy";
		final String timeFormat="HH:mm";
		// The same start date is formatted twice, once with the long date pattern and once as
		// 24-hour HH:mm, so the date and the start time land in separate views.
		String eventStartDateStr=Util.convertDate(model.getEventstartdate(), dateFormat);
		String eventStartTimeStr=Util.convertDate(model.getEventstartdate(), timeFormat);
		String eventEndTimeStr=Util.convertDate(model.getEventenddate(), timeFormat);
		eventStartDate.setText(eventStartDateStr);
		eventStartTime.setText(eventStartTimeStr);
		// The model's timezone follows the end time in parentheses, so an end time of 22:30 with
		// zone X shows as "22:30 (X)".
		eventEndTime.setText(eventEndTimeStr+" ("+model.getTimezone()+")");
		FacebookLogin connect=new FacebookLogin(getActivity());
		// Attendance is shown only for events with a non-blank Facebook URL. A logged-in user sees
		// the counts, so 12 attenders and 3 maybe give "12 confirmed, 3 maybe"; anyone else sees
		// the rsvp_message string. Without a URL, both the label and the value are hidden.
		if(model.getFacebookurl().trim().length()!=0){
			if(connect.chekAlreadyLogin()){
				eventAttenders.setText(model.getAttenders()+" confirmed, "+model.getMaybe()+" maybe");
			}else{
				eventAttenders.setText(getString(R.string.rsvp_message));
			}
		}else{
			eventAttenders.setVisibility(View.GONE);
			tvAttenders.setVisibility(View.GONE);
		}
		btnBuyTickets.setOnClickListener(new View.OnClickListener(){

			/**
			 * (non-Javadoc)
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			public void onClick(View v) {
				String url=model.getFacebookurl();
				if(!url.contains("http://") && !url.contains("https://")){
					url="http://"+model.getFacebookurl();
				}
				// The browser activity is reached through an implicit intent action and receives
				// the address in the "url" extra, the same key the tickets fragment uses.
				Intent moreEventsIntent=new Intent("com.galtefen.crowdmessenger.BROWSER_ACTIVITY");
				moreEventsIntent.putExtra("url", url);
				EventDetailFacebookFragment.this.startActivity(moreEventsIntent);
				
			}
			
		});
		return view;
	}
}
