/*
 * Checks the designed home screen: touches at fixed screen points and taps on slider pages must
 * start the right screens, fetch a record first where an area points at one, or start nothing.
 * Started intents are taken one by one from the application's queue, so each assert checks exactly
 * the next start.
 */
package com.galtefen.crowdmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.galtefen.crowdmessenger.view.EventDetailActivity;
import com.galtefen.crowdmessenger.view.HomeActivity;
import com.galtefen.crowdmessenger.view.NewsDetailActivity;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class DesignedHomeTest extends HomeTestBase {

	@Test
	public void tapOnADetailAreaFetchesItsRecordAndOpensIt() throws Exception {
		HomeActivity home = startApp();
		// This point lies in a detail area, which fetches the event record before opening its
		// detail screen.
		touch(home, 10, 440);

		EventDetailActivity detail = openNext();
		waitForText(detail, "Galtefen at the Old Hall");
	}

	@Test
	public void areasAndSliderOpenSectionCategoryWebsiteAndFunction() throws Exception {
		HomeActivity home = startApp();
		touch(home, 70, 230);
		assertEquals("com.galtefen.crowdmessenger.MUSICCATEGORY_ACTIVITY", nextAction());
		touch(home, 200, 440);
		// A website area starts the in-app browser with the address in its url extra.
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals("com.galtefen.crowdmessenger.BROWSER_ACTIVITY", browser.getAction());
		assertEquals("http://127.0.0.1:8765/images/cover.png", browser.getStringExtra("url"));
		touch(home, 200, 400);
		assertEquals("com.galtefen.crowdmessenger.NEWSLETTER_ACTIVITY", nextAction());
		touch(home, 10, 180);
		// A touch outside every area starts nothing.
		assertNull(shadowOf(app).getNextStartedActivity());

		ViewPager slider = (ViewPager) home.findViewById(R.id.home_activity_imgView_slider);
		slider.getChildAt(0).performClick();
		NewsDetailActivity news = openNext();
		waitForText(news, "Paper Boats out now");
		slider.setCurrentItem(2);
		slider.getChildAt(0).performClick();
		assertEquals("com.galtefen.crowdmessenger.SEARCH_ACTIVITY", nextAction());
		slider.setCurrentItem(3);
		slider.getChildAt(0).performClick();
		assertEquals("com.galtefen.crowdmessenger.WEBSHOPCATEGORY_ACTIVITY", nextAction());
	}

	@Test
	public void aRecordTheServerNoLongerHasShowsItsMessage() throws Exception {
		JSONObject data = sampleData();
		// Changing the first event's id leaves the record that area asks for absent from the
		// served data.
		data.getJSONArray("events").getJSONObject(0).put("eventsid", "599");
		serve(data);
		HomeActivity home = startApp();
		touch(home, 10, 440);

		// Waits for an alert that is not the fetch's progress dialog, since ProgressDialog is
		// itself an AlertDialog.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null
						&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No record found", shadowOf(dialog).getMessage().toString());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	private String nextAction() {
		// getNextStartedActivity removes the intent it returns, so consecutive calls see
		// successive starts.
		return shadowOf(app).getNextStartedActivity().getAction();
	}
}
