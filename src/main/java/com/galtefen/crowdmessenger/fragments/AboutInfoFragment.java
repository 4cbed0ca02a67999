/*
 * Renders the hosting AboutActivity's info HTML in a web view and keeps that view in a field, so
 * the content can be replaced later.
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
import com.galtefen.crowdmessenger.view.AboutActivity;

public class AboutInfoFragment extends Fragment {

	private WebView webview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.about_info_fragment, container, false);
		webview = (WebView) view.findViewById(R.id.about_info_fragment_webview);
		webview.setWebViewClient(new MyWebViewClient(getActivity().getApplicationContext()));
		AboutActivity activity = ((AboutActivity) getActivity());
		setAboutInfo(activity.getInfo()); 
		return view;
	}

	/**
	 * Valid only after onCreateView has set the web view; each call replaces the whole page, with
	 * the MIME type and encoding taken from string resources.
	 */
	public void setAboutInfo(String info) {
		webview.loadDataWithBaseURL(null, info, getString(R.string.html_text), getString(R.string.utf_8), null);
	}
}
