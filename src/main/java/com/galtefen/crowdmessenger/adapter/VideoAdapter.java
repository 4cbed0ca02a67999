/*
 * Lists videos, each row showing a name, a duration, a formatted review count and a thumbnail
 * loaded asynchronously. The constructor casts the context to BaseActivity for its imageLoader and
 * the application to PlugMeInMusic for shared display options, so it only works with such an
 * activity. getView reuses rows through a ViewHolder kept in the view's tag and alternates row
 * backgrounds by position parity. getItem returns null past the end of the list, while getView
 * indexes the list directly.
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
import com.galtefen.crowdmessenger.model.VideoModel;
import com.galtefen.crowdmessenger.view.BaseActivity;

import java.util.ArrayList;

public class VideoAdapter extends BaseAdapter
{
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<VideoModel> arrList;  
	private DisplayImageOptions options;
	private PlugMeInMusic plugMeInMusic;
	private BaseActivity baseActivity;
	
	public VideoAdapter(Context context, ArrayList<VideoModel> arr)
	{		
		mContext = context;
		inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		arrList = arr;
		// Throws ClassCastException if the context is not a BaseActivity.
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
		// Only a missing view is inflated and given a new holder; a recycled view's holder comes
		// from its tag, so all five views are looked up once per row view.
		if(view == null)
		{
			view = inflater.inflate(R.layout.video_activity_list_row,null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView)view.findViewById(R.id.video_activity_list_row_txt_title);
			viewHolder.duration = (TextView)view.findViewById(R.id.video_activity_list_row_txt_time);
			viewHolder.reviews = (TextView)view.findViewById(R.id.video_activity_list_row_txt_views);
			viewHolder.imgViewPhoto = (ImageView)view.findViewById(R.id.video_activity_list_row_imgView_videoPhoto);
			viewHolder.relativeLayout = (RelativeLayout)view.findViewById(R.id.video_activity_list_row_relLayout_main);
			view.setTag(viewHolder);
		}
		else
			viewHolder = (ViewHolder)view.getTag();
			
		/*
		 * Alternating background colour for list rows
		 */
		if(position%2 == 0)
			viewHolder.relativeLayout.setBackgroundResource(R.color.color7_list_bg);
		else
			viewHolder.relativeLayout.setBackgroundResource(R.color.color5_page_bg);
				
		VideoModel model = arrList.get(position);
		viewHolder.name.setText(model.getName());
		viewHolder.duration.setText(model.getVideoDuration());
		// The review value is substituted into the video_reviews format string resource rather
		// than shown as is.
		viewHolder.reviews.setText(mContext.getString(R.string.video_reviews,model.getVideoReview()));
		// Tags the thumbnail view with the photo URL of the item now bound, replacing the previous
		// item's URL on a recycled view, before the load is requested.
		viewHolder.imgViewPhoto.setTag(model.getPhotoUrl());
		baseActivity.imageLoader.displayImage(model.getPhotoUrl(), viewHolder.imgViewPhoto, options);

		return view;
	}
		
	private class ViewHolder{
		private TextView name,duration,reviews;
		private ImageView imgViewPhoto;
		private RelativeLayout relativeLayout;
	}	
}
