/*
 * Binds podcast albums to rows that show a thumbnail, a trimmed title, a track count and a
 * "Playing" marker. The inflater, the activity's image loader and the application's image options
 * all come from the context, which must be a BaseActivity whose application is a PlugMeInMusic.
 * getView reuses recycled rows through a ViewHolder kept in the row's tag. It marks the row whose
 * album id equals the application's playing album id, but only while the playing type is
 * "Podcast".
 */
package com.galtefen.crowdmessenger.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.model.PodcastAlbumModel;
import com.galtefen.crowdmessenger.view.BaseActivity;

import java.util.ArrayList;

public class PodcastAlbumAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<PodcastAlbumModel> arrListPodcastAlbumModels;
	private PlugMeInMusic plugMeInMusic;
	private BaseActivity baseActivity;
	private DisplayImageOptions options;

	public PodcastAlbumAdapter(Context context,
			ArrayList<PodcastAlbumModel> arrListPodcastAlbumModels)
	{
		this.context = context;
		this.arrListPodcastAlbumModels = arrListPodcastAlbumModels;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.baseActivity = (BaseActivity) this.context;
		this.plugMeInMusic = (PlugMeInMusic) this.context
				.getApplicationContext();
		this.options = this.plugMeInMusic.getImageOptions();
	}

	@Override
	public int getCount()
	{
		return this.arrListPodcastAlbumModels.size();
	}

	@Override
	public Object getItem(int position)
	{
		// A past-the-end position gives null, while a negative one throws from ArrayList.get.
		return (position < arrListPodcastAlbumModels.size()) ? this.arrListPodcastAlbumModels
				.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		if (convertView == null)
		{
			convertView = this.inflater.inflate(R.layout.podcast_activity_row,
					null);

			viewHolder = new ViewHolder();

			viewHolder.relParent = (RelativeLayout) convertView
					.findViewById(R.id.podcast_activity_row_parent);

			viewHolder.imgViewPhoto = (ImageView) convertView
					.findViewById(R.id.podcast_activity_row_imgView);

			viewHolder.txtTitle = (TextView) convertView
					.findViewById(R.id.podcast_activity_row_txt_header);

			viewHolder.txtBody = (TextView) convertView
					.findViewById(R.id.podcast_activity_row_txt_body);

			viewHolder.txtPlay = (TextView) convertView
					.findViewById(R.id.podcast_activity_row_txt_play);
		}
		else if (convertView != null)
		{
			// A recycled row's holder is read back from the tag set at the end of its previous
			// bind.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Even positions use color7_list_bg and odd ones color5_page_bg, and both branches set a
		// color so a recycled row is always repainted.
		if (position % 2 == 0)
		{
			viewHolder.relParent.setBackgroundResource(R.color.color7_list_bg);
		}
		else
		{
			viewHolder.relParent.setBackgroundResource(R.color.color5_page_bg);
		}

		PodcastAlbumModel podcastAlbumModel = this.arrListPodcastAlbumModels
				.get(position);

		// getTitle must not return null, because trim() is called on its result directly.
		viewHolder.txtTitle.setText((podcastAlbumModel.getTitle()).trim());

		// Counts of zero or one take the singular word: 0 gives "0 track", 1 gives "1 track" and 5
		// gives "5 tracks".
		if (podcastAlbumModel.getTotalTracks() <= 1)
		{
			viewHolder.txtBody.setText(podcastAlbumModel.getTotalTracks()
					+ " track");
		}
		else
		{
			viewHolder.txtBody.setText(podcastAlbumModel.getTotalTracks()
					+ " tracks");
		}

		// The null check comes before equals() so a missing type skips the block. When the playing
		// type is not "Podcast", txtPlay is cleared so a recycled row does not keep its earlier
		// text.
		if (plugMeInMusic.getPlayingMusicType() != null
				&& plugMeInMusic.getPlayingMusicType().equals("Podcast"))
		{
			// Only the album the application reports as playing gets the marker, and every other
			// row is set to an empty string.
			if (podcastAlbumModel.getId() == plugMeInMusic
					.getPlayingMusicAlbumId())
			{
				viewHolder.txtPlay.setText("Playing");
			}
			else
			{
				viewHolder.txtPlay.setText("");
			}
		}
		else
		{
			viewHolder.txtPlay.setText("");
		}
		// The thumbnail string is first parsed as a URI and set on the view. The same string is
		// then passed to the shared image loader with the application's options.
		viewHolder.imgViewPhoto.setImageURI(Uri.parse(podcastAlbumModel
				.getThumbImage()));

		baseActivity.imageLoader.displayImage(
				podcastAlbumModel.getThumbImage(), viewHolder.imgViewPhoto,
				options);

		convertView.setTag(viewHolder);

		return convertView;
	}

	private class ViewHolder
	{
		private RelativeLayout relParent;
		private ImageView imgViewPhoto;
		private TextView txtTitle, txtBody, txtPlay;
	}
}
