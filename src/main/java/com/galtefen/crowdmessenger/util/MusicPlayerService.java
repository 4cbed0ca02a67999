/*
 * Plays a list of audio URLs one track at a time through a single MediaPlayer owned by a bound
 * Service. Clients bind and get the instance from ServiceBinder. They then set the URL list,
 * albumSize, the shuffle order and the repeat and shuffle flags, and pick tracks with
 * setDataSource, nextSong or previousSong. Loading is asynchronous: setDataSource resets the
 * player and calls prepareAsync, the prepared listener starts playback, and the completion
 * listener advances with nextSong. State changes reach clients as action-only broadcasts, after
 * which they read values through the getters.
 */
package com.galtefen.crowdmessenger.util;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class MusicPlayerService extends Service implements OnErrorListener {

	/**
	 * Actions of the broadcasts sent by broadcastEvent; the intents carry no extras, so receivers
	 * call back into the service for positions and durations.
	 */
	public static final String PLAY_LIST_UPDATE= "com.galtefen.crowdmessenger.util.musicplayerservice.play_list_update";
	public static final String PLAYER_PREPARE_END  =  "com.galtefen.crowdmessenger.util.musicplayerservice.prepared";
	public static final String PLAY_PROGRESS_UPDATE = "com.galtefen.crowdmessenger.util.musicplayerservice.playprogressupdate";
	public static final String PLAY_COMPLETED = "com.galtefen.crowdmessenger.util.musicplayerservice.playcompleted";
	
	/**
	 * Treated as the highest track index, not the count: nextSong wraps or stops when
	 * currentSongPosition equals it, so a five-track list needs albumSize 4.
	 */
	private int albumSize;
	/**
	 * Track indices in shuffled play order; shuffleSelectedItem is the current slot in this list,
	 * and previousSong treats -1 as no slot.
	 */
	private ArrayList<Integer> shuffleSongsList;
	private ArrayList<String> musicUrlList;
	private int shuffleSelectedItem;
	private final IBinder mBinder = new ServiceBinder();

	public MediaPlayer mPlayer = null;

	private boolean isPause = false;
	private boolean isRepeat = false;
	private boolean isShuffle = false;
	/**
	 * False after nextSong or previousSong reached the end of the list in a non-repeating mode, or
	 * after every track failed to load.
	 */
	private boolean isPlay = true;
	/**
	 * Set by setDataSource; the prepared listener starts playback only while it is true.
	 */
	private boolean isReadyToPlay = false;
	private int failedLoads = 0;

	private int length = 0;
	/**
	 * -1 means no track yet; in sequential mode the first nextSong moves it to 0.
	 */
	private int currentSongPosition = -1;

	//***************************************************************************
	// this listener is called when player has completed playing and ready to 
	// start new audio file
	//***************************************************************************
	OnCompletionListener mCompleteListener = new OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Advancing before the broadcast lets receivers of PLAY_COMPLETED read the new track
			// index.
			nextSong();
			broadcastEvent(PLAY_COMPLETED);
		}
	};

	//***************************************************************************
	// this listener is called when player has prepared and start playing audio
	//***************************************************************************
	OnPreparedListener mPrepareListener = new OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			if(isReadyToPlay) {
				start();
				broadcastEvent(PLAYER_PREPARE_END);
			}
		}
	};

	//***************************************************************************
	// this listnere is keep listning when player has down with error
	//***************************************************************************
	OnErrorListener mErrorListener = new OnErrorListener() {

		@SuppressWarnings("all")
		@Override
		public boolean onError(MediaPlayer mp,int what, int extra) {
			// Returning true marks the error handled, so MediaPlayer does not also call the
			// completion listener and no track advance follows an error.
			MusicPlayerService.this.onError(mp,what,extra);
			return true;
		}
	};

	//***************************************************************************
	// Broadcast the event
	//***************************************************************************
	private void broadcastEvent(String what) {
		Intent i = new Intent(what);
		sendBroadcast(i);
	}

	//***************************************************************************
	// this class allow for access of this service
	//***************************************************************************
	public class ServiceBinder extends Binder {
		public MusicPlayerService getService() {
			return MusicPlayerService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {

		return mBinder;

	}

	public void onCreate() {

		super.onCreate();

		// The player is created once per service. After onError or onDestroy it is null, and
		// getPosition, getDuration and start do not check for that.
		mPlayer = new MediaPlayer();	

		//***************************************************************************
		// add on cmplete listener
		//***************************************************************************
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mPlayer.setOnPreparedListener(mPrepareListener);

		mPlayer.setOnCompletionListener(mCompleteListener);
		mPlayer.setOnErrorListener(mErrorListener);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// START_STICKY asks the system to recreate the service after it is killed; no intent
		// content is read here, so a restart with a null intent needs no handling.
		return START_STICKY;

	}

	public void pauseMusic() {		

		// Pausing an already paused or stopped player does nothing, so length keeps the position
		// from the first pause.
		if(mPlayer != null && mPlayer.isPlaying()) {

			mPlayer.pause();

			isPause = true;

			length = mPlayer.getCurrentPosition();

		}		
	}
	
	public int getPosition() {
		
		return mPlayer.getCurrentPosition();
		
	}
	
	public boolean isPlaying() {
		
		if(mPlayer!=null) {
			
			return mPlayer.isPlaying();
			
		}
		
		return false;
	}

	public void resumeMusic() {

		if(mPlayer != null && !mPlayer.isPlaying()) {			

			// With no earlier pause, length is 0, so playback starts from the beginning.
			mPlayer.seekTo(length);
			mPlayer.start();			
			isPause = false;

		}

	}

	public void seekMusic(int where) {		
		if(mPlayer != null) {
			mPlayer.seekTo(where);
		}
	}

	public void stopMusic() {

		if(mPlayer!=null) {

			// A stopped player must be reset and prepared again before it can start; setDataSource
			// does both.
			mPlayer.stop();

		}		
	}

	public void onDestroy() {

		super.onDestroy();		

		if (mPlayer != null) {

			try {
				if(mPlayer.isPlaying()) {
					mPlayer.stop();                               
				}

				mPlayer.release();

			} finally {

				mPlayer = null;
			}
		}
	}

	/**
	 * Resets the player, points it at the URL at position and starts asynchronous preparation;
	 * playback begins later in mPrepareListener. position must be a valid index and musicUrlList
	 * must be set, because index and null errors are not caught. Returns true when neither caught
	 * exception was thrown.
	 */
	public boolean setDataSource(int position) {
		try {

			if(mPlayer!=null && ((musicUrlList.size()-1)<=albumSize)) {
				mPlayer.reset();
				mPlayer.setDataSource(musicUrlList.get(position));
				mPlayer.prepareAsync();
			}			

			isReadyToPlay = true;
		} catch (IllegalStateException e) {			
			e.printStackTrace();
			isReadyToPlay = false;
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			isReadyToPlay = false;
			return false;
		}

		return isReadyToPlay;

	}

	public void start() {
		// Valid only once the player is prepared or paused; within this class it is called from
		// the prepared listener.
		mPlayer.start();
		isPause = false;
		broadcastEvent(PLAY_LIST_UPDATE);
		updateProgress();
	}

	

	/**
	 * Sends at most one PLAY_PROGRESS_UPDATE, while the player is playing and before its end;
	 * start calls it once, so each further update needs another call.
	 */
	public void updateProgress() {

		if(mPlayer!=null && isPlaying()) {

			int CurrentPosition = getPosition();
			if(CurrentPosition < getDuration()) {

				try {
					getPosition();
					broadcastEvent(PLAY_PROGRESS_UPDATE);
				} catch(Exception e) {
				}
			}
		}

	}

	/**
	 * Shows a toast, then stops and releases the player; the inner catch lets release run when
	 * stop is not allowed in the current state. The false result is not used, since the registered
	 * wrapper returns true.
	 */
	public  boolean onError(MediaPlayer mp, int what, int extra) {
		Toast.makeText(this,"music player failed", Toast.LENGTH_SHORT).show();	
		if(mPlayer!= null) {                     
			try {
				try {
					mPlayer.stop();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				mPlayer.release();
			} finally {
				mPlayer = null;
			}
		}
		return false;
	}
	
	public int getDuration(){
		return mPlayer.getDuration();
	}

	public boolean isPause() {
		return isPause;
	}

	public void setPause(boolean isPause) {
		this.isPause = isPause;
	}

	public int getCurrentTrackPosition() {
		return currentSongPosition;
	}

	public void setCurrentTrackPosition(int currentTrackPosition) {
		this.currentSongPosition = currentTrackPosition;
	}
	public int getShuffleSelectedItem() {
		return shuffleSelectedItem;
	}

	public void setShuffleSelectedItem(int shuffleSelectedItem) {
		this.shuffleSelectedItem = shuffleSelectedItem;
	}

	public boolean isShuffle() {
		return isShuffle;
	}

	public void setShuffle(boolean isShuffle) {
		this.isShuffle = isShuffle;
	}

	public boolean isRepeat() {
		return isRepeat;
	}

	public void setRepeat(boolean isRepeat) {
		this.isRepeat = isRepeat;
	}

	public ArrayList<String> getMusicUrlList() {
		return musicUrlList;
	}

	public void setMusicUrlList(ArrayList<String> musicUrlList) {
		this.musicUrlList = musicUrlList;
	}

	public ArrayList<Integer> getShuffleSongsList() {
		return shuffleSongsList;
	}

	public void setShuffleSongsList(ArrayList<Integer> shuffleSongsList) {
		this.shuffleSongsList = shuffleSongsList;
	}

	/**
	 * Chooses the next index by mode, then loads it. Example with albumSize 3 at position 3:
	 * repeat gives 0, while no repeat and no shuffle sets isPlay false, loads nothing and marks
	 * the state paused. In shuffle mode the slot advances through shuffleSongsList; at the last
	 * slot, repeat starts a freshly shuffled round at slot 0, and no repeat stops.
	 */
	public void nextSong() {

		isPlay = true;

		if (isRepeat && !isShuffle) {

			if (currentSongPosition == albumSize) {

				currentSongPosition = 0;
			} else {

				currentSongPosition = currentSongPosition + 1;

			}

		} else if (!isRepeat && !isShuffle) {

			if (currentSongPosition == albumSize) {
				isPlay = false;
			} else {
				currentSongPosition = currentSongPosition + 1;
			}

		} else if (isRepeat && isShuffle) {

			if ((shuffleSelectedItem + 1) != shuffleSongsList.size()) {

				shuffleSelectedItem = shuffleSelectedItem + 1;
				currentSongPosition = shuffleSongsList.get(shuffleSelectedItem);

			} else {

				shuffleSelectedItem = 0;
				Collections.sort(shuffleSongsList);
				Collections.shuffle(shuffleSongsList);
				currentSongPosition = shuffleSongsList.get(shuffleSelectedItem);
			}

		} else if (!isRepeat && isShuffle) {

			if ((shuffleSelectedItem + 1) != shuffleSongsList.size()) {

				shuffleSelectedItem = shuffleSelectedItem + 1;
				currentSongPosition = shuffleSongsList.get(shuffleSelectedItem);
			} else {
				isPlay = false;
			}

		}

		// If loading fails, the next track is tried, once for each track at most. When playback
		// stops at the end of the list, or no track loads, the state is marked paused.
		if (isPlay) {
			boolean flag = setDataSource(currentSongPosition);
			if(!flag) {
				if (mayTryAnotherTrack()) {
					// The recursion depth is bounded by the failure counter in mayTryAnotherTrack.
					nextSong();
				}
			} else {
				failedLoads = 0;
			}
		} else {
			isPause = true;
		}

	}

	/**
	 * Mirrors nextSong backwards: position 0 wraps to albumSize when repeating and stops
	 * otherwise, and in shuffle mode slot 0 wraps to the last slot only when repeating. Reaching
	 * the start does not mark the state paused.
	 */
	public void previousSong() {

		isPlay = true;

		if (isRepeat && !isShuffle) {

			if (currentSongPosition <= 0) {

				currentSongPosition = albumSize;
			} else {

				currentSongPosition = currentSongPosition - 1;

			}

		} else if (!isRepeat && !isShuffle) {

			if (currentSongPosition <= 0) {
				isPlay = false;
			} else {
				currentSongPosition = currentSongPosition - 1;
			}

		} else if (isRepeat && isShuffle) {

			// With shuffleSelectedItem -1 neither branch runs, so the current track is reloaded.
			if (shuffleSelectedItem != -1 && shuffleSelectedItem != 0) {

				shuffleSelectedItem = shuffleSelectedItem - 1;
				
				currentSongPosition = shuffleSongsList.get(shuffleSelectedItem);

			} else if (shuffleSelectedItem == 0) {

				shuffleSelectedItem = shuffleSongsList.size()-1;
				
				currentSongPosition = shuffleSongsList.get(shuffleSelectedItem);

			}

		} else if (!isRepeat && isShuffle) {

			if (shuffleSelectedItem != -1 && shuffleSelectedItem != 0) {

				shuffleSelectedItem = shuffleSelectedItem - 1;
				currentSongPosition = shuffleSongsList.get(shuffleSelectedItem);

			} else {
				isPlay = false;
			}

		}

		if (isPlay) {
			boolean flag = setDataSource(currentSongPosition);
			if(!flag) {
				// If loading fails, the step back is repeated, once for each track at most.
				if (mayTryAnotherTrack()) {
					previousSong();
				}
			} else {
				failedLoads = 0;
			}
		} 

	}

	/**
	 * Counts a track that failed to load. False once every track of the album has failed in a
	 * row: playback then stops and the state is marked paused.
	 */
	private boolean mayTryAnotherTrack() {
		// Example with albumSize 4: failures one to four return true; the fifth makes failedLoads
		// 5, above 4, so the counter resets and playback stops.
		if (++failedLoads <= albumSize) {
			return true;
		}
		failedLoads = 0;
		isPlay = false;
		isPause = true;
		return false;
	}

	public boolean isPlay() {
		return isPlay;
	}

	public void setPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}

	public int getAlbumSize() {
		return albumSize;
	}

	public void setAlbumSize(int albumSize) {
		this.albumSize = albumSize;
	}
	
	//***************************************************************************
	// This method will let you convert 123456 to 02:03
	//***************************************************************************
	public String MediaTime(long milliSecs) {
		StringBuffer sb = new StringBuffer();
		// Minutes are not folded into hours: 3723000 ms gives m = 62 and "62:03".
		long m = (milliSecs / (60 * 1000));
		sb.append((m < 10) ? ("0" + m) : m);
		sb.append(":");
		// Seconds within the minute, truncated: 59999 ms gives s = 59, so "00:59".
		long s = (milliSecs % (60 * 1000)) / 1000;
		sb.append((s < 10) ? ("0" + s) : s);
		return sb.toString();
	}
}
