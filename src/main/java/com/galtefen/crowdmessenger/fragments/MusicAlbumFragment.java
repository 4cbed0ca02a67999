/*
 * Lists music albums from the local database and opens the album screen for a tapped row. When the
 * launching intent carries extras, it shows the albums of one category; otherwise it shows all
 * albums. The list, adapter and click handler share one ArrayList that is filled once in
 * onCreateView. The host must be a MusicActivity, because the click handler casts to it.
 */
package com.galtefen.crowdmessenger.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.adapter.MusicAdapter;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.model.MusicModel;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.view.MusicActivity;

import java.util.ArrayList;

public class MusicAlbumFragment extends Fragment {
	
	private MusicAdapter musicAdapter;
	/**
	 * Set in onCreateView and passed to the album screen so it knows whether this list came from a
	 * category.
	 */
	private boolean isCategory = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
					
		final Intent intent = this.getActivity().getIntent();
		View footerView = Util.footerView(this.getActivity());
		final RelativeLayout relLoadMore = (RelativeLayout) footerView.findViewById(R.id.footerview_relLoadMore);
							
		View rootView = inflater.inflate(R.layout.music_album_fragment, container, false);
		ListView listView = (ListView)rootView.findViewById(R.id.music_album_listView);
		PlugMeInMusic plugMeInMusic = (PlugMeInMusic)this.getActivity().getApplicationContext();
		
		final ArrayList<MusicModel> musicModels = new ArrayList<MusicModel>();
		
		// Any extras at all select the category branch; getInt yields 0 when the category key is
		// absent.
		if(intent.getExtras()!=null)
		{
			int categoryId = intent.getExtras().getInt(getActivity().getString(R.string.ws_category_id));			
			musicModels.addAll(plugMeInMusic.getDbHelper().getMusicData(0, categoryId));
			isCategory = true;
		}
		else
		{
			musicModels.addAll(plugMeInMusic.getDbHelper().getMusicData(0));
			isCategory = false;
		}
		
		// The footer is added only to a non-empty list, with its load-more row hidden. An empty
		// list therefore has a count of zero and gets the empty view below.
		if(musicModels.size() > 0)
		{
			listView.addFooterView(footerView);
			relLoadMore.setVisibility(View.GONE);
		}
				
		musicAdapter = new MusicAdapter(getActivity(), musicModels);
		
		listView.setAdapter(musicAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	
	        	// The footer sits at position musicModels.size(), so this check stops a tap on it
	        	// from indexing past the list.
	        	if(position < musicModels.size())
	        	{
		        	// The cast requires a MusicActivity host; its getIsShown value is forwarded as
		        	// the search extra.
		        	final MusicActivity activity = ((MusicActivity)MusicAlbumFragment.this.getActivity());	        			        	
		    		Intent intent = new Intent("com.galtefen.crowdmessenger.MUSICALBUM_ACTIVITY");
		    		intent.putExtra("music_id", musicModels.get(position).getId());
		    		intent.putExtra("search", activity.getIsShown());
		    		intent.putExtra("category", isCategory);
		    		intent.putExtra("category_name", musicModels.get(position).getTitle());
		    		startActivity(intent);
	        	}	        	
	        }
	    });
		
		if(listView.getCount()==0)
		{			
			TextView txtView = (TextView)rootView.findViewById(R.id.emptyview);
			txtView.setText(getString(R.string.no_record_found));
			listView.setEmptyView(txtView);
		}
		
		return rootView;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Notifying a data change forces the rows to be rebuilt when the screen returns to the foreground.
		if (musicAdapter != null)
			musicAdapter.notifyDataSetChanged();
	}
	

}
