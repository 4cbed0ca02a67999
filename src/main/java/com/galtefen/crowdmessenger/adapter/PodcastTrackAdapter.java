/*
 * Shows podcast tracks as tappable rows, each with a plus button that expands a panel holding a
 * description, a duration and a share button. Tapping a row asks the hosting PodcastDetailActivity
 * to play that position and marks the row, while pressing plus toggles that row's panel. The
 * expand state is not kept per row but in four adapter fields, lastClicked, isShown, isClicked and
 * view. The click listeners change these fields and call notifyDataSetChanged, and getView both
 * reads and updates them while rebinding. A row's icon and colors depend on whether it is the
 * marked row, the playing row, expanded, or none of these.
 */
package com.galtefen.crowdmessenger.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.model.PodcastTrackModel;
import com.galtefen.crowdmessenger.view.BaseActivity;
import com.galtefen.crowdmessenger.view.PodcastDetailActivity;

import java.util.ArrayList;

public class PodcastTrackAdapter extends BaseAdapter
{
	private PlugMeInMusic plugMeInMusic;
	private LayoutInflater inflater;
	private BaseActivity baseActivity;
	private PodcastDetailActivity mContext;
	private ArrayList<PodcastTrackModel> podcastTrackModels;

	/**
	 * True when the marked row is in expand mode; a row tap sets it to false so that the row's
	 * next bind collapses its panel.
	 */
	private boolean isShown;

	/**
	 * Position of the row last tapped or last plus-pressed; -1 means no row is marked.
	 */
	private int lastClicked = -1;

	/**
	 * Position whose panel getView last opened, or -1 after that panel closes; it tells an already
	 * open panel from one that is about to open.
	 */
	private int view = -1;

	/**
	 * Text shown in the open panel of the playing row in one case of getView; it is set from
	 * outside through setMinutes.
	 */
	private String minutes;

	/**
	 * Flipped on every plus press; true asks for the marked row's panel to be open.
	 */
	private boolean isClicked = false;

	/**
	 * The plus and minus icons, in white and in black, are loaded once in the constructor and
	 * shared by all rows.
	 */
	private Drawable plusWhite = null, minusBlack = null, plusBlack = null,
			minusWhite = null;

	public PodcastTrackAdapter(PodcastDetailActivity mContext,
			ArrayList<PodcastTrackModel> podcastTrackModels)
	{
		this.mContext = mContext;
		this.podcastTrackModels = podcastTrackModels;

		this.plugMeInMusic = (PlugMeInMusic) mContext.getApplicationContext();
		this.baseActivity = mContext;
		this.isShown = false;

		this.inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.plusWhite = mContext.getResources().getDrawable(
				R.drawable.plus_icon);
		this.minusBlack = mContext.getResources().getDrawable(
				R.drawable.minus_icon_over);
		this.plusBlack = mContext.getResources().getDrawable(
				R.drawable.plus_icon_over);
		this.minusWhite = mContext.getResources().getDrawable(
				R.drawable.minus_icon);
	}

	@Override
	public int getCount()
	{
		return this.podcastTrackModels.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the track's title string rather than the model, and a position out of range
		// throws from ArrayList.get.
		return this.podcastTrackModels.get(position).getTrackTitle();
	}

