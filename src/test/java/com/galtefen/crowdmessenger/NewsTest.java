/*
 * Robolectric tests drive the news screens from the category list or the plain news screen through
 * their detail screens, checking story titles, Next and Previous, and the load-more footer. Each
 * test serves sample data, often with extra copied stories or tweets, so that a list runs past one
 * page. Twitter tests first sign in and wait until an access token is stored, because the timeline
 * tab needs it. A Next press that runs past the loaded stories fetches the next page
 * asynchronously, so waitLoaded must come before the title is read. The h9000dp qualifier makes
 * the screen very tall.
 */
package com.galtefen.crowdmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galtefen.crowdmessenger.common.TwitterLogin;
import com.galtefen.crowdmessenger.view.NewsActivity;
import com.galtefen.crowdmessenger.view.NewsDetailActivity;
import com.galtefen.crowdmessenger.view.TwitterDetailActivity;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** News: categories, list, detail with previous and next, and the artist's Twitter timeline. */
@Config(qualifiers = "h9000dp")
public class NewsTest extends ContentTestBase {

	@Test
	public void categoryListAndDetail() throws Exception {
		// the start-up sync stores the news category setting of the sample data
		app.getSharedPreferences(app.getString(R.string.app_name), 0).edit().putString("news_category", "on").commit();
		// The category screen is opened by its intent action, and the news screen is reached only
		// through a category row.
		Activity categories = open(new Intent("com.galtefen.crowdmessenger.NEWSCATEGORY_ACTIVITY"));
		Activity news = openRow(loadedList(categories, R.id.news_category_activity_content_listview), 0);
		ListView list = loadedList(news, R.id.news_news_listView);
		// A list row shows the title and the teaser joined by a line break. Because the tour story
		// is absent, the list holds only the chosen category.
		waitForText(news, "Paper Boats out now\nThe new single is out today.");
		assertFalse(screenText(news).contains("Summer tour announced"));

		Activity detail = openRow(list, 0);
		assertEquals("Paper Boats out now", title(detail));
		click(detail.findViewById(R.id.newsdetail_activity_next));
		assertEquals("Northern Lights goes gold", title(detail));
		// Next is hidden on the second story, so the category holds just these two.
		assertFalse(detail.findViewById(R.id.newsdetail_activity_next).isShown());
		click(detail.findViewById(R.id.newsdetail_activity_previous));
		assertEquals("Paper Boats out now", title(detail));
	}

	@Test
	public void nextPageStaysInTheCategory() throws Exception {
		// Releases: 12 stories, the last two on page 2; Tour: 1
		serve(sampleData().put("news", withCopies("news", "newsid", 10)));
		// The category setting must be on before the category screen opens, as in the test above.
		app.getSharedPreferences(app.getString(R.string.app_name), 0).edit().putString("news_category", "on").commit();
		Activity categories = open(new Intent("com.galtefen.crowdmessenger.NEWSCATEGORY_ACTIVITY"));
		Activity news = openRow(loadedList(categories, R.id.news_category_activity_content_listview), 0);
		// Row 9 is the tenth and last row of the first page of 10. Next from it must fetch page 2
		// and still stay in Releases, which gives Copy 9 rather than the Tour story.
		Activity detail = openRow(loadedList(news, R.id.news_news_listView), 9);
		assertEquals("Copy 8", title(detail));
		click(detail.findViewById(R.id.newsdetail_activity_next));
		waitLoaded();
		assertEquals("Copy 9", title(detail));
	}

	@Test
	public void loadMoreAndNextPage() throws Exception {
		serve(sampleData().put("news", withCopies("news", "newsid", 32)));
		ActivityController<NewsActivity> screen = Robolectric.buildActivity(NewsActivity.class,
				new Intent("com.galtefen.crowdmessenger.NEWS_ACTIVITY")).setup();
		Activity news = screen.get();
		ListView list = loadedList(news, R.id.news_news_listView);
		// After Load more, two pages of 10 are loaded, so row 19 is the last story the list holds.
		click(news.findViewById(R.id.footerview_btnLoadMore));
		waitForText(news, "Copy 17");

		// Next on the last loaded story fetches the next page
		Activity detail = openRow(list, 19);
		click(detail.findViewById(R.id.newsdetail_activity_next));
		waitLoaded();
		assertEquals("Copy 18", title(detail));
		detail.finish();
		// Pausing and resuming the list brings it back to the front after the detail has fetched a
		// page on its own.
		screen.pause().resume();

		// back on the list, a later detail goes on with the page after it
		detail = openRow((ListView) news.findViewById(R.id.news_news_listView), 0);
		// Row 0 plus 30 Nexts lands on index 30, past the three pages now loaded, so a fourth page
		// is fetched. Copy 28 sits two behind its index, as Copy 18 did at index 20.
		for (int i = 0; i < 30; i++)
			click(detail.findViewById(R.id.newsdetail_activity_next));
		waitLoaded();
		assertEquals("Copy 28", title(detail));
	}

