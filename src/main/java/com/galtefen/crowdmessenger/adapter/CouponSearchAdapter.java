/*
 * Shows a list of coupons, each row holding an image loaded by URL and a title. The constructor
 * takes the inflater, the hosting BaseActivity's shared image loader and the application's image
 * options from the context. The context must therefore be a BaseActivity whose application context
 * is a PlugMeInMusic. getView then inflates a new row or reuses an old one, sets its alternating
 * background and binds one CouponSettingModel from the list it was given.
 */
package com.galtefen.crowdmessenger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.model.CouponSettingModel;
import com.galtefen.crowdmessenger.view.BaseActivity;

import java.util.ArrayList;

public class CouponSearchAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list by reference, not a copy, so getCount and getView always read its
	 * current contents.
	 */
	private ArrayList<CouponSettingModel> arrList;
	private LayoutInflater inflater;
	private Context mContext;
	private DisplayImageOptions options;
	private BaseActivity baseActivity;
	private PlugMeInMusic plugMeInMusic;

	public CouponSearchAdapter(Context context,
			ArrayList<CouponSettingModel> arrlist) {
		mContext = context;
		this.arrList = arrlist;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		baseActivity = (BaseActivity) mContext;
		plugMeInMusic = (PlugMeInMusic) mContext.getApplicationContext();
		options = plugMeInMusic.getImageOptions();
	}

	@Override
	public int getCount() {
		return arrList.size();
	}

	@Override
	public Object getItem(int location) {
		// A location at or past the end gives null instead of an index exception.
		if (location < arrList.size()) {
			return arrList.get(location);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh row is inflated and has its child views looked up. A reused row gets its
		// holder back from the tag stored at the end of an earlier call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.category_activity_row,
					null);
			holder = new ViewHolder();
			holder.mainlayout = (RelativeLayout) convertView
					.findViewById(R.id.category_activity_relLayout1);
			holder.imgViewPhoto = (ImageView) convertView
					.findViewById(R.id.category_activity_imgView_videoPhoto);
			holder.txtTitle = (TextView) convertView
					.findViewById(R.id.category_activity_txtView_title);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rows alternate by parity: rows 0 and 2 use color7_list_bg and row 1 uses color5_page_bg.
		// Both branches set a color because a reused row keeps its old background.
		if (position % 2 == 0) {
			holder.mainlayout.setBackgroundResource(R.color.color7_list_bg);
		} else {
			holder.mainlayout.setBackgroundResource(R.color.color5_page_bg);
		}
		final CouponSettingModel model = arrList.get(position);

		holder.imgViewPhoto.setTag(model.getCouponImageUrl());
		baseActivity.imageLoader.displayImage(model.getCouponImageUrl(),
				holder.imgViewPhoto, options);

		holder.txtTitle.setText(model.getCouponTitle());

		// Storing the holder on every call is what lets the next reuse of this row skip the
		// lookups.
		convertView.setTag(holder);
		return convertView;
	}

	private class ViewHolder {
		RelativeLayout mainlayout;
		ImageView imgViewPhoto;
		TextView txtTitle;
	}

}
