/*
 * Shows a category's coupons one per page in a swipeable pager, fetching them from a web service a
 * page at a time and appending each page when the user reaches the last loaded coupon. onCreate
 * reads the category ids, names and search flag from the intent. Each onResume clears the list and
 * counters and fetches page one. A SyncCoupon task then appends the result and rebuilds the pager
 * adapter over the whole list. The list and the current position are public static fields, so one
 * copy exists per process.
 */
package com.galtefen.crowdmessenger.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.adapter.CouponFragmentAdapter;
import com.galtefen.crowdmessenger.fragments.MenuFragment;
import com.galtefen.crowdmessenger.model.CouponModel;
import com.galtefen.crowdmessenger.quickaction.ActionItem;
import com.galtefen.crowdmessenger.quickaction.QuickAction;
import com.galtefen.crowdmessenger.util.PageIndicator;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.webservice.WSCoupon;
import com.galtefen.crowdmessenger.webservice.WebService;

import java.util.ArrayList;

public class CouponActivity extends BaseActivity  {
	private ViewPager viewPager;
	private CouponFragmentAdapter adapter;
	private PageIndicator pi;
	/**
	 * Number of coupons loaded so far, given to the page indicator as its page count.
	 */
	private int totalPageSize;
	/**
	 * Total reported by the server, 0 until the first fetch succeeds; the page listener compares
	 * it with the list size to decide whether more remain.
	 */
	private int totalCount =0;
	/**
	 * Next page number to request; starts at 1 and advances only after a fetch that still leaves
	 * the list short of the total.
	 */
	private int currentPage = 1;
	/**
	 * 0 means no category came in the intent, in which case the task falls back to
	 * parentCategoryId.
	 */
	private int categoryId =0;
	private int parentCategoryId =0;
	/**
	 * Redeem texts cached from the last response so removeFragment can rebuild the adapter without
	 * fetching again.
	 */
	private String redeemText;
	private String redeemConfirmText;
	private String redeemInfo;
	private String redeemTimeLeft;
	private String reedemOffset;
	/**
	 * Pager position, reset to 0 on resume and restored after each adapter rebuild.
	 */
	public static int currentCouponPos = 0;
	private ImageButton imgBtnGeo;
	private String couponType ="Normal";
	private String categoryName;
	private String parentCategoryName;
	private boolean isSearch = false;
	/**
	 * Replaced by a new list in initializeComponent and cleared in onResume, so it only ever holds
	 * this screen's coupons.
	 */
	public static  ArrayList<CouponModel> arrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_activity);
		initializeComponent();

		// Extras mean the screen was opened from another screen, so the back button is shown in
		// place of home.
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey(getString(R.string.ws_category_id))) {
				categoryId = getIntent().getIntExtra(getString(R.string.ws_category_id), 0);
			}
			if (getIntent().getExtras().containsKey("category_name")) {
				TextView txtTitle = (TextView) findViewById(R.id.header_txtTitle);
				txtTitle.setText(getIntent().getStringExtra("category_name"));
				categoryName = getIntent().getStringExtra("category_name");
			}
			if (getIntent().getExtras().containsKey("parent_category_name")) {

				parentCategoryName = getIntent().getStringExtra("parent_category_name");
			}
			if (getIntent().getExtras().containsKey(getString(R.string.ws_parent_category_id))) {
				parentCategoryId = getIntent().getIntExtra(getString(R.string.ws_parent_category_id), 0);
			}
			if(getIntent().hasExtra("search")){
				isSearch = getIntent().getBooleanExtra("search", false);
			}
			// Coupons reached from search hide the side menu fragment.
			if(isSearch)
			{
				MenuFragment menu= (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.coupon_activity_fragment_menu);
				menu.getView().setVisibility(View.GONE);
			}

			ImageButton btnHome = (ImageButton)findViewById(R.id.header_home);
			btnHome.setVisibility(View.GONE);
			ImageButton bntBak = (ImageButton)findViewById(R.id.header_back);
			bntBak.setVisibility(View.VISIBLE);
		}
		else
		{
			ImageButton btnHome = (ImageButton)findViewById(R.id.header_home);
			btnHome.setVisibility(View.VISIBLE);
			ImageButton bntBak = (ImageButton)findViewById(R.id.header_back);
			bntBak.setVisibility(View.GONE);
		}


	}

	private void initializeComponent() {
		arrayList =new ArrayList<CouponModel>();
		
		viewPager= (ViewPager) findViewById(R.id.coupon_activity_pager);
		pi = (PageIndicator) findViewById(R.id.pi);
		pi.setActiveColor(getResources().getColor(R.color.color13_standard_button));		
		pi.setInactiveColor(Color.WHITE);
		imgBtnGeo = (ImageButton) findViewById(R.id.header_coupon_geo);
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Keeps the indicator and the shared position in step with the page the user
				// swiped to.
				pi.setActivePage(arg0);
				currentCouponPos = arg0;
				//For Next Coupons
				if(arg0 ==arrayList.size()-1)
				{
					// Reaching the last loaded coupon fetches the next page only while fewer are
					// loaded than the total, e.g. selecting index 9 with 10 of 25 loaded requests
					// currentPage.
					if(arrayList.size() < totalCount)
					{
					getCouponUpdate(categoryId, couponType, false);
					}
				}
				// When the selected page has a view, its flipper goes back to the first child and
				// the remove icon replaces the remove button, so the page shows its default face.
				View view = viewPager.getChildAt(arg0);
				if(view != null)
				{
				ViewFlipper vf = (ViewFlipper) view.findViewById(R.id.coupon_pager_row_viewFlipper);
				vf.setDisplayedChild(0);
				
				ImageButton img = (ImageButton) view.findViewById(R.id.coupon_pager_row_remove);
				Button btnRemove = (Button) view.findViewById(R.id.coupon_pager_row_btn_remove_coupon);
					
				btnRemove.setVisibility(View.GONE);
				img.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		

	}

	/**
	 * Get coupon updates for a category
	 */
		private void getCouponUpdate(int categoryId, String couponType, boolean isFav) {
			// Without a network the task is not started and a dialog asks the user to check the
			// connection.
			boolean isCheck = WebService.isNetworkAvailable(this);
			if (isCheck) {
				new SyncCoupon(this, categoryId,couponType).execute(new Void[0]);
			} else if (!isCheck) {
				Util.displayDialog(this,getString(R.string.please_check_connection), true, false);
			}
		}

	/**
	 * Fetches one page of coupons for a category and type, then merges it into the shared list and
	 * rebuilds the pager.
	 */
	private class SyncCoupon extends AsyncTask<Void, Void, ArrayList<CouponModel>> {
		private Activity activity;
		private ProgressDialog mProgressDialog;
		private WSCoupon wsCoupon;
		/**
		 * Own copy of the category id, which shadows the activity's field; doInBackground may
		 * replace it with the parent id.
		 */
		private int categoryId =0;
		private String couponType;

		public SyncCoupon(Activity activity,int categoryId,String couponType) {
			this.activity = activity;
			wsCoupon = new WSCoupon(activity);
			this.categoryId =categoryId;
			this.couponType = couponType;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (activity != null) {
				// The dialog is cancelable; cancelling it cancels the task, and onCancelled then
				// closes the activity.
				mProgressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loading), true, true);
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
		protected ArrayList<CouponModel> doInBackground(Void... params) {
			// With no category id, the parent category is used, and the field is changed so the
			// adapter later gets the same id.
			if (categoryId ==0 && parentCategoryId != 0)
			{
				categoryId = parentCategoryId;
			}			
			// Requests the activity's currentPage as it stands when the task runs.
			return wsCoupon.executeService(currentPage, couponType, categoryId);
		}

		@Override
		protected void onPostExecute(ArrayList<CouponModel> result) {
			super.onPostExecute(result);
			try {

				Log.v("Coupon type:", "wsCoupon.getEnableGeoCoupons() :"+ wsCoupon.getEnableGeoCoupons());
				// The geo button is shown when the response enables geo coupons; nothing here
				// hides it again.
				if(wsCoupon.getEnableGeoCoupons().equals("Yes"))
				{
					imgBtnGeo.setVisibility(View.VISIBLE);
				}
				
				// An empty message means success; otherwise the message replaces the pager in the
				// empty view.
				if (wsCoupon.getMessage().trim().length() == 0) {
					// A total of 0 shows "No records found" and hides the pager and indicator.
					if (wsCoupon.getTotalCount() == 0) {
						TextView tv = (TextView) findViewById(R.id.emptyview);
						tv.setVisibility(View.VISIBLE);
						tv.setText("No records found");
						viewPager.setVisibility(View.GONE);
						pi.setVisibility(View.GONE);

					} else {
						findViewById(R.id.emptyview).setVisibility(View.GONE);
						viewPager.setVisibility(View.VISIBLE);
						pi.setVisibility(View.VISIBLE);
                        arrayList.addAll(result);

						// Advances the page only while more remain: 10 of 25 loaded moves to page
						// 2, while 25 of 25 keeps the page.
						if (arrayList.size() > 0 && arrayList.size() < wsCoupon.getTotalCount()) {
							currentPage += 1;
						}
                        // Captures the position before the adapter is replaced, so the user can be
                        // put back on the same coupon afterwards.
                        currentCouponPos =viewPager.getCurrentItem();
                        adapter = new CouponFragmentAdapter(categoryId, getSupportFragmentManager(), arrayList, wsCoupon.getRedeemText(),
                                wsCoupon.getConfirmText(),wsCoupon.getRedeemInfoText(),wsCoupon.getRedeemTime(),wsCoupon.getReminderOffset(), false);

                        viewPager.setAdapter(adapter);
                        if(currentCouponPos !=0 )
                            viewPager.setCurrentItem(currentCouponPos);						

						totalPageSize = arrayList.size();
                        // Stored for the page listener's check on whether another page should be
                        // fetched.
                        totalCount =wsCoupon.getTotalCount();
						pi.setTotalPages(totalPageSize);
						if(currentCouponPos !=0 )
							pi.setActivePage(currentCouponPos);
						
						// Kept for removeFragment, which builds a new adapter from these values.
						redeemText = wsCoupon.getRedeemText();
						redeemConfirmText = wsCoupon.getConfirmText();
						redeemInfo =wsCoupon.getRedeemInfoText();
						redeemTimeLeft =wsCoupon.getRedeemTime();
						reedemOffset = wsCoupon.getReminderOffset();
					}

					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} else if (wsCoupon.getMessage().trim().length() != 0) {
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					TextView tv = (TextView) findViewById(R.id.emptyview);
					tv.setVisibility(View.VISIBLE);
					tv.setText(wsCoupon.getMessage());
					viewPager.setVisibility(View.GONE);
					pi.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onStop() {
		// Stops the image loader inherited from the base activity before the screen stops.
		imageLoader.stop();
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Every return to the screen reloads from page one, so the list and counters are reset
		// first to keep pages from being appended twice.
		if(arrayList != null)
			arrayList.clear();
		currentCouponPos = 0;
		couponType="Normal";
		totalCount = 0;
		currentPage = 1;
		getCouponUpdate(categoryId, couponType, false);
	}	

	@Override
	public void buttonClicked(View view) {
		super.buttonClicked(view);
		switch (view.getId()) {
		// The geo menu offers this category and the parent category when their names are known,
		// plus all geo coupons. Their action ids are 1, 0 and 2.
		case R.id.header_coupon_geo:
			// Page fetches on this screen keep the current coupon type. Geo coupons are listed in
			// their own activity.
			// setup the contextmenu
			final QuickAction mQuickAction = new QuickAction(this,1);
			
			if(categoryName != null && categoryName.length()>0){
					final ActionItem categoryAction = new ActionItem(1, categoryName +" Geo Coupons");
					mQuickAction.addActionItem(categoryAction, true);
			}		
			if(parentCategoryName !=null && parentCategoryName.length()>0){
				final ActionItem parentCategoryAction = new ActionItem(0, parentCategoryName +" Geo Coupons" );
				mQuickAction.addActionItem(parentCategoryAction, true);
			}		

			final ActionItem allCoupons = new ActionItem(2, "All Geo Coupons");
			mQuickAction.addActionItem(allCoupons, true);		
			mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
				@Override
				public void onItemClick(QuickAction source, int pos, int actionId) {
					// Navigate to geo coupon listing activity.
					if (actionId == 0) {
						// Id 0 opens geo coupons for the parent category, id 1 for this category,
						// and id 2 with no category; each passes the search flag on.
						final Intent geoCouponIntent = new Intent("com.galtefen.crowdmessenger.COUPON_GEO_ACTIVITY");
						geoCouponIntent.putExtra(getString(R.string.ws_category_id), parentCategoryId);
						geoCouponIntent.putExtra("category_name", parentCategoryName);
						geoCouponIntent.putExtra("search", isSearch);
						startActivity(geoCouponIntent);
					} else if (actionId == 1) {
						final Intent geoCouponIntent = new Intent("com.galtefen.crowdmessenger.COUPON_GEO_ACTIVITY");
						geoCouponIntent.putExtra(getString(R.string.ws_category_id), categoryId );
						geoCouponIntent.putExtra("category_name", categoryName);
						geoCouponIntent.putExtra("search", isSearch);
						startActivity(geoCouponIntent);

					} else if (actionId == 2) {
						final Intent geoCouponIntent = new Intent("com.galtefen.crowdmessenger.COUPON_GEO_ACTIVITY");
						geoCouponIntent.putExtra("search", isSearch);
						startActivity(geoCouponIntent);
					}
				}
			});
			mQuickAction.show(view);
			break;
		case R.id.header_coupon_fav:
			// Opens favourite coupons for this category.
			Intent favCouponIntent = new Intent("com.galtefen.crowdmessenger.COUPON_FAV_ACTIVITY");
			favCouponIntent.putExtra(getString(R.string.ws_category_id), categoryId);
			favCouponIntent.putExtra("search", isSearch);
			startActivity(favCouponIntent);
			break;
			
			default :
				break;
		}	
	}
	
	/**
	 * Removes the coupon at a position and lowers the total with it, so paging stays consistent,
	 * e.g. 10 of 25 becomes 9 of 24.
	 */
	public void removeFragment(int position)
	{
		arrayList.remove(position);
		totalCount -= 1;
		// With the last coupon gone, the empty message replaces the pager and indicator.
		if (arrayList.size() == 0) {
			TextView tv = (TextView) findViewById(R.id.emptyview);
			tv.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.GONE);
			tv.setText("No records found");
			pi.setVisibility(View.GONE);
		
		}else{
			totalPageSize = arrayList.size();
			pi.setTotalPages(totalPageSize);
			// The pager is given a new adapter over the shortened list, built from the cached
			// redeem texts, and then moves to the page before the removed one.
			adapter =new CouponFragmentAdapter(categoryId, getSupportFragmentManager(), arrayList, 
                    redeemText,redeemConfirmText,redeemInfo,redeemTimeLeft,reedemOffset,false);
			viewPager.setAdapter(adapter);
			viewPager.setCurrentItem(position-1);
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Finishes the activity after the default back handling.
		finish();
	}
}
