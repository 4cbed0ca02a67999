/*
 * Shows a pager of album images and drives playback through a bound MusicPlayerService. onCreate
 * wires the views and may open a newsletter dialog based on shared preferences. onResume binds the
 * service, inflates the control strip from its ViewStub once, restores the saved album index
 * through setup, and registers a receiver for four service broadcasts that onPause unregisters. A
 * page change saves the index and calls OnAlbumChange, which reloads that album's URL and track
 * lists and matches the play icons to what is playing. A vertical fling calls OnMusicTracksChange
 * to show or hide the strip, and changeMenuSize resizes the menu. The fields position, albumSize,
 * isFirstTime and mIsAudioReadyToBePlayed, plus the playing album id and type kept in
 * plugMeInMusic, decide whether a click sets up the service or just toggles it.
 */
package com.galtefen.crowdmessenger.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.adapter.AlbumPagerAdapter;
import com.galtefen.crowdmessenger.fragments.MenuFragment;
import com.galtefen.crowdmessenger.util.MusicPlayerService;

import java.util.ArrayList;
import java.util.Collections;

public class PlugMeInMusicActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener{

    private final String TAG = getClass().getSimpleName();
    private String startTime = "";
    private String tracktitle = "";
    /**
     * Index into the shuffled order handed to the service; -1 means none chosen, and it is raised
     * to 0 just before being passed on.
     */
    private int shuffleSeletectedItem = -1;
    /**
     * Direction of the last accepted vertical fling, true for up; OnMusicTracksChange reads it to
     * hide or show the strip, and changeMenuSize reads it to pick the menu animation.
     */
    private boolean isSwipeUp = false;
    /**
     * True once the service holds this album's URL list, or is already playing or paused on it;
     * while false, the next play, next or previous click must hand the list to the service first.
     */
    private boolean isFirstTime = false;
    /**
     * Makes the strip's controls refresh from the service only once each time the strip opens;
     * OnAlbumChange and an upward swipe set it back to true.
     */
    private boolean isVisibleFlag= true;
    /**
     * Set by the prepared broadcast and cleared by the completed one; while true,
     * startAudioPlayback toggles pause and resume instead of reloading the track.
     */
    private boolean mIsAudioReadyToBePlayed = false;
    private boolean mIsBound = false;
    /**
     * Null until onServiceConnected runs, and null again after a disconnect; binding is
     * asynchronous, so it can still be null just after doBindService returns.
     */
    private MusicPlayerService mServ = null;
    private MenuFragment menuFragment;
    private RelativeLayout relMenuFragment;
    private RelativeLayout relBannerFragment;
    /*Adapter*/
    private AlbumPagerAdapter adapter;
    private GestureDetector gestureDetector;
    private ViewStub viewStub;
    private View inflatedViewStub;
    private ImageView imgShadow;
    private ImageButton btnPlay;
    private ImageButton btnNext;
    private ImageButton btnPrevious;
    private ImageButton btnRepeat;
    private ImageButton btnShuffle;
    private ImageButton btnSearch;
    private ImageView imgHomePlay;
    private SeekBar trackSeekBar;
    private TextView txtElapsedTime;
    private TextView txtRemainingTime;
    private TextView txtTrackName;
    /**
     * One pair per pager page; first holds the album id used in every database lookup, and the
     * pair's index matches the pager index.
     */
    private ArrayList<Pair<Long, String>> arraylist;
    private ArrayList<String> musicUrlList;
    private ArrayList<String> musicTrackList;
    private ArrayList<Integer> shuffleSongsList;
    private ArrayList<Integer> shuffleSongsPlayed;
    private ViewPager albumPager;
    /**
     * Track index inside the current album's URL list, not an album index.
     */
    private int position;
    /**
     * Last valid track index, so the URL list size minus one; -1 means the album has no tracks,
     * and 0 means exactly one, which keeps next and previous disabled.
     */
    private int albumSize;
    private boolean isNever = false;
    /**
     * Holds the album (pager) index from the last OnAlbumChange; OnMusicTracksChange uses it to
     * reload that album's URL list.
     */
    private int selectedTrackPosition;
    /**
     * Pixel height last applied to the menu container by changeMenuSize.
     */
    private int selectedMenuRow;
    public int getSelectedMenuRow() {
		return selectedMenuRow;
	}

	public void setSelectedMenuRow(int selectedMenuRow) {
		this.selectedMenuRow = selectedMenuRow;
	}

	private boolean isMenuOneRow;
    /**
     * True while the menu fills every row; it stops the expand animation from repeating and makes
     * the next collapse restore and animate the album views.
     */
    boolean isMenuAllRow = false;


