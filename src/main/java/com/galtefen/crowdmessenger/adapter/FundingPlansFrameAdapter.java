/*
 * Lists crowdfunding plans. Each row shows the plan's name, its goal and raised amounts prefixed
 * by a currency symbol, a photo, a progress bar and an archive button. The constructor needs an
 * Activity that is a BaseActivity whose application is a PlugMeInMusic, to get the shared image
 * loader and options, and it records whether that activity is the search screen. Tapping a row
 * copies its model's fields into the extras of an implicit intent, together with that search flag,
 * and starts it.
 */
package com.galtefen.crowdmessenger.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.model.FundingDetailModel;
import com.galtefen.crowdmessenger.util.MusicProgressBar;
import com.galtefen.crowdmessenger.view.BaseActivity;
import com.galtefen.crowdmessenger.view.FundingActivity;
import com.galtefen.crowdmessenger.view.SearchActivity;

import java.util.ArrayList;
import java.util.Currency;

public class FundingPlansFrameAdapter extends BaseAdapter {

	private ArrayList<FundingDetailModel> arrList;
	private LayoutInflater inflater;
	private Activity mContext;
	private DisplayImageOptions options;
	private BaseActivity baseActivity;
	private PlugMeInMusic plugMeInMusic;
	/**
	 * True only when the adapter is built from a SearchActivity. For a FundingActivity or any
	 * other activity it stays at its default, false.
	 */
	private boolean isSearch;

	public FundingPlansFrameAdapter(Activity context,
			ArrayList<FundingDetailModel> arrlist) {
		mContext = context;
		arrList = arrlist;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		baseActivity = (BaseActivity) mContext;
		plugMeInMusic = (PlugMeInMusic) mContext.getApplication();
		options = plugMeInMusic.getImageOptions();
		if (context instanceof SearchActivity) {
			isSearch = true;
		} else if (context instanceof FundingActivity) {
			isSearch = false;
		}
	}

	@Override
	public int getCount() {
		return arrList.size();
	}

	@Override
	public Object getItem(int location) {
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
		Holder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.funding_plans_row,
					null);
			holder = new Holder();
			holder.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.funding_plan_row_linear_main);

			holder.txtName = (TextView) convertView
					.findViewById(R.id.funding_plans_row_txt_fundingtextmain);

			holder.txtGoalvalue = (TextView) convertView
					.findViewById(R.id.funding_plans_row_txt_goalvalue);

			holder.txtRaisedvalue = (TextView) convertView
					.findViewById(R.id.funding_plans_row_txt_raisedvalue);
			holder.imgFunding = (ImageView) convertView
					.findViewById(R.id.funding_plan_row_img_fundingimage);
			holder.btnArchive = (Button) convertView
					.findViewById(R.id.funding_plans_row_btn_archive);
			holder.progressBar = (MusicProgressBar) convertView
					.findViewById(R.id.blue_progress_bar);

		} else {
			holder = (Holder) convertView.getTag();
		}

		if (position % 2 == 0) {
			holder.relativeLayout.setBackgroundResource(R.color.color7_list_bg);
		} else {
			holder.relativeLayout.setBackgroundResource(R.color.color5_page_bg);
		}

		final FundingDetailModel model = arrList.get(position);
		holder.txtName.setText(model.getName());

		// The currency type goes to Currency.getInstance, which throws for a code that is not a
		// known ISO 4217 code. For example, "USD" with goal 5000 shows "$ 5000" in a locale whose
		// US dollar symbol is "$".
		holder.txtGoalvalue.setText(Currency
				.getInstance(model.getCurrencyType()).getSymbol()
				+ " "
				+ model.getGoal());

		holder.txtRaisedvalue.setText(Currency
				.getInstance(model.getCurrencyType()).getSymbol()
				+ " "
				+ model.getRaised());

		holder.imgFunding.setTag(model.getPhotoUrl());
		baseActivity.imageLoader.displayImage(model.getPhotoUrl(),
				holder.imgFunding, options);

		// The archive value is treated as a percentage. Below 100 the button is made INVISIBLE,
		// which keeps its layout space, and at 100 or above it is shown.
		if (model.getArchive() < 100) {
			holder.btnArchive.setVisibility(View.INVISIBLE);
		} else {
			holder.btnArchive.setVisibility(View.VISIBLE);
		}

		// Progress is capped at 100, so an archive of 130 draws a full bar while 45 draws 45.
		if (model.getArchive() >= 100) {
			holder.progressBar.setProgress(100.00);
		} else {
			holder.progressBar.setProgress(model.getArchive());
		}

		// The listener is replaced on every bind, so a reused row opens the plan now at this
		// position rather than the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The launch is skipped if the list has shrunk below this captured position since
				// the row was bound.
				if (position < getCount()) {

					// The target activity is resolved from this action string. Each extra key must
					// be read under the same name on the receiving side.
					Intent intent = new Intent(
							"com.galtefen.crowdmessenger.FUNDINGPLANS_ACTIVITY");
					intent.putExtra("name", model.getName());
					intent.putExtra("goalvalue", model.getGoal());
					intent.putExtra("raisedvalue", model.getRaised());
					intent.putExtra("startdate", model.getStartDate());
					intent.putExtra("enddate", model.getEndDate());
					intent.putExtra("donators", model.getDonators());
					intent.putExtra("lastMonth", model.getLastMonth());
					intent.putExtra("archive", model.getArchive());
					intent.putExtra("description", model.getDescription());
					intent.putExtra("supportplan", model.getCrowdFundingText());
					intent.putExtra("donate", model.getDonateUrl());
					intent.putExtra("currency_type", model.getCurrencyType());
					intent.putExtra("search", isSearch);
					mContext.startActivity(intent);

				}
			}
		});

		convertView.setTag(holder);
		return convertView;
	}

	private class Holder {
		private RelativeLayout relativeLayout;
		private TextView txtName;
		private TextView txtGoalvalue;
		private TextView txtRaisedvalue;
		private ImageView imgFunding;
		private Button btnArchive;
		private MusicProgressBar progressBar;
	}

}
