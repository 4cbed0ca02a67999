/*
 * Supplies one CouponFragment per CouponModel to a ViewPager, passing the coupon, its index, the
 * shared redeem texts, the category id and the favourite flag as fragment arguments. Because
 * FragmentStatePagerAdapter can destroy and recreate fragments, everything a fragment needs goes
 * into its argument Bundle.
 */
package com.galtefen.crowdmessenger.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.galtefen.crowdmessenger.fragments.CouponFragment;
import com.galtefen.crowdmessenger.model.CouponModel;

import java.util.ArrayList;

/**
 * Coupon fragment adapter
 * 
 */
public class CouponFragmentAdapter extends FragmentStatePagerAdapter {
	private ArrayList<CouponModel> arrayList;
	private String redeemInfo;
	private String redeemTimeLeft;
	private String redeemText;
	private String reedemOffset;
	private String redeemConfirmText;
	private int categoryid;
	private boolean isFav;

	/**
	 * The redeem strings are passed in a different order from the Bundle keys, so callers must
	 * match them by parameter name.
	 */
	public CouponFragmentAdapter(int catId, FragmentManager fm,
			ArrayList<CouponModel> al, String redeemText,
			String redeemConfirmText, String redeemInfo,
			String redeemTimeLeft, String redeemOffset, boolean isFav) {
		super(fm);
		this.arrayList = al;
		this.redeemInfo = redeemInfo;
		this.redeemTimeLeft = redeemTimeLeft;
		this.redeemText = redeemText;
		this.reedemOffset = redeemOffset;
		this.redeemConfirmText = redeemConfirmText;
		this.categoryid = catId;
		this.isFav = isFav;
	}

	@Override
	public Fragment getItem(final int position) {
		Bundle bundle = new Bundle();
		CouponFragment couponFragment = new CouponFragment();
		// The key "arraylist" holds only this position's CouponModel, not the list; the fragment
		// must read the same key names.
		bundle.putParcelable("arraylist", arrayList.get(position));
		bundle.putInt("pos", position);
		bundle.putString("redeemInfo", redeemInfo);
		bundle.putString("redeemTimeLeft", redeemTimeLeft);
		bundle.putString("redeemText", redeemText);
		bundle.putString("redeemOffset", reedemOffset);
		bundle.putString("redeemConfirmText", redeemConfirmText);
		bundle.putInt("categoryid", categoryid);
		bundle.putBoolean("isFav", isFav);
		couponFragment.setArguments(bundle);
		return couponFragment;
	}

	@Override
	public int getCount() {
		// The count follows the caller's list, which is held by reference.
		return arrayList.size();
	}

}
