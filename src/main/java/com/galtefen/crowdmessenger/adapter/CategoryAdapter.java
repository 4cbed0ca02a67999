/*
 * Fills category rows with an image, title and description from CategoryModel items, reusing rows
 * through a ViewHolder kept in the view tag and striping backgrounds by list index. The context
 * must be a BaseActivity, whose imageLoader loads each image, and its application must be
 * PlugMeInMusic, which supplies the shared display options; otherwise the constructor's casts
 * throw ClassCastException.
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
import com.galtefen.crowdmessenger.model.CategoryModel;
import com.galtefen.crowdmessenger.view.BaseActivity;

import java.util.ArrayList;

/**
 * Category adapter
 * 
 */
public class CategoryAdapter extends BaseAdapter {

	private Context mContext = null;
	private ArrayList<CategoryModel> arrList = null;
	private LayoutInflater inflater = null;
	private BaseActivity baseActivity;
	private PlugMeInMusic plugMeInMusic;
	private DisplayImageOptions options;

	public CategoryAdapter(Context context, ArrayList<CategoryModel> _arr) {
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
		// An index at or past the end returns null instead of throwing.
		return (position < arrList.size()) ? arrList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A new row is inflated and its views are looked up once; a reused row gets the holder
		// from its tag.
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.category_activity_row, null);

			vh = new ViewHolder();

			vh.mainlayout = (RelativeLayout) convertView
					.findViewById(R.id.category_activity_relLayout1);
			vh.imgViewPhoto = (ImageView) convertView
					.findViewById(R.id.category_activity_imgView_videoPhoto);
			vh.txtTitle = (TextView) convertView
					.findViewById(R.id.category_activity_txtView_title);
			vh.txtDescription = (TextView) convertView
					.findViewById(R.id.category_activity_txtView_description);

		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Even indexes use list_bg and odd ones page_bg, so rows 0 and 2 share a colour; both
		// branches set a colour, so reused rows never keep a stale one.
		if (position % 2 == 0) {
			vh.mainlayout.setBackgroundResource(R.color.color7_list_bg);
		} else {
			vh.mainlayout.setBackgroundResource(R.color.color5_page_bg);
		}

		CategoryModel webshopModel = arrList.get(position);

		// The tag is reset on every bind, so a reused image view always carries the current row's
		// image URL.
		vh.imgViewPhoto.setTag(webshopModel.getCategoryImage());
		baseActivity.imageLoader.displayImage(webshopModel.getCategoryImage(),
				vh.imgViewPhoto, options);
		vh.txtTitle.setText(webshopModel.getCategoryTitle());
		vh.txtDescription.setText(webshopModel.getCategoryDescription());

		// Storing the holder lets the next reuse of this view skip the lookups.
		convertView.setTag(vh);
		return convertView;
	}

	private class ViewHolder {
		private RelativeLayout mainlayout;
		private ImageView imgViewPhoto;
		private TextView txtTitle;
		private TextView txtDescription;
	}

}
