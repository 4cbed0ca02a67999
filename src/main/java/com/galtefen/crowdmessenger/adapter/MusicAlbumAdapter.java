/*
 * Binds an album's track list to list rows, each with a numbered title, a buy button, a plus/minus
 * toggle and a collapsible panel holding credits, lyrics and send buttons. Which row is
 * highlighted and which panel is open come from adapter-wide fields (lastClicked, isShown, view,
 * isClicked) that the click listeners change before calling notifyDataSetChanged, so every visible
 * row is rebound by getView. The owning MusicAlbumActivity supplies the playing position, play(),
 * album and category names, and the buy-link flag. Credits and lyrics open a dialog that renders
 * the track's text in a WebView whose chrome client drives the progress indicators. Send writes
 * share texts into shared preferences and then asks the activity to open its share dialog.
 */
package com.galtefen.crowdmessenger.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.model.MusicTrackModel;
import com.galtefen.crowdmessenger.view.BaseActivity;
import com.galtefen.crowdmessenger.view.MusicAlbumActivity;

import java.util.ArrayList;

/**
 * Custom implementation of BaseAdapter to display list of songs.
 */

public class MusicAlbumAdapter extends BaseAdapter {

	/**
	 * Web view of the latest credits or lyrics dialog, replaced each time openBrowserDialog runs.
	 */
	private WebView webView;
	/**
	 * Owning activity, used both as the Android context and as the source of the playing position,
	 * album and category names and the buy-link flag.
	 */
	private MusicAlbumActivity mContext;
	private ArrayList<MusicTrackModel> trackModels;
	private MusicTrackModel musicTrackModel;
	private LayoutInflater inflater;
	/**
	 * Row whose options panel may be shown, or -1 before any title click, plus click or
	 * setLastClick call; title clicks set it directly, plus clicks set it from the row's view stub
	 * tag.
	 */
	private int lastClicked = -1;
	/**
	 * Set false by a title click; the next bind of the lastClicked row collapses its panel and
	 * sets it back to true, and every plus click sets it true.
	 */
	private boolean isShown;
	/**
	 * Position whose panel getView last opened, or -1 after that panel closes on a second plus
	 * press; it decides between the open and close branches at the end of getView.
	 */
	private int view = -1;
	/**
	 * Flipped by each plus click and forced true when the plus is pressed on a different row; true
	 * means the lastClicked panel should be open and its plus button shows a minus.
	 */
	private boolean isClicked = false;
	// Background button drawable
	private Drawable blackBackground = null;
	// Plus icon
	private Drawable plusWhite = null;
	/**
	 * Darker icon variant, always paired with the white button background used on highlighted
	 * rows.
	 */
	private Drawable plusBlack = null;
	// Background button drawable for selected item
	private Drawable whiteBackground = null;
	// Minus Icon
	private Drawable minusBlack = null;
	private Drawable minusWhite = null;
	/**
	 * Set to mContext when a row is first created and used by the send button to open the share
	 * dialog.
	 */
	private BaseActivity baseActivity;
	/**
	 * Application object cast to PlugMeInMusic; it supplies the sharing URL placed in every share
	 * text.
	 */
	private PlugMeInMusic plugMeInMusic;
	/**
	 * Progress bar of the latest browser dialog; the chrome client updates whichever bar this
	 * field holds when progress arrives.
	 */
	private ProgressBar progressBar;

	/* Initialize each item in the adapter */
	public MusicAlbumAdapter(MusicAlbumActivity context,
			ArrayList<MusicTrackModel> trackModels) {
		mContext = context;
		this.trackModels = trackModels;
		plugMeInMusic = (PlugMeInMusic) mContext.getApplicationContext();
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		isShown = false;

		/* Load background for buttons */
		blackBackground = mContext.getResources().getDrawable(
				R.drawable.standard_black_button_bg);
		/* Plus icon drawable for open the credit, lyrics, and send option */
		plusWhite = mContext.getResources().getDrawable(R.drawable.plus_icon);
		minusWhite = mContext.getResources().getDrawable(
				R.drawable.minus_icon);
		// white Background
		whiteBackground = mContext.getResources().getDrawable(
				R.drawable.buy_button_bg);
		minusBlack = mContext.getResources().getDrawable(
				R.drawable.minus_icon_over);
		plusBlack = mContext.getResources().getDrawable(
				R.drawable.plus_icon_over);
	}

