/*
 * Binds a list of string maps to discography rows, each map giving keys such as "header",
 * "position", "visible_header", "namelist", "yearlist" and optionally "music_id". getView reuses
 * row views through a ViewHolder kept in the view tag. It stripes each row's background by the
 * map's own "position" value within its section and shows a section header on flagged rows. A play
 * button opens the music album screen when the map has a nonzero "music_id". The list is held by
 * reference, so the caller's changes appear when the list is redrawn.
 */
package com.galtefen.crowdmessenger.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.view.AboutActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * About discography adapter
 * 
 */
public class AboutDiscographyAdapter extends BaseAdapter {

	private AboutActivity mContext = null;
	private ArrayList<HashMap<String, String>> arrList = null;
	private LayoutInflater inflater = null;
	/**
	 * Background for the play button, loaded once in the constructor and shared by every row that
	 * shows the button.
	 */
	private Drawable shape = null;

	public AboutDiscographyAdapter(AboutActivity context,
			ArrayList<HashMap<String, String>> _arr) {
		this.mContext = context;
		this.arrList = _arr;
		this.inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		shape = (Drawable) mContext.getResources().getDrawable(
				R.drawable.play_button_bg);
	}

	@Override
	public int getCount() {
		return arrList.size();
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position returns the boxed Integer 0 instead of throwing; with 3 items,
		// position 3 yields 0.
		return (position <= arrList.size() - 1) ? arrList.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder vh = null;

		// With no view to reuse, a row is inflated and its child views are looked up once into a
		// holder; reused rows get the holder back from the tag set at the end of this method.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.about_discography_item_row,
					null);
			vh = new ViewHolder();

			vh.txtHeader = (TextView) convertView
					.findViewById(R.id.about_discography_txt_header);
			vh.txtName = (TextView) convertView
					.findViewById(R.id.about_discography_data_row_maintextview);
			vh.txtYear = (TextView) convertView
					.findViewById(R.id.about_discography_data_row_right_txtview);
			vh.relLayout = (RelativeLayout) convertView
					.findViewById(R.id.about_discography_data_row_relLayout);
			vh.relLayoutSub = (RelativeLayout) convertView
					.findViewById(R.id.about_discography_data_row_relLayout_sub1);
			vh.imgPlay = (ImageView) convertView
					.findViewById(R.id.about_discography_data_row_imageView);
			vh.imgShadow = (ImageView) convertView
					.findViewById(R.id.about_discography_imageView_shadow);

		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// containsValue matches any value in the map, so the inner equals also requires "header"
		// itself to match. The stripe follows the per-section "position" string, not the list
		// index: section positions 0, 1, 2 give list_bg, page_bg, list_bg wherever the section
		// starts. A non-numeric "position" makes parseInt throw NumberFormatException. A row
		// matching none of the three headers keeps whatever background the reused view last had.
		if (arrList.get(position).containsValue("Albums")) {
			if (arrList.get(position).get("header").equals("Albums")) {
				if (Integer.parseInt(arrList.get(position).get("position")) % 2 == 0) {
					vh.relLayout.setBackgroundResource(R.color.color7_list_bg);
				} else {
					vh.relLayout.setBackgroundResource(R.color.color5_page_bg);
				}
			}
		} else if (arrList.get(position).containsValue("Singles")) {
			if (arrList.get(position).get("header").equals("Singles")) {
				if (Integer.parseInt(arrList.get(position).get("position")) % 2 == 0) {
					vh.relLayout.setBackgroundResource(R.color.color7_list_bg);
				} else {
					vh.relLayout.setBackgroundResource(R.color.color5_page_bg);
				}
			}
		} else if (arrList.get(position).containsValue("DVDs")) {
			if (arrList.get(position).get("header").equals("DVDs")) {
				if (Integer.parseInt(arrList.get(position).get("position")) % 2 == 0) {
					vh.relLayout.setBackgroundResource(R.color.color7_list_bg);
				} else {
					vh.relLayout.setBackgroundResource(R.color.color5_page_bg);
				}
			}
		}

		vh.txtYear.setTag(position);
		// "visible_header" must be present, or equals is called on null; "true" marks a row that
		// shows its section header above the item.
		if (arrList.get(position).get("visible_header").equals("true")) {
			vh.relLayoutSub.setVisibility(View.VISIBLE);
			// The shadow is hidden only for the header at list index 0, so it appears only between
			// sections.
			if (position == 0) {
				vh.imgShadow.setVisibility(View.GONE);
			} else {
				vh.imgShadow.setVisibility(View.VISIBLE);
			}
			vh.txtHeader.setText(arrList.get(position).get("header"));
		} else {
			vh.relLayoutSub.setVisibility(View.GONE);
		}
		vh.txtName.setText(arrList.get(position).get("namelist"));
		vh.txtYear.setText(arrList.get(position).get("yearlist"));

		// A missing "music_id" or the value "0" hides the button; INVISIBLE keeps its space, so
		// row layout does not shift between albums that can and cannot play.
		if (arrList.get(position).containsKey("music_id")) {
			if (arrList.get(position).get("music_id").equalsIgnoreCase("0")) {
				vh.imgPlay.setVisibility(View.INVISIBLE);
			} else {
				vh.imgPlay.setVisibility(View.VISIBLE);
				vh.imgPlay.setBackgroundDrawable(shape);
			}
		} else {
			vh.imgPlay.setVisibility(View.INVISIBLE);
		}

		// The listener is set on every bind, so a reused row opens the album for its current
		// position; the click parses "music_id" as an int and launches the screen by action string
		// with FLAG_ACTIVITY_NEW_TASK.
		vh.imgPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentMusicAlbum = new Intent(
						"com.galtefen.crowdmessenger.MUSICALBUM_ACTIVITY");
				intentMusicAlbum.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intentMusicAlbum.putExtra("music_id", Integer
						.parseInt(arrList.get(position).get("music_id")));
				mContext.startActivity(intentMusicAlbum);
			}
		});
		// Storing the holder here lets the next reuse of this view skip the findViewById lookups.
		convertView.setTag(vh);
		return convertView;
	}

	private class ViewHolder {
		private TextView txtHeader;
		private TextView txtName;
		private TextView txtYear;
		private RelativeLayout relLayout;
		private RelativeLayout relLayoutSub;
		private ImageView imgPlay;
		private ImageView imgShadow;
	}

}