    public boolean isMenuOneRow() {
        return isMenuOneRow;
    }
    /* Call back service*/
    private ServiceConnection Scon = new ServiceConnection(){
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Keeps the service instance that the service's binder returns, so the activity can
            // call it directly.
            mServ = ((MusicPlayerService.ServiceBinder)binder).getService();
        }
        public void onServiceDisconnected(ComponentName name) {
            mServ = null;
            Log.v(TAG, "service disconnection");
        }
    };

    /**
     * Called from onResume; BIND_AUTO_CREATE creates the service if it is not running, and a false
     * return from bindService becomes an IllegalStateException instead of a silent failure.
     */
    private void doBindService() {
        Intent music =  new Intent(this,MusicPlayerService.class);
        if(!bindService(music, Scon, BIND_AUTO_CREATE))
            throw new IllegalStateException("Binding to service failed " + music);
        Log.v(TAG, "bind service");
        mIsBound = true;
    }

    private void doUnbindService() {
        // The mIsBound guard lets both the quit dialog and onDestroy call this, because
        // unbindService throws when the connection is not bound.
        if (mIsBound) {
            unbindService(Scon);
            mIsBound = false;
        }
    }

    /**
     * Called when the activity is first created. This is where you should do
     * all of your normal static set up: create views, bind data to lists, and
     * so on. This method is passed a Bundle object containing the activity's
     * previous state, if that state was captured. Always followed by onStart().
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initializeComponent must run after setContentView, because it looks up views in that
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        initializeComponent();
        FragmentManager fm = getSupportFragmentManager();
        menuFragment = (MenuFragment) fm.findFragmentById(R.id.fragment_main);
        SharedPreferences prefs = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
        // The dialog opens only when the newsletter status preference equals on (case ignored),
        // the subscriber flag is false, and the saved newsletter choice is not the never value or
        // is missing; a saved later value lets it open again on the next create.
        if (prefs.getString(getString(R.string.param_newsletter_status), "").equalsIgnoreCase("on") && !prefs.getBoolean(getString(R.string.key_subscriber_status), false)  && (!prefs.getString(getString(R.string.shared_newsletter), "").
                equalsIgnoreCase(getString(R.string.newsletter_never))||prefs.getString(getString(R.string.shared_newsletter),"").equalsIgnoreCase(""))){
            openDiaolg();
        }
    }

    /**
     * This will appear the dialog for newsletter registration.
     */
    private void openDiaolg() {
        Dialog dialog = new Dialog(this, R.style.ShareDialog);
        // requestFeature has to come before setContentView, or Android throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.event_dialog);
        dialog.setCancelable(true);
        final Button btnNever = (Button) dialog.findViewById(R.id.event_dialog_btnNever);
        final Button btnLater = (Button) dialog.findViewById(R.id.event_dialog_btnLater);
        final Button btnOkay = (Button) dialog.findViewById(R.id.event_dialog_btnOkay);
        final TextView txtMsg = (TextView)dialog.findViewById(R.id.event_dailog_txtMsg);
        txtMsg.setText(getString(R.string.newsletter_dialog_msg));
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        // Never saves nothing by itself: it hides both choice buttons, changes the message and
        // sets isNever, so the choice is stored only when Okay is pressed.
        btnNever.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                btnLater.setVisibility(View.GONE);
                btnNever.setVisibility(View.GONE);
                txtMsg.setText(R.string.newsletter_never_dialog_msg);
                isNever = true;
            }
        });
        // Later stores the later value, which does not match the never value, so onCreate shows
        // the dialog again next time.
        btnLater.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SharedPreferences.Editor editor;
                SharedPreferences prefs = getSharedPreferences(
                        getString(R.string.app_name), MODE_PRIVATE);
                editor = prefs.edit();
                editor.putString(getString(R.string.shared_newsletter), getString(R.string.newsletter_later));
                editor.commit();
            }
        });
        // With isNever set, Okay stores the never value and the dialog stops appearing; otherwise
        // it opens SettingActivity at position 0 with no transition animation.
        btnOkay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                if (isNever) {
                    SharedPreferences.Editor editor;
                    SharedPreferences prefs = getSharedPreferences(
                            getString(R.string.app_name), MODE_PRIVATE);
                    editor = prefs.edit();
                    editor.putString(getString(R.string.shared_newsletter), getString(R.string.newsletter_never));
                    editor.commit();
                } else {
                    Intent i = new Intent(getApplicationContext(), SettingActivity.class);
                    i.putExtra("position", 0);
                    startActivity(i);
                    overridePendingTransition(0, 0);
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ServiceConnection callback fills mServ later, so on the first resume the mServ
        // checks below still see null.
        doBindService();
        // ViewStub.inflate works only once, so the strip and its controls are built on the first
        // resume and reused after that.
        if (inflatedViewStub == null) {
            inflatedViewStub = viewStub.inflate();
            inflatedViewStub.setAnimation(AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.slide_in_top));
            // The strip starts hidden and is opened by a downward fling or the home play button.
            inflatedViewStub.setVisibility(View.GONE);
            initMusicComponents();
        }

        // Only while playing does the field take the service's track index; otherwise it keeps its
        // value.
        if(mServ != null && mServ.isPlaying()) {
            position = mServ.getCurrentTrackPosition();
        }
        SharedPreferences prefs = getSharedPreferences(
                getString(R.string.app_name), MODE_PRIVATE);
        // onPageSelected stores the pager index as a long; it is narrowed back to int to restore
        // the same page.
        int musicIdPosition = (int) prefs.getLong(
                getString(R.string.key_selected_id), 0);
        setup(musicIdPosition);
        // The actions match the strings checked in mPlayerEvtReceiver; onPause unregisters, so
        // updates arrive only while the activity is in the foreground.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galtefen.crowdmessenger.util.musicplayerservice.prepared");
        filter.addAction("com.galtefen.crowdmessenger.util.musicplayerservice.playcompleted");
        filter.addAction("com.galtefen.crowdmessenger.util.musicplayerservice.playprogressupdate");
        filter.addAction("com.galtefen.crowdmessenger.util.musicplayerservice.play_list_update");
        registerReceiver(mPlayerEvtReceiver, filter);
    }
    /**
     * Manual initialization for music.
     */

    private void initializeComponent () {
        albumPager = (ViewPager)findViewById(R.id.main_activity_imgView);
        viewStub = (ViewStub) findViewById (R.id.main_activity_viewStub);
        imgShadow = (ImageView)findViewById(R.id.main_activity_imgView_saperator);
        imgHomePlay = (ImageView)findViewById(R.id.main_activity_imgView_play);
        btnSearch = (ImageButton)findViewById(R.id.main_activity_imgBtn_Serach);
        imgHomePlay.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        // The album list is loaded once per create; later pages and lookups all index into it.
        arraylist = plugMeInMusic.getDbHelper().getAlbumImages(); // array list
        shuffleSongsList = new ArrayList<Integer>();
        shuffleSongsPlayed = new ArrayList<Integer>();
        gestureDetector = new GestureDetector(
                new MyGestureDetector());
        gestureListener = new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                if (gestureDetector.onTouchEvent(event)) {
                    return true;
                }
                return false;
            }
        };
        
        /* Touch listener of the album pager */
        albumPager.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                if (gestureDetector.onTouchEvent(event)) {
                    return true;
                }
                return false;
			}
		});
        adapter = new AlbumPagerAdapter(this, arraylist);
        albumPager.setAdapter(adapter);
         albumPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int arg0) {
            }
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            // Saves the index first so onResume can reopen the same album, then reloads the album
            // state.
            public void onPageSelected(int position) {
                getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE).edit()
                        .putLong(getString(R.string.key_selected_id), position).commit();
                OnAlbumChange(position);
            }
        });
         
        relMenuFragment  = (RelativeLayout)findViewById(R.id.main_activity_menu_fragment);	
        relBannerFragment = (RelativeLayout)findViewById(R.id.main_activity_banner_fragment);
    }
    /**
     * Gesture Detector
     */
    private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            try {
                if ( (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math
                        .abs(velocityX) > SWIPE_THRESHOLD_VELOCITY )
                        || (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math
                        .abs(velocityX) > SWIPE_THRESHOLD_VELOCITY )) {

                }
                // Upward fling: the start y minus the end y must pass 100 px. Example: a drag from
                // y=500 to y=380 moves 120 px and hides the strip. There is no check on sideways
                // drift here.
                if ( (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math
                        .abs(velocityY) > SWIPE_THRESHOLD_VELOCITY )
                        ) {
                    isSwipeUp = true;
                    OnMusicTracksChange();
                }
                // Downward fling also needs less than 100 px of sideways drift, so a diagonal page
                // swipe does not open the strip.
                if ( (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math
                        .abs(velocityY) > SWIPE_THRESHOLD_VELOCITY )
                        && Math.abs(e1.getX() - e2.getX()) < SWIPE_MIN_DISTANCE) {
                    isSwipeUp = false;
                    OnMusicTracksChange();
                }
            } catch (Exception e) {
                // A failure is only printed, and the fling is still reported as not handled.
                e.printStackTrace();
            }
            return false;
        }
    }
    
    /**
     * Gesture thresholds in pixels, the units of MotionEvent coordinates; a velocity threshold of
     * 0 lets any nonzero speed count as a fling.
     */
    private static final int SWIPE_MIN_DISTANCE = 100;
    private static final int SWIPE_THRESHOLD_VELOCITY = 0;
    View.OnTouchListener gestureListener;
    
    /**
     * Touch Event Handler onTouch Event
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity itself pass through the same detector, so flings outside
        // the pager work too.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
		return false;
    }

    /**
     * Shows or hides the track controls depending on the swipe direction.
     */
	
    public void OnMusicTracksChange() {
        // The URL list is reloaded for the last selected album; an empty album gives albumSize -1,
        // and then neither branch runs.
        musicUrlList = plugMeInMusic.getDbHelper().getSoundCloudUrl(getMusicId(arraylist, selectedTrackPosition));
        albumSize = musicUrlList.size() - 1;
        if (albumSize >= 0) {
            // Swipe up hides the strip if it is showing, goes back to the two-row menu with icons,
            // and sets isVisibleFlag so the next opening refreshes the controls.
            if (isSwipeUp) {
                if (musicTrackList != null) {
                    if (inflatedViewStub != null && inflatedViewStub.getVisibility() == View.VISIBLE) {
                        changeMenuSize(R.dimen.menu_two_row);
                        menuFragment.setMenuIconVisibility(View.VISIBLE);
                        inflatedViewStub.setVisibility(View.GONE);
                        inflatedViewStub.setAnimation(AnimationUtils.loadAnimation(
                                getApplicationContext(), R.anim.slide_in_bottom_viewstub));
                    }
 
                    isMenuOneRow = false;
                    isVisibleFlag = true;
                }
            } else if (!isSwipeUp ) {
                // Swipe down shows the strip above the other views with the one-row menu; both
                // steps need musicTrackList to be loaded already.
                if (musicTrackList != null ) {
                    isMenuOneRow  = true;
                    menuFragment.setMenuIconVisibility(View.GONE);
                    if (inflatedViewStub.getVisibility() == View.GONE) {
                        inflatedViewStub.setVisibility(View.VISIBLE);
                        inflatedViewStub.bringToFront();
                        inflatedViewStub.setAnimation(AnimationUtils.loadAnimation(
                                getApplicationContext(), R.anim.slide_in_top));
                    }
                    if (isVisibleFlag == true) {
                        changeMenuSize(R.dimen.menu_one_row);
                        txtTrackName.setText(tracktitle);
                        if (mServ != null) {
                            // Precedence gives (not playing and not paused) or another album
                            // playing or a non-Music type; any of these resets the controls to
                            // zero, and only the remaining case copies duration, position, repeat
                            // and shuffle from the service.
                            if(!mServ.isPlaying() && !mServ.isPause() || (plugMeInMusic.getPlayingMusicAlbumId() != getMusicId(arraylist, albumPager.getCurrentItem())) || 
                            		(!plugMeInMusic.getPlayingMusicType().equals("Music"))) {
                                trackSeekBar.setProgress(0);
                                txtRemainingTime.setText("00:00");
                                txtElapsedTime.setText("00:00");
                                btnPlay.setImageResource(R.drawable.play_icon);
                                isFirstTime = false;
                            }
                            else{
                                // Marking the album as set up makes the next play click toggle
                                // playback instead of reloading from track 0.
                                isFirstTime = true;
                                mIsAudioReadyToBePlayed = true;
                                txtRemainingTime.setText(mServ.MediaTime(mServ.getDuration()));
                                trackSeekBar.setMax(mServ.getDuration());
                                mServ.updateProgress();
                                txtElapsedTime.setText(mServ.MediaTime(mServ.getPosition()));
                                trackSeekBar.setProgress(mServ.getPosition());
                                if (mServ.isRepeat())
                                    btnRepeat.setImageResource(R.drawable.repeat_icon_selected);
                                if (mServ.isShuffle())
                                    btnShuffle.setImageResource(R.drawable.shuffle_icon_selected);
                            }
                        }
                        else {
                            trackSeekBar.setProgress(0);
                            txtRemainingTime.setText("00:00");
                            txtElapsedTime.setText("00:00");
                            btnPlay.setImageResource(R.drawable.play_icon);
                            isFirstTime = false;
                        }
                        // Cleared so further downward flings while the strip is open do not
                        // refresh the controls again.
                        isVisibleFlag = false;
                    }
                }
            }
        }
	}
    
    /**
     * Album Change Event Handler.
     * @param selectedPosition
     */

    public void OnAlbumChange(int selectedPosition) {
        // Indexes past the end of the album list skip the reload but still close the strip below.
        if (arraylist.size() > selectedPosition){
            if (arraylist.size() != selectedPosition ) {
                musicUrlList = plugMeInMusic.getDbHelper().getSoundCloudUrl(getMusicId(arraylist, selectedPosition));
                musicTrackList = plugMeInMusic.getDbHelper().getTrackList(getMusicId(arraylist, selectedPosition));
                // This branch runs only when the album just selected is the one the service plays
                // as Music; the icons then show pause or play to match the service.
                if (mServ != null && plugMeInMusic.getPlayingMusicType() != null && plugMeInMusic.getPlayingMusicAlbumId() == getMusicId(arraylist, selectedPosition) &&
                        plugMeInMusic.getPlayingMusicType().equals("Music")) {
                    if (mServ != null) {
                        if (mServ.isPause()) {
                        	btnPlay.setImageResource(R.drawable.play_icon);
							imgHomePlay.setImageResource(R.drawable.play_white_icon);
						} else if (mServ.isPlaying()) {
							btnPlay.setImageResource(R.drawable.pauze_icon);
							imgHomePlay.setImageResource(R.drawable.pause_white_icon);
						} 
					}else{
	                    btnPlay.setImageResource(R.drawable.pauze_icon);
						imgHomePlay.setImageResource(R.drawable.pause_white_icon);
					}
                    isFirstTime = true;
                    // Takes the track index and title from the service so the strip shows the
                    // track that is really playing.
                    position = mServ.getCurrentTrackPosition();
                    tracktitle = musicTrackList.get(position);
                    mIsAudioReadyToBePlayed = true;
                    mServ.updateProgress();
                    if (mServ.isShuffle())
                        shuffleSeletectedItem = mServ.getShuffleSelectedItem();
                } else {
                	// Any other album starts fresh at track 0 with the play icon, and its first
                	// play click will hand its list to the service.
                	imgHomePlay.setImageResource(R.drawable.play_white_icon);
                    isFirstTime = false;
                    position = 0;
                    albumSize = musicUrlList.size() - 1;
                    if (musicTrackList.size() > 0)
                        tracktitle = musicTrackList.get(0);
                }
                // Saved so a later fling reloads the URLs of this album and not an older one.
                selectedTrackPosition = selectedPosition;
            }
        }
        // Changing album always closes an open strip and goes back to the two-row menu.
        if (inflatedViewStub != null && inflatedViewStub.getVisibility() == View.VISIBLE) {
            changeMenuSize(R.dimen.menu_two_row);
            menuFragment.setMenuIconVisibility(View.VISIBLE);
            inflatedViewStub.setVisibility(View.GONE);
        }
        isVisibleFlag = true;
    }
    
    /**
     * Setup for main activity when user came to this class. 
     * @param position 
     */

    private void setup(int position) {
        // Needs arraylist to hold an entry at position; the index comes from the value that
        // onPageSelected saved, 0 by default. The nonzero case also loads the track list and first
        // title.
        if(position != 0) {
            musicUrlList = plugMeInMusic.getDbHelper().getSoundCloudUrl(arraylist.get(position).first.intValue());
            albumSize = musicUrlList.size() - 1;
            musicTrackList = plugMeInMusic.getDbHelper().getTrackList(arraylist.get(position).first.intValue());
            if (musicTrackList.size() > 0)
                tracktitle = musicTrackList.get(0);
        } else
            musicUrlList = plugMeInMusic.getDbHelper().getSoundCloudUrl(arraylist.get(position).first.intValue());
        // An album with no URLs hides the home play button and its shadow; while the menu fills
        // all rows they stay hidden even for a non-empty album.
        if (musicUrlList.size() == 0) {
            imgHomePlay.setVisibility(View.GONE);
            imgShadow.setVisibility(View.GONE);
        } else {
            if (!isMenuAllRow) {
                imgHomePlay.setVisibility(View.VISIBLE);
                imgShadow.setVisibility(View.VISIBLE);
            }
        }
        // Moves the pager and then applies the album state directly through OnAlbumChange.
        albumPager.setCurrentItem(position);
        OnAlbumChange(position);
    }
    
    /**
     * Returns the album info of the album at the given pager index.
     * @param musicId
     * @return String
     */

    public String getMusicAlbumInfo(int musicId) {
        // Takes a pager index, not an album id, and maps it to the id before the database lookup.
        return plugMeInMusic.getDbHelper().getAlbumInfo(getMusicId(arraylist, musicId));
    }
    
    /**
     * @param keys
     * @param i
     * @return id of music.
     * 
     */

    private int getMusicId(ArrayList<Pair<Long, String>> keys, int i) {
		// Turns a pager index into an album id by narrowing the pair's Long to int; an index
		// outside the list throws IndexOutOfBoundsException.
		return keys.get(i).first.intValue();
	}
    




	/**
	 * Sets the menu container's height from a dimension resource, pinned to the bottom below the
	 * pager, and records that height. getDimension returns float pixels that the cast truncates,
	 * e.g. 120.75 becomes 120.
	 */
	public void changeMenuSize(int rid) {
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (int)(this.getResources().getDimension(rid)));
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param.addRule(RelativeLayout.BELOW, R.id.main_activity_imgView);
        relMenuFragment.setLayoutParams(param);
        relMenuFragment.requestLayout();
        setSelectedMenuRow((int) this.getResources().getDimension(rid));
        /* Menu expanded to all rows */
        if (rid == R.dimen.menu_all_row) {
            if (inflatedViewStub != null && inflatedViewStub.getVisibility() == View.VISIBLE) {
                inflatedViewStub.setVisibility(View.GONE);
            }
            albumPager.setVisibility(View.GONE);
            if (adapter.txtAlbumInfo != null && adapter.btnAlbumNext != null && adapter.btnAlbumPrevious != null) {
                adapter.txtAlbumInfo.setVisibility(View.GONE);
                adapter.btnAlbumNext.setVisibility(View.INVISIBLE);
                adapter.btnAlbumPrevious.setVisibility(View.INVISIBLE);
                adapter.getTxtAlbumInfo().setVisibility(View.INVISIBLE);
                imgShadow.setVisibility(View.GONE);
            }
            imgShadow.setVisibility(View.GONE);
            btnSearch.setVisibility(View.GONE);
            imgHomePlay.setVisibility(View.GONE);
            if (!isMenuAllRow) {
                new AnimationUtils();

                relMenuFragment.setAnimation(AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.slide_in_bottom));

                param = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                relBannerFragment.setLayoutParams(param);

                // The banner slides 100 px down into place over 1000 ms, and fillAfter keeps it at
                // the end position.
                TranslateAnimation slide = new TranslateAnimation(0, 0, -100, 0);
                slide.setDuration(1000);
                slide.setFillAfter(true);
                relBannerFragment.setAnimation(slide);
                slide.startNow();
                isMenuAllRow = true;
            }
        } else {
            // Any smaller size brings the album views back.
            albumPager.setVisibility(View.VISIBLE);
            if (adapter.txtAlbumInfo != null) {
                adapter.txtAlbumInfo.setVisibility(View.VISIBLE);
                adapter.getTxtAlbumInfo().setVisibility(View.VISIBLE);
                imgShadow.setVisibility(View.VISIBLE);
            }
            btnSearch.setVisibility(View.VISIBLE);
            if (adapter.btnAlbumNext != null && adapter.btnAlbumPrevious != null ) {
                // Arrows follow the current page. Example with 5 albums: page 2 shows both, page 0
                // shows only next, page 4 shows only previous.
                if( albumPager.getCurrentItem() != 0  && albumPager.getCurrentItem() < arraylist.size() - 1){
                    adapter.btnAlbumPrevious.setVisibility(View.VISIBLE);
                    adapter.btnAlbumNext.setVisibility(View.VISIBLE);
                }
                else if( albumPager.getCurrentItem() == 0){
                    adapter.btnAlbumNext.setVisibility(View.VISIBLE);
                }
                else if (albumPager.getCurrentItem() == arraylist.size() - 1)
                    adapter.btnAlbumPrevious.setVisibility(View.VISIBLE);
                adapter.getTxtAlbumInfo().setVisibility(View.VISIBLE);
                imgShadow.setVisibility(View.VISIBLE);
                // A single album needs no arrows or info, so this overrides the next arrow set
                // just above for page 0.
                if (arraylist.size() == 1) {
                    adapter.btnAlbumNext.setVisibility(View.GONE);
                	adapter.btnAlbumPrevious.setVisibility(View.GONE);
                    adapter.getTxtAlbumInfo().setVisibility(View.INVISIBLE);
                    imgShadow.setVisibility(View.GONE);
                }
            }
            // Height 0 folds the banner away outside the all-rows state.
            param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
            relBannerFragment.setLayoutParams(param);
            // Coming back from all rows restores home play and the album info depending on whether
            // the current URL list has entries, and slides each view in from the top.
            if (isMenuAllRow) {
            	if (arraylist.size() == 0) {
            		if (adapter.txtAlbumInfo != null && adapter.btnAlbumNext != null && adapter.btnAlbumPrevious != null) {
            			adapter.btnAlbumNext.setVisibility(View.GONE);
                        adapter.btnAlbumPrevious.setVisibility(View.GONE);
                        adapter.txtAlbumInfo.setVisibility(View.GONE);
                        adapter.getTxtAlbumInfo().setVisibility(View.INVISIBLE);
                        imgShadow.setVisibility(View.GONE);
            		}
				}
            	else{
	                adapter.txtAlbumInfo.setVisibility(View.VISIBLE);
	                adapter.getTxtAlbumInfo().setVisibility(View.VISIBLE);
	                imgShadow.setVisibility(View.VISIBLE);
            	}
                // musicUrlList must be loaded here; setup fills it on every resume.
                if (musicUrlList.size() == 0) {
                    imgHomePlay.setVisibility(View.GONE);
                    adapter.getTxtAlbumInfo().setVisibility(View.INVISIBLE);
                    imgShadow.setVisibility(View.GONE);
                } else {
                    imgHomePlay.setVisibility(View.VISIBLE);
                    adapter.getTxtAlbumInfo().setVisibility(View.VISIBLE);
                    imgShadow.setVisibility(View.VISIBLE);
                }
                albumPager.setAnimation(AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.slide_in_top));

                if (adapter.txtAlbumInfo != null)
                    adapter.txtAlbumInfo.setAnimation(AnimationUtils.loadAnimation(
                            getApplicationContext(), R.anim.slide_in_top));

                relMenuFragment.setAnimation(AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.slide_in_top));
                btnSearch.setAnimation(AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.slide_in_top));
                imgHomePlay.setAnimation(AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.slide_in_top));

                if (adapter.btnAlbumNext != null && adapter.btnAlbumPrevious != null) {
                    if(adapter.btnAlbumNext.getVisibility()==View.VISIBLE)
                        adapter.btnAlbumNext.setAnimation(AnimationUtils.loadAnimation(
                                getApplicationContext(), R.anim.slide_in_top));
                    if(adapter.btnAlbumPrevious.getVisibility()==View.VISIBLE) {
                        adapter.btnAlbumPrevious.setAnimation(AnimationUtils.loadAnimation(
                                getApplicationContext(), R.anim.slide_in_top));
                    }
                }
            } else {
                // For a normal resize the menu animation follows the last fling direction.
                if(isSwipeUp){
                    relMenuFragment.setAnimation(AnimationUtils.loadAnimation(
                            getApplicationContext(), R.anim.slide_in_bottom));
                }
                else{
                    relMenuFragment.setAnimation(AnimationUtils.loadAnimation(
                            getApplicationContext(), R.anim.slide_in_top));
                }
            }
            // Cleared in every non-all-rows case so the next expand animates again.
            isMenuAllRow = false;
		}
    }



   

    /**
     * Called when user click on button
     * @param v
     */
    @Override
    public void buttonClicked(View v) {
        // The base class handles the click first; the checks below compare the view id with each
        // strip control.
        super.buttonClicked(v);
        if (v.getId() == btnPlay.getId()) {
            // First play of this album: track 0 and not yet set up. With shuffle on, a random
            // order of 0..n-1 is built and its first entry becomes the start track. Example: 4
            // URLs shuffled to [2,0,3,1] start at track 2.
            if (position == 0 && !isFirstTime) {
                if (albumSize >= 0) {
                    if (mServ != null && mServ.isShuffle()) {
                        shuffleSongsList.clear();
                        shuffleSongsPlayed.clear();
                        for (int i = 0; i < musicUrlList.size(); i++) {
                            shuffleSongsList.add(Integer.valueOf(i));
                        }
                        Collections.sort(shuffleSongsList);
                        Collections.shuffle(shuffleSongsList);
                        shuffleSeletectedItem  = -1;
                        position = shuffleSongsList.get(position).intValue();
                        shuffleSeletectedItem++;
                        mServ.setShuffleSelectedItem(shuffleSeletectedItem);
                    }
                    if (mServ != null) {
                        // Gives the service the start index, URL list and album size and marks the
                        // shared playing album, then setDataSource starts loading; the prepared
                        // broadcast later sets mIsAudioReadyToBePlayed.
                        mServ.setCurrentTrackPosition(position);
                        plugMeInMusic.setPlayingMusicType("Music");
                        plugMeInMusic.setPlayingMusicAlbumId(getMusicId(arraylist, albumPager.getCurrentItem()));
                        mServ.setMusicUrlList(musicUrlList);
                        mServ.setAlbumSize(albumSize);
                        mServ.setDataSource(position);
                        isFirstTime = true;
                    }
                    btnNext.setClickable(true);
                    btnPrevious.setClickable(true);
                } else {
                    // An album with no tracks makes next and previous unclickable.
                    btnNext.setClickable(false);
                    btnPrevious.setClickable(false);
                }
            } else
                startAudioPlayback();
        }
        // Next needs at least two tracks (albumSize above 0). Before setup it hands the album to
        // the service the same way as play, using position as the index into the new shuffle
        // order, then lets the service move on.
        if (v.getId() == btnNext.getId()) {
            if (!isFirstTime) {
                if (albumSize > 0) {
                    if (mServ != null && mServ.isShuffle()) {
                        shuffleSongsList.clear();
                        shuffleSongsPlayed.clear();
                        for (int i = 0; i < musicUrlList.size(); i++) {
                            shuffleSongsList.add(Integer.valueOf(i));
                        }
                        Collections.sort(shuffleSongsList);
                        Collections.shuffle(shuffleSongsList);
                        mServ.setShuffleSongsList(shuffleSongsList);
                        shuffleSeletectedItem = -1;
                        position = shuffleSongsList.get(position).intValue();
                        shuffleSeletectedItem++;
                        mServ.setShuffleSelectedItem(shuffleSeletectedItem);
                    }

                    if (mServ != null) {
                        mServ.setCurrentTrackPosition(position);
                        plugMeInMusic.setPlayingMusicType("Music");
                        plugMeInMusic.setPlayingMusicAlbumId(getMusicId(arraylist, albumPager.getCurrentItem()));
                        mServ.setMusicUrlList(musicUrlList);
                        mServ.setAlbumSize(albumSize);
                        mServ.nextSong();
                        isFirstTime = true;
                    }
                    btnNext.setClickable(true);
                    btnPrevious.setClickable(true);
                } else {
                    btnNext.setClickable(false);
                    btnPrevious.setClickable(false);
                }
            } else
                mServ.nextSong();
        }
        // Previous works like next, except that the service steps back with previousSong.
        if (v.getId() == btnPrevious.getId()) {
            if (!isFirstTime) {
                if (albumSize > 0) {
                    if (mServ != null && mServ.isShuffle()) {
                        shuffleSongsList.clear();
                        shuffleSongsPlayed.clear();
                        for (int i = 0; i < musicUrlList.size(); i++) {
                            shuffleSongsList.add(Integer.valueOf(i));
                        }
                        Collections.sort(shuffleSongsList);
                        Collections.shuffle(shuffleSongsList);
                        mServ.setShuffleSongsList(shuffleSongsList);
                        shuffleSeletectedItem = -1;
                        position = shuffleSongsList.get(position).intValue();
                        shuffleSeletectedItem++;
                        mServ.setShuffleSelectedItem(shuffleSeletectedItem);
                    }
                    if (mServ != null) {
                        mServ.setCurrentTrackPosition(position);
                        plugMeInMusic.setPlayingMusicType("Music");
                        plugMeInMusic.setPlayingMusicAlbumId(getMusicId(arraylist, albumPager.getCurrentItem()));
                        mServ.setMusicUrlList(musicUrlList);
                        mServ.setAlbumSize(albumSize);
                        mServ.previousSong();
                        isFirstTime = true;
                    }
                    btnNext.setClickable(true);
                    btnPrevious.setClickable(true);
                } else {
                    btnNext.setClickable(false);
                    btnPrevious.setClickable(false);
                }
            } else
                mServ.previousSong();
        }
        // Turning repeat on makes next and previous clickable when the album has more than one
        // track; turning it off changes only the icon and the service flag.
        if (v.getId() == R.id.music_coverpage_row_imgBtn_Repeat) {
            if (!mServ.isRepeat()) {
                btnRepeat.setImageResource(R.drawable.repeat_icon_selected);
                mServ.setRepeat(true);
                if(albumSize > 0) {
                    btnNext.setClickable(true);
                    btnPrevious.setClickable(true);
                }
            } else if(mServ.isRepeat()){
                btnRepeat.setImageResource(R.drawable.repeat_icon);
                mServ.setRepeat(false);
            }
        }
        if (v.getId() == R.id.music_coverpage_row_imgBtn_Shuffle) {
            // Turning shuffle on builds a new random order over every track index and hands it to
            // the service; turning it off only clears the service flag and the icon.
            if (!mServ.isShuffle()) {
                shuffleSongsList.clear();
                for (int i = 0; i < musicUrlList.size(); i++) {
                    shuffleSongsList.add(Integer.valueOf(i));
                }
                Collections.sort(shuffleSongsList);
                Collections.shuffle(shuffleSongsList);
                mServ.setShuffle(true);
                mServ.setShuffleSongsList(shuffleSongsList);
                btnShuffle.setImageResource(R.drawable.shuffle_icon_selected);
            } else if(mServ.isShuffle()){
                mServ.setShuffle(false);
                btnShuffle.setImageResource(R.drawable.shuffle_icon);
            }
        }
    }

    /**
     * Intializing components.
     */
    private void initMusicComponents() {
        // Every control comes from the inflated strip, so this must run after viewStub.inflate;
        // position goes back to track 0 and the title shows the selected album's first track.
        btnPlay = (ImageButton) inflatedViewStub.findViewById(R.id.music_coverpage_row_btnPlay);
        btnNext = (ImageButton) inflatedViewStub.findViewById(R.id.music_coverpage_row_btnNext);
        btnPrevious = (ImageButton) inflatedViewStub.findViewById(R.id.music_coverpage_row_btnPrevious);
        btnRepeat = (ImageButton)inflatedViewStub.findViewById(R.id.music_coverpage_row_imgBtn_Repeat);
        btnShuffle = (ImageButton)inflatedViewStub.findViewById(R.id.music_coverpage_row_imgBtn_Shuffle);
        trackSeekBar = (SeekBar)inflatedViewStub.findViewById(R.id.music_coverpage_row_control_SeekBar);
        txtElapsedTime = (TextView)inflatedViewStub.findViewById(R.id.music_coverpage_row_txtElapsedTime);
        txtRemainingTime = (TextView)inflatedViewStub.findViewById(R.id.music_coverpage_row_txtRemainingTime);
        txtTrackName = (TextView)inflatedViewStub.findViewById(R.id.music_coverpage_row_txtTrackName);
        btnPlay.setImageResource(R.drawable.play_icon);
        trackSeekBar.setOnSeekBarChangeListener(this);
        position = 0;
        txtTrackName.setText(tracktitle);
    }

    private void displayAlert() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        dialog.setTitle(this.getString(R.string.app_name));
        dialog.setMessage(this.getString(R.string.app_quit_message));
        dialog.setCancelable(true);
        dialog.setPositiveButton(this.getString(R.string.btn_yes),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Yes clears the shared playing album and type, so no screen treats this album as
                // playing anymore.
                plugMeInMusic.setPlayingMusicAlbumId(0);
                plugMeInMusic.setPlayingMusicType(null);
                finish();
                // Unbinding first makes the onDestroy unbind a no-op; the mServ reference stays
                // usable here to stop the music and the service.
                if (mServ != null) {
                    doUnbindService();
                    if(mServ.isPlaying()){

                        mServ.stopMusic();
                    }
                    mServ.stopSelf();
                }
            }
        });
        dialog.setNegativeButton(this.getString(R.string.btn_no),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }

    /**
     * Asks for confirmation before quitting.
     */
    @Override
    public void onBackPressed() {

        // The default finish is not called, so Back closes the activity only through the Yes
        // button.
        displayAlert();
    }

    /**
     * Pause Event.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registerReceiver in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(mPlayerEvtReceiver);
    }


    /**
     * Play music Audio.
     */

    public void startAudioPlayback() {
        // Once a track is prepared, the button only toggles: a paused service resumes and a
        // playing one pauses. The white home icon shows pause only when the visible album is the
        // one playing as Music.
        if (mIsAudioReadyToBePlayed) {
            if (mServ.isPause()) {
                mServ.start();
                btnPlay.setImageResource(R.drawable.pauze_icon);
                if (plugMeInMusic.getPlayingMusicAlbumId() == getMusicId(arraylist, albumPager.getCurrentItem()) && plugMeInMusic.getPlayingMusicType().equals("Music"))
                imgHomePlay.setImageResource(R.drawable.pause_white_icon);
            } else {
                mServ.pauseMusic();
                btnPlay.setImageResource(R.drawable.play_icon);
                imgHomePlay.setImageResource(R.drawable.play_white_icon);
            }
        } else {
            // Before a track is ready, the service's current track is loaded again, but only if
            // its index fits this album. Example: albumSize 3 (4 tracks) and index 4 loads
            // nothing.
            position = mServ.getCurrentTrackPosition();
            if (position <= albumSize) {
                mServ.setDataSource(position);
                mServ.updateProgress();
                mServ.setCurrentTrackPosition(position);
            }
        }
    }


    /**
     * Broadcast Receiver for MUSICPLAYER SERVICE.
     */

    protected BroadcastReceiver mPlayerEvtReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Prepared: the seek bar range becomes the track duration and both play icons switch
            // to pause.
            if (action.equals("com.galtefen.crowdmessenger.util.musicplayerservice.prepared")) {
                mIsAudioReadyToBePlayed = true;
                trackSeekBar.setMax(mServ.getDuration());
                txtRemainingTime.setText(mServ.MediaTime(mServ.getDuration()));
                btnPlay.setImageResource(R.drawable.pauze_icon);
                imgHomePlay.setImageResource(R.drawable.pause_white_icon);
            } else if (action.equals("com.galtefen.crowdmessenger.util.musicplayerservice.playcompleted")) {
                txtRemainingTime.setText("00:00");
                txtElapsedTime.setText("00:00");
                trackSeekBar.setProgress(0);
                btnPlay.setImageResource(R.drawable.play_icon);
                imgHomePlay.setImageResource(R.drawable.play_white_icon);
                position = mServ.getCurrentTrackPosition();
                mIsAudioReadyToBePlayed = false;
            } else if (action.equals("com.galtefen.crowdmessenger.util.musicplayerservice.playprogressupdate")){
                // Progress updates move the seek bar only while the visible album is the one
                // playing as Music, so another album's page stays at zero.
                if ((plugMeInMusic.getPlayingMusicAlbumId() == getMusicId(arraylist, albumPager.getCurrentItem())) && plugMeInMusic.getPlayingMusicType().equals("Music")){
                    startTime = mServ.MediaTime(mServ.getPosition());
                    txtElapsedTime.setText(startTime);
                    trackSeekBar.setProgress(mServ.getPosition());
                    mServ.updateProgress();
                }
            }
            else if (action.equals("com.galtefen.crowdmessenger.util.musicplayerservice.play_list_update")){
                // The title comes from this activity's track list at the service's index, so the
                // two lists must belong to the same album, which the id and type check above
                // enforces.
                if ((plugMeInMusic.getPlayingMusicAlbumId() == getMusicId(arraylist, albumPager.getCurrentItem()))&& plugMeInMusic.getPlayingMusicType().equals("Music")) {
                    txtTrackName.setText(musicTrackList.get(mServ.getCurrentTrackPosition()));
                }
            }
        }
    };

    /**
     * Called when the progress level has changed. This notification will be
     * generated on the UI thread.
     *
     * @param seekBar The SeekBar whose progress has changed
     * @param progress The current progress level. This will be in the range
     *            0..max.
     * @param fromUser True if the progress change was initiated by the user
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Only user drags seek, and only while playing; setProgress calls made by the broadcast
        // handler arrive with fromUser false, so they never send a seek back to the service.
        if (seekBar.getId() == R.id.music_coverpage_row_control_SeekBar) {
            if (fromUser) {
                if (mServ != null) {
                    if (mServ.isPlaying()) {
                        mServ.seekMusic(progress);
                    }
                }
            }
        }
    }

    /**
     * Notification that the user has started a touch gesture. Clients may want
     * to use this to disable advancing the seekbar.
     *
     * @param seekBar The SeekBar in which the touch gesture began
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Notification that the user has finished a touch gesture. Clients may want
     * to use this to re-enable advancing the seekbar.
     *
     * @param seekBar The SeekBar in which the touch gesture began
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
	
	    
    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */

    @Override
	public void onClick(View v) {
        // Next and previous album buttons stop at the ends. Example with 3 albums: next on page 2
        // does nothing. The local position only shadows the track-index field, which stays
        // unchanged.
        if (v.getId() == R.id.album_pager_imgBtn_next) {
            if (albumPager.getCurrentItem() != arraylist.size() - 1) {
                int position = albumPager.getCurrentItem();
                position = position + 1;
                albumPager.setCurrentItem(position);
            }
        }
        if(v.getId() == R.id.album_pager_imgBtn_previous){
            if (albumPager.getCurrentItem() != 0) {
                int position = albumPager.getCurrentItem();
                position = position - 1;
                albumPager.setCurrentItem(position);
            }
        }
        // Home play opens the strip as if flung downward, then runs the same first-play setup as
        // the strip's play button, or toggles playback once the album is set up.
        if (v.getId() == R.id.main_activity_imgView_play) {
            isSwipeUp = false;
            OnMusicTracksChange();
            if (position == 0 && !isFirstTime) {
                if (albumSize >= 0) {
                    if (mServ != null && mServ.isShuffle()) {
                        shuffleSongsList.clear();
                        shuffleSongsPlayed.clear();
                        for (int i = 0; i < musicUrlList.size(); i++) {
                            shuffleSongsList.add(Integer.valueOf(i));
                        }
                        Collections.sort(shuffleSongsList);
                        Collections.shuffle(shuffleSongsList);
                        mServ.setShuffleSongsList(shuffleSongsList);
                        shuffleSeletectedItem = -1;
                        position = shuffleSongsList.get(position).intValue();
                        shuffleSeletectedItem++;
                        mServ.setShuffleSelectedItem(shuffleSeletectedItem);
                    }
                    if (mServ != null) {
                        mServ.setCurrentTrackPosition(position);
                        plugMeInMusic.setPlayingMusicType("Music");
                        plugMeInMusic.setPlayingMusicAlbumId(getMusicId(arraylist, albumPager.getCurrentItem()));
                        mServ.setMusicUrlList(musicUrlList);
                        mServ.setAlbumSize(albumSize);
                        mServ.setDataSource(position);
                        isFirstTime = true;
                    }
                    btnNext.setClickable(true);
                    btnPrevious.setClickable(true);
                } else {
                    btnNext.setClickable(false);
                    btnPrevious.setClickable(false);
                }
            } else
                startAudioPlayback();
        }
        if (v.getId() == R.id.main_activity_imgBtn_Serach) {
            // Search opens its screen through an implicit intent action, not a class reference.
            Intent intent = new Intent("com.galtefen.crowdmessenger.SEARCH_ACTIVITY");
            startActivity(intent);
        }
   }
    
    /**
     * OnDestroy Event
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guarded unbind skips the call if the quit dialog already unbound.
        doUnbindService();
    }

}
