package com.galtefen.crowdmessenger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.model.SurveyModel;

import java.util.ArrayList;

/**
 * Spinner adapter for the options of a drop-down survey question. Each row shows the answer label
 * and carries the answer id as the text view's tag, which SurveyDetailActivity reads back from the
 * selected view.
 */
public class SurveySpinnerAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<SurveyModel> arrayList;

	public SurveySpinnerAdapter(Context context, ArrayList<SurveyModel> arrayList) {
		this.arrayList = arrayList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.spinner_item_text, null);
		}
		TextView txtItem = (TextView) convertView.findViewById(R.id.spinner_item_text);
		txtItem.setText(arrayList.get(position).getSurveyAnswerLabel());
		txtItem.setTag(arrayList.get(position).getSurveyAnswerId());
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}
}
