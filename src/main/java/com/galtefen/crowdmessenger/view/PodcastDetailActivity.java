/*
 * Shows one podcast album passed in by the launching intent and drives a bound music player
 * service to play its tracks. initComp reads the intent extras into the header views, the track
 * list adapter and a list of sound URLs; onResume binds the service and registers a receiver for
 * its broadcasts, and onServiceConnected restores the play, pause, repeat and shuffle state when
 * the service is already on this album. Button clicks and seek bar moves call into the service,
 * while the service's broadcasts update the elapsed time, seek bar, play icon and highlighted row.
 * The fields position, isFirstTime and isPlayingAlbum are shared by the click handlers and the
 * callbacks, and they decide whether a click starts the album from scratch or only steers the
 * current playback.
 */
package com.galtefen.crowdmessenger.view;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.adapter.PodcastTrackAdapter;
import com.galtefen.crowdmessenger.fragments.MenuFragment;
import com.galtefen.crowdmessenger.model.PodcastTrackModel;
import com.galtefen.crowdmessenger.util.MusicPlayerService;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements both listener interfaces itself, so one onProgressChanged serves the volume bar and
 * the track seek bar, told apart by view id, and one onClick serves every transport button.
 */
public class PodcastDetailActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

	/**
	 * Taken from the runtime class, so log lines carry the simple class name.
	 */
	private final String TAG = getClass().getSimpleName();

	private ViewFlipper flipper;
	private SeekBar seekBar, volumeSeekBar;
	private ListView listView;
	private ImageView imageViewPhoto;
	private TextView txtTitle, txtReleaseDate, txtRemainingTime, txtElapsedTiem, txtVolumeProgress;
	private ImageButton btnRepeat, btnShuffle;
	private Button btnShare;
	private ImageButton btnPlay, btnNext, btnPrevious;
	private AudioManager audioManager;

	/**
	 * Both lists are filled in the same loop in initComp, so index i of the track models and index
	 * i of the URL list describe the same track, and a row position can be handed to the service
	 * as a URL index.
	 */
	private ArrayList<PodcastTrackModel> arrayListPodcastTrackModel;
	private ArrayList<String> musicUrlList;
	private PodcastTrackAdapter adapter;

	private String startTime;
	/**
	 * position is the chosen track index, or -1 until a track is chosen; the play branch of
	 * onClick tests for -1. playingAlbumId comes from the "music_id" extra and is compared with
	 * the shared playing album id.
	 */
	private int position, playingAlbumId;
	/**
	 * The last valid track index, that is the track count minus one: 3 tracks give 2, 1 track
	 * gives 0 and an empty album gives -1.
	 */
	private int albumSize;
	/**
	 * shuffleSongsList holds track indexes in shuffled order and is handed to the service;
	 * shuffleSongsPlayed is only cleared, when shuffle is switched on.
	 */
	private ArrayList<Integer> shuffleSongsList, shuffleSongsPlayed;

	/**
	 * Becomes true once the service has been given this album's URL list and size, or was found
	 * already on this album, so later clicks only steer playback.
	 */
	private boolean isFirstTime = false;
	/**
	 * True once the service reports a prepared track or is found playing or paused;
	 * startAudioPlayback then toggles pause instead of loading a track.
	 */
	private boolean mIsAudioReadyToBePlayed = false;
	/**
	 * True when the service's current album is this screen's album, whether found in initComp or
	 * set by starting playback here.
	 */
	private boolean isPlayingAlbum = false;
	/**
	 * Starts at -1 so the first increment gives 0, the first slot of the shuffled list.
	 */
	private int shuffleSeletectedItem = -1;

	/**
	 * Lets doUnbindService skip unbindService when no bind was made.
	 */
	private boolean mIsBound = false;
	/**
	 * Null until onServiceConnected runs and again after onServiceDisconnected.
	 */
	private MusicPlayerService mServ = null;

	/**
	 * BIND_AUTO_CREATE creates the service if it is not running; a false result throws, so
	 * onResume stops rather than going on with no connection.
	 */
	private void doBindService() {
		Intent music = new Intent(this, MusicPlayerService.class);
		if (!bindService(music, Scon, Context.BIND_AUTO_CREATE)) {
			throw new java.lang.IllegalStateException("Binding to service failed " + music);
		}
		Log.v(TAG, "bind to service");
		mIsBound = true;
	}

	private ServiceConnection Scon = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder binder) {
			mServ = ((MusicPlayerService.ServiceBinder) binder).getService();
			Log.v(TAG, "service connection");

			// Only when the service is already on this album is the screen synced to it; the
			// playing branch shows the pause icon and calls updateProgress, and the paused branch
			// fills the elapsed time and progress directly from getPosition.
			if (isPlayingAlbum) {
				if (mServ != null && mServ.isPlaying()) {
					position = mServ.getCurrentTrackPosition();
					adapter.setLastClick(position);
					adapter.notifyDataSetChanged();
					mServ.updateProgress();
					// Both flags are set so the next play press pauses or resumes the running
					// track instead of restarting the album.
					isFirstTime = true;
					mIsAudioReadyToBePlayed = true;
					txtRemainingTime.setText(mServ.MediaTime(mServ.getDuration()));
					seekBar.setMax(mServ.getDuration());
					btnPlay.setImageResource(R.drawable.pauze_icon);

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
			} else {
				// Otherwise repeat and shuffle are switched off in the service, so an album opened
				// fresh starts with both off.
				mServ.setRepeat(false);
				mServ.setShuffle(false);
			}

		}

		public void onServiceDisconnected(ComponentName name) {
			// The receiver only checks for null on progress updates; the other actions still read
			// mServ.
			mServ = null;
			Log.v(TAG, "service disconnection");
		}
	};

	private void doUnbindService() {
		if (mIsBound) {
			unbindService(Scon);
			mIsBound = false;
		}

		Log.v(TAG, "unbind to service");
	}

	/**
	 * Music player BroadcastReceiver
	 */
	protected BroadcastReceiver mPlayerEvtReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// These action strings must match the ones added to the IntentFilter in onResume, or
			// the broadcast never reaches this receiver.
			String action = intent.getAction();

			if (action.equals("com.galtefen.crowdmessenger.util.musicplayerservice.prepared")) {

				// The service has loaded a track; the seek bar's maximum is set to the duration,
				// in the same units that onProgressChanged later passes back to seekMusic.
				mIsAudioReadyToBePlayed = true;
				seekBar.setMax(mServ.getDuration());
				txtRemainingTime.setText(mServ.MediaTime(mServ.getDuration()));
				btnPlay.setImageResource(R.drawable.pauze_icon);

			} else if (action.equals("com.galtefen.crowdmessenger.util.musicplayerservice.playcompleted")) {
				// At the end of a track the display is reset and the service's track index is
				// copied into position, so a later play press reloads that track through
				// startAudioPlayback.
				txtRemainingTime.setText("00:00");
				txtElapsedTiem.setText("00:00");
				seekBar.setProgress(0);
				btnPlay.setImageResource(R.drawable.play_icon);
				position = mServ.getCurrentTrackPosition();
				mIsAudioReadyToBePlayed = false;

			} else if (action.equals("com.galtefen.crowdmessenger.util.musicplayerservice.playprogressupdate")) {

				if (mServ != null) {
					// Only show progress when the service is playing this screen's album.
					if (isPlayingAlbum && playingAlbumId == plugMeInMusic.getPlayingMusicAlbumId()) {
						startTime = mServ.MediaTime(mServ.getPosition());
						txtElapsedTiem.setText(startTime);
						seekBar.setProgress(mServ.getPosition());
					}
					// Called on each progress broadcast whether or not the album matches, just as
					// after connecting while playing.
					mServ.updateProgress();
				}

			} else if (action.equals("com.galtefen.crowdmessenger.util.musicplayerservice.play_list_update")) {
				// The highlighted row follows the service's track only when the shared playing
				// album id is this screen's album, and next and previous are made clickable again.
				if (playingAlbumId == plugMeInMusic.getPlayingMusicAlbumId()) {
					adapter.setLastClick(mServ.getCurrentTrackPosition());
					adapter.notifyDataSetChanged();

					Log.v("song position", ":" + mServ.getCurrentTrackPosition());

					btnNext.setClickable(true);
					btnPrevious.setClickable(true);
				}
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.podcast_detail_activity);

		// Reset before initComp, which sets it to true only if the shared player state names this
		// album.
		isPlayingAlbum = false;
		initComp();
		setVolume();

		// -1 marks that no track has been chosen, which the play button's first branch relies on.
		position = -1;

		btnPlay.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		btnPrevious.setOnClickListener(this);

		btnRepeat.setOnClickListener(this);
		btnShuffle.setOnClickListener(this);

		// albumSize is the count minus one in both branches; with zero or one track, next and
		// previous are made not clickable, e.g. one URL gives albumSize 0 and both buttons off.
		if (musicUrlList.size() > 1) {
			albumSize = musicUrlList.size() - 1;

		} else {
			btnNext.setClickable(false);
			btnPrevious.setClickable(false);
			albumSize = musicUrlList.size() - 1;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Binding happens on each resume, and unbinding only in onDestroy.
		doBindService();
		playingAlbumId = getIntent().getExtras().getInt("music_id");

		IntentFilter musicFilter = new IntentFilter();
		musicFilter.addAction("com.galtefen.crowdmessenger.util.musicplayerservice.prepared");
		musicFilter.addAction("com.galtefen.crowdmessenger.util.musicplayerservice.playcompleted");
		musicFilter.addAction("com.galtefen.crowdmessenger.util.musicplayerservice.playprogressupdate");
		musicFilter.addAction("com.galtefen.crowdmessenger.util.musicplayerservice.play_list_update");
		// Registered here and unregistered in onPause, so each register has a matching unregister.
		registerReceiver(mPlayerEvtReceiver, musicFilter);
	}

	// Initilizing compnentes...
	private void initComp() {

		flipper = (ViewFlipper) findViewById(R.id.podcast_detail_activity_viewFlipper);
		volumeSeekBar = (SeekBar) findViewById(R.id.podcast_detail_activity_seekBar);
		seekBar = (SeekBar) findViewById(R.id.podcast_detail_activity_control_seekBar);
		listView = (ListView) findViewById(R.id.podcast_detail_activity_listView);
		imageViewPhoto = (ImageView) findViewById(R.id.podcast_detail_activity_coverlogo);

		txtTitle = (TextView) findViewById(R.id.podcast_detail_activity_txtTitle);
		txtReleaseDate = (TextView) findViewById(R.id.podcast_detail_activity_txtReleaseDate);
		txtRemainingTime = (TextView) findViewById(R.id.podcast_detail_activity_txtRemainingTime);
		txtElapsedTiem = (TextView) findViewById(R.id.podcast_detail_activity_txtElapsedTime);
		txtVolumeProgress = (TextView) findViewById(R.id.podcast_detail_activity_txtVolumePercentage);

		btnRepeat = (ImageButton) findViewById(R.id.podcast_detail_activity_imgBtn_Repeat);
		btnShuffle = (ImageButton) findViewById(R.id.podcast_detail_activity_imgBtn_Shuffle);
		btnShare = (Button) findViewById(R.id.podcast_detail_activity_btnShare);
		btnPlay = (ImageButton) findViewById(R.id.podcast_detail_activity_btnPlay);
		btnNext = (ImageButton) findViewById(R.id.podcast_detail_activity_btnNext);
		btnPrevious = (ImageButton) findViewById(R.id.podcast_detail_activity_btnPrevious);

		shuffleSongsList = new ArrayList<Integer>();
		shuffleSongsPlayed = new ArrayList<Integer>();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		musicUrlList = new ArrayList<String>();
		// Only the track seek bar gets its listener here; setVolume sets the volume bar's
		// listener.
		seekBar.setOnSeekBarChangeListener(this);

		Intent intent = getIntent();
		if (intent.getExtras() != null) {
			// A true "search" extra hides the menu fragment's view.
			boolean isShown = intent.getBooleanExtra("search", false);

			if (isShown) {
				MenuFragment menuFragment = (MenuFragment) getSupportFragmentManager()
						.findFragmentById(R.id.podcast_detail_activity_fragment_menu);
				menuFragment.getView().setVisibility(View.GONE);
			}

			txtTitle.setText(intent.getExtras().getString("track_title"));
			txtReleaseDate.setText(intent.getExtras().getString("release_date"));
			playingAlbumId = intent.getExtras().getInt("music_id");
			// The screen counts as showing the playing album only when the shared type is
			// "Podcast" and the shared album id equals this album's id.
			if (plugMeInMusic.getPlayingMusicType() != null
					&& plugMeInMusic.getPlayingMusicType().equals("Podcast")
					&& plugMeInMusic.getPlayingMusicAlbumId() == playingAlbumId)
				isPlayingAlbum = true;
			imageLoader.displayImage(intent.getExtras().getString("image_url"), imageViewPhoto,
					plugMeInMusic.getImageOptions());
			// An unchecked cast of the "track_model" extra to a list of PodcastTrackModel.
			arrayListPodcastTrackModel = (ArrayList<PodcastTrackModel>) intent.getExtras()
					.get("track_model");

			if (intent.getExtras().containsKey("track_model")) {
				String musicUrl = null;
				// Each track's SoundCloud URL is added in list order, keeping the URL index equal
				// to the row index.
				for (int i = 0; i < arrayListPodcastTrackModel.size(); i++) {
					PodcastTrackModel podcastTrackModel = new PodcastTrackModel();

					podcastTrackModel = arrayListPodcastTrackModel.get(i);
					musicUrl = podcastTrackModel.getTrackSoundCloudUrl();
					musicUrlList.add(musicUrl);

				}
			}
			adapter = new PodcastTrackAdapter(this, arrayListPodcastTrackModel);
			adapter.setMinutes(intent.getExtras().getString("minutes"));
			listView.setAdapter(adapter);
			// The empty view with its message is set only when the adapter has no rows.
			if (adapter.getCount() == 0) {
				TextView txtView = (TextView) findViewById(R.id.emptyview);
				txtView.setText("No track found.");
				listView.setEmptyView(txtView);
			}
		}
	}

	// get last clicked item position...
	public int getPlayingSongPosition() {
		// Returns -1 when this screen is not showing the album the service is playing, or before the
		// service is connected.
		return isPlayingAlbum && mServ != null ? mServ.getCurrentTrackPosition() : -1;
	}

	// get album name on track selection...
	public String getAlbumName() {
		// Returns the header title text, trimmed.
		return txtTitle.getText().toString().trim();
	}

	// Set device volume on load...
	private void setVolume() {
		final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		final int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		volumeSeekBar.setOnSeekBarChangeListener(this);
		// The bar's range is 0 to the stream's maximum step, so progress maps directly to a volume
		// step; e.g. maximum 15 and current 7 show round(46.67) = 47%.
		volumeSeekBar.setMax(maxVolume);
		volumeSeekBar.setProgress(curVolume);

		// The label is the share of the stream's maximum volume step, so the top step shows 100%.
		txtVolumeProgress.setText(" " + String.valueOf(Math.round(100f * curVolume / maxVolume)) + "%");
	}

	// ViewFlipper back and forth...
	@Override
	public void buttonClicked(View v) {
		// The base class handles its own buttons first; volume and left arrow flip to the previous
		// page with right-side animations, and control and right arrow flip to the next page with
		// left-side animations.
		super.buttonClicked(v);
		if (v.getId() == R.id.podcast_detail_activity_btnVolume) {
			flipper.setInAnimation(this, R.anim.view_transition_in_right);
			flipper.setOutAnimation(this, R.anim.view_transition_out_right);
			flipper.showPrevious();
		}

		if (v.getId() == R.id.podcast_detail_activity_btnControl) {
			flipper.setInAnimation(this, R.anim.view_transition_in_left);
			flipper.setOutAnimation(this, R.anim.view_transition_out_left);
			flipper.showNext();
		}

		if (v.getId() == R.id.podcast_detail_activity_btnLeftArrow) {
			flipper.setInAnimation(this, R.anim.view_transition_in_right);
			flipper.setOutAnimation(this, R.anim.view_transition_out_right);
			flipper.showPrevious();
		}

		if (v.getId() == R.id.podcast_detail_activity_btnRightArrow) {
			flipper.setInAnimation(this, R.anim.view_transition_in_left);
			flipper.setOutAnimation(this, R.anim.view_transition_out_left);
			flipper.showNext();
		}

		// The share dialog is opened, then one text per network is written to the preferences file
		// named by music_share_content; the LinkedIn text reuses the Twitter template.
		if (v.getId() == btnShare.getId()) {
			// Open share dialog.............
			openShareDialog();

			// set share content to SharedPreferences...
			SharedPreferences sharedPref = getSharedPreferences(getString(R.string.music_share_content),
					Context.MODE_PRIVATE);
			SharedPreferences.Editor sharePreferneceEditor = sharedPref.edit();

			// Facebook share content...
			sharePreferneceEditor.putString(getString(R.string.share_content_facebook),
					getString(R.string.share_content_seprator)
							+ getString(R.string.podcast_album_facebook_share, txtTitle.getText().toString().trim(),
									getString(R.string.app_name), plugMeInMusic.getAppSharingUrl(),
									getString(R.string.share_content_seprator) + " "));

			// Email share content...
			sharePreferneceEditor.putString(getString(R.string.share_content_email),
					getString(R.string.podcast_album_email_share,
							getString(R.string.email_podcast_subject, txtTitle.getText().toString().trim()),
							getString(R.string.share_content_seprator), txtTitle.getText().toString().trim(),
							getString(R.string.app_name), plugMeInMusic.getAppSharingUrl(),
							getString(R.string.share_content_seprator) + " "));

			// Twitter share content...
			sharePreferneceEditor.putString(getString(R.string.share_content_twitter),
					" " + getString(R.string.share_content_seprator)
							+ getString(R.string.podcast_album_twitter_share, getString(R.string.app_name),
									plugMeInMusic.getAppSharingUrl(), getString(R.string.share_content_seprator), " "));

			// Linkedin share content...
			sharePreferneceEditor.putString(getString(R.string.share_content_linkedin),
					" " + getString(R.string.share_content_seprator)
							+ getString(R.string.podcast_album_twitter_share, getString(R.string.app_name),
									plugMeInMusic.getAppSharingUrl(), getString(R.string.share_content_seprator), " "));

			// commit writes the preferences synchronously before the click returns.
			sharePreferneceEditor.commit();

		}

	}

	@Override
	public void onBackPressed() {
		// finish is called after the default back handling.
		super.onBackPressed();
		finish();
	}

	// SeekBar Event Listeners...
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		// Volume bar moves set the music stream volume with no flags, and the label shows the
		// share of the maximum; e.g. progress 10 of 15 shows round(66.67) = 67%.
		if (seekBar.getId() == R.id.podcast_detail_activity_seekBar) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			txtVolumeProgress.setText(" " + String.valueOf(Math.round(100f * progress / volumeSeekBar.getMax())) + "%");
		} else if (seekBar.getId() == R.id.podcast_detail_activity_control_seekBar && fromUser) {
			if (mServ != null && mServ.isPlaying() && isPlayingAlbum
					&& playingAlbumId == plugMeInMusic.getPlayingMusicAlbumId())
				mServ.seekMusic(progress);
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	// Key Change Event....
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys are consumed here and routed through the volume seek bar, whose listener
		// sets the stream volume; other keys go to the default handling.
		boolean keyIsHandled = true;
		int index = 0;

		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			index = volumeSeekBar.getProgress();
			// SeekBar clamps progress to its range, so at maximum 15 a press calls
			// setProgress(16), progress stays 15 and the label is not changed.
			volumeSeekBar.setProgress(index + 1);

			// The label is updated only below the maximum step, so it never goes past 100%.
			if (index < volumeSeekBar.getMax())
				txtVolumeProgress.setText(" " + String.valueOf(Math.round(100f * (index + 1) / volumeSeekBar.getMax())) + "%");
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			index = volumeSeekBar.getProgress();
			volumeSeekBar.setProgress(index - 1);

			// At 0 a press leaves progress at 0 and the label unchanged.
			if (index > 0)
				txtVolumeProgress.setText(" " + String.valueOf(Math.round(100f * (index - 1) / volumeSeekBar.getMax())) + "%");
		} else {
			keyIsHandled = super.onKeyDown(keyCode, event);
		}

		return keyIsHandled;

	}

	/**
	 * Start Music Playback
	 */
	public void startAudioPlayback() {

		// Once a track is ready the button toggles: a paused service starts again and shows the
		// pause icon, otherwise it pauses and shows the play icon.
		if (mIsAudioReadyToBePlayed) {

			if (mServ.isPause()) {
				mServ.start();
				btnPlay.setImageResource(R.drawable.pauze_icon);
			} else {
				mServ.pauseMusic();
				btnPlay.setImageResource(R.drawable.play_icon);
			}
		} else {
			// With no ready track, the track at position is loaded; after a completed track,
			// position holds the service's last index, so that track is loaded again.
			mServ.setDataSource(position);
			mServ.updateProgress();
			mServ.setCurrentTrackPosition(position);
		}

	}

	// Play track on click...
	public void play(int position) {
		// The first call hands the URL list and album size to the service; later calls only change
		// the track.
		this.position = position;
		if (!isFirstTime) {
			isFirstTime = true;
			mServ.setAlbumSize(albumSize);
			mServ.setMusicUrlList(musicUrlList);
		}
		// Next and previous are enabled only when the album has at least two tracks.
		if (albumSize > 0) {
			btnNext.setClickable(true);
			btnPrevious.setClickable(true);
		}
		mServ.setCurrentTrackPosition(position);
		// The shared playing album id and type are set so the receiver and onProgressChanged
		// recognise this album as playing.
		plugMeInMusic.setPlayingMusicAlbumId(playingAlbumId);
		plugMeInMusic.setPlayingMusicType("Podcast");
		mServ.setDataSource(position);
		isPlayingAlbum = true;
	}

	// Button Click Listeners...
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.podcast_detail_activity_btnPlay:
			Log.v(TAG, "isFirstTime : " + isFirstTime + "\tPosition : " + position + "\tAlbum Size : " + albumSize);
			// The first press with no track chosen starts the album at track 0, or with shuffle on
			// at the first entry of a new shuffled order; albumSize >= 0 means at least one track.
			if (!isFirstTime && position == -1) {
				if (albumSize >= 0) {
					position = 0;
					if (mServ.isShuffle()) {
						shuffleSongsList.clear();
						for (int i = 0; i < musicUrlList.size(); i++) {
							shuffleSongsList.add(i);
						}
						Collections.sort(shuffleSongsList);
						Collections.shuffle(shuffleSongsList);

						mServ.setShuffleSongsList(shuffleSongsList);
						// Takes the first shuffled entry, e.g. order [2, 0, 1] gives position 2
						// while shuffleSeletectedItem moves from -1 to 0.
						position = shuffleSongsList.get(position);
						// assign with minus value and after increase while doing process..
						shuffleSeletectedItem++;
						mServ.setShuffleSelectedItem(shuffleSeletectedItem);

					}

					mServ.setAlbumSize(albumSize);
					mServ.setMusicUrlList(musicUrlList);
					mServ.setCurrentTrackPosition(position);
					plugMeInMusic.setPlayingMusicAlbumId(playingAlbumId);
					plugMeInMusic.setPlayingMusicType("Podcast");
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
				// Every later press toggles or reloads through startAudioPlayback.
				startAudioPlayback();
			}
			break;

		case R.id.podcast_detail_activity_btnPrevious:
			// A first previous press needs at least two tracks, sets up the service like the play
			// button with position 0 or the first shuffled entry, then leaves the step to
			// previousSong.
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
						position = shuffleSongsList.get(position);
						// assign with minus value and after increase while doing process..
						shuffleSeletectedItem++;
						mServ.setShuffleSelectedItem(shuffleSeletectedItem);
					}
					mServ.setAlbumSize(albumSize);
					mServ.setMusicUrlList(musicUrlList);
					mServ.setCurrentTrackPosition(position);
					plugMeInMusic.setPlayingMusicAlbumId(playingAlbumId);
					plugMeInMusic.setPlayingMusicType("Podcast");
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
				// After setup, previous is handled entirely by the service.
				mServ.previousSong();
			}
			break;

		case R.id.podcast_detail_activity_btnNext:
			// A first next press mirrors the previous branch but steps with nextSong.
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
						position = shuffleSongsList.get(position);
						// assign with minus value and after increase while doing process..
						shuffleSeletectedItem++;
						mServ.setShuffleSelectedItem(shuffleSeletectedItem);

					}
					mServ.setAlbumSize(albumSize);
					mServ.setMusicUrlList(musicUrlList);
					mServ.setCurrentTrackPosition(position);
					plugMeInMusic.setPlayingMusicAlbumId(playingAlbumId);
					plugMeInMusic.setPlayingMusicType("Podcast");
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

		case R.id.podcast_detail_activity_imgBtn_Repeat:
			// Repeat toggles the service flag and the icon; turning it on also enables next and
			// previous when there are at least two tracks.
			if (!mServ.isRepeat()) {
				btnRepeat.setImageResource(R.drawable.repeat_icon_selected);

				if (albumSize > 0) {
					btnNext.setClickable(true);
					btnPrevious.setClickable(true);
				}
				mServ.setRepeat(true);
			} else {
				mServ.setRepeat(false);
				btnRepeat.setImageResource(R.drawable.repeat_icon);
			}
			break;

		case R.id.podcast_detail_activity_imgBtn_Shuffle:
			// Turning shuffle on builds a fresh shuffled order of all track indexes and clears the
			// played list before handing the order to the service; turning it off only clears the
			// flag and icon.
			if (!mServ.isShuffle()) {
				shuffleSongsList.clear();
				shuffleSongsPlayed.clear();
				for (int i = 0; i < musicUrlList.size(); i++) {
					shuffleSongsList.add(i);
				}
				Collections.shuffle(shuffleSongsList);
				if (albumSize > 0) {
					btnNext.setClickable(true);
					btnPrevious.setClickable(true);
				}
				mServ.setShuffle(true);
				mServ.setShuffleSongsList(shuffleSongsList);
				btnShuffle.setImageResource(R.drawable.shuffle_icon_selected);
			} else {
				mServ.setShuffle(false);
				btnShuffle.setImageResource(R.drawable.shuffle_icon);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so no broadcasts reach a paused screen.
		unregisterReceiver(mPlayerEvtReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinds only if a bind was made, using the mIsBound guard.
		doUnbindService();
	}
}
