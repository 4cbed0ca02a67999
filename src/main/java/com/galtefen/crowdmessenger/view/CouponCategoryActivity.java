/*
 * Lists coupon categories from a web service in a ListView, one page per request, with a footer
 * button that loads the next page. onCreate reads the search flag, wires item clicks and the
 * load-more button, then starts the first CouponCategoryTask. Each run of the task fetches
 * currentPage, appends it to the list and updates the adapter or creates it on first use. Tapping
 * a category opens the subcategory screen when subcategories are enabled and it has some, and the
 * coupon screen otherwise.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.adapter.CategoryAdapter;
import com.galtefen.crowdmessenger.fragments.MenuFragment;
import com.galtefen.crowdmessenger.model.CategoryModel;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.webservice.WSCouponCategory;
import com.galtefen.crowdmessenger.webservice.WebService;

import java.util.ArrayList;

public class CouponCategoryActivity extends BaseActivity {
	private ListView listView;
	private ArrayList<CategoryModel> arrayListCategoryModel;
	private CategoryAdapter categoryAdapter;
	/**
	 * Next page to request; advanced in onPostExecute only while more categories remain.
	 */
	private int currentPage = 1;
	private Button btnLoadMore;
	private View footerView;
	private RelativeLayout relLoadMore;
	private boolean isSearch = false;
	/**
	 * Empty until a response sets it; only "Yes" makes taps open the subcategory screen.
	 */
	private String isSubCategory ="";
	private ImageButton imgBtnGeo;
	/**
	 * Set from the response and passed on to the subcategory screen.
	 */
	private boolean isEnableGeoCoupon =false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_category_activity);
        initializeComponents();

        if(getIntent().getExtras()!=null)
        {
			isSearch = getIntent().getBooleanExtra("search", false);

        }
        // hide menu if coupon searched from search box
        if(isSearch)
		{
			MenuFragment menu= (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.coupon_category_activity_fragment_menu);
			menu.getView().setVisibility(View.GONE);
		}
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            	
            	// Taps on the footer row, whose position equals the list size, are ignored.
            	if (position < arrayListCategoryModel.size())
            	{
	            	// Navigate to subcategory screen
	            	if(isSubCategory.equals("Yes") && Integer.parseInt(arrayListCategoryModel.get(position).getSubCategoryCount()) > 0)
	            	{
	           		 Intent intent = new Intent("com.galtefen.crowdmessenger.COUPON_SUBCATEGORY_ACTIVITY");
	           		 intent.putExtra(getString(R.string.ws_category_id), arrayListCategoryModel.get(position).getCategoryId() );
	           		 intent.putExtra("category_name", arrayListCategoryModel.get(position).getCategoryTitle());
	           		 // Child screens get search set to false, so their side menu stays visible.
	           		 intent.putExtra("search", false);
	           		 intent.putExtra("enable_geo", isEnableGeoCoupon);
	           		 startActivity(intent);
	            	}else
	            	{
		           		// Navigate to coupon screen
	           		 Intent intent = new Intent("com.galtefen.crowdmessenger.COUPON_ACTIVITY");
	           		 intent.putExtra(getString(R.string.ws_category_id), arrayListCategoryModel.get(position).getCategoryId() );
	           		 intent.putExtra("category_name", arrayListCategoryModel.get(position).getCategoryTitle());
	           		 intent.putExtra("search", false);
	           		 startActivity(intent);
	            		
	            	}            		 


            	}

            }
        });
        
        // Load more simply reruns the task, which requests the page already advanced by the
        // previous result.
        btnLoadMore.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) {
            	getCouponCategoryUpdates();
            	
        }
        });
        // Starts the first page once the listeners are in place.
        getCouponCategoryUpdates();
	}
	
	private void initializeComponents() {

	      ImageButton btnHome = (ImageButton)findViewById(R.id.header_home);
			btnHome.setVisibility(View.VISIBLE);
		ImageButton bntBak = (ImageButton)findViewById(R.id.header_back);
			bntBak.setVisibility(View.GONE);
			
		listView = (ListView) findViewById(R.id.coupon_category_activity_content_listview);
		arrayListCategoryModel = new ArrayList<CategoryModel>();
		// The footer view holds both the load-more button and the layout around it, which is
		// hidden once everything has been loaded.
		footerView =  Util.footerView(this);		
		btnLoadMore = (Button) footerView.findViewById(R.id.footerview_btnLoadMore);
		relLoadMore = (RelativeLayout) footerView.findViewById(R.id.footerview_relLoadMore);
		imgBtnGeo= (ImageButton) findViewById(R.id.header_coupon_geo);
	}
	
   	/**
   	 * Get coupon category updates
   	 */
   	private void getCouponCategoryUpdates()
   	{
   		 // check if internet is available or not
           boolean isCheck = WebService.isNetworkAvailable(this);
       	  if(isCheck)
       	  {
       		  // Each call starts a new task for the current page.
       		  new CouponCategoryTask(this).execute();
       	  }
       	  else if(!isCheck)
       	  {
       		  // If internet not available show message to user
             Util.displayDialog(this,getString(R.string.please_check_connection), true, false);
            
       	  }
   	}
   	
    @Override
   	protected void onStop() {
   		imageLoader.stop();
   		super.onStop();
   	}	
   	
   	/**
   	 * Loads coupon categories page by page in the background.
   	 */
   	private class CouponCategoryTask extends AsyncTask<Void, Void, ArrayList<CategoryModel>> 
   	{
   		private Context 				context;
   		private WSCouponCategory			wsCouponCategory ;
   		private ProgressDialog			mProgressDialog;

   		/**
   		 * 
   		 * @param context
   		 *            the calling activity's context
   		 */
   		public CouponCategoryTask(Context context) 
   		{
   			this.context 			= context;
   			wsCouponCategory 		= new WSCouponCategory(context);
   		}

   		@Override
   		protected void onPreExecute() 
   		{
   			super.onPreExecute();
   			
   			if(context!=null)
   			{
   				// Cancelling the loading dialog cancels the task, and onCancelled then closes the
   				// activity.
   				mProgressDialog=ProgressDialog.show(context,"",context.getString(R.string.loading),true,true);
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
   			finish();
   		}

   		@Override
   		protected ArrayList<CategoryModel> doInBackground(Void... params) {
   			// Fetches the current page, passing the coupon string resource as the listing type.
   			return wsCouponCategory.executeService(currentPage , context.getString(R.string.ws_coupon));	   			
   		}


   		@Override
   		protected void onPostExecute(ArrayList<CategoryModel> result) {
   			super.onPostExecute(result); 
   			// Turns on the geo button and the geo flag when the response allows geo coupons;
   			// neither is turned off here.
   			if(wsCouponCategory.getEnableGeoCoupons().equals("Yes"))
   			{
   				imgBtnGeo.setVisibility(View.VISIBLE);
   				isEnableGeoCoupon = true;
   			}
   			if(wsCouponCategory.getMessage().trim().length() == 0){
     
   				arrayListCategoryModel.addAll(result);
   				isSubCategory	= wsCouponCategory.getEnableSubcategories();
   				// Removing the footer before adding it keeps it from being attached twice. With
   				// all categories loaded, the footer stays but its load-more layout is hidden. With
   				// 20 of 45 loaded, the page advances to 2 and the button stays.
   				if(arrayListCategoryModel.size() >= wsCouponCategory.getTotalCount()){
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView);
					relLoadMore.setVisibility(View.GONE);
				}	
   				else if (arrayListCategoryModel.size() > 0 &&  arrayListCategoryModel.size()  < wsCouponCategory.getTotalCount() ) {
					currentPage = currentPage + 1;
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView);
				} else if(arrayListCategoryModel.size() == 0){
					listView.removeFooterView(footerView);
				}

				// The adapter is built once over the shared list; later pages only notify it of
				// the new rows.
				if(null!=categoryAdapter)
					categoryAdapter.notifyDataSetChanged();
				else{
					categoryAdapter = new CategoryAdapter(context, arrayListCategoryModel);
					listView.setAdapter(categoryAdapter);
				}
			
				if(mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}

   			}	   			
   			else if(wsCouponCategory.getMessage().trim().length() != 0)
   			{
   				if(mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}
   				// The error message becomes the list's empty view, so it appears only while no
   				// categories are loaded.
   				TextView tv = (TextView) findViewById(R.id.emptyview);
   				tv.setText(wsCouponCategory.getMessage());
   				listView.setEmptyView(tv);
   			}
   		}
   	}

   	@Override
   	public void buttonClicked(View view) {
   		super.buttonClicked(view);
		switch (view.getId()) {

        // Navigate to geo coupon listing activity.
        case R.id.header_coupon_geo:
       	 // Opens geo coupons for all categories, keeping the search flag.
       	 Intent intent = new Intent("com.galtefen.crowdmessenger.COUPON_GEO_ACTIVITY");
            intent.putExtra("search", isSearch);
            startActivity(intent);
            break;
            
     // Navigate to fave coupon listing activity.
		case R.id.header_coupon_fav:
			// Opens favourite coupons without a category, keeping the search flag.
			Intent favCouponIntent = new Intent("com.galtefen.crowdmessenger.COUPON_FAV_ACTIVITY");
			favCouponIntent.putExtra("search", isSearch);
			startActivity(favCouponIntent);
			break;

		default:
			break;
		}
		
   	}
   	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Finishes the activity after the default back handling.
		finish();
	}
}
