/*
 * Shows the user's favourite coupons in a swipeable pager, fetched page by page from a web service
 * and appended to a shared static list. onCreate reads the category id, title and search flag from
 * the intent, then starts the first fetch. The page-change listener starts the next fetch when the
 * last loaded coupon is selected and fewer than the reported total are loaded. Each successful
 * fetch rebuilds the adapter over the whole list, keeps the current position and resizes the page
 * indicator. removeFragment shrinks the list and the total, then rebuilds the adapter from the
 * redeem texts cached by the last fetch.
 */
package com.galtefen.crowdmessenger.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.adapter.CouponFragmentAdapter;
import com.galtefen.crowdmessenger.fragments.MenuFragment;
import com.galtefen.crowdmessenger.model.CouponModel;
import com.galtefen.crowdmessenger.util.PageIndicator;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.webservice.WSCoupon;
import com.galtefen.crowdmessenger.webservice.WebService;

import java.util.ArrayList;

public class CouponFavActivity extends BaseActivity {

	private ViewPager viewPager;
	private CouponFragmentAdapter adapter;
	/**
	 * Number of coupons loaded so far, used as the indicator's page count.
	 */
	private int totalFavPagesize;
	/**
	 * Server-reported total, compared with the list size to decide whether another page exists;
	 * while it is zero, before the first fetch, no further page is requested.
	 */
	private int totalFavCount = 0;
	private PageIndicator pi;
	/**
	 * One-based page number sent to the service, advanced only after a fetch leaves the list short
	 * of the total.
	 */
	private int currentFavPage = 1;
	private int categoryId = 0;
	private boolean isSearch = false;
	/**
	 * Replaced by a new empty list on every onCreate, so coupons from an earlier instance are
	 * dropped.
	 */
	public static ArrayList<CouponModel> arrayFavList;
	/**
	 * Pager position saved before the adapter is rebuilt, so the user stays on the same coupon
	 * after a page is appended.
	 */
	public static int currentFavCouponPos = 0;
	/**
	 * Redeem texts from the last successful fetch, reused by removeFragment to build a new adapter
	 * without calling the service.
	 */
	private String redeemConfirmText;
	private String redeemText;
	private String redeemInfo;
	private String redeemTimeLeft;
	private String reedemOffset;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_fav_activity);
		
		initializeComponent();
		
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey(getString(R.string.ws_category_id))) {
				// Without this extra the category id stays 0.
				this.categoryId = getIntent().getIntExtra(getString(R.string.ws_category_id), 0);
			}
			
			if (getIntent().getExtras().containsKey("category_name")) {
				TextView txtTitle = (TextView) findViewById(R.id.header_txtTitle);
				txtTitle.setText(getIntent().getStringExtra("category_name"));
			}
			
			if (getIntent().hasExtra("search")) {
				isSearch = getIntent().getBooleanExtra("search", false);
			}

			if (isSearch) {
				// In search mode the menu fragment's view is hidden.
				MenuFragment menuFragment = (MenuFragment) this.getSupportFragmentManager().findFragmentById(R.id.coupon_fav_activity_fragment_menu);
				menuFragment.getView().setVisibility(View.GONE);
			}
		}
		
		Button btnShare = (Button) findViewById(R.id.share_menu_icons_ref);
		btnShare.setVisibility(View.GONE);
		
		getCouponUpdate(categoryId);	
	}
	
	private void initializeComponent() {
		arrayFavList = new ArrayList<CouponModel>();
		viewPager = (ViewPager)findViewById(R.id.coupon_activity_pager);
		pi = (PageIndicator) findViewById(R.id.pi);
		pi.setActiveColor(getResources().getColor(R.color.color13_standard_button));
		pi.setInactiveColor(Color.WHITE);
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				pi.setActivePage(position);

				// Load the next page once the last loaded coupon is shown
				if (position == arrayFavList.size() - 1) {
					if (arrayFavList.size() < totalFavCount) {
						getCouponUpdate(categoryId);
					}
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				// On any scroll-state change each attached page's flipper goes back to its first
				// child, so a flipped coupon shows its front again.
				for (int i = 0; i < viewPager.getChildCount(); i++) {
					View v = viewPager.getChildAt(i);
					ViewFlipper viewFlipper = (ViewFlipper) v.findViewById(R.id.coupon_pager_row_viewFlipper);
					if (viewFlipper != null) {
						viewFlipper.setDisplayedChild(0);
					}
				}
			}

		});
	}

	private void getCouponUpdate(int category_id) {
		boolean isCheck = WebService.isNetworkAvailable(this);

		if (isCheck) {
			new SyncCoupon(this, category_id).execute();
		} else if (!isCheck) {
			Util.displayDialog(this, getString(R.string.please_check_connection), true, false);
		}
	}
	
	@Override
	protected void onStop() {
		imageLoader.stop();
		super.onStop();
	}
	
	private class SyncCoupon extends AsyncTask<Void, Void, ArrayList<CouponModel>> {
		private Activity activity;
		private ProgressDialog mProgressDialog;
		private int categoryId = 0;
		private WSCoupon wsCoupon;

		public SyncCoupon(Activity activity, int category_id) {
			this.activity = activity;
			wsCoupon = new WSCoupon(activity);
			this.categoryId = category_id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (activity != null) {
				// The dialog is cancelable; cancelling it cancels the task, whose onCancelled
				// finishes the activity.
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
			// The request depends only on currentFavPage; the task's categoryId is only passed on
			// to the adapter.
			return wsCoupon.executeFavService(currentFavPage, true);
		}

		@Override
		protected void onPostExecute(ArrayList<CouponModel> list) {
			super.onPostExecute(list);
			// A blank trimmed message means success; any other text replaces the pager as an error
			// notice.
			String message = wsCoupon.getMessage().trim();
			if (message.length() == 0) {
				if (wsCoupon.getTotalCount() == 0) {
					TextView emptyview =  (TextView) findViewById(R.id.emptyview);
					emptyview.setVisibility(View.VISIBLE);
					emptyview.setText("No records found");
					viewPager.setVisibility(View.GONE);
					pi.setVisibility(View.GONE);
				} else {
					arrayFavList.addAll(list);
					// For example, page 1 returning 10 of 25 advances the page to 2; once all 25
					// are loaded it stays.
					if (arrayFavList.size() > 0 && arrayFavList.size() < wsCoupon.getTotalCount()) {
						currentFavPage++;
					}

					// The position is read before setAdapter and reapplied after it, so appending
					// a page does not move the user.
					currentFavCouponPos = viewPager.getCurrentItem();
					adapter = new CouponFragmentAdapter(categoryId, getSupportFragmentManager(), arrayFavList, wsCoupon.getRedeemText(), wsCoupon.getConfirmText(), wsCoupon.getRedeemInfoText(), wsCoupon.getRedeemTime(), wsCoupon.getReminderOffset(), true);
					viewPager.setAdapter(adapter);
					if (currentFavCouponPos != 0) {
						viewPager.setCurrentItem(currentFavCouponPos);
					}

					totalFavPagesize = arrayFavList.size();
					// Setting the total here is what enables the paging check in onPageSelected.
					totalFavCount = wsCoupon.getTotalCount();
					pi.setTotalPages(totalFavPagesize);
					if (currentFavCouponPos != 0) {
						pi.setActivePage(currentFavCouponPos);
					}
					
					redeemText = wsCoupon.getRedeemText();
					redeemConfirmText = wsCoupon.getConfirmText();
					redeemInfo = wsCoupon.getRedeemInfoText();
					redeemTimeLeft = wsCoupon.getRedeemTime();
					reedemOffset = wsCoupon.getReminderOffset();
					
				}
				// The dialog is dismissed on both the success and error paths.
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			} else if (message.length() != 0) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				TextView emptyview =  (TextView) findViewById(R.id.emptyview);
				emptyview.setVisibility(View.VISIBLE);
				emptyview.setText(wsCoupon.getMessage());
				viewPager.setVisibility(View.GONE);
				pi.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Removes the coupon at pos and lowers the total by one so the paging check still compares
	 * like counts; for example, 10 loaded of 25 becomes 9 of 24.
	 */
	public void removeFragment(int pos) {
		arrayFavList.remove(pos);
		totalFavCount -= 1;
		// Removing the last remaining coupon switches to the empty-state text.
		if (arrayFavList.size() == 0) {
			TextView emptyview =  (TextView) findViewById(R.id.emptyview);
			emptyview.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.GONE);
			emptyview.setText("No records found");
			pi.setVisibility(View.GONE);
		} else {
			totalFavPagesize = arrayFavList.size();
			pi.setTotalPages(totalFavPagesize);
			// Built from the cached redeem texts, so no web request is needed.
			adapter = new CouponFragmentAdapter(categoryId, getSupportFragmentManager(), arrayFavList, redeemText, redeemConfirmText, redeemInfo, redeemTimeLeft, reedemOffset, true);
			viewPager.setAdapter(adapter);
			// Shows the page before the removed one; removing position 3 leaves the pager on
			// position 2.
			viewPager.setCurrentItem(pos - 1);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}
}
