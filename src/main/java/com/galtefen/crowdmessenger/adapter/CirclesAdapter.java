/*
 * Lists circles with a photo, name, description and up to two buttons that open the circle's app
 * URL or website in the in-app browser activity, started by action string. Rows are reused through
 * a Holder kept in the view tag, backgrounds alternate by list index, and images load through the
 * BaseActivity's imageLoader with options from the PlugMeInMusic application. Both casts in the
 * constructor require the activity and its application to be of those types.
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
import com.galtefen.crowdmessenger.model.CircleModel;
import com.galtefen.crowdmessenger.view.BaseActivity;

import java.util.ArrayList;

/**
 * Circles adapter
 * 
 */
public class CirclesAdapter extends BaseAdapter {

	private Activity mContext = null;
	private ArrayList<CircleModel> arrList = null;
	private LayoutInflater inflater = null;
	private BaseActivity baseActivity;
	private PlugMeInMusic plugMeInMusic;
	private DisplayImageOptions options;

	public CirclesAdapter(Activity context, ArrayList<CircleModel> _arr) {
		this.mContext = context;
		this.arrList = _arr;
		this.inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.baseActivity = (BaseActivity) context;
		this.plugMeInMusic = (PlugMeInMusic) context.getApplicationContext();
		this.options = plugMeInMusic.getImageOptions();

	}

	@Override
	public int getCount() {
		return arrList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the CircleModel, so a caller needing the model must
		// index the list itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row is inflated and its views are found once; a reused row gets its Holder from
		// the tag set at the end.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.circles_activity_list_row,
					null);
			holder = new Holder();

			holder.mainlayout = (RelativeLayout) convertView
					.findViewById(R.id.circles_list_row_relLayout1);
			holder.txtTitle = (TextView) convertView
					.findViewById(R.id.circles_list_row_txtView_title);
			holder.txtDesc = (TextView) convertView
					.findViewById(R.id.circles_list_row_txtView_description);
			holder.btnApp = (Button) convertView
					.findViewById(R.id.circles_list_row_btn_app);
			holder.btnWebsite = (Button) convertView
					.findViewById(R.id.circles_list_row_btn_website);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.circles_list_row_imgView_videoPhoto);

		} else {
			holder = (Holder) convertView.getTag();
		}

		// Even indexes use list_bg and odd ones page_bg; both branches set a colour, so no reused
		// row keeps an old one.
		if (position % 2 == 0) {
			holder.mainlayout.setBackgroundResource(R.color.color7_list_bg);
		} else {
			holder.mainlayout.setBackgroundResource(R.color.color5_page_bg);
		}

		// Declared final so the click listeners below capture this row's model.
		final CircleModel circleModel = arrList.get(position);
		holder.imageView.setTag(circleModel.getPhotoUrl());
		baseActivity.imageLoader.displayImage(circleModel.getPhotoUrl(),
				holder.imageView, options);
		holder.txtTitle.setText(circleModel.getName());
		holder.txtDesc.setText(circleModel.getDescription());

		// Recycled rows may have hidden buttons, so restore them when a URL is present
		if (circleModel.getAppUrl().trim().length() == 0) {
			holder.btnApp.setVisibility(View.GONE);
		} else {
			holder.btnApp.setVisibility(View.VISIBLE);
		}
		// Both URL getters must return non-null, since trim is called on them. A whitespace-only
		// URL such as "  " counts as empty and hides its button, and GONE frees its space.
		if (circleModel.getWebsiteUrl().trim().length() == 0) {
			holder.btnWebsite.setVisibility(View.GONE);
		} else {
			holder.btnWebsite.setVisibility(View.VISIBLE);
		}

		// Listeners are set on every bind, so a reused row opens the current circle's URLs.
		holder.btnApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(
						"com.galtefen.crowdmessenger.BROWSER_ACTIVITY");
				i.putExtra("url", circleModel.getAppUrl());
				mContext.startActivity(i);
			}
		});

		holder.btnWebsite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(
						"com.galtefen.crowdmessenger.BROWSER_ACTIVITY");
				i.putExtra("url", circleModel.getWebsiteUrl());
				mContext.startActivity(i);
			}
		});

		// The holder is stored here for the next reuse of this view.
		convertView.setTag(holder);
		return convertView;
	}

	private class Holder {
		private RelativeLayout mainlayout;
		private ImageView imageView;
		private TextView txtTitle;
		private TextView txtDesc;
		private Button btnApp;
		private Button btnWebsite;
	}

}
