/*
 * Shows music releases under five radio-button tabs: album, EP, single, live and compilation. It
 * runs one local database query per tab, hides each tab whose query comes back empty and checks
 * the first tab that is still visible. onCreate binds the five buttons before calling
 * showOrHideTabs, because that method checks one of them. It then reads the intent extras to swap
 * the home button for a back button, hide the menu fragment in search mode and set the header
 * title. The search flag and category id stay in fields and are read through public getters.
 */
package com.galtefen.crowdmessenger.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.fragments.MenuFragment;
import com.galtefen.crowdmessenger.model.MusicModel;
import com.galtefen.crowdmessenger.util.Util;

import java.util.ArrayList;

public class MusicActivity extends BaseActivity {
    private RadioButton radioButtonAlbum;
    private RadioButton radioButtonEP;
    private RadioButton radioButtonSingle;
    private RadioButton radioButtonLive;
    private RadioButton radioButtonCompilation;
    /**
     * True only when the intent's "search" extra is true; in that case the menu fragment is
     * hidden.
     */
    private boolean isShown;
    /**
     * Stays 0 unless the intent carries the category id key. A missing key gives 0 here but -1 in
     * showOrHideTabs.
     */
    private int categoryId = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_activity);

        // These must be bound before showOrHideTabs runs on the next lines, since it calls
        // setChecked on one of these fields.
        radioButtonAlbum = (RadioButton) findViewById(R.id.music_activity_tab_album);
        radioButtonEP = (RadioButton) findViewById(R.id.music_activity_tab_ep);
        radioButtonSingle = (RadioButton) findViewById(R.id.music_activity_tab_single);
        radioButtonLive = (RadioButton) findViewById(R.id.music_activity_tab_live);
        radioButtonCompilation = (RadioButton) findViewById(R.id.music_activity_tab_compilation);

        Intent musicActivityIntent = getIntent();
        showOrHideTabs(musicActivityIntent);
        if (musicActivityIntent.getExtras() != null) {
            // Any extras without a "home" key mean the screen was opened from another screen, so
            // the header shows back instead of home.
            if (!getIntent().hasExtra("home")) {
                ImageButton btnHome = (ImageButton) findViewById(R.id.header_home);
                btnHome.setVisibility(View.GONE);
                ImageButton btnBack = (ImageButton) findViewById(R.id.header_back);
                btnBack.setVisibility(View.VISIBLE);
            }
            isShown = musicActivityIntent.getBooleanExtra("search", false);
            if (isShown) {
                MenuFragment menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.music_activity_fragment_menu);
                menuFragment.getView().setVisibility(View.GONE);
            }
            // The containsKey test keeps categoryId at 0 rather than taking whatever getIntExtra
            // would return for an absent key.
            if (musicActivityIntent.getExtras().containsKey(getString(R.string.ws_category_id))) {
                categoryId = musicActivityIntent.getIntExtra(getString(R.string.ws_category_id), 0);
            }
            if (musicActivityIntent.getExtras().containsKey("category_name")) {
                TextView txtTitle = (TextView) findViewById(R.id.header_txtTitle);
                txtTitle.setText(musicActivityIntent.getStringExtra("category_name"));
            }
        }
    }

    /**
     * Runs the same query five times with type codes 0, 2, 1, 3, 4 for album, EP, single, live and
     * compilation, in that order. The category-filtered overload is used only when an id was
     * found. Each non-empty result sets the matching showTabs slot; each empty one hides its tab.
     * For example, if album and EP return nothing but single has rows, showTabs becomes {false,
     * false, true, ...}, so the single tab is checked.
     */
    private void showOrHideTabs(Intent musicActivityIntent) {
        int categoryID = -1;
        ArrayList<MusicModel> arrayListMusicAlbum = new ArrayList<>();
        // Index 0 to 4 follows the tab order album, EP, single, live, compilation. This is not the
        // type code order, since EP is queried with 2 and single with 1.
        boolean[] showTabs = new boolean[5];
        if (musicActivityIntent.getExtras() != null) {
            // A missing key reads as -1, so the "all categories" query is used whenever the
            // intent carries no category id.
            categoryID = musicActivityIntent.getExtras().getInt(getString(R.string.ws_category_id), -1);
        }
        // A new list before each query means the size test sees only this tab's rows and not rows
        // added for earlier tabs.
        arrayListMusicAlbum = new ArrayList<>();
        if (categoryID != -1) {
            arrayListMusicAlbum.addAll(plugMeInMusic.getDbHelper().getMusicData(0, categoryID));
        } else {
            arrayListMusicAlbum.addAll(plugMeInMusic.getDbHelper().getMusicData(0));
        }
        if (arrayListMusicAlbum.size() == 0) {
            setShowTabs(R.id.music_activity_tab_album, View.GONE);
        } else {
            showTabs[0] = true;
        }
        arrayListMusicAlbum = new ArrayList<>();
        if (categoryID != -1) {
            arrayListMusicAlbum.addAll(plugMeInMusic.getDbHelper().getMusicData(2, categoryID));
        } else {
            arrayListMusicAlbum.addAll(plugMeInMusic.getDbHelper().getMusicData(2));
        }
        if (arrayListMusicAlbum.size() == 0) {
            setShowTabs(R.id.music_activity_tab_ep, View.GONE);
        } else {
            showTabs[1] = true;
        }
        arrayListMusicAlbum = new ArrayList<>();
        if (categoryID != -1) {
            arrayListMusicAlbum.addAll(plugMeInMusic.getDbHelper().getMusicData(1, categoryID));
        } else {
            arrayListMusicAlbum.addAll(plugMeInMusic.getDbHelper().getMusicData(1));
        }
        if (arrayListMusicAlbum.size() == 0) {
            setShowTabs(R.id.music_activity_tab_single, View.GONE);
        } else {
            showTabs[2] = true;
        }
        arrayListMusicAlbum = new ArrayList<>();
        if (categoryID != -1) {
            arrayListMusicAlbum.addAll(plugMeInMusic.getDbHelper().getMusicData(3, categoryID));
        } else {
            arrayListMusicAlbum.addAll(plugMeInMusic.getDbHelper().getMusicData(3));
        }
        if (arrayListMusicAlbum.size() == 0) {
            setShowTabs(R.id.music_activity_tab_live, View.GONE);
        } else {
            showTabs[3] = true;
        }
        arrayListMusicAlbum = new ArrayList<>();
        if (categoryID != -1) {
            arrayListMusicAlbum.addAll(plugMeInMusic.getDbHelper().getMusicData(4, categoryID));
        } else {
            arrayListMusicAlbum.addAll(plugMeInMusic.getDbHelper().getMusicData(4));
        }
        if (arrayListMusicAlbum.size() == 0) {
            setShowTabs(R.id.music_activity_tab_compilation, View.GONE);
        } else {
            showTabs[4] = true;
        }

        // For Default select proper tab after hide all unwanted tab
        if (showTabs[0]) {
            radioButtonAlbum.setChecked(true);
        } else if (showTabs[1]) {
            radioButtonEP.setChecked(true);
        } else if (showTabs[2]) {
            radioButtonSingle.setChecked(true);
        } else if (showTabs[3]) {
            radioButtonLive.setChecked(true);
        } else if (showTabs[4]) {
            radioButtonCompilation.setChecked(true);
        }

        // Reached only when all five queries were empty, so every tab is hidden and a "no record
        // found" dialog is shown instead.
        if (!showTabs[0] && !showTabs[1] && !showTabs[2] && !showTabs[3] && !showTabs[4]) {
            Util.displayDialog(MusicActivity.this, getString(R.string.no_record_found), true, false);
        }
    }

    public boolean getIsShown() {
        return isShown;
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

    /**
     * Returns the id read in onCreate, or 0 when the intent had none.
     */
    public int getCategoryID() {
        return categoryId;
    }
}
