/*
 * Inflates the biography layout and renders the HTML string from the hosting AboutActivity with
 * loadDataWithBaseURL and no base URL, taking the MIME type and encoding from string resources.
 * The web view client gets the application context rather than the activity, and the cast fails if
 * the host is not an AboutActivity.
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

/**
 * Shows the biography held by AboutActivity in a web view.
 * 
 */

public class AboutBiographyFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.about_biography_fragment, container, false);
		WebView webview = (WebView) view.findViewById(R.id.about_biography_fragment_webview);
		webview.setWebViewClient(new MyWebViewClient(getActivity().getApplicationContext()));
		AboutActivity activity = ((AboutActivity) getActivity());
		webview.loadDataWithBaseURL(null, activity.getBiography(), getString(R.string.html_text), getString(R.string.utf_8), null);
		return view;
	}
}
