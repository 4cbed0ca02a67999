/*
 * Lists web shop items, each row showing a photo, a name and a description. The constructor casts
 * the context to BaseActivity for its imageLoader and the application to PlugMeInMusic for the
 * shared display options. getView recycles row views through a ViewHolder stored as the view tag,
 * alternates backgrounds by position parity, then binds the item at that position. getItem returns
 * null past the end, while getView indexes the list directly.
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
import com.galtefen.crowdmessenger.model.WebshopModel;
import com.galtefen.crowdmessenger.view.BaseActivity;

import java.util.ArrayList;

public class WebShopAdapter extends BaseAdapter
{
	private Context mContext;
	private ArrayList<WebshopModel> arrList;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private BaseActivity baseActivity;
	private PlugMeInMusic plugMeInMusic;

	public WebShopAdapter(Context context, ArrayList<WebshopModel> arr)
	{
		mContext = context;
		arrList = arr;
		inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Throws ClassCastException unless created from a BaseActivity, whose imageLoader getView
		// uses for every photo.
		baseActivity = (BaseActivity)mContext;
		plugMeInMusic = (PlugMeInMusic)mContext.getApplicationContext();
		options = plugMeInMusic.getImageOptions();
	}

	@Override
	public int getCount() {
		return arrList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a position at or beyond the list size; negative positions still reach
		// get and throw.
		return (position < arrList.size()) ? arrList.get(position) : null ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent)
	{
		View view = v;
		ViewHolder viewHolder;

		// A new row view is inflated and its holder tagged only when none is supplied; recycled
		// views reuse the tagged holder.
		if(view == null)
		{
			view = inflater.inflate(R.layout.webshop_activity_list_row,null);
			viewHolder = new ViewHolder();
			viewHolder.mainlayout = (RelativeLayout)view.findViewById(R.id.webshop_list_row_relLayout1);
			viewHolder.imgViewPhoto = (ImageView)view.findViewById(R.id.webshop_list_row_imgView_videoPhoto);
			viewHolder.txtTitle = (TextView)view.findViewById(R.id.webshop_list_row_txtView_title);
			viewHolder.txtDescription = (TextView)view.findViewById(R.id.webshop_list_row_txtView_description);
			view.setTag(viewHolder);
		}
		else
			viewHolder = (ViewHolder)view.getTag();
			
		/*
		 * Alternating background colour for list rows
		 */
		if(position%2 == 0)
			viewHolder.mainlayout.setBackgroundResource(R.color.color7_list_bg);
		else
			viewHolder.mainlayout.setBackgroundResource(R.color.color5_page_bg);
	
		
		WebshopModel model = arrList.get(position);
		
		// The photo URL is set as the view's tag before the load request, so a recycled view's tag
		// always names its current item's photo.
		viewHolder.imgViewPhoto.setTag(model.getPhoto());
		baseActivity.imageLoader.displayImage(model.getPhoto(), viewHolder.imgViewPhoto, options);
		viewHolder.txtTitle.setText(model.getName());
		viewHolder.txtDescription.setText(model.getDescription());

		return view;
	}

	private class ViewHolder
	{
		private TextView txtTitle;
		private TextView txtDescription;
		private ImageView imgViewPhoto;
		private RelativeLayout mainlayout;
	}
}
