/*
 * Shows an event's ticket tab: the common header with date and times, the ticket information
 * rendered from HTML, and a button that opens the event's tickets URL in the app's browser
 * activity. All data comes from the model of the host EventDetailActivity and is read once in
 * onCreateView.
 */
package com.galtefen.crowdmessenger.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.model.EventDetailModel;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.view.EventDetailActivity;

public class EventDetailTicketsFragment extends Fragment {
	
	/**
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

		View view = inflater.inflate(R.layout.eventdetail_tickets_fragment, container, false);
		TextView txtTicketInfo=(TextView)view.findViewById(R.id.eventdetail_tickets_txtTicketInfo);
		TextView eventlocationTitle=(TextView)view.findViewById(R.id.eventdetail_tickets_txtView_getheader);
		TextView eventAddress=(TextView)view.findViewById(R.id.eventdetail_tickets_txtView_getlocation);
		TextView eventStartDate=(TextView)view.findViewById(R.id.eventdetail_tickets_txtView_getdate);
		TextView eventStartTime=(TextView)view.findViewById(R.id.eventdetail_tickets_txtView_getfromtime);
		TextView eventEndTime=(TextView)view.findViewById(R.id.eventdetail_tickets_txtView_gettime);
		Button btnEventTicketsOnFacebook=(Button)view.findViewById(R.id.eventdetail_tickets_btnTicket);
		
		final EventDetailActivity activity=(EventDetailActivity)getActivity();
		final EventDetailModel model=activity.getEvents();
		// A blank ticketbutton value hides the button; otherwise that value becomes the button's
		// label.
		if(model.getTicketbutton().trim().length()!=0){
			btnEventTicketsOnFacebook.setText(model.getTicketbutton());
		}else{
			btnEventTicketsOnFacebook.setVisibility(View.GONE);
		}
		// The listener is attached even when the button is hidden. It reads the tickets URL only
		// at click time and passes it unchanged in the "url" extra, with no scheme added.
		btnEventTicketsOnFacebook.setOnClickListener(new View.OnClickListener(){

			/**
			 * (non-Javadoc)
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			public void onClick(View v) {
				
				Intent moreEventsIntent=new Intent("com.galtefen.crowdmessenger.BROWSER_ACTIVITY");
				moreEventsIntent.putExtra("url", model.getEventticketsurl());
				EventDetailTicketsFragment.this.startActivity(moreEventsIntent);
			}
			
		});
		eventlocationTitle.setText(model.getName());
		eventAddress.setText(model.getEventlocationtitle());
		// Dates use full weekday and month names with a two-digit day; times use the 24-hour HH:mm
		// pattern.
		final String dateFormat="EEEE, MMMM dd, yyyy";
		final String timeFormat="HH:mm";
		String eventStartDateStr=Util.convertDate(model.getEventstartdate(), dateFormat);
		String eventStartTimeStr=Util.convertDate(model.getEventstartdate(), timeFormat);
		String eventEndTimeStr=Util.convertDate(model.getEventenddate(), timeFormat);
		eventStartDate.setText(eventStartDateStr);
		eventStartTime.setText(eventStartTimeStr);
		eventEndTime.setText(eventEndTimeStr+" ("+model.getTimezone()+")");
		// A blank ticket text also hides the button, so the button shows only when both
		// ticketbutton and eventtickets are non-blank. In that case the info view keeps its layout
		// content.
		if(model.getEventtickets().trim().length()!=0){
			// Html.fromHtml turns the markup into styled text, so the tags are rendered rather
			// than shown.
			txtTicketInfo.setText(Html.fromHtml(model.getEventtickets()));
		}else{
			btnEventTicketsOnFacebook.setVisibility(View.GONE);
		}
		return view;
	}
	
}