	/* Return Total number of songs */
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return (trackModels != null) ? trackModels.size() : 0;
	}

	/* Return selected song details based on position */
	public Object getItem(int position) {
		// A position at or past the end gives null instead of throwing.
		return (position < trackModels.size()) ? trackModels.get(position)
				: null;
	}

	/**
	 * The row id is the position itself, so ids follow list order rather than track identity.
	 */
	@Override
	public long getItemId(int position) {
		// Returns the row position.
		return position;
	}

	/* Function used to set last click coming from Music album activity. */
	public long setLastClick(int position) {
		// Lets the activity choose the lastClicked row without touching isShown, isClicked or
		// view; nothing is redrawn until the next rebind, and the position is returned unchanged.
		lastClicked = position;
		return position;
	}

	/**
	 * Builds or reuses a row, restyles it from the shared selection state and rebinds all
	 * listeners; deprecated calls such as setBackgroundDrawable and Resources.getColor are used
	 * throughout.
	 */
	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New views are built only when the list has none to recycle; a recycled row gets its
		// holder back from the tag stored near the end of this method.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.music_album_row, null);
			holder = new ViewHolder();
			baseActivity = mContext;
			if (mContext instanceof MusicAlbumActivity) {
				holder.musicAlbumActivity = (MusicAlbumActivity) mContext;
			}
			holder.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.music_album_row_relLayout_sub1);
			holder.btnBuy = (Button) convertView
					.findViewById(R.id.music_album_row_btnBuy);
			holder.btnPlus = (ImageButton) convertView
					.findViewById(R.id.music_album_row_imgbtnPlus);
			holder.txtTitle = (TextView) convertView
					.findViewById(R.id.music_album_row_txtTitle);
			/* Viewstub for Send, Lyrics, and Credit. */
			holder.viewStub = (ViewStub) convertView
					.findViewById(R.id.music_album_viewstub);
			// A ViewStub can be inflated only once, so the panel is inflated with each new row;
			// later setVisibility calls on the stub are applied to this inflated panel.
			holder.v = holder.viewStub.inflate();
			holder.btnCredits = (Button) holder.v
					.findViewById(R.id.music_album_row_btnCredits);
			holder.btnLyrics = (Button) holder.v
					.findViewById(R.id.music_album_row_btnLyrics);
			holder.btnSend = (Button) holder.v
					.findViewById(R.id.music_album_row_btnShare);

			/* Read whether credit and lyrics button will show or not */
			SharedPreferences controlSharedPreferences = mContext
					.getSharedPreferences(mContext.getString(R.string.app_name),
							Context.MODE_PRIVATE);
			String creditValue = controlSharedPreferences.getString(
					mContext.getString(R.string.param_credits), "");
			// A missing preference reads as "" and leaves the button visible. The check runs only
			// when a row is created, and its result is kept in the holder for later binds.
			holder.creditsOff = creditValue.equalsIgnoreCase("off");
			if (creditValue.equalsIgnoreCase("off")) {
				// Don't show credit as ON-OFF switch
				holder.btnCredits.setVisibility(View.INVISIBLE);
			}
			String lyricsValue = controlSharedPreferences.getString(
					mContext.getString(R.string.param_lyrics), "");
			holder.lyricsOff = lyricsValue.equalsIgnoreCase("off");
			if (lyricsValue.equalsIgnoreCase("off")) {
				// Do not show Lyrics as ON-OFF switch
				holder.btnLyrics.setVisibility(View.INVISIBLE);
			}
		} else {
			// Preferences are not read again here; the creditsOff and lyricsOff flags kept at
			// creation are reused.
			holder = (ViewHolder) convertView.getTag();
		}

		/* Set song name and buy now button based on position */
		musicTrackModel = trackModels.get(position);
		// Numbering is one-based: position 0 with title "Intro" shows as "1        Intro".
		holder.txtTitle.setText(String.valueOf(position + 1) + "        "
				+ musicTrackModel.getTrackTitle());

		/* Set tag for some view and retrieve at the time of view handling */
		holder.btnBuy.setTag(musicTrackModel.getTrackBuyDigitalUrl());
		/* If music has no BuyNow link remove button from there. */
		if (!holder.musicAlbumActivity.isLink()) {
			// This depends on the activity-wide isLink flag, not on the URL of this track.
			holder.btnBuy.setVisibility(View.GONE);
		}
		// Open the buy link in the browser activity on click on Buy now.
		final ViewHolder capturedHolder = holder;
		// The URL is read from the tag at click time, so it belongs to the track most recently
		// bound to this row.
		holder.btnBuy.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				/* Open the link in the browser activity */
				Intent intent = new Intent(
						"com.galtefen.crowdmessenger.BROWSER_ACTIVITY");
				intent.putExtra(
						"url",
						capturedHolder.btnBuy.getTag().toString());
				mContext.startActivity(intent);
				notifyDataSetChanged();
			}
		});

		// For handling song selection
		holder.txtTitle.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Starts playback, makes this row lastClicked and clears isShown, so the rebind
				// collapses this row's panel and resets the toggle.
				mContext.play(position);
				lastClicked = position;
				isShown = false;
				notifyDataSetChanged();
			}
		});

		// For handling the plus button display layout.
		holder.btnPlus.setOnClickListener(new OnClickListener() {

			// Example: with nothing selected, pressing plus on row 2 flips isClicked to true, sets
			// lastClicked to 2 and isShown to true; the rebind then opens row 2's panel and
			// records view as 2.
			public void onClick(View v) {
				if (isClicked) {
					isClicked = false;
				} else {
					isClicked = true;
				}

				if (lastClicked != -1) {
					// The stub tag holds this row's position from its most recent bind, so a
					// recycled row reports the track it currently shows.
					if (lastClicked != Integer
							.parseInt(capturedHolder.viewStub.getTag()
									.toString())) {
						lastClicked = Integer
								.parseInt(capturedHolder.viewStub.getTag()
										.toString());
						isShown = true;
						// Switching rows forces isClicked true, so the new row's panel opens
						// whatever the toggle had just become.
						isClicked = true;
					} else {
						// Same row again: only the toggle decides, so a second press closes the
						// panel and a third reopens it.
						if (!isShown) {
							isShown = true;
						}
						lastClicked = Integer
								.parseInt(capturedHolder.viewStub.getTag()
										.toString());
					}

				} else if (lastClicked == -1) {
					// With no selected row the flipped toggle stands, so the panel opens only if
					// isClicked became true.
					lastClicked = Integer
							.parseInt(capturedHolder.viewStub.getTag()
									.toString());
					isShown = true;
				}

				// Rebinding every visible row applies the new state, including collapsing the
				// panel on the previously selected row.
				notifyDataSetChanged();
			}
		});

		// Set Plus, Minus button and title icon and its color
		/* Set background for song in available song list */
		if (position != lastClicked) {
			holder.btnBuy.setTextColor(Color.WHITE);
			holder.btnPlus.setImageDrawable(plusWhite);
			holder.btnBuy.setBackgroundDrawable(blackBackground);
			holder.btnPlus.setBackgroundResource(R.drawable.standard_black_button_bg);
			holder.txtTitle.setTextColor(mContext.getResources().getColor(
					R.color.text8_song_text));
			if (mContext.getPlayingSongPosition() != position) {
				if (position % 2 == 0) {
					holder.relativeLayout
							.setBackgroundResource(R.color.color7_list_bg);
				} else if (position % 2 != 0) {
					holder.relativeLayout
							.setBackgroundResource(R.color.color5_page_bg);
				}
			} else {
				/* Set background for selected song */
				holder.btnBuy.setTextColor(Color.BLACK);
				holder.btnPlus.setImageDrawable(plusBlack);
				holder.btnBuy.setBackgroundDrawable(whiteBackground);
				holder.btnPlus.setBackgroundResource(R.drawable.buy_button_bg);
				holder.txtTitle.setTextColor(mContext.getResources().getColor(
						R.color.text8b_selected_song_text));
				holder.relativeLayout
						.setBackgroundResource(R.color.color10_songlist_selected);
			}
		} else if (isShown) {
			/* If view is shown before set the display of the view. */
			if (view == position) {
				// Reached when this row is lastClicked and its panel was opened earlier (view
				// equals position); the playing row keeps the white buttons and shows a minus only
				// while isClicked is true.
				if (mContext.getPlayingSongPosition() == position) {
					/* Selected song settings for selected song. */
					if (isClicked) {
						holder.btnPlus.setImageDrawable(minusBlack);
						holder.btnPlus.setBackgroundResource(R.drawable.buy_button_bg);
					} else {
						holder.btnPlus.setImageDrawable(plusBlack);
						holder.btnPlus.setBackgroundResource(R.drawable.buy_button_bg);
					}
					holder.btnBuy.setTextColor(Color.BLACK);
					holder.btnBuy.setBackgroundDrawable(whiteBackground);
					holder.txtTitle.setTextColor(mContext.getResources()
							.getColor(R.color.text8b_selected_song_text));
				} else {
					// Non-playing selected row: dark buttons, with the minus icon while the panel
					// is open.
					if (!isClicked) {
						/* Non selected song settings */
						holder.btnBuy.setTextColor(Color.WHITE);
						holder.btnBuy.setBackgroundDrawable(blackBackground);
						holder.btnPlus.setImageDrawable(plusWhite);
						holder.btnPlus.setBackgroundResource(R.drawable.standard_black_button_bg);
						holder.txtTitle.setTextColor(mContext.getResources()
								.getColor(R.color.text8_song_text));
					} else {
						holder.btnBuy.setTextColor(Color.WHITE);
						holder.btnBuy.setBackgroundDrawable(blackBackground);
						holder.btnPlus.setImageDrawable(minusWhite);
						holder.btnPlus.setBackgroundResource(R.drawable.standard_black_button_bg);
					}
				}
			} else if (view != position) {
				// The panel for this row is about to be opened by the stub block below, which will
				// set view to this position.
				if (mContext.getPlayingSongPosition() == position) {
					if (isClicked) {
						holder.btnBuy.setTextColor(Color.BLACK);
						holder.btnBuy.setBackgroundDrawable(whiteBackground);
						holder.btnPlus.setImageDrawable(minusBlack);
						holder.btnPlus.setBackgroundResource(R.drawable.buy_button_bg);
						holder.txtTitle.setTextColor(mContext.getResources()
								.getColor(R.color.text8b_selected_song_text));
					} else {
						holder.btnBuy.setTextColor(Color.BLACK);
						holder.btnBuy.setBackgroundDrawable(whiteBackground);
						holder.btnPlus.setImageDrawable(plusBlack);
						holder.btnPlus.setBackgroundResource(R.drawable.buy_button_bg);
						holder.txtTitle.setTextColor(mContext.getResources()
								.getColor(R.color.text8b_selected_song_text));
					}
				} else {
					if (isClicked) {
						holder.btnBuy.setTextColor(Color.WHITE);
						holder.btnBuy.setBackgroundDrawable(blackBackground);
						holder.btnPlus.setImageDrawable(minusWhite);
						holder.btnPlus.setBackgroundResource(R.drawable.standard_black_button_bg);
						holder.txtTitle.setTextColor(mContext.getResources()
								.getColor(R.color.text8_song_text));
					}
				}
			}
			/* Set background for selected song */
			if (mContext.getPlayingSongPosition() != position) {
				// Same background rule as for unselected rows: the playing row gets the selected
				// color, others alternate by even or odd position.
				if (position % 2 == 0) {
					holder.relativeLayout
							.setBackgroundResource(R.color.color7_list_bg);
				} else if (position % 2 != 0) {
					holder.relativeLayout
							.setBackgroundResource(R.color.color5_page_bg);
				}
			} else {
				holder.relativeLayout
						.setBackgroundResource(R.color.color10_songlist_selected);
			}
		} else if (!isShown) {
			/* Set the appearance if the view is not shown */
			if (view == position) {
				// This state occurs on the first bind of the lastClicked row after a title click;
				// the row that had its panel open, or the playing row, gets white buttons with a
				// plus icon.
				holder.btnBuy.setTextColor(Color.BLACK);
				holder.btnBuy.setBackgroundDrawable(whiteBackground);
				holder.btnPlus.setImageDrawable(plusBlack);
				holder.btnPlus.setBackgroundResource(R.drawable.buy_button_bg);
			} else if (view != position) {
				if (mContext.getPlayingSongPosition() != position) {
					holder.btnBuy.setTextColor(Color.WHITE);
					holder.btnBuy.setBackgroundDrawable(blackBackground);
					holder.btnPlus.setImageDrawable(plusWhite);
					holder.btnPlus.setBackgroundResource(R.drawable.standard_black_button_bg);
				} else if (mContext.getPlayingSongPosition() == position) {
					holder.btnBuy.setTextColor(Color.BLACK);
					holder.btnBuy.setBackgroundDrawable(whiteBackground);
					holder.btnPlus.setImageDrawable(plusBlack);
					holder.btnPlus.setBackgroundResource(R.drawable.buy_button_bg);
				}

			}
			/* Set background for selected song */
			holder.txtTitle.setTextColor(mContext.getResources().getColor(
					R.color.text8b_selected_song_text));
			// In this state the title color and row background are set to the selected look
			// whether or not this row is playing.
			holder.relativeLayout
					.setBackgroundResource(R.color.color10_songlist_selected);
		}

		// Set the tag for the Credits, lyrics, and send button.
		if (musicTrackModel.getTrackCredit().trim().length() != 0) {
			// The tag holds the credit text itself, which the dialog renders as page content;
			// visibility is set on every bind because a recycled row may carry GONE from an
			// earlier track.
			holder.btnCredits.setTag(musicTrackModel.getTrackCredit());
			holder.btnCredits.setVisibility(holder.creditsOff ? View.INVISIBLE : View.VISIBLE);
		} else {
			// GONE also frees the button's space when the track has no credit text.
			holder.btnCredits.setVisibility(View.GONE);
		}
		if (musicTrackModel.getTrackLyrics().trim().length() != 0) {
			// Same rule as credits: text in the tag, and the stored preference decides between
			// INVISIBLE and VISIBLE.
			holder.btnLyrics.setTag(musicTrackModel.getTrackLyrics());
			holder.btnLyrics.setVisibility(holder.lyricsOff ? View.INVISIBLE : View.VISIBLE);
		} else {
			holder.btnLyrics.setVisibility(View.GONE);
		}

		holder.btnPlus.setTag(position + 1);
		holder.txtTitle.setTag(musicTrackModel.getTrackTitle().toString());

		// Click for Credits.
		holder.btnCredits.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// This is the credit text stored at bind time, passed to the dialog as the page
				// body, with the button label as header.
				String url = capturedHolder.btnCredits.getTag().toString();
				openBrowserDialog(mContext, url,
						mContext.getString(R.string.btn_credits));
			}
		});

		// Click for Lyrics
		holder.btnLyrics.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				String url = capturedHolder.btnLyrics.getTag().toString();
				openBrowserDialog(mContext, url,
						mContext.getString(R.string.btn_lyrics));
			}
		});

		// Click for share option.
		holder.btnSend.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Texts are built for the track at lastClicked rather than this row's position;
				// the panel holding this button is visible only on the lastClicked row.
				String email = "", twitter = "", facebook = "", linkedIn = "";
				// Code for share function
				SharedPreferences sharedPreferencesVO = mContext
						.getSharedPreferences(
								mContext.getString(R.string.music_share_content),
								Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferencesVO.edit();
				// With a category, the category name joins the format arguments, and the twitter
				// and LinkedIn texts leave out the album name; LinkedIn reuses the twitter format
				// in both modes, and each text's last argument is the separator plus a space.
				if (!mContext.isCategory()) {
					// Get Facebook share Content
					facebook = mContext.getString(R.string.share_content_seprator)
							+ mContext.getString(
									R.string.music_track_facebook_without_category_share,
									trackModels.get(lastClicked)
											.getTrackTitle().trim(),
									mContext.getAlbumName(),
									mContext.getString(R.string.app_name),
									plugMeInMusic.getAppSharingUrl(),
									mContext.getString(R.string.share_content_seprator)
											+ " ");
					// Get twitter share Content
					twitter = mContext.getString(R.string.share_content_seprator)
							+ mContext.getString(
									R.string.music_track_twitter_without_category_share,
									trackModels.get(lastClicked)
											.getTrackTitle().trim(),
									mContext.getAlbumName(),
									mContext.getString(R.string.app_name),
									plugMeInMusic.getAppSharingUrl(),
									mContext.getString(R.string.share_content_seprator)
											+ " ");
					// Get Email share Content
					email = mContext.getString(
							R.string.music_track_email_without_category,
							trackModels.get(lastClicked).getTrackTitle()
									.trim(),
							mContext.getString(R.string.share_content_seprator),
							trackModels.get(lastClicked).getTrackTitle()
									.trim(), mContext.getAlbumName(),
							mContext.getString(R.string.app_name),
							plugMeInMusic.getAppSharingUrl(),
							mContext.getString(R.string.share_content_seprator)
									+ " ");
					// Get LinkedIn share Content
					linkedIn = mContext.getString(R.string.share_content_seprator)
							+ mContext.getString(
									R.string.music_track_twitter_without_category_share,
									trackModels.get(lastClicked)
											.getTrackTitle().trim(),
									mContext.getAlbumName(),
									mContext.getString(R.string.app_name),
									plugMeInMusic.getAppSharingUrl(),
									mContext.getString(R.string.share_content_seprator)
											+ " ");

				} else if (mContext.isCategory()) {
					// Get Facebook share Content
					facebook = mContext.getString(R.string.share_content_seprator)
							+ mContext.getString(
									R.string.music_track_facebook_with_category_share,
									trackModels.get(lastClicked)
											.getTrackTitle().trim(),
									mContext.getCategoryName(),
									mContext.getAlbumName(),
									mContext.getString(R.string.app_name),
									plugMeInMusic.getAppSharingUrl(),
									mContext.getString(R.string.share_content_seprator)
											+ " ");
					// Get twitter share Content
					twitter = mContext.getString(R.string.share_content_seprator)
							+ mContext.getString(
									R.string.music_track_twitter_with_category_share,
									trackModels.get(lastClicked)
											.getTrackTitle().trim(),
									mContext.getCategoryName(),
									mContext.getString(R.string.app_name),
									plugMeInMusic.getAppSharingUrl(),
									mContext.getString(R.string.share_content_seprator)
											+ " ");
					// Get Email share Content
					email = mContext.getString(
							R.string.music_track_email_with_category,
							trackModels.get(lastClicked).getTrackTitle()
									.trim(),
							mContext.getString(R.string.share_content_seprator),
							trackModels.get(lastClicked).getTrackTitle()
									.trim(), mContext.getCategoryName(),
							mContext.getAlbumName(),
							mContext.getString(R.string.app_name),
							plugMeInMusic.getAppSharingUrl(),
							mContext.getString(R.string.share_content_seprator)
									+ " ");
					// Get LinkedIn share Content
					linkedIn = mContext.getString(R.string.share_content_seprator)
							+ mContext.getString(
									R.string.music_track_twitter_with_category_share,
									trackModels.get(lastClicked)
											.getTrackTitle().trim(),
									mContext.getCategoryName(),
									mContext.getString(R.string.app_name),
									plugMeInMusic.getAppSharingUrl(),
									mContext.getString(R.string.share_content_seprator)
											+ " ");
				}
				// Preserve content
				editor.putString(
						mContext.getString(R.string.share_content_facebook),
						facebook);
				editor.putString(
						mContext.getString(R.string.share_content_twitter),
						twitter);
				editor.putString(
						mContext.getString(R.string.share_content_email), email);
				editor.putString(
						mContext.getString(R.string.share_content_linkedin),
						linkedIn);
				// commit writes synchronously, so all four texts are stored before openShareDialog
				// is called.
				editor.commit();
				// baseActivity is assigned whenever a row is created, which happens before any row
				// can be clicked.
				baseActivity.openShareDialog();
			}
		});

		/* Set the tag in the convertview */
		convertView.setTag(holder);

		/* Show or hide the expanded options row */
		holder.viewStub.setTag(position);
		// Only the lastClicked row may show its panel; every other row, including one recycled
		// from the selected row, is collapsed here.
		if (lastClicked != Integer.parseInt(holder.viewStub.getTag().toString())) {
			holder.viewStub.setVisibility(View.GONE);
		} else {
			if (isShown) {
				if (view == position) {
					if (isClicked) {
						// Reopening the panel this row already had, after the plus toggled it back
						// on; the panel slides in from the left on a background matching the row's
						// even or odd position.
						holder.viewStub.setVisibility(View.VISIBLE);
						if (position % 2 == 0) {
							holder.v.setBackgroundResource(R.color.color7_list_bg);
						} else if (position % 2 != 0) {
							holder.v.setBackgroundResource(R.color.color5_page_bg);
						}
						holder.v.setAnimation(AnimationUtils
								.loadAnimation(mContext,
										R.anim.view_transition_in_left));
					} else {
						holder.viewStub.setVisibility(View.GONE);
						// Clearing view sends the next opening through the branch below, which
						// records view again.
						view = -1;
					}
				} else if (view != position) {
					if (isClicked) {
						holder.viewStub.setVisibility(View.VISIBLE);
						if (position % 2 == 0) {
							holder.v.setBackgroundResource(R.color.color7_list_bg);
						} else if (position % 2 != 0) {
							holder.v.setBackgroundResource(R.color.color5_page_bg);
						}
						// Recording view makes a second plus press on this row take the close
						// branch above.
						view = position;
						holder.v.setAnimation(AnimationUtils
								.loadAnimation(mContext,
										R.anim.view_transition_in_left));
					}
				}
			} else {
				// First bind after a title click: the panel is collapsed and the state reset, so
				// the next plus press flips isClicked to true and reopens it.
				if (!isShown) {
					holder.viewStub.setVisibility(View.GONE);
					isShown = true;
					isClicked = false;
				}
			}
		}
		return convertView;
	}

	/* Open Browser Dialog to display data for Credit and Lyrics. */
	private void openBrowserDialog(Context context, String url,
			String track_no) {

		// Builds a new dialog on every call; the header shows the button label passed in, and the
		// body is the given text.
		final Dialog dialog = new Dialog(context, R.style.ShareDialog);
		/* Initialize the dialog */
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// The no-title feature requested above must come before setContentView, or Android throws
		// when the feature is requested.
		dialog.setContentView(R.layout.music_browser);
		dialog.setCancelable(true);

		TextView txtHeader = (TextView) dialog
				.findViewById(R.id.music_browser_txtTitle);

		// Kept in a field so the chrome client can show and hide this dialog's bar.
		progressBar = (ProgressBar) dialog
				.findViewById(R.id.music_browser_progressBar);

		/* Web view showing the credit or lyrics content */
		webView = (WebView) dialog.findViewById(R.id.music_browser_webView);

		// Both clients are set before loading so link handling and progress updates apply to the
		// first load.
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());

		// Configuring WebView settings
		webView.getSettings().setJavaScriptEnabled(true);
		// The text is loaded as data with a null base URL; the MIME type and encoding come from
		// string resources, and JavaScript is enabled before the load so scripts in the content
		// run.
		webView.loadDataWithBaseURL(null, url, mContext.getString(R.string.html_text),
				mContext.getString(R.string.utf_8), null);
		// Add close button
		Button btnDialogCancel = (Button) dialog
				.findViewById(R.id.music_browser_btnCancel);

		// Set Track title to Header Text
		txtHeader.setText(track_no);

		// setCancelable(true) above also lets the back key dismiss the dialog; this button gives
		// an explicit close.
		btnDialogCancel.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				/* Dismiss the dialog */
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	// WebViewClient that keeps navigation inside the dialog's web view.
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			/* Load the content once again for the webview */
			view.loadUrl(url);
			// Returning true stops the WebView from navigating on its own; the link is loaded
			// here instead.
			return true;
		}

	}

	// WebChromeClient for handling the progress bar.
	private class MyWebChromeClient extends WebChromeClient {

		/**
		 * Activity.setProgress expects 0 to 10000, so the WebView's 0 to 100 is scaled by 100: 45
		 * becomes 4500. At 100 all indicators are hidden; at 10 or below the dialog's bar is
		 * shown; from 11 to 99 its visibility is left as it was.
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			/* Set the progress for showing progress bar */
			mContext.setProgress(newProgress * 100);
			if (newProgress == 100) {
				/* Hide the progress indicators. */
				mContext.setProgressBarIndeterminateVisibility(false);
				mContext.setProgressBarVisibility(false);
				progressBar.setVisibility(View.INVISIBLE);
			} else if (newProgress <= 10) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// Keeps the default title handling.
			super.onReceivedTitle(view, title);
		}

		@Override
		public View getVideoLoadingProgressView() {
			// Keeps the default video loading view.
			return super.getVideoLoadingProgressView();
		}
	}

	/*
	 * Holder class to define view in list. These view reference and their
	 * properties are preserved during scrolling of the screen through this
	 * class.
	 */
	private class ViewHolder {
		private TextView txtTitle;
		private Button btnCredits;
		private Button btnLyrics;
		private Button btnSend;
		private Button btnBuy;
		private ImageButton btnPlus;
		private RelativeLayout relativeLayout;
		private ViewStub viewStub;
		/**
		 * Inflated options panel; its background and slide-in animation are set here, while
		 * visibility goes through viewStub.
		 */
		private View v;
		/**
		 * Set when the row is created and used to read the activity's isLink flag on every bind.
		 */
		private MusicAlbumActivity musicAlbumActivity;
		/**
		 * Credits preference read once at row creation, then applied on every bind whenever the
		 * track has credit text.
		 */
		private boolean creditsOff;
		/**
		 * Lyrics counterpart of creditsOff, applied in the same way.
		 */
		private boolean lyricsOff;
	}
}
