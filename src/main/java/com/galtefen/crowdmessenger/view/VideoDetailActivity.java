/*
 * Shows one video's details from the Intent extras, plays its stream in a VideoView when the play
 * button is pressed, and writes share texts for the share menu. It binds to MusicPlayerService in
 * onResume and unbinds in onPause. When the video becomes ready, any playing music is paused and
 * flagged, so onPause can restart it. If playback fails, the error code and stream URL go into the
 * preferences file named after the app. VideosActivity reads that file in onResume and opens the
 * URL with another app.
 */
package com.galtefen.crowdmessenger.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.fragments.MenuFragment;
import com.galtefen.crowdmessenger.util.MusicPlayerService;
import com.galtefen.crowdmessenger.util.MyWebViewClient;
import com.galtefen.crowdmessenger.util.Util;

import java.io.File;
import java.io.IOException;

public class VideoDetailActivity extends BaseActivity {

    private Button btnShare;
    private TextView txtDuration, txtReviews, txtTitle;
    private WebView webView;
    private ImageButton btnPlayVideo;
    private ProgressDialog progress;
    private SharedPreferences preferences;
    private VideoView videoView;
    /**
     * videoUrl holds the "rtsp" extra that playback uses. video_share is only logged.
     */
    private String videoUrl = "", video_share;
    private String videoWatchUrl, imageToLoad, description;

    /**
     * Set by Scon once binding completes, so it stays null until onServiceConnected runs and again
     * after a disconnect.
     */
    private MusicPlayerService mServ = null;
    private boolean mIsBound = false;
    /**
     * True only when onPrepared paused the music service, which tells onPause to restart it.
     */
    private boolean isMusicTrackPlay = false;