	@Test
	public void twitterTimelineAndTweet() throws Exception {
		Activity news = open(new Intent("com.galtefen.crowdmessenger.NEWS_ACTIVITY"));
		loadedList(news, R.id.news_news_listView);
		signInToTwitter(news);
		click(news.findViewById(R.id.news_activity_tab_twitter));
		ListView tweets = loadedList(news, R.id.news_twitter_listView);
		// List rows put a space before the handle, but the detail header below does not.
		waitForText(news, "Galtefen\n @galtefen\nStudio day. Writing something new.");

		Activity tweet = openRow(tweets, 1);
		// The detail header shows name, handle, profile link and bio, and the tweet text is
		// checked separately.
		waitForText(tweet, "Galtefen\n@galtefen\nhttp://127.0.0.1:8765/\nSinger and songwriter. New album out now.");
		waitForText(tweet, "Thank you Amsterdam, what a night.");
		click(tweet.findViewById(R.id.twitterdetail_activity_next));
		waitForText(tweet, "The new single is out");
		click(tweet.findViewById(R.id.twitterdetail_activity_previous));
		waitForText(tweet, "Thank you Amsterdam, what a night.");
	}

	@Test
	public void timelineFooterAndPagesFetchedByTheDetail() throws Exception {
		// 23 tweets of the artist: pages of 20 and 3
		JSONObject data = sampleData();
		JSONArray timeline = data.getJSONObject("social").getJSONObject("twitter").getJSONArray("tweets");
		// The 19 added tweets plus the 4 already in the sample give 23, which is one page of 20
		// and one of 3. The ids differ so that each tweet stays distinct.
		for (int i = 1; i <= 19; i++)
			timeline.put(new JSONObject().put("id", 330000000000000200L + i).put("screen_name", "galtefen")
					.put("text", "Tweet " + i).put("created_at", "2013-04-01T10:15:00Z"));
		serve(data);
		Activity news = open(new Intent("com.galtefen.crowdmessenger.NEWS_ACTIVITY"));
		loadedList(news, R.id.news_news_listView);
		signInToTwitter(news);
		click(news.findViewById(R.id.news_activity_tab_twitter));
		ListView tweets = loadedList(news, R.id.news_twitter_listView);

		// the load-more footer row opens nothing
		shadowOf(tweets).performItemClick(20);
		assertNull(shadowOf(app).getNextStartedActivity());

		// the detail fetches page 2; Load more then asks for the page after it
		Activity tweet = openRow(tweets, 19);
		click(tweet.findViewById(R.id.twitterdetail_activity_next));
		waitLoaded();
		tweet.finish();
		click(tweets.findViewById(R.id.footerview_btnLoadMore));
		waitLoaded();
		// Footers are counted by the adapter, so they are subtracted. Exactly 23 rows means page 2
		// was not added twice.
		assertEquals(23, tweets.getAdapter().getCount() - tweets.getFooterViewsCount());
	}

	@Test
	public void withoutSignInOrNews() throws Exception {
		Activity news = open(new Intent("com.galtefen.crowdmessenger.NEWS_ACTIVITY"));
		loadedList(news, R.id.news_news_listView);
		click(news.findViewById(R.id.news_activity_tab_twitter));
		waitLoaded();
		// Without a stored token the Twitter tab only shows a dialog asking the user to sign in.
		assertEquals(app.getString(R.string.social_login),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Serving an empty news array and reopening the screen gives the empty-list text and no
		// Twitter tab.
		serve(sampleData().put("news", new JSONArray()));
		news = open(new Intent("com.galtefen.crowdmessenger.NEWS_ACTIVITY"));
		loadedList(news, R.id.news_news_listView);
		waitForText(news, "No records found.");
		assertFalse(news.findViewById(R.id.news_activity_tab_twitter).isShown());
	}

	@Test
	public void detailScreensWithoutALoadedListClose() throws Exception {
		// A detail screen created without a list to page through finishes in onCreate.
		assertTrue(Robolectric.buildActivity(NewsDetailActivity.class).create().get().isFinishing());
		assertTrue(Robolectric.buildActivity(TwitterDetailActivity.class).create().get().isFinishing());
	}

	private static String title(Activity detail) {
		// Reads the news detail's title text, which is what the Next and Previous assertions
		// compare.
		return ((TextView) detail.findViewById(R.id.newsdetail_activity_desc)).getText().toString();
	}

	/** Signs in as from the settings: the stand-in approves at once, its callback finishes the sign-in. */
	private void signInToTwitter(Activity screen) throws Exception {
		new TwitterLogin(screen).login();
		authorizeInBrowser(null);
		// Sign-in completes in a callback, so this polls until a non-empty access token is saved.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return app.getSharedPreferences(app.getString(R.string.shared_twitter), 0)
						.getString("accessTokenToken", "").length() > 0;
			}
		});
	}
}
