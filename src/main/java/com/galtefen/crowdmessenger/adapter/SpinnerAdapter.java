/*
 * Shows each string of a list as one spinner row, inflating the row layout only when no recycled
 * view is passed in. The open drop-down uses the same row view as the closed spinner, because
 * getDropDownView forwards to getView.
 */
package com.galtefen.crowdmessenger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;

import java.util.List;

/**
 * Spinner adapter for a fixed list of strings, such as the gender choices of the loyalty
 * registration.
 */
public class SpinnerAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> list;

	public SpinnerAdapter(Context context, List<String> list) {
		this.list = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.spinner_item_text, null);
		}
		// Looked up on every call, because no holder is kept on the row.
		TextView txtItem = (TextView) convertView.findViewById(R.id.spinner_item_text);
		txtItem.setText(list.get(position));
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}
}
