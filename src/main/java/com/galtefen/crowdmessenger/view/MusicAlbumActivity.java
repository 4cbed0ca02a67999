package com.galtefen.crowdmessenger.view;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.adapter.MusicAlbumAdapter;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.fragments.MenuFragment;
import com.galtefen.crowdmessenger.model.MusicModel;
import com.galtefen.crowdmessenger.model.MusicTrackModel;
import com.galtefen.crowdmessenger.util.MusicPlayerService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * One activity serves as the listener for both seek bars, the volume bar and the track position
 * bar, and tells them apart by view id in onProgressChanged. It is also the click listener for the
 * play, next, previous, repeat and shuffle buttons.
 */
public class MusicAlbumActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    private String TAG = getClass().getSimpleName();

    private AudioManager audioManager;
    private ListView listView;
    private SeekBar seekBar;
    private SeekBar volumeSeekBar;
    private TextView txtElapsedTiem;
    private TextView txtRemainingTime;
    private TextView txtVolumeProgress;
    private ImageButton btnPlay;
    private ImageButton btnNext;
    private ImageButton btnPrevious;
    private ImageButton btnRepeat;
    private ImageButton btnShuffle;
    private MusicAlbumAdapter adapter;

    /**
     * Track indexes 0..n-1 in random order, handed to the service whenever shuffle is turned on or
     * a shuffled playback starts.
     */
    private ArrayList<Integer> shuffleSongsList;

    private ViewFlipper flipper;
    private TextView txtTitle;
    private TextView txtCopyright;
    private TextView txtReleaseDate;
    private ImageView imageViewPhoto;
    private Button btnBuyDigital;
    private Button btnBuyPhysical;
    private Button btnShare;

    /**
     * Read in onResume, where it is 0 when the intent has no "music_id". It is compared with the
     * application's playing album id to decide whether service broadcasts belong to this screen.
     */
    private int playMusicAlbumID;
    /**
     * Index of the last track, so it is the track count minus one: 5 tracks give 4, and an empty
     * list gives -1. It is set in onCreate after initComp has filled musicUrlList.
     */
    private int albumSize;
    private String startTime;

    /**
     * Becomes true once the service has received this album's URL list and size, whether from
     * play, next, previous or a reconnect. After that, the transport buttons delegate straight to
     * the service.
     */
    private boolean isFirstTime = false;
    /**
     * Set by the prepared broadcast or by a reconnect to a playing or paused track, and cleared on
     * play completion. It makes startAudioPlayback choose between toggling pause and loading the
     * track again.
     */
    private boolean mIsAudioReadyToBePlayed = false;
    /**
     * True when the application already records this album as the one in the service, or after
     * this screen starts playback. It gates UI restoration on connect and the handling of progress
     * broadcasts.
     */
    private boolean isPlayingAlbum = false;
    /**
     * Stays -1 until a track is chosen. Together with isFirstTime, this makes the first play press
     * start from the beginning of the album.
     */
    private int position = -1;
    private ArrayList<String> musicUrlList = new ArrayList<String>();

    /**
     * Set only while the digital-purchase setting is "on": true when the digital link is
     * non-empty.
     */
    private boolean hasLink = false;

    /**
     * Stays null until onServiceConnected runs and again after a disconnect, so onClick ignores
     * presses while it is null.
     */
    private MusicPlayerService mServ = null;
    private boolean mIsBound = false;

    private boolean isSearch = false;

    private boolean isCategory = false;

    /**
     * Starts at -1, so the first shuffled start moves it to 0, the first entry of the shuffled
     * list.
     */
    private int shuffleSeletectedItem = -1;

    private String categoryName = "";
    private PlugMeInMusic plugMeInMusic;

    /**
     * On connect it first stores the service. Only if this album is the one being played does it
     * rebuild the list highlight, the times, the seek bar and the button icons from the service's
     * state.
     */
    private ServiceConnection Scon = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mServ = ((MusicPlayerService.ServiceBinder) binder).getService();
            Log.v(TAG, "service connection");
            if (isPlayingAlbum) {
                // When the service is playing, both isFirstTime and mIsAudioReadyToBePlayed are
                // set, so the next play press pauses instead of reloading. updateProgress is
                // called here just as the progress broadcast handler calls it after each update.
                if (mServ != null && mServ.isPlaying()) {
                    position = mServ.getCurrentTrackPosition();
                    adapter.setLastClick(position);
                    adapter.notifyDataSetChanged();
                    mServ.updateProgress();
                    isFirstTime = true;
                    mIsAudioReadyToBePlayed = true;
                    txtRemainingTime.setText(mServ.MediaTime(mServ.getDuration()));
                    seekBar.setMax(mServ.getDuration());
                    btnPlay.setImageResource(R.drawable.pauze_icon);
                    // Repeat and shuffle icons are only switched to their selected form; the
                    // layout's default icons stand for "off".
                    if (mServ.isRepeat()) {
                        btnRepeat.setImageResource(R.drawable.repeat_icon_selected);
                    }
                    if (mServ.isShuffle()) {
                        btnShuffle.setImageResource(R.drawable.shuffle_icon_selected);
                    }
                } else if (mServ != null && mServ.isPause()) {
                    position = mServ.getCurrentTrackPosition();
                    adapter.setLastClick(position);
                    adapter.notifyDataSetChanged();
                    isFirstTime = true;
                    mIsAudioReadyToBePlayed = true;
                    txtElapsedTiem.setText(mServ.MediaTime(mServ.getPosition()));
                    seekBar.setMax(mServ.getDuration());
                    seekBar.setProgress(mServ.getPosition());
                    txtRemainingTime.setText(mServ.MediaTime(mServ.getDuration()));
                    btnPlay.setImageResource(R.drawable.play_icon);
                    if (mServ.isRepeat()) {
                        btnRepeat.setImageResource(R.drawable.repeat_icon_selected);
                    }
                    if (mServ.isShuffle()) {
                        btnShuffle.setImageResource(R.drawable.shuffle_icon_selected);
                    }
                }
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes onClick ignore presses until a new connection arrives.
            mServ = null;
            Log.v(TAG, "service disconnection");
        }
    };

    /**
     * BIND_AUTO_CREATE creates the service if it is not running. A false result from bindService
     * throws instead of leaving mServ permanently null. It is called from onResume, so it runs on
     * every return to this screen.
     */
    private void doBindService() {
        Intent music = new Intent(this, MusicPlayerService.class);
        if (!bindService(music, Scon, Context.BIND_AUTO_CREATE)) {
            throw new IllegalStateException("Binding to service failed " + music);
        }
        Log.v(TAG, "bind service");
        mIsBound = true;

    }

    /**
     * The mIsBound guard keeps unbindService from being called on a connection that was never
     * bound.
     */
    private void doUnbindService() {
        if (mIsBound) {
            // Detach our existing connection.
            unbindService(Scon);
            mIsBound = false;
        }
        Log.v(TAG, "unbind service");
    }


    /**
     * initComp must run first: it creates audioManager and finds volumeSeekBar, which setVolume
     * needs, and it fills musicUrlList, from which albumSize is computed. For example, 3 URLs give
     * albumSize 2, and none give -1.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.musicalbum_activity);

        // Reset before initComp, which sets it to true when the application already plays this
        // album.
        isPlayingAlbum = false;
        initComp();
        setVolume();
        position = -1;
        albumSize = musicUrlList.size() - 1;
        btnPlay.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnPrevious.setOnClickListener(this);
        btnRepeat.setOnClickListener(this);
        btnShuffle.setOnClickListener(this);

    }

    private void initComp() {
        // The application object holds the playing album id and type, the database helper and the
        // app sharing URL, all of which this screen reads and writes.
        plugMeInMusic = (PlugMeInMusic) getApplication();
        flipper = (ViewFlipper) findViewById(R.id.musicalbum_activity_viewFlipper);

        volumeSeekBar = (SeekBar) findViewById(R.id.musicalbum_activity_seekBar);
        seekBar = (SeekBar) findViewById(R.id.musicalbum_activity_control_seekBar);
        listView = (ListView) findViewById(R.id.musicalbum_activity_listView);

        imageViewPhoto = (ImageView) findViewById(R.id.musicalbum_activity_coverlogo);
        txtTitle = (TextView) findViewById(R.id.musicalbum_activity_txtTitle);
        txtCopyright = (TextView) findViewById(R.id.musicalbum_activity_txtCopyright);

        txtReleaseDate = (TextView) findViewById(R.id.musicalbum_activity_txtReleaseDate);
        txtRemainingTime = (TextView) findViewById(R.id.musicalbum_activity_txtRemainingTime);
        txtElapsedTiem = (TextView) findViewById(R.id.musicalbum_activity_txtElapsedTime);
        txtVolumeProgress = (TextView) findViewById(R.id.musicalbum_activity_txtVolumePercentage);

        btnRepeat = (ImageButton) findViewById(R.id.musicalbum_activity_imgBtn_Repeat);
        btnShuffle = (ImageButton) findViewById(R.id.musicalbum_activity_imgBtn_Shuffle);
        btnBuyDigital = (Button) findViewById(R.id.musicalbum_activity_btnBuyDigital);
        btnBuyPhysical = (Button) findViewById(R.id.musicalbum_activity_btnBuyPhysical);
        btnShare = (Button) findViewById(R.id.musicalbum_activity_btnShare);
        btnPlay = (ImageButton) findViewById(R.id.musicalbum_activity_btnPlay);
        btnNext = (ImageButton) findViewById(R.id.musicalbum_activity_btnNext);
        btnPrevious = (ImageButton) findViewById(R.id.musicalbum_activity_btnPrevious);

        shuffleSongsList = new ArrayList<Integer>();

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        seekBar.setOnSeekBarChangeListener(this);

        Intent intent = getIntent();

        // All album loading, the button visibility and the empty-list view happen only when the
        // intent carries extras. Without them, the list has no adapter.
        if (intent.getExtras() != null) {
            isSearch = intent.getBooleanExtra("search", false);
            isCategory = intent.getBooleanExtra("category", false);
            categoryName = intent.getStringExtra("category_name");
            // From search, the menu fragment is hidden entirely.
            if (isSearch) {
                RelativeLayout menuRl = (RelativeLayout) findViewById(R.id.musicalbum_activity_menu_relative);
                menuRl.measure(0, 0);
                menuRl.requestLayout();
                MenuFragment menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.musicalbum_activity_fragment_menu);
                menuFragment.getView().measure(0, 0);
                menuFragment.getView().setVisibility(View.GONE);

            }

            if (intent.getExtras().containsKey("music_id")) {
                MusicModel musicModel = null;
                int id = intent.getExtras().getInt("music_id");

                // The album counts as already playing only when the recorded type is "Music" and
                // the recorded album id equals this one.
                if (plugMeInMusic.getPlayingMusicType() != null && plugMeInMusic.getPlayingMusicType().equals("Music")) {
                    if (id == plugMeInMusic.getPlayingMusicAlbumId()) {
                        isPlayingAlbum = true;
                    }
                }

                ArrayList<MusicTrackModel> musicTrackModel = null;

                // There are two sources. A serialized model in the intent supplies its tracks, and
                // each track's SoundCloud URL is appended. Otherwise the database helper is
                // queried by id, and the URL list it returns replaces the field.
                if (intent.getExtras().containsKey("model")) {
                    musicModel = (MusicModel) getIntent().getSerializableExtra("model");
                    musicTrackModel = musicModel.getMusicTrackModel();
                    for (int i = 0; i < musicTrackModel.size(); i++) {
                        musicUrlList.add(musicTrackModel.get(i).getTrackSoundCloudUrl());
                    }

                } else {

                    musicModel = plugMeInMusic.getDbHelper().getMusicTrackDetails(id);
                    musicUrlList = plugMeInMusic.getDbHelper().getSoundCloudUrl(intent.getExtras().getInt("music_id"));
                    musicTrackModel = plugMeInMusic.getDbHelper().getMusicTrackData(intent.getExtras().getInt("music_id"));
                }

                if (musicModel != null) {
                    // The thumbnail comes from external storage when it is mounted, and from the
                    // app cache directory otherwise. Both use the relative path "/<app
                    // name>/ThumbImages/IMG_<id>.jpg", so id 12 gives IMG_12.jpg.
                    boolean isSdCardSupported = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                    File image;
                    if (isSdCardSupported) {
                        image = new File(Environment.getExternalStorageDirectory(),
                                "/" + getString(R.string.app_name) + "/ThumbImages" + "/" + "IMG_" + id + ".jpg");
                    } else {
                        image = new File(getCacheDir(),
                                "/" + getString(R.string.app_name) + "/ThumbImages" + "/" + "IMG_" + id + ".jpg");
                    }
                    Uri photoUri = Uri.fromFile(image);

                    // The image is set only if the file exists; otherwise the cover from the
                    // layout stays.
                    if (photoUri != null && image.exists()) {
                        imageViewPhoto.setImageURI(photoUri);
                    } else if (photoUri == null && !image.exists()) {
                    }
                    txtTitle.setText(musicModel.getTitle().trim());

                    txtCopyright.setText(Html.fromHtml(musicModel.getCopyright().trim()));

                    txtReleaseDate.setText(musicModel.getReleaseDate().trim());
                    // The purchase links are stored as button tags. Later they decide the button
                    // visibility and become the browser URL in buttonClicked.
                    btnBuyDigital.setTag(musicModel.getDigitalPurchaseLink().trim());
                    btnBuyPhysical.setTag(musicModel.getPhysicalPurchaseLink().trim());
                } else {
                    // With no model, the tags are empty, so every length check below treats the
                    // links as absent.
                    btnBuyDigital.setTag("");
                    btnBuyPhysical.setTag("");
                }

                adapter = new MusicAlbumAdapter(MusicAlbumActivity.this, musicTrackModel);
                listView.setAdapter(adapter);

            }

            // Preferences file named after the app, mode 0 (private). A missing key reads as "",
            // which matches neither "on" nor "off".
            SharedPreferences settings = getSharedPreferences(getString(R.string.app_name),
                    0);
            // The digital button is hidden with INVISIBLE when "off", so it keeps its space. When
            // "on", it is shown only with a non-empty link, and hasLink is set to match. Any other
            // value leaves the layout's visibility.
            if (settings.getString(getString(R.string.param_buy_digital), "")
                    .equalsIgnoreCase("off")) {
                btnBuyDigital.setVisibility(View.INVISIBLE);
            } else if (settings.getString(getString(R.string.param_buy_digital), "")
                    .equalsIgnoreCase("on")) {
                if (btnBuyDigital.getTag().toString().trim().length() > 0) {
                    btnBuyDigital.setVisibility(View.VISIBLE);
                    hasLink = true;
                } else if (btnBuyDigital.getTag().toString().trim().length() == 0) {
                    btnBuyDigital.setVisibility(View.GONE);
                    hasLink = false;
                }
            }

            // The physical button is removed with GONE when its setting is "off".
            if (settings.getString(getString(R.string.param_buy_physical), "")
                    .equalsIgnoreCase("off")) {
                btnBuyPhysical.setVisibility(View.GONE);
            }

            if (settings.getString(getString(R.string.param_buy_physical), "")
                    .equalsIgnoreCase("on")) {
                if (btnBuyPhysical.getTag().toString().trim().length() > 0) {
                    btnBuyPhysical.setVisibility(View.VISIBLE);
                } else if (btnBuyPhysical.getTag().toString().trim().length() == 0) {
                    btnBuyPhysical.setVisibility(View.GONE);
                }
            }

            // After the on/off checks, a non-empty physical link shows the button for any setting
            // except "off", including a missing one.
            if (btnBuyPhysical.getTag().toString().length() > 0 && !settings.getString(
                    getString(R.string.param_buy_physical), "").equalsIgnoreCase("off")) {
                btnBuyPhysical.setVisibility(View.VISIBLE);
            }

            // Sharing set to "off" hides the share button but keeps its space.
            if (settings.getString(getString(R.string.param_sharing), "").equalsIgnoreCase("off")) {
                btnShare.setVisibility(View.INVISIBLE);
            }

            // When the adapter has no rows, the list shows this text instead.
            TextView emptyText = (TextView) findViewById(R.id.emptyview);
            emptyText.setText("No track found.");
            listView.setEmptyView(emptyText);
        }
    }

    /**
     * Binding and receiver registration happen here and are paired with the unregister in onPause
     * and the unbind in onDestroy.
     */
    protected void onResume() {
        super.onResume();

        doBindService();

        // getIntExtra returns 0 when the intent holds no "music_id".
        playMusicAlbumID = getIntent().getIntExtra("music_id", 0);

        // Listens for four service broadcasts: prepared, play completed, progress update and
        // playlist update.
        IntentFilter evtFilter = new IntentFilter();
        evtFilter.addAction("com.galtefen.crowdmessenger.util.musicplayerservice.prepared");
        evtFilter.addAction("com.galtefen.crowdmessenger.util.musicplayerservice.playcompleted");
        evtFilter.addAction("com.galtefen.crowdmessenger.util.musicplayerservice.playprogressupdate");
        evtFilter.addAction("com.galtefen.crowdmessenger.util.musicplayerservice.play_list_update");
        registerReceiver(mPlayerEvtReceiver, evtFilter);

    }

    /**
     * Reports the hasLink state set in initComp.
     */
    public boolean isLink() {
        return hasLink;
    }

    public boolean isSearch() {
        return isSearch;
    }

    /**
     * Sizes the volume bar to the stream's steps and writes the percentage label. For example,
     * with a maximum of 15 and a current step of 9: 100*9/15 = 60, shown as " 60%".
     */
    private void setVolume() {

        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        volumeSeekBar.setMax(maxVolume);
        volumeSeekBar.setProgress(curVolume);
        // The percentage is the share of the stream's maximum volume step, so the top step shows
        // 100%.
        txtVolumeProgress.setText(" " + String.valueOf(Math.round(100f * curVolume / maxVolume)) + "%");
    }

    /**
     * Returns the trimmed title text shown on screen; the share texts use the same value.
     */
    public String getAlbumName() {
        return txtTitle.getText().toString().trim();
    }

    /**
     * super handles the shared buttons first. Each id is then tested on its own rather than in an
     * else chain. The volume and left-arrow buttons flip to the previous page with the right-side
     * animations; the control and right-arrow buttons flip to the next page with the left-side
     * ones.
     */
    public void buttonClicked(View v) {
        super.buttonClicked(v);
        if (v.getId() == R.id.musicalbum_activity_btnVolume) {
            flipper.setInAnimation(this, R.anim.view_transition_in_right);
            flipper.setOutAnimation(this, R.anim.view_transition_out_right);
            flipper.showPrevious();
        }

        if (v.getId() == R.id.musicalbum_activity_btnControl) {
            flipper.setInAnimation(this, R.anim.view_transition_in_left);
            flipper.setOutAnimation(this, R.anim.view_transition_out_left);
            flipper.showNext();
        }

        if (v.getId() == R.id.musicalbum_activity_btnLeftArrow) {
            flipper.setInAnimation(this, R.anim.view_transition_in_right);
            flipper.setOutAnimation(this, R.anim.view_transition_out_right);
            flipper.showPrevious();
        }

        if (v.getId() == R.id.musicalbum_activity_btnRightArrow) {
            flipper.setInAnimation(this, R.anim.view_transition_in_left);
            flipper.setOutAnimation(this, R.anim.view_transition_out_left);
            flipper.showNext();
        }

        // Both buy buttons start the app's browser activity by its custom action and pass the link
        // stored in the button's tag as "url".
        if (v.getId() == btnBuyPhysical.getId()) {
            Intent browser = new Intent("com.galtefen.crowdmessenger.BROWSER_ACTIVITY");
            browser.putExtra("url", btnBuyPhysical.getTag().toString());
            startActivity(browser);
        }

        if (v.getId() == btnBuyDigital.getId()) {
            Intent browser = new Intent("com.galtefen.crowdmessenger.BROWSER_ACTIVITY");
            browser.putExtra("url", btnBuyDigital.getTag().toString());
            startActivity(browser);
        }

        // Without a category, the templates take the title, the app name and the sharing URL. With
        // a category, the category name comes right after the title. The LinkedIn text uses the
        // same template as the Twitter text.
        if (v.getId() == btnShare.getId()) {
            // store the share texts for the sharing screens
            SharedPreferences shareSettings = getSharedPreferences(getString(R.string.music_share_content), 0);
            SharedPreferences.Editor editor = shareSettings.edit();
            String facebookContent = "";
            String twitterContent = "";
            String emailContent = "";
            String linkedInContent = "";
            if (!isCategory) {
                facebookContent = getString(R.string.share_content_seprator)
                        + getString(R.string.music_album_facebook_without_category_share,
                        txtTitle.getText().toString().trim(), getString(R.string.app_name),
                        plugMeInMusic.getAppSharingUrl(), getString(R.string.share_content_seprator) + " ");
                twitterContent = getString(R.string.share_content_seprator)
                        + getString(R.string.music_album_twitter_without_category_share,
                        txtTitle.getText().toString().trim(), getString(R.string.app_name),
                        plugMeInMusic.getAppSharingUrl(), getString(R.string.share_content_seprator) + " ");
                emailContent = getString(R.string.music_album_email_without_category,
                        txtTitle.getText().toString().trim(), getString(R.string.share_content_seprator),
                        txtTitle.getText().toString().trim(), getString(R.string.app_name),
                        plugMeInMusic.getAppSharingUrl(), getString(R.string.share_content_seprator) + " ");
                linkedInContent = getString(R.string.share_content_seprator)
                        + getString(R.string.music_album_twitter_without_category_share,
                        txtTitle.getText().toString().trim(), getString(R.string.app_name),
                        plugMeInMusic.getAppSharingUrl(), getString(R.string.share_content_seprator) + " ");
            } else if (isCategory) {
                facebookContent = getString(R.string.share_content_seprator)
                        + getString(R.string.music_album_facebook_with_category_share,
                        txtTitle.getText().toString().trim(), categoryName, getString(R.string.app_name),
                        plugMeInMusic.getAppSharingUrl(), getString(R.string.share_content_seprator) + " ");
                twitterContent = getString(R.string.share_content_seprator)
                        + getString(R.string.music_album_twitter_with_category_share,
                        txtTitle.getText().toString().trim(), categoryName, getString(R.string.app_name),
                        plugMeInMusic.getAppSharingUrl(), getString(R.string.share_content_seprator) + " ");
                emailContent = getString(R.string.music_album_email_with_category, txtTitle.getText().toString().trim(),
                        categoryName, getString(R.string.share_content_seprator), txtTitle.getText().toString().trim(),
                        getString(R.string.app_name), plugMeInMusic.getAppSharingUrl(),
                        getString(R.string.share_content_seprator) + " ");
                linkedInContent = getString(R.string.share_content_seprator)
                        + getString(R.string.music_album_twitter_with_category_share,
                        txtTitle.getText().toString().trim(), categoryName, getString(R.string.app_name),
                        plugMeInMusic.getAppSharingUrl(), getString(R.string.share_content_seprator) + " ");
            }
            // The four texts go into the music_share_content preferences. commit writes them
            // synchronously, so they are stored before this method returns.
            editor.putString(getString(R.string.share_content_facebook), facebookContent);
            editor.putString(getString(R.string.share_content_twitter), twitterContent);
            editor.putString(getString(R.string.share_content_email), emailContent);
            editor.putString(getString(R.string.share_content_linkedin), linkedInContent);
            editor.commit();
        }

    }


    /**
     * finish is called after the default back handling.
     */
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public String getCategoryName() {
        return categoryName;
    }

    public boolean isCategory() {
        return isCategory;
    }

    //seekbar control
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if (seekBar.getId() == R.id.musicalbum_activity_seekBar) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            txtVolumeProgress.setText(" " + String.valueOf(Math.round(100f * progress / volumeSeekBar.getMax())) + "%");
        } else if (seekBar.getId() == R.id.musicalbum_activity_control_seekBar) {
            // Only drags by the user seek, and only while this album plays. Progress set from the
            // progress broadcast therefore does not seek back into the track, and a paused track
            // or another album's track is not moved.
            if (fromUser && mServ != null && mServ.isPlaying() && isPlayingAlbum
                    && playMusicAlbumID == plugMeInMusic.getPlayingMusicAlbumId()) {
                mServ.seekMusic(progress);
            }
        }

    }


    /**
     * Seeking happens in onProgressChanged, so no touch start or stop handling is needed.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {

    }


    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The volume keys move the volume bar by one step, and onProgressChanged then sets the stream
     * volume. Returning true stops the key from also reaching super. SeekBar clamps progress to
     * 0..max.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rtnval = false;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            int progress = volumeSeekBar.getProgress();
            volumeSeekBar.setProgress(progress + 1);
            // Guards the label so it never goes past the maximum step (100%).
            if (progress < volumeSeekBar.getMax()) {
                txtVolumeProgress.setText(" " + String.valueOf(Math.round(100f * (progress + 1) / volumeSeekBar.getMax())) + "%");

            }
            rtnval = true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            int progress = volumeSeekBar.getProgress();
            volumeSeekBar.setProgress(progress - 1);
            // At step 0, down is clamped to 0 and the label keeps " 0%".
            if (progress > 0) {
                txtVolumeProgress.setText(" " + String.valueOf(Math.round(100f * (progress - 1) / volumeSeekBar.getMax())) + "%");
            }
            rtnval = true;
        } else {
            rtnval = super.onKeyDown(keyCode, event);
        }
        return rtnval;
    }


    /**
     * Once a track is prepared, this toggles between resume and pause and swaps the icon to match.
     * Otherwise, such as after playback completed, it loads the service's current track again.
     */
    public void startAudioPlayback() {

        if (mIsAudioReadyToBePlayed) {
            if (mServ.isPause()) {
                mServ.start();
                btnPlay.setImageResource(R.drawable.pauze_icon);
            } else {
                mServ.pauseMusic();
                btnPlay.setImageResource(R.drawable.play_icon);
            }
        } else {
            position = mServ.getCurrentTrackPosition();
            // The track is loaded only when the index is within the album, meaning 0..albumSize.
            if (position <= albumSize) {
                mServ.setDataSource(position);
                mServ.updateProgress();
                mServ.setCurrentTrackPosition(position);
            }

        }

    }

    /**
     * The URL list and album size are sent to the service only on the first call. Next and
     * previous are enabled only when the album has two or more tracks (albumSize > 0). The album
     * id and type "Music" are recorded before the track is loaded. Any exception is printed rather
     * than thrown.
     */
    public void play(int position) {

        try {
            this.position = position;
            if (!isFirstTime) {
                mServ.setAlbumSize(albumSize);
                mServ.setMusicUrlList(musicUrlList);
                isFirstTime = true;

            }

            if (albumSize > 0) {
                btnNext.setClickable(true);
                btnPrevious.setClickable(true);
            }
            mServ.setCurrentTrackPosition(position);
            plugMeInMusic.setPlayingMusicAlbumId(playMusicAlbumID);
            plugMeInMusic.setPlayingMusicType("Music");
            mServ.setDataSource(position);
            isPlayingAlbum = true;
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Returns -1 when this album is not the one in the service, so a list does not highlight a
     * track from another album, and before the service is connected, whose callback redraws the
     * list.
     */
    public int getPlayingSongPosition() {
        if (isPlayingAlbum && mServ != null) {
            return mServ.getCurrentTrackPosition();
        }
        return -1;
    }

    /**
     * Presses before the service connects, or after it disconnects, are ignored.
     */
    public void onClick(View v) {
        if (mServ == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.musicalbum_activity_btnPlay:
                // play
                if (!isFirstTime && position == -1) {
                    if (albumSize >= 0) {
                        position = 0;
                        if (mServ.isShuffle()) {
                            // The shuffle order is indexes 0..size-1 put in random order. Its
                            // first entry becomes the starting track, and the selected item moves
                            // from -1 to 0. For example, the order [2,0,1] starts at track 2.
                            shuffleSongsList.clear();
                            for (int i = 0; i < musicUrlList.size(); i++) {
                                shuffleSongsList.add(i);
                            }
                            Collections.sort(shuffleSongsList);
                            Collections.shuffle(shuffleSongsList);
                            mServ.setShuffleSongsList(shuffleSongsList);
                            position = mServ.getShuffleSongsList().get(position);
                            shuffleSeletectedItem = shuffleSeletectedItem + 1;
                            mServ.setShuffleSelectedItem(shuffleSeletectedItem);
                        }
                        // The album size and URL list must reach the service before the position
                        // and setDataSource.
                        mServ.setAlbumSize(albumSize);
                        mServ.setMusicUrlList(musicUrlList);
                        mServ.setCurrentTrackPosition(position);
                        plugMeInMusic.setPlayingMusicAlbumId(playMusicAlbumID);
                        plugMeInMusic.setPlayingMusicType("Music");
                        mServ.setDataSource(position);
                        btnNext.setClickable(true);
                        btnPrevious.setClickable(true);
                        isFirstTime = true;
                        isPlayingAlbum = true;
                    } else {
                        btnNext.setClickable(false);
                        btnPrevious.setClickable(false);
                    }

                } else {
                    startAudioPlayback();
                }

                break;
            case R.id.musicalbum_activity_btnPrevious:
                // Used before anything has played, previous needs two or more tracks. It sets the
                // service to track 0, or to the first shuffled index, and then steps back from
                // there.
                if (!isFirstTime) {
                    if (albumSize > 0) {
                        position = 0;
                        if (mServ.isShuffle()) {
                            shuffleSongsList.clear();
                            for (int i = 0; i < musicUrlList.size(); i++) {
                                shuffleSongsList.add(i);
                            }
                            Collections.sort(shuffleSongsList);
                            Collections.shuffle(shuffleSongsList);
                            mServ.setShuffleSongsList(shuffleSongsList);
                            position = mServ.getShuffleSongsList().get(position);
                            shuffleSeletectedItem = shuffleSeletectedItem + 1;
                            mServ.setShuffleSelectedItem(shuffleSeletectedItem);
                        }
                        mServ.setAlbumSize(albumSize);
                        mServ.setMusicUrlList(musicUrlList);
                        mServ.setCurrentTrackPosition(position);
                        plugMeInMusic.setPlayingMusicAlbumId(playMusicAlbumID);
                        plugMeInMusic.setPlayingMusicType("Music");
                        mServ.previousSong();
                        btnNext.setClickable(true);
                        btnPrevious.setClickable(true);
                        isFirstTime = true;
                        isPlayingAlbum = true;
                    } else {
                        btnNext.setClickable(false);
                        btnPrevious.setClickable(false);
                    }

                } else {
                    mServ.previousSong();
                }

                break;
            case R.id.musicalbum_activity_btnNext:
                // Used before anything has played, next mirrors previous: it sets up the album
                // from track 0, or from the first shuffled index, and then steps forward.
                if (!isFirstTime) {
                    if (albumSize > 0) {
                        position = 0;
                        if (mServ.isShuffle()) {
                            shuffleSongsList.clear();
                            for (int i = 0; i < musicUrlList.size(); i++) {
                                shuffleSongsList.add(i);
                            }
                            Collections.sort(shuffleSongsList);
                            Collections.shuffle(shuffleSongsList);
                            mServ.setShuffleSongsList(shuffleSongsList);
                            position = mServ.getShuffleSongsList().get(position);
                            shuffleSeletectedItem = shuffleSeletectedItem + 1;
                            mServ.setShuffleSelectedItem(shuffleSeletectedItem);
                        }
                        mServ.setAlbumSize(albumSize);
                        mServ.setMusicUrlList(musicUrlList);
                        mServ.setCurrentTrackPosition(position);
                        plugMeInMusic.setPlayingMusicAlbumId(playMusicAlbumID);
                        plugMeInMusic.setPlayingMusicType("Music");
                        mServ.nextSong();
                        btnNext.setClickable(true);
                        btnPrevious.setClickable(true);
                        isFirstTime = true;
                        isPlayingAlbum = true;
                    } else {
                        btnNext.setClickable(false);
                        btnPrevious.setClickable(false);
                    }

                } else {
                    mServ.nextSong();
                }
                break;
            // Toggles repeat in the service, and the icon follows. Turning repeat on also enables
            // next and previous for multi-track albums.
            case R.id.musicalbum_activity_imgBtn_Repeat:
                if (!mServ.isRepeat()) {
                    btnRepeat.setImageResource(R.drawable.repeat_icon_selected);
                    if (albumSize > 0) {
                        btnNext.setClickable(true);
                        btnPrevious.setClickable(true);
                    }
                    mServ.setRepeat(true);
                } else {
                    btnRepeat.setImageResource(R.drawable.repeat_icon);
                    mServ.setRepeat(false);

                }
                break;
            case R.id.musicalbum_activity_imgBtn_Shuffle:

                // Turning shuffle on builds a new random order each time. Turning it off only
                // clears the flag and leaves the old list in the service.
                if (!mServ.isShuffle()) {
                    // shuffle on
                    shuffleSongsList.clear();
                    for (int i = 0; i < musicUrlList.size(); i++) {
                        shuffleSongsList.add(i);
                    }
                    Collections.sort(shuffleSongsList);
                    Collections.shuffle(shuffleSongsList);
                    if (albumSize > 0) {
                        btnNext.setClickable(true);
                        btnPrevious.setClickable(true);
                    }
                    btnShuffle.setImageResource(R.drawable.shuffle_icon_selected);
                    mServ.setShuffle(true);
                    mServ.setShuffleSongsList(shuffleSongsList);
                } else {
                    // shuffle off
                    btnShuffle.setImageResource(R.drawable.shuffle_icon);
                    mServ.setShuffle(false);
                }

                break;
        }

    }

    /**
     * Keeps the controls in step with the service. Prepared marks the track ready and sizes the
     * seek bar to the duration. Completed resets the times and marks the track not ready, so the
     * next play press reloads it.
     */
    protected BroadcastReceiver mPlayerEvtReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("com.galtefen.crowdmessenger.util.musicplayerservice.prepared")) {
                mIsAudioReadyToBePlayed = true;
                seekBar.setMax(mServ.getDuration());
                txtRemainingTime.setText(mServ.MediaTime(mServ.getDuration()));
                btnPlay.setImageResource(R.drawable.pauze_icon);
            } else if (action.equals("com.galtefen.crowdmessenger.util.musicplayerservice.playcompleted")) {
                txtRemainingTime.setText("00:00");
                txtElapsedTiem.setText("00:00");
                seekBar.setProgress(0);
                btnPlay.setImageResource(R.drawable.play_icon);
                position = mServ.getCurrentTrackPosition();
                mIsAudioReadyToBePlayed = false;
            } else if (action.equals("com.galtefen.crowdmessenger.util.musicplayerservice.playprogressupdate")) {
                // updateProgress is called after every progress broadcast, even when the progress
                // belongs to another album and is not shown here.
                if (mServ != null) {
                    // Only show progress when the service is playing this screen's album.
                    if (isPlayingAlbum && playMusicAlbumID == plugMeInMusic.getPlayingMusicAlbumId()) {
                        startTime = mServ.MediaTime(mServ.getPosition());
                        txtElapsedTiem.setText(startTime);
                        seekBar.setProgress(mServ.getPosition());
                    }
                    mServ.updateProgress();
                }
            } else if (action.equals("com.galtefen.crowdmessenger.util.musicplayerservice.play_list_update")) {
                // A playlist update is applied only when the recorded playing album is this one.
                // It highlights the service's current track and re-enables next and previous.
                if (playMusicAlbumID == plugMeInMusic.getPlayingMusicAlbumId()) {
                    adapter.setLastClick(mServ.getCurrentTrackPosition());
                    Log.v("song position", ":" + mServ.getCurrentTrackPosition());
                    adapter.notifyDataSetChanged();
                    btnNext.setClickable(true);
                    btnPrevious.setClickable(true);
                }
            }
        }
    };

    /**
     * Unregistering here matches the registerReceiver call in onResume, so the receiver is
     * registered only while the screen is in the foreground.
     */
    protected void onPause() {
        super.onPause();

        unregisterReceiver(mPlayerEvtReceiver);
    }

    /**
     * The service binding is released only when the activity is destroyed, not on pause.
     */
    protected void onDestroy() {
        super.onDestroy();
        doUnbindService();
    }

}
