/*
 * Lists each RSS item's title, trimmed, in one row. getView reuses recycled rows through a
 * ViewHolder kept in the row's tag, so findViewById runs only when a row is first inflated.
 */
package com.galtefen.crowdmessenger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.model.RssModel;

import java.util.ArrayList;

/**
 * List adapter for the RSS feed items, one title per row.
 */
public class RssAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<RssModel> arrayList;

	private class ViewHolder {
		private TextView txtTitle;
	}

	/**
	 * The list is null when the feed could not be read; the adapter is then empty.
	 */
	public RssAdapter(Context context, ArrayList<RssModel> arrayList) {
		this.arrayList = arrayList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as no rows, so the list never calls getItem or getView on it.
		if (arrayList == null) {
			return 0;
		}
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, because the items carry none here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.rss_list_row, null);
			viewHolder = new ViewHolder();
			viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.rss_list_row_txtTitle);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row already carries the holder that was set on it when it was first
			// inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// getTitle must not return null, because trim is called on it directly.
		viewHolder.txtTitle.setText(arrayList.get(position).getTitle().trim());
		return convertView;
	}
}
