/*
 * Shows a paged list of links fetched from a web service and opens a tapped link through an
 * implicit browser intent carrying its URL. When started with a "home" extra it shows only the
 * serialized model passed in; otherwise LinksTask requests page currentPage through WSLinks on a
 * background thread. The task appends each page to the shared list and compares the list size with
 * the service's total count to decide whether the footer's load-more area stays visible, advancing
 * currentPage only while items remain. A non-empty service message is shown as the list's empty
 * view instead.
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
import com.galtefen.crowdmessenger.adapter.LinksAdapter;
import com.galtefen.crowdmessenger.model.LinksModel;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.webservice.WSLinks;
import com.galtefen.crowdmessenger.webservice.WebService;

import java.util.ArrayList;

public class LinksActivity extends BaseActivity
{
	private ArrayList<LinksModel> arrayListLinksModel;
	private LinksAdapter linksAdapter;
	private ListView listView;
	private Button btnLoadMore;
	private View footerView;
	private RelativeLayout relLoadMore;
	/**
	 * Page number passed to the service; starts at 1 and is incremented only after a page leaves
	 * the list shorter than the reported total.
	 */
	private int currentPage=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.links_activity);
		initializeComponent();
		
		 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> aadapter, View v, int position, long id){
	            	// The footer row reports a position equal to the list size, so this check
	            	// ignores taps on it.
	            	if (position < arrayListLinksModel.size())
	            	{
	            		LinksModel linksModel = arrayListLinksModel.get(position);		
						Intent intent = new Intent("com.galtefen.crowdmessenger.BROWSER_ACTIVITY");
						intent.putExtra("url", linksModel.getLinkUrl());
						startActivity(intent);
	            	}
	               
	            }
	        });
		 
		 
		btnLoadMore.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				getLinksUpdates();
			}
		});
		
		
		// No footer is added on this path, so the load-more button is never attached and no
		// further pages are requested.
		if(getIntent().getExtras()!=null&&getIntent().hasExtra("home")){
			Intent intent=getIntent();
			if(intent.getExtras()!=null){
				LinksModel linksModel=(LinksModel) getIntent().getSerializableExtra("model");
				arrayListLinksModel.add(linksModel);
				linksAdapter=new LinksAdapter(LinksActivity.this, arrayListLinksModel);
				listView.setAdapter(linksAdapter);
			}
		}
		else{
			getLinksUpdates();
		}
		

	}



	private void getLinksUpdates() {
		// Checked before every request; when offline a dialog is shown and no task starts.
		boolean isNetwork=WebService.isNetworkAvailable(LinksActivity.this);
		if(isNetwork){
			new LinksTask(LinksActivity.this).execute();
		}
		else if(!isNetwork){
			Util.displayDialog(LinksActivity.this,getString(R.string.please_check_connection), true,false);
		}

	}



	private void initializeComponent() {
		footerView=Util.footerView(this);
		arrayListLinksModel=new ArrayList<LinksModel>();
		listView=(ListView)findViewById(R.id.links_activity_content_listview);
		btnLoadMore=(Button) footerView.findViewById(R.id.footerview_btnLoadMore);
		relLoadMore=(RelativeLayout) footerView.findViewById(R.id.footerview_relLoadMore);
		
	}





	@Override
	public void buttonClicked(View v) {
		super.buttonClicked(v);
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




	private class LinksTask extends AsyncTask<Void, Void, ArrayList<LinksModel>> {

		private Context context;
		private WSLinks wsLinks;
		private ProgressDialog mProgressDialog;

		public LinksTask(Activity context) {
			this.context = context;
			wsLinks=new WSLinks(this.context);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (context != null) {
				// The dialog is cancelable; cancelling it cancels the task, and onCancelled then
				// finishes the activity.
				mProgressDialog = ProgressDialog.show(context, "", context.getString(R.string.loading), true, true);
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
		protected void onCancelled()
		{
			super.onCancelled();
			finish();
		}
		@Override
		protected ArrayList<LinksModel> doInBackground(Void... params)
		{
			// Runs off the UI thread; currentPage changes only in onPostExecute, after this
			// returns.
			return wsLinks.executeService(currentPage);
		}
		@Override
		protected void onPostExecute(ArrayList<LinksModel> result){
			super.onPostExecute(result);
			// An empty message means the call succeeded and result holds the next page.
			if(wsLinks.getMessage().trim().length()==0){
				arrayListLinksModel.addAll(result);
				
				// Removing before adding keeps the footer from being attached twice. Example:
				// total 25, list at 20 takes the next branch and advances the page; at 25 the
				// footer stays attached but its load-more area is hidden.
				if(arrayListLinksModel.size()>=wsLinks.getTotalCount()){
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView);
					relLoadMore.setVisibility(View.GONE);

				}
				else if(arrayListLinksModel.size()>0 && arrayListLinksModel.size()<wsLinks.getTotalCount()){
					currentPage++;
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView);
				}	
				else if(arrayListLinksModel.size()==0) {
					listView.removeFooterView(footerView);
				}
				
				// Reusing the adapter shows the appended rows through a data-change notice instead
				// of replacing the list's adapter.
				if(linksAdapter!=null){
					linksAdapter.notifyDataSetChanged();

				}
				else {
					linksAdapter=new LinksAdapter(context, arrayListLinksModel);
					listView.setAdapter(linksAdapter);
				}
				
				if(mProgressDialog.isShowing())
				{
					mProgressDialog.dismiss();
				}
			}
			else if(wsLinks.getMessage().trim().length()!=0){
				if(mProgressDialog.isShowing())
				{
					mProgressDialog.dismiss();
				}
				// Items already loaded stay in the list; the message becomes visible only while
				// the adapter is empty.
				TextView txtView=(TextView)findViewById(R.id.emptyview);
				txtView.setText((wsLinks.getMessage()));
				listView.setEmptyView(txtView);
			}

		}
	}


}
