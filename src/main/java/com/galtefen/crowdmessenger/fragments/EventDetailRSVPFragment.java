/*
 * Shows the common event header and lets a logged-in user set a Facebook RSVP with three buttons.
 * onCreateView fills the fields shared with onClick (the buttons, the model and two background
 * drawables) and highlights the button matching the model's stored status. onClick sends the
 * chosen answer through FacebookLogin.rsvpEvent and moves the highlight to the pressed button only
 * when the reply reads "true". Users who are not logged in see the rsvp_message text in place of
 * the buttons.
 */
package com.galtefen.crowdmessenger.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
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

public class EventDetailRSVPFragment extends Fragment implements View.OnClickListener{
	
	private Button btnAttending,btnMaybe,btnNotAttending;
	private EventDetailActivity activity;
	private EventDetailModel model;
	/**
	 * standard marks the selected answer and secondary marks the others. Both are loaded in
	 * onCreateView, which onClick relies on having run.
	 */
	private Drawable standard,secondary;

	/**
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		View view = inflater.inflate(R.layout.eventdetail_rsvp_fragment, container, false);
		final TextView eventlocationTitle=(TextView)view.findViewById(R.id.eventdetail_rsvp_txtView_getheader);
		final TextView eventAddress=(TextView)view.findViewById(R.id.eventdetail_rsvp_txtView_getlocation);
		final TextView eventStartDate=(TextView)view.findViewById(R.id.eventdetail_rsvp_txtView_getdate);
		final TextView eventStartTime=(TextView)view.findViewById(R.id.eventdetail_rsvp_txtView_getfromtime);
		final TextView eventEndTime=(TextView)view.findViewById(R.id.eventdetail_rsvp_txtView_gettime);
		final TextView eventAttenders=(TextView)view.findViewById(R.id.eventdetail_rsvp_txtView_getattending);
		final TextView tvfacebookAttenders=(TextView)view.findViewById(R.id.eventdetail_rsvp_txtView_attending);
		final TextView tvRSVP=(TextView)view.findViewById(R.id.eventdetail_rsvp_txt_yourrsvp);
		btnAttending=(Button)view.findViewById(R.id.eventdetail_rsvp_button_DefinatelyAttending);
		btnMaybe=(Button)view.findViewById(R.id.eventdetail_rsvp_button_MayBeAttending);
		btnNotAttending=(Button)view.findViewById(R.id.eventdetail_rsvp_button_NotAttending);
		
		// All three buttons share this fragment as their listener, and onClick tells them apart by
		// view id.
		btnAttending.setOnClickListener(this);
		btnMaybe.setOnClickListener(this);
		btnNotAttending.setOnClickListener(this);
		
		activity=(EventDetailActivity)getActivity();
		model=activity.getEvents();
		standard=getActivity().getResources().getDrawable(R.drawable.standard_button_bg);
		secondary=getActivity().getResources().getDrawable(R.drawable.secondary_button_bg);
		// Stored statuses map to buttons as follows, case ignored: "attending", "unsure" and
		// "declined". A null status or any other value leaves all three buttons with their layout
		// backgrounds. Here only the matching button is changed; the other two are not set to
		// secondary.
		if(model.getStatus()!=null){
			if(model.getStatus().equalsIgnoreCase("attending")){
				btnAttending.setBackgroundDrawable(standard);
			}else if(model.getStatus().equalsIgnoreCase("unsure")){
				btnMaybe.setBackgroundDrawable(standard);
			}else if(model.getStatus().equalsIgnoreCase("declined")){
				btnNotAttending.setBackgroundDrawable(standard);
			}
		}
		eventlocationTitle.setText(model.getName());
		eventAddress.setText(model.getEventlocationtitle());
		final String dateFormat="EEEE, MMMM dd, yyyy";
		final String timeFormat="HH:mm";
		final String eventStartDateStr=Util.convertDate(model.getEventstartdate(), dateFormat);
		final String eventStartTimeStr=Util.convertDate(model.getEventstartdate(), timeFormat);
		final String eventEndTimeStr=Util.convertDate(model.getEventenddate(), timeFormat);
		eventStartDate.setText(eventStartDateStr);
		eventStartTime.setText(eventStartTimeStr);
		eventEndTime.setText(eventEndTimeStr+" ("+model.getTimezone()+")");
		FacebookLogin connect=new FacebookLogin(getActivity());
		// If the event has a Facebook URL but the user is not logged in, the three buttons are
		// hidden and the prompt fills both the attendance and RSVP labels. Without a Facebook URL,
		// the buttons stay visible.
		if(model.getFacebookurl().trim().length()!=0){
			if(connect.chekAlreadyLogin()){
				eventAttenders.setText(model.getAttenders()+" confirmed, "+model.getMaybe()+" maybe");
			}else{
				eventAttenders.setText(getString(R.string.rsvp_message));
				btnAttending.setVisibility(View.GONE);
				btnMaybe.setVisibility(View.GONE);
				btnNotAttending.setVisibility(View.GONE);			
				tvRSVP.setText(getString(R.string.rsvp_message));
			}
		}else{
			eventAttenders.setVisibility(View.GONE);
			tvfacebookAttenders.setVisibility(View.GONE);
		}
		
		return view;
	}

	/**
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		// This FacebookLogin is built from the application context, whereas the one in
		// onCreateView uses the activity.
		FacebookLogin facebookRSVP=new FacebookLogin(getActivity().getApplicationContext());
		if(v.getId() == R.id.eventdetail_rsvp_button_DefinatelyAttending){
			// The event id is trimmed, and the answer sent is the text of a string resource, so
			// changing that resource changes the value sent.
			String response=facebookRSVP.rsvpEvent(model.getFacebookeventid().trim(), getString(R.string.eventdetail_rsvp_attending));
			Log.v(getTag(), "response : "+response);
			// Surrounding whitespace and case are ignored, so " TRUE " counts as success. Any
			// other reply leaves the highlight unchanged.
			if(response.trim().equalsIgnoreCase("true")){
				btnAttending.setBackgroundDrawable(standard);
				btnMaybe.setBackgroundDrawable(secondary);
				btnNotAttending.setBackgroundDrawable(secondary);
			}
		}else if(v.getId() == R.id.eventdetail_rsvp_button_MayBeAttending){
			String response=facebookRSVP.rsvpEvent(model.getFacebookeventid().trim(), getString(R.string.eventdetail_rsvp_maybe));
			Log.v(getTag(), "response : "+response);
			if(response.trim().equalsIgnoreCase("true")){
				btnAttending.setBackgroundDrawable(secondary);
				btnMaybe.setBackgroundDrawable(standard);
				btnNotAttending.setBackgroundDrawable(secondary);
			}
		}else if(v.getId() == R.id.eventdetail_rsvp_button_NotAttending){
			String response=facebookRSVP.rsvpEvent(model.getFacebookeventid().trim(), getString(R.string.eventdetail_rsvp_not_attending));
			Log.v(getTag(), "response : "+response);
			if(response.trim().equalsIgnoreCase("true")){
				btnAttending.setBackgroundDrawable(secondary);
				btnMaybe.setBackgroundDrawable(secondary);
				btnNotAttending.setBackgroundDrawable(standard);
			}
		}
	}
}
