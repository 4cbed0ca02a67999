/*
 * Lists guest book messages held by the hosting GuestbookActivity and lets the user request more
 * through a load-more footer. The footer button delegates to the activity's getUpdatedMessages.
 * updateMessage, removeLoadButton and removeFotterView are public so other code can refresh the
 * rows and the footer. Each resume hides the soft keyboard and re-renders when messages exist.
 */
package com.galtefen.crowdmessenger.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.adapter.GuestBookAdapter;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.view.GuestbookActivity;

public class GuestBookMessageFragment extends Fragment {
	private ListView listView;
	private Button btnLoadMore;
	private RelativeLayout relLoadMore;
	private TextView txtView;
	private View footerView;
	private GuestbookActivity guestbookActivity;
	private GuestBookAdapter guestBookAdapter;

	/**
	 * Drops the footer and hides its load-more area.
	 */
	public void removeLoadButton() {
		listView.removeFooterView(footerView);
		relLoadMore.setVisibility(View.GONE);
	}

	public void removeFotterView() {
		listView.removeFooterView(footerView);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.guestbook_messages_fragment,
				container, false);
		listView = (ListView) view
				.findViewById(R.id.guestbook_messages_fragment_listView);
		// The footer is built from the application context and holds the load button and its
		// container.
		footerView = Util
				.footerView(getActivity().getApplicationContext());

		btnLoadMore = (Button) footerView
				.findViewById(R.id.footerview_btnLoadMore);
		relLoadMore = (RelativeLayout) footerView
				.findViewById(R.id.footerview_relLoadMore);
		btnLoadMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// guestbookActivity is only set in onResume, so this handler relies on onResume
				// having run.
				guestbookActivity.getUpdatedMessages();
			}
		});
		txtView = (TextView) view.findViewById(R.id.emptyview);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The activity reference is refreshed on every resume and is also used by updateMessage.
		guestbookActivity = (GuestbookActivity) getActivity();
		InputMethodManager mgr = (InputMethodManager) guestbookActivity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard using the decor view's window token.
		mgr.hideSoftInputFromWindow(guestbookActivity.getWindow()
				.getDecorView().getWindowToken(), 0);
		if (guestbookActivity.getMessage().size() != 0) {
			updateMessage();
		}
	}

	/**
	 * Sets the footer state from the message count against getTotalMessages, e.g. total 50 with 50
	 * messages keeps the footer but hides the load area, 30 messages show it, and an empty list
	 * removes it. Removing before adding keeps a single copy.
	 */
	public void updateMessage() {
		if (guestbookActivity.getMessage() != null) {

			if (guestbookActivity.getMessage().size() == 0) {
				listView.removeFooterView(footerView);
			} else if (guestbookActivity.getMessage().size() >= guestbookActivity
					.getTotalMessages()) {
				listView.removeFooterView(footerView);
				listView.addFooterView(footerView);
				relLoadMore.setVisibility(View.GONE);
			} else {
				listView.removeFooterView(footerView);
				listView.addFooterView(footerView);
			}

			// The adapter is created once over the activity's message list; later calls only
			// notify it of changes.
			if (guestBookAdapter != null) {
				guestBookAdapter.notifyDataSetChanged();
			} else {
				guestBookAdapter = new GuestBookAdapter(getActivity(),
						guestbookActivity.getMessage());
				listView.setAdapter(guestBookAdapter);
			}
			// With no rows, the text view takes the list's place as its empty view.
			if (listView.getCount() == 0) {
				txtView.setText("No record found");
				listView.setEmptyView(txtView);
			}

		}
	}
}
