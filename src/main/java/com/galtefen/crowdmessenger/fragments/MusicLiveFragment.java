/*
 * Fills a list with music entries that the application object's DB helper returns for the value 3.
 * A category id narrows the query when the launching intent has extras. Data is read once per view
 * creation, and onResume just refreshes the adapter. Selecting a row launches the album activity
 * by action string, passing the entry id and the host's search flag.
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

public class MusicLiveFragment extends Fragment {

    private MusicAdapter musicAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any extras at all make the fragment use the category form of the query.
        Intent intent = getActivity().getIntent();
        final View footerView = Util.footerView(getActivity());
        final RelativeLayout relLoadMore = (RelativeLayout) footerView.findViewById(R.id.footerview_relLoadMore);
        final View view = inflater.inflate(R.layout.music_live_fragment, container, false);
        final ListView listView=(ListView)view.findViewById(R.id.music_live_listView);

        PlugMeInMusic plugMeInMusic = (PlugMeInMusic)getActivity().getApplicationContext();
        final ArrayList<MusicModel> musicModels = new ArrayList<>();
        if (intent.getExtras() != null) {
            // Falls back to category 0 when the extras have no such key, because Bundle.getInt
            // defaults to 0.
            int categoryId = intent.getExtras().getInt(getActivity().getString(R.string.ws_category_id));
            musicModels.addAll(plugMeInMusic.getDbHelper().getMusicData(3, categoryId));
        } else {
            musicModels.addAll(plugMeInMusic.getDbHelper().getMusicData(3));
        }

        // The footer is attached only when there are rows, and its load-more layout is set to GONE
        // since this list never pages.
        if (musicModels.size() > 0){
            listView.addFooterView(footerView);
            relLoadMore.setVisibility(View.GONE);
        }

        musicAdapter=new MusicAdapter(getActivity(), musicModels);
        listView.setAdapter(musicAdapter);

        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Rejects the footer row, whose position equals the entry count; with 2 entries,
                // position 2 is ignored.
                if (position < musicModels.size()) {
                    // The cast fails with ClassCastException unless the host is a MusicActivity.
                    MusicActivity activity = (MusicActivity) getActivity();
                    Intent intent = new Intent("com.galtefen.crowdmessenger.MUSICALBUM_ACTIVITY");
                    intent.putExtra("music_id", musicModels.get(position).getId());
                    intent.putExtra("search", activity.getIsShown());
                    startActivity(intent);
                }
            }
        });

        // An empty query leaves no footer and no rows, so the count is zero and the empty view
        // takes over.
        if (listView.getCount() == 0) {
            final TextView txtView = (TextView) view.findViewById(R.id.emptyview);
            txtView.setText(getString(R.string.no_record_found));
            listView.setEmptyView(txtView);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards against onResume running without a created view; otherwise it only redraws the
        // current rows.
        if (musicAdapter != null)
            musicAdapter.notifyDataSetChanged();
    }
}
