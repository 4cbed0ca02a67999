package com.galtefen.crowdmessenger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;

import java.util.ArrayList;

/**
 * Joins several adapters into one list. Each section starts with a header row showing its title,
 * followed by the rows of its own adapter. Sections are numbered in the order they were added.
 */
public class SeparatedListAdapter extends BaseAdapter {

	// view type of the header rows; the sections' own types follow it
	private static final int TYPE_SECTION_HEADER = 0;

	private LayoutInflater inflater;
	private ArrayList<String> sectionTitles = new ArrayList<String>();
	private ArrayList<Adapter> sectionAdapters = new ArrayList<Adapter>();

	public SeparatedListAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void addSection(String title, Adapter adapter) {
		sectionTitles.add(title);
		sectionAdapters.add(adapter);
	}

	/**
	 * Index of the section that the row belongs to, its header included, or -1 past the end.
	 */
	public int getItemSeparatorType(int position) {
		for (int section = 0; section < sectionAdapters.size(); section++) {
			int size = sectionAdapters.get(section).getCount() + 1;
			if (position < size) {
				return section;
			}
			position -= size;
		}
		return -1;
	}

	/**
	 * Position of the row inside its section's adapter. A header row gives -1.
	 */
	public int getItemPosition(int position) {
		for (int section = 0; section < sectionAdapters.size(); section++) {
			int size = sectionAdapters.get(section).getCount() + 1;
			if (position < size) {
				return position - 1;
			}
			position -= size;
		}
		return -1;
	}

	/**
	 * A header row gives its section title, any other row its section adapter's item.
	 */
	@Override
	public Object getItem(int position) {
		int section = getItemSeparatorType(position);
		int sectionPosition = getItemPosition(position);
		if (sectionPosition == -1) {
			return sectionTitles.get(section);
		}
		return sectionAdapters.get(section).getItem(sectionPosition);
	}

	@Override
	public int getCount() {
		int total = 0;
		for (Adapter adapter : sectionAdapters) {
			total += adapter.getCount() + 1;
		}
		return total;
	}

	@Override
	public int getViewTypeCount() {
		int total = 1;
		for (Adapter adapter : sectionAdapters) {
			total += adapter.getViewTypeCount();
		}
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		int type = 1;
		for (int section = 0; section < sectionAdapters.size(); section++) {
			Adapter adapter = sectionAdapters.get(section);
			int size = adapter.getCount() + 1;
			if (position == 0) {
				return TYPE_SECTION_HEADER;
			}
			if (position < size) {
				return type + adapter.getItemViewType(position - 1);
			}
			position -= size;
			type += adapter.getViewTypeCount();
		}
		return -1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Headers cannot be clicked.
	 */
	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_SECTION_HEADER;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int section = getItemSeparatorType(position);
		int sectionPosition = getItemPosition(position);
		if (sectionPosition == -1) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.search_list_header, null);
			}
			TextView txtTitle = (TextView) convertView.findViewById(R.id.list_header_title);
			txtTitle.setText(sectionTitles.get(section));
			return convertView;
		}
		return sectionAdapters.get(section).getView(sectionPosition, convertView, parent);
	}
}
