/*
 * Shows tweets as list rows, each with the user name, an optional "@screen name", the body parsed
 * from HTML and a date. The constructor builds one file URI on external storage from the app name
 * and an image name string resource. getView displays that same image in every row through the
 * host BaseActivity's imageLoader, using the options from the PlugMeInMusic application. Row views
 * are recycled through a ViewHolder, and the tag holding it is set at the end of each bind.
 */
package com.galtefen.crowdmessenger.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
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
import com.galtefen.crowdmessenger.model.NewsTwitterModel;
import com.galtefen.crowdmessenger.view.BaseActivity;

import java.io.File;
import java.util.ArrayList;

public class TwitterListAdapter extends BaseAdapter {

	private Activity mContext;
	private LayoutInflater inflater;
	private ArrayList<NewsTwitterModel> arrList;
	private Uri imageUri;
	private DisplayImageOptions options;
	private BaseActivity baseActivity;
	private PlugMeInMusic plugMeInMusic;

	public TwitterListAdapter(Activity context, ArrayList<NewsTwitterModel> arr) {
		mContext = context;
		arrList = arr;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Path is external storage, then the app_name string, then the twitter_user_image string,
		// each joined by File.separator; computed once and shared by all rows.
		imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + mContext.getString(R.string.app_name) + File.separator + mContext.getString(R.string.twitter_user_image)));
		baseActivity = (BaseActivity)mContext;
		plugMeInMusic = (PlugMeInMusic)mContext.getApplication();
		options = plugMeInMusic.getImageOptions();
	}

	@Override
	public int getCount() {
		return arrList.size();
	}

	@Override
	public Object getItem(int position) {
		return position < arrList.size() ? arrList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Unlike the other adapters, the holder is not tagged here; the setTag after binding
		// stores it for both new and recycled views.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.twitter_list_row, null);
			holder = new ViewHolder();
			holder.txtListHeader = (TextView) convertView.findViewById(R.id.twitter_list_row_txt_header);
			holder.txtListScreenName = (TextView)convertView.findViewById(R.id.twitter_list_row_txt_header_username);
			holder.txtListText = (TextView) convertView.findViewById(R.id.twitter_list_row_txt_body);
			holder.txtListSecondaryText = (TextView) convertView.findViewById(R.id.twitter_list_row_txt_date);
			holder.imageView = (ImageView) convertView.findViewById(R.id.twitter_list_row_imgView_photo);
			holder.relLayout = (RelativeLayout)convertView.findViewById(R.id.twitter_list_row_relLayout_main);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String screenname = arrList.get(position).getScreenName();
		holder.txtListHeader.setText(arrList.get(position).getUserName());
		// "jdoe" becomes " @jdoe", where the leading space separates it from the user name; null,
		// the text "null" in any case, or an empty string shows nothing.
		holder.txtListScreenName.setText((screenname != null && !screenname.equalsIgnoreCase("null") && !screenname.equalsIgnoreCase("") ? " @"+screenname : ""));
		// Html.fromHtml turns markup and entities in the tweet text into styled text before
		// display.
		holder.txtListText.setText(Html.fromHtml(arrList.get(position).getText()));
		holder.txtListSecondaryText.setText(arrList.get(position).getDate());
		// Every row loads the same local file URI, so all rows show one picture whatever the
		// tweet's author.
		baseActivity.imageLoader.displayImage(imageUri.toString(), holder.imageView, options);

		/*
		 * Alternating background colour for list rows
		 */
		if(position%2 == 0)
			holder.relLayout.setBackgroundResource(R.color.color7_list_bg);
		else
			holder.relLayout.setBackgroundResource(R.color.color5_page_bg);

		// Must run on every call: a freshly inflated view has no tag until this line, and a later
		// recycle reads it back at getTag.
		convertView.setTag(holder);

		return convertView;
	}

	

	private class ViewHolder {
		
		private TextView txtListHeader;
		private TextView txtListSecondaryText;
		private TextView txtListText;
		private ImageView imageView;
		private RelativeLayout relLayout;
		private TextView txtListScreenName;

	}

}
