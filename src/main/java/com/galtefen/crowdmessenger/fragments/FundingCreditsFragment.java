/*
 * Shows a paged list of funding credits kept in FundingActivity's credits list. onCreateView wires
 * views through initializeComponent, then updateCredits displays what the activity already holds
 * and sets the footer state. The load-more button runs CreditTask, which fetches page currentPage,
 * appends it to the activity's list and refreshes or creates the adapter.
 */
package com.galtefen.crowdmessenger.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.adapter.FundingCreditsAdapter;
import com.galtefen.crowdmessenger.model.FundingDetailModel;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.view.FundingActivity;
import com.galtefen.crowdmessenger.webservice.WSFunding;
import com.galtefen.crowdmessenger.webservice.WebService;

import java.util.ArrayList;

public class FundingCreditsFragment extends Fragment implements View.OnClickListener{
	
	private ListView listView;
	private FundingCreditsAdapter fundingCreditsAdapter;
	/**
	 * The first load-more asks for page 2; onPostExecute raises it only while the loaded count
	 * stays below the total.
	 */
	private int currentPage = 2;
	private View footerView;
	private Button btnLoad;
	private RelativeLayout relLoadMore;
	private FundingActivity fundingActivity;
	private TextView txtView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.funding_credits_fragment, container, false);
		// Must run before updateCredits, which uses fundingActivity, listView, footerView and
		// relLoadMore set there.
		initializeComponent(view);
		updateCredits();
		return view;
	}
	
	private void initializeComponent(View view){		
		footerView = Util.footerView(getActivity());
		btnLoad = (Button) footerView.findViewById(R.id.footerview_btnLoadMore);
		listView = (ListView) view.findViewById(R.id.funding_credits_fragment_listView_main);
		btnLoad.setOnClickListener(this);
		fundingActivity = (FundingActivity) getActivity();
		relLoadMore = (RelativeLayout) footerView.findViewById(R.id.footerview_relLoadMore);
		txtView = (TextView) view.findViewById(R.id.emptyview);
	}
	
	
	private void updateCredits(){
       
	if(fundingActivity.getCredits() != null){		
			if(fundingActivity.getCredits().size() == 0){
				listView.removeFooterView(footerView);
			}else if (fundingActivity.getCredits().size() >= Integer.parseInt(fundingActivity.getTotalCreditPage())) {
				// all credits loaded: keep the footer but hide the load-more row
				listView.removeFooterView(footerView);
				listView.addFooterView(footerView);
				relLoadMore.setVisibility(View.GONE);
			}else if (fundingActivity.getCredits().size() > 0) {
				listView.addFooterView(footerView);
			}
			
			// The adapter field outlives view recreation, so a second onCreateView reuses it and
			// binds it to the new ListView.
			if(fundingCreditsAdapter != null){
				fundingCreditsAdapter.notifyDataSetChanged();
				listView.setAdapter(fundingCreditsAdapter);
			}else{
				fundingCreditsAdapter = new FundingCreditsAdapter( getActivity(), fundingActivity.getCredits());
	            listView.setAdapter(fundingCreditsAdapter);
			}
		}  
	}
	
	private void getCredits() {
		boolean isCheck = WebService.isNetworkAvailable(getActivity().getApplicationContext());
		
		 if (isCheck) {
			new CreditTask(fundingActivity).execute();	
		} else if (!isCheck) {
			Util.displayDialog(fundingActivity,
					getString(R.string.please_check_connection), true, false);
		}
	}
	

	@Override
	public void onClick(View v) {
		// No id check is needed because only btnLoad registers this listener.
		getCredits();		
	}
	
	private class CreditTask extends
	AsyncTask<Void, Void, ArrayList<FundingDetailModel>> {

		private Context context;
		private ProgressDialog mProgressDialog;
		private WSFunding wsFunding;

		public CreditTask(Context context) {
			this.context = context;
			// The service gets the application context, while the dialog uses the context passed
			// in.
			wsFunding = new WSFunding(fundingActivity.getApplicationContext());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (context != null) {
				mProgressDialog = ProgressDialog
						.show(context, "", context
								.getString(R.string.loading), true, true);
				mProgressDialog.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
			mProgressDialog
			.setOnCancelListener(new DialogInterface.OnCancelListener() {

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
		protected ArrayList<FundingDetailModel> doInBackground(Void... params) {
			// Reads currentPage on the background thread; it changes only in onPostExecute.
			return wsFunding.executeCreditService(currentPage);
		}

		@Override
		protected void onPostExecute(ArrayList<FundingDetailModel> result) {
			super.onPostExecute(result);

			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
            // Appends to the activity's list before the footer checks, so the counts below include
            // the new page.
            fundingActivity.getCredits().addAll(result);
            
            if(fundingActivity.getCredits().size() == 0){
				listView.removeFooterView(footerView);
			}else if (fundingActivity.getCredits().size() >= Integer.parseInt(fundingActivity.getTotalCreditPage())) {
			
				listView.removeFooterView(footerView);
				listView.addFooterView(footerView);
				relLoadMore.setVisibility(View.GONE);
			}else if (fundingActivity.getCredits().size() > 0){
				// Example: total "30", 10 loaded, page 2 adds 10, giving 20 < 30, so currentPage
				// becomes 3; the next load reaches 30 and hides the row without incrementing.
				currentPage++;
				listView.removeFooterView(footerView);
				listView.addFooterView(footerView);	
			}
            
            if(fundingCreditsAdapter != null){
            	fundingCreditsAdapter.notifyDataSetChanged();
            }else{
            	 fundingCreditsAdapter = new FundingCreditsAdapter( getActivity(), fundingActivity.getCredits());
                 listView.setAdapter(fundingCreditsAdapter);
            }
            // Uses fixed text here, unlike the string resource in the event fragment.
            if (listView.getCount() == 0) {
		    	txtView.setText("No record found");
				listView.setEmptyView(txtView);
			}
		}
	}

}
