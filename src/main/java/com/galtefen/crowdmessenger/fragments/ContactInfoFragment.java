/*
 * Renders the hosting ContactsActivity's contact info HTML in a web view and keeps the view, so
 * setContactInfo can replace the page later.
 */
package com.galtefen.crowdmessenger.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.util.MyWebViewClient;
import com.galtefen.crowdmessenger.view.ContactsActivity;

public class ContactInfoFragment extends Fragment {

	private WebView webview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.contact_info_fragment, container, false);
		webview = (WebView) view.findViewById(R.id.contact_info_fragment_webview);
		webview.setWebViewClient(new MyWebViewClient(getActivity().getApplicationContext()));
		ContactsActivity contactsActivity = ((ContactsActivity) getActivity());
		setContactInfo(contactsActivity.getInfo());
		return view;
	}
	/**
	 * Works only after onCreateView has set the web view; unlike the About fragments, the MIME
	 * type and encoding are written literally here.
	 */
	public void setContactInfo(String info) {
		webview.loadDataWithBaseURL(null, info, "text/html", "UTF-8", null);
	}
}
