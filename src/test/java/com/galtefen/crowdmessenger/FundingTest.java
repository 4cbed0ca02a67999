/*
 * Drives the crowdfunding screens through their UI and checks what they show: the plan list, a
 * plan's detail, the page its Donate button opens, the credits tab, and paging with load more. The
 * first test uses the sample data as served. The second enlarges the sample's plans and credits,
 * serves it, and counts the distinct rows each list holds after every load more. loadMore scrolls
 * a list to its end, taps the footer and waits for the row count to grow. shown reads the list's
 * adapter items, leaving out footers.
 */
package com.galtefen.crowdmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;

import com.galtefen.crowdmessenger.model.FundingDetailModel;
import com.galtefen.crowdmessenger.view.BrowserActivity;
import com.galtefen.crowdmessenger.view.FundingPlansActivity;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Crowdfunding: plans and credits tabs, a plan's detail and its donation page. */
public class FundingTest extends VisitorsTestBase {

	@Test
	public void plansCreditsAndDonation() throws Exception {
		// The first waits make sure the list has loaded before any row is tapped.
		Activity funding = openFromMenu(R.id.music_menu_icon_funding);
		waitForText(funding, "Fund the next record");
		waitForText(funding, "€ 20000");

		// Tapping a plan row starts a new activity, which openNext hands back; it must be the plan
		// detail screen.
		row(funding, "Bring the band to the islands").performClick();
		Activity plan = openNext();
		assertTrue(plan instanceof FundingPlansActivity);
		waitForText(plan, "€ 8000");
		waitForText(plan, "100%");
		findText(plan, "Donate").performClick();
		Activity browser = openNext();
		assertTrue(browser instanceof BrowserActivity);
		// The Donate page is checked through the Robolectric shadow of the browser's WebView, as
		// the address it last loaded.
		assertEquals("http://127.0.0.1:8765/images/slide2.png",
				shadowOf((WebView) browser.findViewById(R.id.browser_activity_webview)).getLastLoadedUrl());

		// The Credits tab belongs to the funding activity opened first, so the click goes to that
		// activity and not to the plan or browser screens.
		findText(funding, "Credits").performClick();
		waitForText(funding, "Anna from Utrecht: for the strings!");
	}

	/** More plans and credits than a page: load more shows each of them once, then hides itself. */
	@Test
	public void loadMoreShowsEveryPlanAndCreditOnce() throws Exception {
		JSONObject data = sampleData();
		JSONObject fund = data.getJSONObject("funding");
		// Each added plan is a copy of the plan at index 1, made by parsing its JSON text, so
		// renaming the copy leaves the original untouched. With the sample's own plans, this gives
		// the 12 plans asserted below.
		for (int i = 3; i <= 12; i++)
			fund.getJSONArray("plans").put(new JSONObject(fund.getJSONArray("plans").getJSONObject(1).toString())
					.put("name", "Plan " + i));
		// Credits 4 to 45 are added, 42 in all, giving the 45 asserted below. i % 12 + 1 keeps the
		// month between 1 and 12: i = 11 gives 12 and i = 12 gives 1, padded to two digits.
		for (int i = 4; i <= 45; i++)
			fund.getJSONArray("credits").put(new JSONObject().put("comments", "Giver " + i)
					.put("createdate", String.format("2023-%02d-01 10:00:00", i % 12 + 1)));
		serve(data);
		Activity funding = openFromMenu(R.id.music_menu_icon_funding);
		waitForText(funding, "Fund the next record");
		ListView plans = (ListView) funding.findViewById(R.id.funding_plans_fragment_listView);
		// The first page holds 10 plans, and a single load more brings the last 2.
		assertEquals(10, shown(plans).size());
		loadMore(funding, plans);
		assertEquals(12, shown(plans).size());
		assertTrue(shown(plans).contains("Plan 12"));
		assertFalse(screenText(funding).contains("Load more"));

		findText(funding, "Credits").performClick();
		waitForText(funding, "Anna from Utrecht: for the strings!");
		ListView credits = (ListView) funding.findViewById(R.id.funding_credits_fragment_listView_main);
		// Credits page by 20: 20, then 40, then the last 5 for 45, after which the footer is gone.
		assertEquals(20, shown(credits).size());
		loadMore(funding, credits);
		assertEquals(40, shown(credits).size());
		loadMore(funding, credits);
		assertEquals(45, shown(credits).size());
		assertFalse(screenText(funding).contains("Load more"));
	}

	/** Scrolls to the list's end, taps Load more and waits for the rows to arrive. */
	private void loadMore(Activity funding, final ListView list) throws Exception {
		// The footer is the list's last entry, so selecting it scrolls it into view before its
		// text is looked for.
		list.setSelection(list.getCount() - 1);
		waitForText(funding, "Load more");
		// The count is read before the tap, so the wait below can tell when new rows have arrived.
		final int before = list.getCount();
		findText(funding, "Load more").performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() > before;
			}
		});
		list.setSelection(list.getCount() - 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return true;
			}
		});
	}

	/** The distinct plan names or credit comments the list holds. */
	private static Set<String> shown(ListView list) {
		Set<String> rows = new HashSet<String>();
		// Footer entries are left out because their items are not FundingDetailModel rows.
		// Collecting into a set means a row shown twice would lower the count, which is how "once"
		// is checked.
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			FundingDetailModel model = (FundingDetailModel) list.getItemAtPosition(i);
			// Plans carry a name and the added credits only comments, so whichever is set
			// identifies the row.
			rows.add(model.getName() != null ? model.getName() : model.getComments());
		}
		return rows;
	}
}
