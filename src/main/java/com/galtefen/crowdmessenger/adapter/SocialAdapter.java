/*
 * Fills a list with SocialModel entries, one row each showing an icon, a title and a URL. The
 * constructor caches the inflater and takes the shared image display options from the application,
 * which it casts to PlugMeInMusic. It also casts the context to BaseActivity, whose imageLoader
 * getView uses to load each icon asynchronously. getView reuses row views through a ViewHolder
 * kept in the view's tag and picks the row background from position parity. The caller's list is
 * stored by reference, so later changes to it appear once the list is refreshed.
 */
package com.galtefen.crowdmessenger.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.model.SocialModel;
import com.galtefen.crowdmessenger.util.MusicTextView;
import com.galtefen.crowdmessenger.view.BaseActivity;

import java.util.ArrayList;

public class SocialAdapter extends BaseAdapter
{
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<SocialModel> arrList;
	private DisplayImageOptions options;
	private BaseActivity baseActivity;
	private PlugMeInMusic plugMeInMusic;

	public SocialAdapter(Context context, ArrayList<SocialModel> arrList)
	{
		mContext = context;
		this.arrList = arrList;
		inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Throws ClassCastException unless the adapter is built with a BaseActivity, and getView
		// relies on that activity's imageLoader for every row.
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
		// A position at or past the end gives null instead of an exception, but a negative
		// position still reaches get and throws.
		return (position < arrList.size())?arrList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		// Rows are inflated only when there is no view to recycle; a recycled view already carries
		// its ViewHolder, so the findViewById lookups run once per row view.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.social_activity_list_row,null);
			viewHolder = new ViewHolder();
			viewHolder.mainlayout = (RelativeLayout)convertView.findViewById(R.id.social_list_row_relLayout1);
			viewHolder.imgViewIcon = (ImageView)convertView.findViewById(R.id.social_list_row_imgView_videoPhoto);
			viewHolder.txtTitle = (MusicTextView)convertView.findViewById(R.id.social_list_row_txt_title);
			viewHolder.txtWebsiteUrl = (MusicTextView)convertView.findViewById(R.id.social_list_row_txt_WebsiteUrl);			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		/*
		 * Alternating background colour for list rows
		 */
		if(position%2 == 0)
			viewHolder.mainlayout.setBackgroundResource(R.color.color7_list_bg);
		else
			viewHolder.mainlayout.setBackgroundResource(R.color.color5_page_bg);
		
		
		SocialModel model = arrList.get(position);
		// Sets the image view's tag to the icon URL of the item now bound, replacing the tag left
		// by any earlier item on a recycled view.
		viewHolder.imgViewIcon.setTag(model.getIcon());
		viewHolder.txtTitle.setText(model.getName());
		viewHolder.txtWebsiteUrl.setText(model.getUrl());
		baseActivity.imageLoader.displayImage(model.getIcon(), viewHolder.imgViewIcon, options);
		// The background is cleared after the load request on every bind, so a recycled view never
		// keeps a colour set earlier.
		viewHolder.imgViewIcon.setBackgroundColor(Color.TRANSPARENT);
		return convertView;
	}

	private class ViewHolder{
		private ImageView imgViewIcon;
		private MusicTextView txtTitle,txtWebsiteUrl;
		private RelativeLayout mainlayout;
	}
}
