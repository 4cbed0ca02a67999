/*
 * Shows a paged list of events held by the hosting EventActivity, which owns the current and past
 * event lists, their page counters and totals; the activity's tab string picks which list this
 * fragment shows. onCreateView wires the list and the load-more footer, then calls updateEvents,
 * which builds an adapter over the activity's list and sets the footer state. Tapping load more
 * runs EventTask, which fetches the next page in the background, appends it to the same activity
 * list, advances that tab's page counter and rebuilds the adapter. Tapping a row opens the event
 * detail screen with the chosen event and some activity state.
 */
package com.galtefen.crowdmessenger.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.adapter.EventUpcomingAdapter;
import com.galtefen.crowdmessenger.model.EventDetailModel;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.view.EventActivity;
import com.galtefen.crowdmessenger.webservice.WSEvent;
import com.galtefen.crowdmessenger.webservice.WebService;

import java.io.Serializable;
import java.util.ArrayList;

public class EventUpcomingFragment extends Fragment  implements
AdapterView.OnItemClickListener, View.OnClickListener{

	private TextView txtView;
	/**
	 * Tab name from EventActivity.getTab(), compared case-insensitively with the cevent and pevent
	 * strings to choose between current and past lists everywhere below.
	 */
	private String event;
	private ListView eventList;
	private EventUpcomingAdapter adapter;
	private EventActivity eventsActivity;
	/**
	 * Built by Util.footerView and holding the load-more button and the relLoadMore row; when
	 * everything is loaded it stays attached with only that row hidden.
	 */
	private View footerView;
	private Button btnLoad;
	private RelativeLayout relLoadMore;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.event_upcoming_fragment, container, false);
		footerView = Util.footerView(getActivity());
		txtView = (TextView) view.findViewById(R.id.emptyview);
		eventList = (ListView) view.findViewById(R.id.event_upcoming_fragment_lstView);
		btnLoad = (Button) footerView.findViewById(R.id.footerview_btnLoadMore);
		relLoadMore = (RelativeLayout) footerView.findViewById(R.id.footerview_relLoadMore);
		btnLoad.setOnClickListener(this);
		eventList.setOnItemClickListener(this);
		// Runs last because it uses eventList, footerView, relLoadMore and txtView, all assigned
		// above.
		updateEvents();

		return view;
	}
	
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.footerview_btnLoadMore){
			getEvents();		
		}
	}
	
	/**
	 * The page passed is the activity's counter for the active tab; EventTask increments it only
	 * after a successful fetch, so the next tap asks for the following page.
	 */
	private void getEvents() {
		boolean isCheck = WebService.isNetworkAvailable(getActivity()
				.getApplicationContext());
		if (isCheck) {
			if(event.equalsIgnoreCase(getResources().getString(R.string.cevent))){
				new EventTask(getActivity(), eventsActivity.getCurrentPageNo()).execute();	
			}else if(event.equalsIgnoreCase(getResources().getString(R.string.pevent))){
				new EventTask(getActivity(), eventsActivity.getPastPageNo()).execute();
			}
		} else if (!isCheck) {
			Util.displayDialog(getActivity().getApplicationContext(),
					getString(R.string.please_check_connection), true, eventsActivity.getisSearch());
		}
	}
	
	/**
	 * Reads the activity and tab afresh on every call, so it needs the fragment attached; the
	 * adapter always wraps the activity's list for the tab.
	 */
	public void updateEvents(){        
		
		eventsActivity = (EventActivity) getActivity();
		event = eventsActivity.getTab();
		
		if(event.equalsIgnoreCase(getResources().getString(R.string.cevent))){
			if(eventsActivity.getcurrentEvents() != null){
				if(eventsActivity.getcurrentEvents().size() == 0){
					// An empty list gets no footer, so no load-more button is offered.
					eventList.removeFooterView(footerView);
				}else if (eventsActivity.getcurrentEvents().size() >= Integer.parseInt(eventsActivity.getTotalCurrentPage())) {
					// all events loaded: keep the footer but hide the load-more row
					eventList.removeFooterView(footerView);
					// Removing before adding keeps one footer instance attached however often this
					// runs; the branch applies when the loaded count reaches the parsed total,
					// e.g. total "20" with 20 events loaded.
					eventList.addFooterView(footerView);
					relLoadMore.setVisibility(View.GONE);
				   }else if (eventsActivity.getcurrentEvents().size() > 0) {
					eventList.removeFooterView(footerView);
					eventList.addFooterView(footerView);
				   }
				
				adapter = new EventUpcomingAdapter(getActivity()
						.getApplicationContext(), eventsActivity.getcurrentEvents());

				// Checks the new adapter and the list's current count, which still reflects
				// whatever adapter was set earlier.
				if (adapter.getCount() == 0 && eventList.getCount() == 0) {
					txtView.setText(getString(R.string.no_record_found));
					eventList.setEmptyView(txtView);
				}
			}
			
			}else if(event.equalsIgnoreCase(getResources().getString(R.string.pevent))){
				if(eventsActivity.getpastEvents() != null){
					if(eventsActivity.getpastEvents().size() == 0){
						eventList.removeFooterView(footerView);
					 }else if (eventsActivity.getpastEvents().size() >= Integer.parseInt(eventsActivity.getTotalPastPage())) {
						eventList.removeFooterView(footerView);
						eventList.addFooterView(footerView);
						relLoadMore.setVisibility(View.GONE);
					   }else if (eventsActivity.getpastEvents().size() > 0) {
						eventList.removeFooterView(footerView);
						eventList.addFooterView(footerView);
					   }
					adapter = new EventUpcomingAdapter(getActivity()
							.getApplicationContext(), eventsActivity.getpastEvents());

					if (adapter.getCount() == 0 && eventList.getCount() == 0) {
						txtView.setText(getString(R.string.no_record_found));
						eventList.setEmptyView(txtView);
					}
				}
			}
		// If the tab matched neither string or its list was null, adapter keeps its previous
		// value, which is null on the first call.
		eventList.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Clicks on the footer have a position past the last item and are ignored here.
		if (position < adapter.getCount()) {
			Intent intent = new Intent(
					"com.galtefen.crowdmessenger.EVENTDETAIL_ACTIVITY");
			if(event.equalsIgnoreCase(getResources().getString(R.string.cevent))){
				if(eventsActivity.getcurrentEvents() != null){
					// The cast requires the model to implement Serializable, otherwise it throws
					// ClassCastException.
					intent.putExtra("model", (Serializable) eventsActivity
							.getcurrentEvents().get(position));
				}
			 }else if(event.equalsIgnoreCase(getResources().getString(R.string.pevent))){
				 if(eventsActivity.getpastEvents() != null){
						intent.putExtra("model", (Serializable) eventsActivity
								.getpastEvents().get(position));
				 }
					
			 }
			intent.putExtra("position", position);
			intent.putExtra("map", eventsActivity.getMap());
			intent.putExtra("search", eventsActivity.getisSearch());
			startActivity(intent);
		}
	}
	
	/**
	 * Fetches one page of events for the active tab behind a cancellable progress dialog and
	 * merges it into the activity's list on the UI thread.
	 */
	private class EventTask extends
	AsyncTask<Void, Void, ArrayList<EventDetailModel>> {
		private Context context;
		private ProgressDialog mProgressDialog;
		private WSEvent wsEvent;
		private int pageNo;
		public EventTask(Context context , int pageNo) {
			this.context = context;
			this.pageNo = pageNo;
			wsEvent = new WSEvent(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (context != null) {
				mProgressDialog = ProgressDialog
						.show(context, "", context
								.getString(R.string.loading), true, true);
				// Clearing FLAG_DIM_BEHIND keeps the list behind the dialog undimmed.
				mProgressDialog.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
			mProgressDialog
			.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog cancels the task, so onCancelled runs instead of
					// onPostExecute.
					cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// A cancelled load closes the whole hosting activity, not just the dialog.
			getActivity().finish();
		}

		@Override
		protected ArrayList<EventDetailModel> doInBackground(Void... params) {
			// When the activity's category status is "On" (any case) the request also carries its
			// category ID; otherwise only page and tab are sent.
			return eventsActivity.getCategoryStatus().equalsIgnoreCase("On") ? wsEvent.executeEventDetailService(pageNo, event,eventsActivity.getCategoryID())
					: wsEvent.executeEventDetailService(pageNo, event);
		}

		@Override
		protected void onPostExecute(ArrayList<EventDetailModel> result) {
			super.onPostExecute(result);

			// An empty trimmed message from WSEvent marks success; any other text is shown in an
			// error dialog and the lists and counters stay unchanged.
			if (wsEvent.getMessage().trim().length() == 0) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				if(event.equalsIgnoreCase(getResources().getString(R.string.cevent))){
					
					// Appends in place to the activity's list, so later updateEvents calls and row
					// clicks see the new events.
					eventsActivity.getcurrentEvents().addAll(result);
					// Example: total "25", 20 loaded plus 5 fetched gives 25 >= 25, so the
					// load-more row is hidden.
					if (eventsActivity.getcurrentEvents().size() >= Integer
							.parseInt(eventsActivity.getTotalCurrentPage())) {
	
						eventList.removeFooterView(footerView);
						eventList.addFooterView(footerView);
						relLoadMore.setVisibility(View.GONE);
	
					} else if (eventsActivity.getcurrentEvents().size() > 0
							&& eventsActivity.getcurrentEvents().size() <= Integer
							.parseInt(eventsActivity.getTotalCurrentPage())) {
	
						eventList.removeFooterView(footerView);
						eventList.addFooterView(footerView);
	
					} else if (eventsActivity.getcurrentEvents().size() == 0) {
						eventList.removeFooterView(footerView);
						eventList.removeFooterView(footerView);
					}
					adapter = new EventUpcomingAdapter(getActivity()
							.getApplicationContext(), eventsActivity.getcurrentEvents());
					// The page counter moves only after a successful fetch.
					eventsActivity.setCurrentPageNo(eventsActivity.getCurrentPageNo() + 1);
				
				}else if(event.equalsIgnoreCase(getResources().getString(R.string.pevent))){
					eventsActivity.getpastEvents().addAll(result);
					
					// The two bounds together match only when the past count equals the total
					// exactly; a larger count falls to the next branch, which keeps the footer and
					// leaves the row visible.
					if (eventsActivity.getpastEvents().size() >= Integer.parseInt(eventsActivity.getTotalPastPage()) 
							&& ( eventsActivity.getpastEvents().size() <= Integer.parseInt(eventsActivity.getTotalPastPage()))) {
	
						eventList.removeFooterView(footerView);
						eventList.addFooterView(footerView);
						relLoadMore.setVisibility(View.GONE);
	
					} else if (eventsActivity.getpastEvents().size() > 0) {
	
						eventList.removeFooterView(footerView);
						eventList.addFooterView(footerView);
	
					} else if (eventsActivity.getpastEvents().size() == 0) {
						eventList.removeFooterView(footerView);
					}
					adapter = new EventUpcomingAdapter(getActivity()
							.getApplicationContext(), eventsActivity.getpastEvents());
					eventsActivity.setPastPageNo(eventsActivity.getPastPageNo() + 1);		
				}
				// A fresh adapter is set on every successful load rather than notifying the old
				// one.
				eventList.setAdapter(adapter);
				

			} else if (wsEvent.getMessage().trim().length() != 0) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				Util.errorDialog(getActivity(), wsEvent.getMessage());
			}
		}
	}
}
