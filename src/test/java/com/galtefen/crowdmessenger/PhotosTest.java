/*
 * Tests walk from the album list to an album's photo grid and on to the full view, where photos
 * page with Next and Previous. withPhotos grows the first album to 23 photos, so the grid spans a
 * page of 20 and a page of 3. Both the grid's Load more and reaching the end of page 1 in the full
 * view fetch page 2. The grid is built with a controller where it must be paused and resumed, so
 * that it picks up photos the full view fetched.
 */
package com.galtefen.crowdmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.galtefen.crowdmessenger.view.PhotoGalleryActivity;

/** Photo albums, an album's grid with its pages, and the full view. */
public class PhotosTest extends MediaTestBase {

	@Test
	public void albumsOpenTheirGridWhichLoadsMore() throws Exception {
		serve(withPhotos(23));
		Activity albums = openFromMenu(R.id.music_menu_icon_photos);
		String text = shown(albums);
		// The album list shows each album's title followed by its description.
		assertTrue(text, text.contains("Summer tour 2023\nOn the road and on stage.\nStudio days\nMaking Northern Lights."));

		Activity grid = openAlbum(albums, 0);
		final GridView photos = (GridView) grid.findViewById(R.id.photogallery_activity_gridview);
		waitForText(grid, "Load more");
		// Only the first page of 20 photos is laid out until Load more is pressed.
		assertEquals(20, photos.getChildCount());
		grid.findViewById(R.id.photogallery_activity_btnLoadMore).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return photos.getChildCount() == 23;
			}
		});
		// After paging, the grid still opens with the album title and About.
		assertTrue(shown(grid).startsWith("Summer tour 2023\nAbout\n"));
	}

	@Test
	public void aPhotoOpensTheFullViewWhichPagesOn() throws Exception {
		serve(withPhotos(23));
		Activity albums = openFromMenu(R.id.music_menu_icon_photos);
		shown(albums);
		shadowOf((ListView) albums.findViewById(R.id.photos_activity_listview)).performItemClick(0);
		// A controller is kept here so that the grid can be paused and resumed later in the test.
		ActivityController<PhotoGalleryActivity> grid = Robolectric.buildActivity(PhotoGalleryActivity.class, waitForStartedActivity()).setup();
		final GridView photos = (GridView) grid.get().findViewById(R.id.photogallery_activity_gridview);
		shown(grid.get());
		shadowOf(photos).performItemClick(1);
		Activity photo = openNext();
		// Grid position 1 opens the second photo. The counter already reports the album's total of
		// 23 before page 2 is loaded.
		assertEquals("2 of 23\nShare\nThe quay in Antwerp\n", shown(photo));
		photo.findViewById(R.id.photofullview_activity_previous).performClick();
		assertEquals("1 of 23\nShare\nSoundcheck in Rotterdam\n", shown(photo));
		// Previous hides on the first photo.
		assertEquals(View.INVISIBLE, photo.findViewById(R.id.photofullview_activity_previous).getVisibility());

		// Reaching the last photo of the first page fetches the next page.
		ViewPager pager = (ViewPager) photo.findViewById(R.id.pager);
		// Item 18 is photo 19, so Next reaches photo 20, the last of page 1. That step makes the
		// pager grow from 20 to 23 pages.
		pager.setCurrentItem(18);
		photo.findViewById(R.id.photofullview_activity_next).performClick();
		assertEquals("20 of 23\nShare\nPhoto 20\n", shown(photo));
		assertEquals(23, pager.getAdapter().getCount());
		photo.findViewById(R.id.photofullview_activity_next).performClick();
		assertEquals("21 of 23\nShare\nPhoto 21\n", shown(photo));
		pager.setCurrentItem(22);
		assertEquals("23 of 23\nShare\nPhoto 23\n", shown(photo));
		// Next hides on the last photo, item 22 of 23.
		assertEquals(View.INVISIBLE, photo.findViewById(R.id.photofullview_activity_next).getVisibility());

		// Back on the grid, the photos the full view fetched show and nothing is left to load.
		grid.pause().resume();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return photos.getChildCount() == 23;
			}
		});
		assertTrue(shown(grid.get()).startsWith("Summer tour 2023\nAbout\n"));
	}

	@Test
	public void aTwoPhotoAlbumKeepsTheWayBack() throws Exception {
		// Album 1 has two photos. Both buttons are checked so that Next reappears after going
		// back.
		Activity grid = openAlbum(openFromMenu(R.id.music_menu_icon_photos), 1);
		shown(grid);
		shadowOf((GridView) grid.findViewById(R.id.photogallery_activity_gridview)).performItemClick(0);
		Activity photo = openNext();
		assertEquals("1 of 2\nShare\nThe first take of Aurora\n", shown(photo));
		photo.findViewById(R.id.photofullview_activity_next).performClick();
		assertEquals("2 of 2\nShare\nStrings day\n", shown(photo));
		assertEquals(View.INVISIBLE, photo.findViewById(R.id.photofullview_activity_next).getVisibility());
		assertEquals(View.VISIBLE, photo.findViewById(R.id.photofullview_activity_previous).getVisibility());
		photo.findViewById(R.id.photofullview_activity_previous).performClick();
		assertEquals("1 of 2\nShare\nThe first take of Aurora\n", shown(photo));
		assertEquals(View.VISIBLE, photo.findViewById(R.id.photofullview_activity_next).getVisibility());
	}

	private Activity openAlbum(Activity albums, int position) throws Exception {
		shown(albums);
		shadowOf((ListView) albums.findViewById(R.id.photos_activity_listview)).performItemClick(position);
		return openNext();
	}

	/** The first album grows to the given number of photos. */
	private static JSONObject withPhotos(int count) throws Exception {
		JSONObject data = sampleData();
		JSONArray images = data.getJSONArray("photos").getJSONObject(0).getJSONArray("images");
		// Numbering starts after the photos already in the album, so a count at or below the
		// current size adds nothing. Every added photo uses the same image.
		for (int i = images.length() + 1; i <= count; i++)
			images.put(new JSONObject().put("thumbimage", "http://127.0.0.1:8765/images/photo1.png")
					.put("largeimage", "http://127.0.0.1:8765/images/photo1.png").put("description", "Photo " + i));
		return data;
	}
}
