/*
 * Fills a list with the discography rows of the hosting AboutActivity's model, one map of strings
 * per row, through AboutDiscographyAdapter. The cast requires the host to be an AboutActivity.
 */
package com.galtefen.crowdmessenger.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.adapter.AboutDiscographyAdapter;
import com.galtefen.crowdmessenger.view.AboutActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class AboutDiscographyFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.about_discography_fragment, container, false);

		ListView listView = (ListView) view.findViewById(R.id.about_discography_listView);
		AboutActivity activity = ((AboutActivity) getActivity());
		// With no model yet, the list gets no adapter and stays empty; nothing here fills it
		// later, so the model must be ready before this view is created.
		if (activity.getAboutModel() != null) {
			ArrayList<HashMap<String, String>> list = activity.getAboutModel().getDiscography();
			AboutDiscographyAdapter adpater = new AboutDiscographyAdapter((AboutActivity) getActivity(), list);
			listView.setAdapter(adpater);
		}
		return view;
	}
}
