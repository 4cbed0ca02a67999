/*
 * Lists guest book messages, with each row showing the message, the sender name and the date, all
 * trimmed, over alternating backgrounds. The list can be swapped later with setVideos and read
 * back with getList. Rows are recycled through a Holder kept in each row's tag.
 */
package com.galtefen.crowdmessenger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.model.GuestBookMessageModel;

import java.util.ArrayList;

public class GuestBookAdapter extends BaseAdapter {

	/**
	 * The empty initial list is replaced by the constructor's argument, so the caller's list is
	 * the one read.
	 */
	private ArrayList<GuestBookMessageModel> arrList = new ArrayList<GuestBookMessageModel>();
	private LayoutInflater inflater;
	private Context mContext;

	public GuestBookAdapter(Context context,
			ArrayList<GuestBookMessageModel> arrlist) {
		mContext = context;
		arrList = arrlist;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return arrList.size();
	}

	@Override
	public Object getItem(int location) {
		// A location at or past the end gives null.
		if (location < arrList.size()) {
			return arrList.get(location);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * This only swaps the reference and does not notify the list view. The caller must call
	 * notifyDataSetChanged for the new messages to appear.
	 */
	public void setVideos(ArrayList<GuestBookMessageModel> arrlist) {
		arrList = arrlist;
	}

	/**
	 * Returns the adapter's own list, not a copy, so changes the caller makes to it change what
	 * the rows show.
	 */
	public ArrayList<GuestBookMessageModel> getList() {
		return arrList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holderHeader = null;

		// A new row is inflated and its views are found once. A reused row gets its holder back
		// from the tag set at the end of an earlier call.
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.guestbook_messages_row, null);
			holderHeader = new Holder();
			holderHeader.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.guestbook_messages_row_relLayout_main);
			holderHeader.txtMessage = (TextView) convertView
					.findViewById(R.id.guestbook_messages_raw_txt_Message);
			holderHeader.txtName = (TextView) convertView
					.findViewById(R.id.guestbook_messages_raw_txt_SenderName);
			holderHeader.txtDate = (TextView) convertView
					.findViewById(R.id.guestbook_messages_raw_txt_dateOfReceive);
			new GuestBookMessageModel();
		} else {
			holderHeader = (Holder) convertView.getTag();
		}
		// Row 0 gets color7_list_bg, row 1 gets color5_page_bg, and so on. Both branches set a
		// color so a recycled row loses its old one.
		if (position % 2 == 0) {
			holderHeader.relativeLayout
					.setBackgroundResource(R.color.color7_list_bg);
		} else {
			holderHeader.relativeLayout
					.setBackgroundResource(R.color.color5_page_bg);

		}
		GuestBookMessageModel guestBookMessageModel = arrList.get(position);
		// Leading and trailing whitespace is removed from the message, name and date before
		// display.
		holderHeader.txtMessage.setText(guestBookMessageModel.getMessage()
				.trim());
		holderHeader.txtName.setText(guestBookMessageModel.getUserName().trim());
		holderHeader.txtDate.setText(guestBookMessageModel.getDate().trim());
		convertView.setTag(holderHeader);
		return convertView;
	}

	private class Holder {
		private TextView txtMessage;
		private TextView txtName;
		private TextView txtDate;
		private RelativeLayout relativeLayout;
	}

}
