/*
 * Lists the music categories stored in the local database and opens the music screen for the
 * tapped category. initializeComponents loads the whole list in one query, sets the adapter and
 * adds either a footer or an empty-view message. onCreate then reads the "search" flag to hide the
 * menu fragment and attaches the item click listener. That listener starts the music screen
 * through an implicit action, passing the category id, the title and search=false.
 */
package com.galtefen.crowdmessenger.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.adapter.CategoryAdapter;
import com.galtefen.crowdmessenger.fragments.MenuFragment;
import com.galtefen.crowdmessenger.model.CategoryModel;
import com.galtefen.crowdmessenger.util.Util;

import java.util.ArrayList;

public class MusicCategoryActivity extends BaseActivity {
    private ListView listView;
    private ArrayList<CategoryModel> arrayListCategoryModel;
    /**
     * Set from the intent's "search" extra; when true the menu fragment is hidden.
     */
    private boolean isSearch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_category_activity);

        initializeComponents();
        if (getIntent().getExtras() != null) {
            isSearch = getIntent().getBooleanExtra("search", false);
        }
        if (isSearch) {
            MenuFragment menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.music_category_activity_fragment_menu);
            menuFragment.getView().setVisibility(View.GONE);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row sits at position size, so taps on it are ignored. With 3
                // categories the footer is position 3, and 3 < 3 fails.
                if (position < arrayListCategoryModel.size()) {
                    Intent intentMusicActivity = new Intent("com.galtefen.crowdmessenger.MUSIC_ACTIVITY");
                    intentMusicActivity.putExtra(getString(R.string.ws_category_id), arrayListCategoryModel.get(position).getCategoryId());
                    intentMusicActivity.putExtra("category_name",arrayListCategoryModel.get(position).getCategoryTitle());
                    // Passing false makes MusicActivity keep its menu fragment visible.
                    intentMusicActivity.putExtra("search",false);
                    startActivity(intentMusicActivity);
                }
            }
        });
    }

    private void initializeComponents() {
        listView = (ListView) findViewById(R.id.music_category_activity_content_listview);
        arrayListCategoryModel = plugMeInMusic.getDbHelper().getCategoryData();
        View footerView = Util.footerView(MusicCategoryActivity.this);
        RelativeLayout relLoadMore = (RelativeLayout) footerView.findViewById(R.id.footerview_relLoadMore);

        // Every category comes from a single database call, so the footer is added with its
        // load-more section hidden. An empty list instead shows the "no record found" text as the
        // list's empty view.
        if (arrayListCategoryModel.size() > 0) {
            listView.addFooterView(footerView);
            relLoadMore.setVisibility(View.GONE);
        } else {
            TextView emptyTextView = (TextView) findViewById(R.id.emptyview);
            emptyTextView.setText(getString(R.string.no_record_found));
            listView.setEmptyView(emptyTextView);
        }

        CategoryAdapter categoryAdapter = new CategoryAdapter(MusicCategoryActivity.this, arrayListCategoryModel);
        listView.setAdapter(categoryAdapter);

    }

    @Override
    public void buttonClicked(View view) {
        super.buttonClicked(view);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onStop() {
        // Stops the inherited imageLoader before the normal stop handling.
        imageLoader.stop();
        super.onStop();
    }


}
