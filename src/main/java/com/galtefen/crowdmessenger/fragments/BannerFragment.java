/*
 * Shows the header image, taken first from the image loader's memory cache under a fixed key and
 * otherwise from the app's database helper.
 */
package com.galtefen.crowdmessenger.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;

public class BannerFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without an attach flag, the layout is attached to the container when the container is
		// non-null, and the container is what gets returned.
		View view = inflater.inflate(R.layout.banner_fragment, container);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);
		ImageLoader imageLoader = ImageLoader.getInstance();
		Bitmap img = imageLoader.getMemoryCache().get("HEADER_IMAGE");
		
		if (img == null) {
		PlugMeInMusic plugMeInMusic = (PlugMeInMusic) getActivity().getApplication();
		// The database result is not written back to the cache, so a later view with no cached
		// bitmap reads the database again.
		img = plugMeInMusic.getDbHelper().getHeaderImage();
		imageView.setImageBitmap(img);
		}else{
			imageView.setImageBitmap(img);
		}
		return view;
	}

}