    private ServiceConnection Scon = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mServ = ((MusicPlayerService.ServiceBinder) binder).getService();
            Log.v(TAG, "service connection");
        }

        public void onServiceDisconnected(ComponentName name) {
            mServ = null;
            Log.v(TAG, "service disconnection");
        }
    };

    /**
     * BIND_AUTO_CREATE creates the service if it is not running. A refused bind throws, which ends
     * onResume. mServ is filled later by the callback, not by this call.
     */
    private void doBindService() {
        Intent music = new Intent(VideoDetailActivity.this, MusicPlayerService.class);
        if (!bindService(music, Scon, Context.BIND_AUTO_CREATE)) {
            throw new IllegalStateException("Binding to service failed " + music);
        }
        Log.v(TAG, "bind service");
        mIsBound = true;
    }

    /**
     * Unbinding an unbound connection throws, so the flag makes a second call a no-op.
     */
    private void doUnbindService() {
        if (mIsBound) {
            unbindService(Scon);
            mIsBound = false;
        }
        Log.v(TAG, "unbind service");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videodetail_activity);
        initializeComponent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent videoIntent = getIntent();

        // Binds on every resume, paired with the unbind in onPause.
        doBindService();

        // Cleared so music is restarted only if it was paused during this visible period.
        isMusicTrackPlay = false;

        // Without extras the fields keep their previous values, and videoUrl starts as "".
        if (videoIntent.getExtras() != null) {
            videoWatchUrl = videoIntent.getExtras().getString("videowatchurl");
            video_share = videoIntent.getExtras().getString("video_share");
            videoUrl = videoIntent.getExtras().getString("rtsp");
            txtTitle.setText(videoIntent.getExtras().getString("name"));
            txtDuration.setText(getString(R.string.video_duration, videoIntent.getExtras().getString("duration")));
            txtReviews.setText(getString(R.string.video_reviews, videoIntent.getExtras().getString("reviews")));
            // The description is rendered as HTML with no base URL. The mime type and encoding
            // come from string resources.
            webView.loadDataWithBaseURL(null, videoIntent.getExtras().getString("description"), getString(R.string.html_text),
                    getString(R.string.utf_8), null);
            webView.setWebViewClient(new MyWebViewClient(getApplicationContext()));
            imageToLoad = videoIntent.getExtras().getString("image");
            description = videoIntent.getExtras().getString("description");

            // VideosActivity forwards the same "search" flag, so both screens hide the menu
            // fragment together.
            if (getIntent().getBooleanExtra("search", false)) {
                MenuFragment menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.videodetail_activity_fragment_menu);
                menuFragment.getView().setVisibility(View.GONE);
            }
        }

        Log.v(TAG, "Video Share : " + video_share + "\t\t" + imageToLoad);

    }

    private void initializeComponent() {
        videoView = (VideoView) findViewById(R.id.videodetail_activity_videoView);
        webView = (WebView) findViewById(R.id.videodetail_activity_webview);
        txtDuration = (TextView) findViewById(R.id.videodetail_activity_txtDuration);
        txtReviews = (TextView) findViewById(R.id.videodetail_activity_txtViews);
        txtTitle = (TextView) findViewById(R.id.videodetail_activity_txtTitle);
        btnShare = (Button) findViewById(R.id.share_menu_icons_ref);
        btnPlayVideo = (ImageButton) findViewById(R.id.videodetail_activity_btnPlayVideo);
        // The same preferences file that VideosActivity checks for a playback error.
        preferences = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
        MediaController mediaController = new MediaController(this);
        mediaController.setForegroundGravity(View.GONE);
        videoView.setMediaController(mediaController);
    }

    /**
     * Builds a loading dialog and sets the path, starts playback, then registers completion and
     * prepared listeners. The dialog is cancelable, and cancelling it closes this screen.
     */
    private void prepareData() {
        if (this != null && !isFinishing())
            progress = ProgressDialog.show(this, "", getText(R.string.loading), true, true);
        // Clearing the dim flag keeps the video area visible behind the dialog.
        progress.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                progress.dismiss();
                finish();
            }
        });

        videoView.setVideoPath(videoUrl);
        videoView.requestFocus();
        playVideo(videoUrl);
        // When the video ends, the screen closes and returns to the list.
        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Removes the background so the video surface is not covered.
                videoView.setBackgroundResource(0);

                // Pauses the background music only while a video plays, and remembers this so
                // onPause restores it.
                if (mServ.isPlaying()) {
                    mServ.pauseMusic();
                    isMusicTrackPlay = true;
                }

                progress.dismiss();
                btnPlayVideo.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Starts the VideoView on the path already set. url is captured so the error handler can save
     * the exact stream that failed.
     */
    private void playVideo(final String url) {
        videoView.start();
        videoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Remember the failed URL so the list screen can hand it to another player
                Editor edit = preferences.edit();
                // A nonzero code is what VideosActivity treats as a pending fallback.
                edit.putInt("error", what);
                edit.putString("url", url);
                edit.commit();
                progress.dismiss();
                // Returning false lets VideoView apply its own default error handling.
                return false;
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();

        // A dialog still showing means the video never became ready, so leaving the screen also
        // ends it.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
            finish();
        }
        // The music restart has to come before doUnbindService, while mServ is still bound.
        if (isMusicTrackPlay) {
            mServ.start();
        }

        doUnbindService();
    }

    @Override
    public void buttonClicked(View view) {
        super.buttonClicked(view);

        if (view.getId() == btnShare.getId()) {
            // The source is the cache file named by the decimal hashCode of the image URL. For
            // example, a hashCode of -123 gives "<cacheDir>/-123".
            String path = getCacheDir() + File.separator + String.valueOf(imageToLoad.hashCode());

            File src = new File(path.trim());

            File dir = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
            if (!dir.exists()) {
                dir.mkdir();
            }

            // Every file in the app's external folder is deleted, so only the image just shared
            // remains there.
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }

            // The copy keeps the same hash name with ".jpg" appended.
            File dest = new File(dir.getAbsolutePath() + File.separator + String.valueOf(imageToLoad.hashCode())
                    + ".jpg");

            try {
                Util.copyFile(src, dest);
            } catch (IOException e) {
                // A failed copy is only logged, and the share texts are still written.
                e.printStackTrace();
            }

            // Share texts go to a separate preferences file, one key per target.
            SharedPreferences preferences = getSharedPreferences(getString(R.string.music_share_content),
                    Activity.MODE_PRIVATE);
            Editor editor = preferences.edit();
            // The Facebook text is a leading space and separator, then the formatted resource. It
            // carries the title, watch URL, description with HTML stripped, app name, sharing URL,
            // the separator plus image URL, and a closing separator.
            editor.putString(
                    getString(R.string.share_content_facebook),
                    " "
                            + getString(R.string.share_content_seprator)
                            + getString(R.string.videos_facebook_share, txtTitle.getText().toString().trim(),
                            videoWatchUrl, Html.fromHtml(description.trim()), getString(R.string.app_name), plugMeInMusic.getAppSharingUrl(), getString(R.string.share_content_seprator)
                                    + imageToLoad, getString(R.string.share_content_seprator) + " "));
            editor.putString(
                    getString(R.string.share_content_twitter),
                    " "
                            + getString(R.string.share_content_seprator)
                            + getString(R.string.videos_twitter_share, txtTitle.getText().toString().trim(),
                            getString(R.string.app_name), plugMeInMusic.getAppSharingUrl(),
                            getString(R.string.share_content_seprator) + imageToLoad, getString(R.string.share_content_seprator) + " "));
            // The email text nests a formatted subject built from the title. It does not include
            // the image URL.
            editor.putString(
                    getString(R.string.share_content_email),
                    getString(R.string.videos_email_share,
                            getString(R.string.email_video_subject, txtTitle.getText().toString().trim()),
                            getString(R.string.share_content_seprator), txtTitle.getText().toString().trim(),
                            videoWatchUrl, Html.fromHtml(description.trim()), getString(R.string.app_name), plugMeInMusic.getAppSharingUrl(),
                            getString(R.string.share_content_seprator) + " "));

            // LinkedIn reuses the Twitter format and arguments unchanged.
            editor.putString(
                    getString(R.string.share_content_linkedin),
                    " "
                            + getString(R.string.share_content_seprator)
                            + getString(R.string.videos_twitter_share, txtTitle.getText().toString().trim(),
                            getString(R.string.app_name), plugMeInMusic.getAppSharingUrl(),
                            getString(R.string.share_content_seprator) + imageToLoad, getString(R.string.share_content_seprator) + " "));

            editor.commit();

        } else if (view.getId() == btnPlayVideo.getId()) {
            // Loading and playback begin only on this click, not when the screen opens.
            prepareData();
        }

    }

    @Override
    public void onBackPressed() {
        // Leaving the screen this way still runs onPause, which restores music and unbinds.
        super.onBackPressed();
        finish();
    }

}
