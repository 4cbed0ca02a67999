/*
 * Binds a list of photo records to rows that show a thumbnail, a title and a description on
 * alternating background colors. The constructor takes the inflater, the hosting activity's image
 * loader and the application's display options from the given context, so that context must be a
 * BaseActivity whose application is a PlugMeInMusic. getView inflates a row only when no recycled
 * view is offered, keeps its child views in a ViewHolder stored as the row's tag, and fills them
 * from the model at that position.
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
import com.galtefen.crowdmessenger.model.PhotoModel;
import com.galtefen.crowdmessenger.view.BaseActivity;

import java.util.ArrayList;

public class PhotosAdapter extends BaseAdapter
{
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<PhotoModel> arrList = new ArrayList<PhotoModel>();
	private BaseActivity baseActivity;
	private PlugMeInMusic plugMeInMusic;
	private DisplayImageOptions options;

	public PhotosAdapter(Context context, ArrayList<PhotoModel> arrList)
	{
		this.mContext = context;
		// The caller's list is kept by reference and not copied, so changes to it show once
		// notifyDataSetChanged is called.
		this.arrList = arrList;
		this.inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.baseActivity = (BaseActivity) mContext;
		this.plugMeInMusic = (PlugMeInMusic) context.getApplicationContext();
		this.options = this.plugMeInMusic.getImageOptions();
	}

	@Override
	public int getCount()
	{
		return this.arrList.size();
	}

	@Override
	public Object getItem(int position)
	{
		// A position at or past the end yields null instead of throwing, but a negative position
		// still reaches ArrayList.get and throws.
		return (position < arrList.size()) ? arrList.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;

		// The findViewById lookups run only when a new row is inflated; a recycled row gets its
		// holder back from the tag written at the end of its previous bind.
		if (convertView == null)
		{
			convertView = this.inflater.inflate(R.layout.photos_list_row, null);
			viewHolder = new ViewHolder();
			viewHolder.rellayout = (RelativeLayout) convertView
					.findViewById(R.id.photos_list_row_rel_main);
			viewHolder.txtTitle = (TextView) convertView
					.findViewById(R.id.photos_list_row_txt_title);
			viewHolder.txtDesc = (TextView) convertView
					.findViewById(R.id.photos_list_row_txt_desc);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.photos_list_row_imgView);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Even positions get color7_list_bg and odd ones color5_page_bg, so rows 0, 1, 2 go list,
		// page, list; both branches set a color, so a recycled row never keeps the other one.
		if (position % 2 == 0)
		{
			viewHolder.rellayout.setBackgroundResource(R.color.color7_list_bg);
		}
		else
		{
			viewHolder.rellayout.setBackgroundResource(R.color.color5_page_bg);
		}

		PhotoModel photoModel = arrList.get(position);

		viewHolder.imageView.setTag(photoModel.getPhotoUrl());
		baseActivity.imageLoader.displayImage(photoModel.getPhotoUrl(),
				viewHolder.imageView, options);

		viewHolder.txtTitle.setText(photoModel.getName());
		viewHolder.txtDesc.setText(photoModel.getDescription());

		// Writing the holder on every bind, not only after inflation, keeps it on the view for the
		// next recycle.
		convertView.setTag(viewHolder);

		return convertView;
	}

	private class ViewHolder
	{
		private RelativeLayout rellayout;
		private TextView txtTitle, txtDesc;
		private ImageView imageView;
	}
}
