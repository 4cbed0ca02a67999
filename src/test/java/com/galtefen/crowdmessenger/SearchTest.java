/*
 * Exercises the search screen: searchFor opens a fresh search screen, types a keyword, taps the
 * search button and waits until the result list has an adapter, which the tests treat as the
 * search having finished. rows() flattens the list into the first line of each row followed by a
 * bar, so one string compares section headers and entries in order. The second test shows that a
 * blank keyword never sets an adapter, that a miss sets an empty adapter plus a message, and that
 * a stopped server still ends with an empty list.
 */
package com.galtefen.crowdmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galtefen.crowdmessenger.view.MusicAlbumActivity;
import com.galtefen.crowdmessenger.view.SearchActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SearchTest extends HomeTestBase {

	/**
	 * Both fields are reset by each searchFor call, so edit(), emptyView() and rows() read the
	 * screen opened by the latest call.
	 */
	private SearchActivity search;
	private ListView results;

	@Test
	public void aKeywordGivesSectionedResultsThatOpenTheirDetail() throws Exception {
		startApp();
		searchFor("aurora");

		// Section headers are rows too, so position 1 below is the first music entry and not the
		// Music header.
		assertEquals("Music|Northern Lights|Live at the Old Hall|Podcasts|Studio talk|Videos|Aurora (live at the Old Hall)|", rows());
		// With a null view, performItemClick passes position 1 and id 1 straight to the list's
		// click listener.
		results.performItemClick(null, 1, 1);
		MusicAlbumActivity album = openNext();
		String shown = screenText(album);
		assertTrue(shown.contains("Northern Lights") && shown.contains("Cold Harbour"));
	}

	@Test
	public void anEmptyKeywordIsRefusedAndAMissOrAnOutageShowsNoResults() throws Exception {
		startApp();
		searchFor("   ");
		assertEquals("Please enter a word to search for.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A blank keyword is refused before any search runs, so the list is left without an
		// adapter.
		assertNull(results.getAdapter());

		edit().setText("xylophone");
		// This search goes through the keyboard's search action on the same screen rather than the
		// button.
		edit().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForResults();
		assertEquals("", rows());
		assertEquals("No results found for \"xylophone\"", emptyView().getText().toString());
		assertEquals(View.VISIBLE, emptyView().getVisibility());

		// With the server stopped, the search still ends with an adapter, since searchFor's wait
		// returns, but with no rows.
		server.stop();
		searchFor("aurora");
		assertEquals("", rows());
	}

	private void searchFor(String keyword) throws Exception {
		search = open(new Intent("com.galtefen.crowdmessenger.SEARCH_ACTIVITY"));
		results = (ListView) search.findViewById(R.id.search_activity_listView);
		edit().setText(keyword);
		search.findViewById(R.id.search_activity_imgBtnSearch).performClick();
		// Only a non-blank keyword is awaited, because a blank one never gets an adapter, as the
		// second test asserts.
		if (keyword.trim().length() > 0)
			waitForResults();
	}

	private void waitForResults() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return results.getAdapter() != null;
			}
		});
	}

	private EditText edit() {
		return (EditText) search.findViewById(R.id.search_activity_edSearch);
	}

	private TextView emptyView() {
		return (TextView) search.findViewById(R.id.emptyview);
	}

	/** The first line of every row, headers included, each ending in "|". */
	private String rows() {
		StringBuilder rows = new StringBuilder();
		ListAdapter adapter = results.getAdapter();
		// The adapter count includes the footer views placed after the results, so subtracting
		// them keeps only the results: for example, 7 rows plus 1 footer gives a count of 8, and
		// the loop stops at index 6.
		for (int i = 0; i < adapter.getCount() - results.getFooterViewsCount(); i++)
			rows.append(visibleText(adapter.getView(i, null, results)).split("\n")[0]).append('|');
		return rows.toString();
	}
}