	@Override
	public long getItemId(int position)
	{
		// Returns the row position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ViewHolder viewHolder;

		if (null == convertView)
		{
			convertView = this.inflater.inflate(R.layout.podcast_album_row,
					null);
			viewHolder = new ViewHolder();

			viewHolder.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.podcast_album_row_rel);

			viewHolder.btnPlus = (ImageButton) convertView
					.findViewById(R.id.podcast_album_row_imgbtnPlus);

			viewHolder.txtTitle = (TextView) convertView
					.findViewById(R.id.podcast_album_row_txtTitle);

			viewHolder.txtReleaseDate = (TextView) convertView
					.findViewById(R.id.podcast_album_row_txtReleaseDate);

			viewHolder.viewStub = (ViewStub) convertView
					.findViewById(R.id.podcast_album_viewstub);

			// A ViewStub can be inflated only once, so the panel is inflated when the row is first
			// created and every row carries one. After that, setVisibility on the stub is passed
			// on to the inflated panel v.
			viewHolder.v = viewHolder.viewStub.inflate();

			viewHolder.btnShare = (Button) viewHolder.v
					.findViewById(R.id.podcast_album_viewstub_btnShare);

			viewHolder.txtDescription = (TextView) viewHolder.v
					.findViewById(R.id.podcast_album_viewstub_txtDescription);

			viewHolder.txtMinutes = (TextView) viewHolder.v
					.findViewById(R.id.podcast_album_viewstub_txtMinutes);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final PodcastTrackModel podcastTrackModel = this.podcastTrackModels
				.get(position);

		viewHolder.txtTitle.setText(podcastTrackModel.getTrackTitle());
		viewHolder.txtReleaseDate.setText(podcastTrackModel
				.getTrackReleaseDate());

		// The listener captures this bind's position. A tap starts playback there, marks the row,
		// and clears isShown so the rebind collapses its panel.
		viewHolder.relativeLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mContext.play(position);
				lastClicked = position;
				isShown = false;

				PodcastTrackAdapter.this.notifyDataSetChanged();
			}
		});

		viewHolder.btnPlus.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The toggle runs first, and the branches below may overwrite it.
				if (isClicked)
				{
					isClicked = false;
				}
				else
				{
					isClicked = true;
				}

				if (lastClicked != -1)
				{
					// The row's position is read back from the stub's tag, which getView writes at
					// the end of every bind. For example, with row 3 marked, a press on row 5
					// moves lastClicked to 5 and forces isShown and isClicked to true, so row 5
					// opens whatever the toggle gave.
					if (lastClicked != Integer.parseInt(viewHolder.viewStub
							.getTag().toString()))
					{
						lastClicked = Integer.parseInt(viewHolder.viewStub
								.getTag().toString());
						isShown = true;
						isClicked = true;
					}
					else
					{
						// This is a press on the already marked row, so only the toggled isClicked
						// decides whether its panel opens or closes on the rebind.
						if (!isShown)
						{
							isShown = true;
						}

						lastClicked = Integer.parseInt(viewHolder.viewStub
								.getTag().toString());
					}
				}
				else if (lastClicked == -1)
				{
					// When no row is marked, the press marks this row. Starting from false, the
					// toggle gives true, so the panel opens.
					lastClicked = Integer.parseInt(viewHolder.viewStub.getTag()
							.toString());
					isShown = true;
				}

				PodcastTrackAdapter.this.notifyDataSetChanged();
			}
		});

		viewHolder.btnShare.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The dialog is opened first, and then one message per network is written into the
				// SharedPreferences file named by music_share_content, keyed by that network's
				// string resource. commit() writes the values before it returns.
				baseActivity.openShareDialog();

				SharedPreferences socialShare = mContext
						.getSharedPreferences(mContext
								.getString(R.string.music_share_content),
								Context.MODE_PRIVATE);

				SharedPreferences.Editor shareEditor = socialShare.edit();
				// The Facebook text is built from the album name, the title and description as
				// currently shown in this row's views, the app name and the sharing URL, with
				// separator strings around it.
				shareEditor
						.putString(
								mContext.getString(R.string.share_content_facebook),
								" "
										+ mContext
												.getString(R.string.share_content_seprator)
										+ mContext
												.getString(
														R.string.podcast_track_facebook_share,
														mContext.getAlbumName(),
														viewHolder.txtTitle
																.getText()
																.toString()
																.trim(),
														viewHolder.txtDescription
																.getText()
																.toString()
																.trim(),
														mContext.getString(R.string.app_name),
														plugMeInMusic
																.getAppSharingUrl(),
														mContext.getString(R.string.share_content_seprator)
																+ " "));

				shareEditor
						.putString(
								mContext.getString(R.string.share_content_twitter),
								" "
										+ mContext
												.getString(R.string.share_content_seprator)
										+ mContext
												.getString(
														R.string.podcast_track_twitter_share,
														viewHolder.txtTitle
																.getText()
																.toString()
																.trim(),
														mContext.getString(R.string.app_name),
														plugMeInMusic
																.getAppSharingUrl(),
														mContext.getString(R.string.share_content_seprator)
																+ " "));

				// The email body repeats the album name and title, and it takes the description
				// from the model at the captured position instead of from the view.
				shareEditor
						.putString(
								mContext.getString(R.string.share_content_email),
								mContext.getString(
										R.string.podcast_track_email,
										mContext.getAlbumName(),
										viewHolder.txtTitle.getText()
												.toString().trim(),
										mContext.getString(R.string.share_content_seprator),
										mContext.getAlbumName(),
										viewHolder.txtTitle.getText()
												.toString().trim(),
										podcastTrackModels.get(position)
												.getDescription().trim(),
										mContext.getString(R.string.app_name),
										plugMeInMusic.getAppSharingUrl(),
										mContext.getString(R.string.share_content_seprator)
												+ " "));

				// The LinkedIn entry is built from the same template and arguments as the Twitter
				// entry.
				shareEditor
						.putString(
								mContext.getString(R.string.share_content_linkedin),
								" "
										+ mContext
												.getString(R.string.share_content_seprator)
										+ mContext
												.getString(
														R.string.podcast_track_twitter_share,
														viewHolder.txtTitle
																.getText()
																.toString()
																.trim(),
														mContext.getString(R.string.app_name),
														plugMeInMusic
																.getAppSharingUrl(),
														mContext.getString(R.string.share_content_seprator)
																+ " "));

				shareEditor.commit();
			}
		});

		// A row that is not the marked one gets the white plus icon and the plain text colors. If
		// that row is the playing one, it switches to the black icon, the selected text colors and
		// the selected background.
		if (position != this.lastClicked)
		{
			viewHolder.btnPlus.setImageDrawable(this.plusWhite);
			viewHolder.btnPlus
					.setBackgroundResource(R.drawable.standard_black_button_bg);
			viewHolder.txtTitle.setTextColor(mContext.getResources().getColor(
					R.color.text8_song_text));
			viewHolder.txtReleaseDate.setTextColor(mContext.getResources()
					.getColor(R.color.text7b_list_secontary_text));

			if (mContext.getPlayingSongPosition() != position)
			{
				// Here even rows use color5_page_bg and odd rows color7_list_bg.
				if (position % 2 == 0)
				{
					convertView
							.setBackgroundResource(R.color.color5_page_bg);
				}
				else if (position % 2 != 0)
				{
					convertView.setBackgroundResource(R.color.color7_list_bg);
				}
			}
			else
			{
				viewHolder.btnPlus.setImageDrawable(this.plusBlack);
				viewHolder.btnPlus
						.setBackgroundResource(R.drawable.buy_button_bg);
				viewHolder.txtTitle.setTextColor(mContext.getResources()
						.getColor(R.color.text8b_selected_song_text));

				viewHolder.txtReleaseDate.setTextColor(mContext.getResources()
						.getColor(R.color.text8b_selected_song_text));
				convertView
						.setBackgroundResource(R.color.color10_songlist_selected);
			}
		}
		else if (isShown)
		{
			// In expand mode the marked row's icon shows minus when isClicked is true and plus
			// otherwise, black when the row is playing and white when it is not. view tells
			// whether the panel was already open at the last bind.
			if (this.view == position)
			{
				if (mContext.getPlayingSongPosition() == position)
				{
					if (isClicked)
					{
						viewHolder.btnPlus.setImageDrawable(minusBlack);
						viewHolder.btnPlus
								.setBackgroundResource(R.drawable.buy_button_bg);

						viewHolder.txtDescription.setText(podcastTrackModel
								.getDescription());
						// Only this case, an already open panel on the playing row, shows the
						// setMinutes text. The other open cases show the track duration followed
						// by " min", so a duration of 4 reads "4 min".
						viewHolder.txtMinutes.setText(this.getMinutes());
					}
					else
					{
						viewHolder.btnPlus.setImageDrawable(plusBlack);
						viewHolder.btnPlus
								.setBackgroundResource(R.drawable.buy_button_bg);
					}

					viewHolder.txtTitle
							.setTextColor(mContext.getResources().getColor(
									R.color.text8b_selected_song_text));

					viewHolder.txtReleaseDate.setTextColor(mContext
							.getResources().getColor(
									R.color.text8b_selected_song_text));
				}
				else
				{
					if (!isClicked)
					{
						viewHolder.btnPlus.setImageDrawable(plusWhite);
						viewHolder.btnPlus
								.setBackgroundResource(R.drawable.standard_black_button_bg);
						viewHolder.txtTitle.setTextColor(mContext
								.getResources().getColor(
										R.color.text8_song_text));
						viewHolder.txtReleaseDate.setTextColor(mContext
								.getResources().getColor(
										R.color.text7b_list_secontary_text));
					}
					else
					{
						viewHolder.btnPlus.setImageDrawable(minusWhite);
						viewHolder.btnPlus
								.setBackgroundResource(R.drawable.standard_black_button_bg);

						viewHolder.txtDescription.setText(podcastTrackModel
								.getDescription());
						viewHolder.txtMinutes.setText(podcastTrackModel
								.getTrackDuration() + " min");
					}
				}
			}
			else if (this.view != position)
			{
				if (mContext.getPlayingSongPosition() == position)
				{
					if (isClicked)
					{
						viewHolder.btnPlus.setImageDrawable(minusBlack);
						viewHolder.btnPlus
								.setBackgroundResource(R.drawable.buy_button_bg);
						viewHolder.txtTitle.setTextColor(mContext
								.getResources().getColor(
										R.color.text8b_selected_song_text));
						viewHolder.txtReleaseDate.setTextColor(mContext
								.getResources().getColor(
										R.color.text8b_selected_song_text));

						viewHolder.txtDescription.setText(podcastTrackModel
								.getDescription());
						viewHolder.txtMinutes.setText(podcastTrackModel
								.getTrackDuration() + " min");
					}
					else
					{
						viewHolder.btnPlus.setImageDrawable(plusBlack);
						viewHolder.btnPlus
								.setBackgroundResource(R.drawable.buy_button_bg);
						viewHolder.txtTitle
								.setTextColor(mContext
										.getResources()
										.getColor(
												R.color.text8b_selected_song_text));
						viewHolder.txtReleaseDate
								.setTextColor(mContext
										.getResources()
										.getColor(
												R.color.text8b_selected_song_text));
					}
				}
				else
				{
					if (isClicked)
					{
						viewHolder.btnPlus.setImageDrawable(minusWhite);
						viewHolder.btnPlus
								.setBackgroundResource(R.drawable.standard_black_button_bg);
						viewHolder.txtTitle.setTextColor(mContext
								.getResources().getColor(
										R.color.text8_song_text));
						viewHolder.txtReleaseDate.setTextColor(mContext
								.getResources().getColor(
										R.color.text7b_list_secontary_text));

						viewHolder.txtDescription.setText(podcastTrackModel
								.getDescription());
						viewHolder.txtMinutes.setText(podcastTrackModel
								.getTrackDuration() + " min");
					}
				}
			}

			// In expand mode the background follows playback only: the playing row gets the
			// selected color, and other rows get the alternating colors.
			if (mContext.getPlayingSongPosition() != position)
			{
				if (position % 2 == 0)
				{
					convertView
							.setBackgroundResource(R.color.color5_page_bg);
				}
				else if (position % 2 != 0)
				{
					convertView.setBackgroundResource(R.color.color7_list_bg);
				}
			}
			else
			{
				convertView
						.setBackgroundResource(R.color.color10_songlist_selected);
			}
		}
		else if (!isShown)
		{
			// After a row tap, the marked row shows a plus icon, black if its panel was open or it
			// is playing and white otherwise. It always takes the selected text colors and
			// background.
			if (this.view == position)
			{
				viewHolder.btnPlus.setImageDrawable(plusBlack);
				viewHolder.btnPlus
						.setBackgroundResource(R.drawable.buy_button_bg);
			}
			else if (this.view != position)
			{
				if (mContext.getPlayingSongPosition() != position)
				{
					viewHolder.btnPlus.setImageDrawable(plusWhite);
					viewHolder.btnPlus
							.setBackgroundResource(R.drawable.standard_black_button_bg);
				}
				else if (mContext.getPlayingSongPosition() == position)
				{
					viewHolder.btnPlus.setImageDrawable(plusBlack);
					viewHolder.btnPlus
							.setBackgroundResource(R.drawable.buy_button_bg);
				}
			}

			viewHolder.txtTitle.setTextColor(mContext.getResources().getColor(
					R.color.text8b_selected_song_text));
			viewHolder.txtReleaseDate.setTextColor(mContext.getResources()
					.getColor(R.color.text8b_selected_song_text));
			convertView.setBackgroundResource(R.color.color10_songlist_selected);
		}

		// Tags are written after styling, and the stub's tag holds the position that the plus
		// listener parses back.
		viewHolder.btnPlus.setTag(position);
		viewHolder.txtTitle.setTag(podcastTrackModel.getTrackTitle().toString()
				.trim());
		viewHolder.txtReleaseDate.setTag(podcastTrackModel.getTrackReleaseDate()
				.toString().trim());
		convertView.setTag(viewHolder);

		// This must come before the check below, which parses the tag set here.
		viewHolder.viewStub.setTag(position);

		// Any row other than lastClicked hides its panel. For example, tapping row 3 collapses it,
		// and the next plus press sets isClicked to true, so the panel opens and view goes from -1
		// to 3. A second press clears isClicked, so the panel hides and view returns to -1.
		if (lastClicked != Integer.parseInt(viewHolder.viewStub.getTag()
				.toString()))
		{
			viewHolder.viewStub.setVisibility(View.GONE);
		}
		else if (isShown)
		{
			if (this.view == position)
			{
				if (!isClicked)
				{
					viewHolder.viewStub.setVisibility(View.GONE);
					this.view = -1;
				}
				else
				{
					// The panel takes the same parity color as its row, even on color5_page_bg and
					// odd on color7_list_bg.
					viewHolder.viewStub.setVisibility(View.VISIBLE);

					if (position % 2 == 0)
					{
						viewHolder.v
								.setBackgroundResource(R.color.color5_page_bg);
					}
					else if (position % 2 != 0)
					{
						viewHolder.v
								.setBackgroundResource(R.color.color7_list_bg);
					}

					viewHolder.v
							.setAnimation(AnimationUtils.loadAnimation(
									mContext, R.anim.view_transition_in_left));
				}
			}
			else if (this.view != position)
			{
				if (isClicked)
				{
					viewHolder.viewStub.setVisibility(View.VISIBLE);

					if (position % 2 == 0)
					{
						viewHolder.v
								.setBackgroundResource(R.color.color5_page_bg);
					}
					else if (position % 2 != 0)
					{
						viewHolder.v
								.setBackgroundResource(R.color.color7_list_bg);
					}

					// Recording the position here makes the next bind of this row take the
					// already-open branch above, where a cleared isClicked closes it.
					this.view = position;
					viewHolder.v
							.setAnimation(AnimationUtils.loadAnimation(
									mContext, R.anim.view_transition_in_left));
				}
			}
		}
		else if (!isShown)
		{
			viewHolder.viewStub.setVisibility(View.GONE);
			// After one collapsed render, isShown flips back to true, so the next bind of this row
			// takes the shown branch, and isClicked is cleared, so a plus press then opens it.
			isShown = true;
			isClicked = false;
		}

		return convertView;
	}

	private class ViewHolder
	{
		private RelativeLayout relativeLayout;
		private ImageButton btnPlus;
		private TextView txtTitle, txtReleaseDate;
		private ViewStub viewStub;
		private View v;
		private Button btnShare;
		private TextView txtDescription, txtMinutes;
	}

	public long setLastClick(int lastClicked)
	{
		// Marks a row from outside and returns the same value widened to long. Passing -1 unmarks
		// every row, so on the next bind each row is styled as unmarked and its panel hidden.
		this.lastClicked = lastClicked;

		return lastClicked;
	}

	/**
	 * Setting this value refreshes no row; the text appears the next time getView binds the
	 * playing row with its panel already open.
	 */
	public String getMinutes()
	{
		return minutes;
	}

	public void setMinutes(String minutes)
	{
		this.minutes = minutes;
	}
}
