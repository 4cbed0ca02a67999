/*
 * Checks sharing from the web page screen: shareBy builds that screen once per test, waits for its
 * header to leave the default title, then taps Share and a network button in the share dialog. For
 * Facebook, Twitter and LinkedIn, postDialog waits for the post dialog, and post optionally
 * replaces its text, taps Share and returns the toast that reports the outcome. Results are then
 * read back from the server's feed, timeline or profile endpoints, using the tokens the app stored
 * in shared preferences. E-mail instead starts an activity whose intent wraps an ACTION_SEND
 * intent.
 */
package com.galtefen.crowdmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtefen.crowdmessenger.view.WebActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing from a screen's share button (here the web page of the menu) by Facebook, Twitter, LinkedIn and e-mail. */
public class SharingTest extends AppTestBase {

	/**
	 * The default share texts embed this page address.
	 */
	private static final String PAGE = "http://127.0.0.1:8765/rss/feed.xml";

	/**
	 * Null at the start of each test, because JUnit creates a new instance per test method; later
	 * shareBy calls in the same test reuse the screen already built.
	 */
	private ActivityController<WebActivity> web;

	/** Opens the web page screen once its page is known, taps Share and picks the network. */
	private void shareBy(int button) throws Exception {
		if (web == null) {
			web = Robolectric.buildActivity(WebActivity.class, new Intent("com.galtefen.crowdmessenger.WEB_ACTIVITY")).setup();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// Web is the header title before the page is known; once it changes, the share
					// text has a page address to include.
					return !"Web".equals(((TextView) web.get().findViewById(R.id.header_txtTitle)).getText().toString());
				}
			});
		}
		web.get().findViewById(R.id.share_menu_icons_ref).performClick();
		// The latest dialog is the share picker that was just opened, so the network button is
		// looked up there.
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	/** The dialog that shows the text to share, once it is open. */
	private Dialog postDialog() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The post dialog is recognised by its Share button, which the share picker lacks.
				return ShadowDialog.getLatestDialog().findViewById(R.id.facebook_dialog_btnShare) != null;
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	/** Taps Share in the dialog with the given text and returns the toast that tells the outcome. */
	private String post(Dialog dialog, String text) throws Exception {
		// Null keeps the prefilled text, so the default message is what gets posted.
		if (text != null)
			((TextView) dialog.findViewById(R.id.facebook_dailog_edDesc)).setText(text);
		// Clearing earlier toasts makes the wait below end only on the toast from this post.
		ShadowToast.reset();
		dialog.findViewById(R.id.facebook_dialog_btnShare).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}

	private static String get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// body as one token; an empty body would make it throw NoSuchElementException.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}

	private String facebookFeed() throws Exception {
		return get("http://127.0.0.1:8765/facebook/me/feed?access_token="
				+ app.getSharedPreferences("facebook-session", 0).getString("access_token", ""));
	}

	private String twitterTimeline() throws Exception {
		return get("http://127.0.0.1:8765/twitter/1.1/statuses/user_timeline.json?oauth_token="
				+ app.getSharedPreferences(app.getString(R.string.shared_twitter), 0).getString("accessTokenToken", ""));
	}

	@Test
	public void facebookPostReachesFeed() throws Exception {
		shareBy(R.id.share_dialog_btnFacebook);
		Dialog dialog = postDialog();
		// The prefilled text is the page line followed by an app link on a second line.
		assertEquals("Have a look at this page: " + PAGE + "\nGet the Crowd Messenger app: http://127.0.0.1:8765/app",
				((TextView) dialog.findViewById(R.id.facebook_dailog_edDesc)).getText().toString());
		assertEquals("Shared on Facebook.", post(dialog, null));
		// The feed is JSON, so the posted message is matched as the start of a quoted message
		// field.
		assertTrue(facebookFeed().contains("\"message\":\"Have a look at this page: " + PAGE));
	}

	@Test
	public void twitterPostReachesTimeline() throws Exception {
		shareBy(R.id.share_dialog_btnTwitter);
		// Twitter needs a browser sign-in before its post dialog opens, unlike Facebook in the
		// test above.
		authorizeInBrowser(web);
		assertEquals("Shared on Twitter.", post(postDialog(), null));
		assertTrue(twitterTimeline().contains("\"text\":\"Have a look at " + PAGE + " via the Crowd Messenger app"));
	}

	@Test
	public void linkedInPostBecomesStatus() throws Exception {
		shareBy(R.id.share_dialog_btnLinkedin);
		authorizeInBrowser(web);
		Dialog dialog = postDialog();
		// LinkedIn reuses the same post dialog layout, so its own title and icon resource are what
		// tell it apart.
		assertEquals("Share on LinkedIn", ((TextView) dialog.findViewById(R.id.facebook_dailog_txtTitle)).getText().toString());
		assertEquals(R.drawable.linkedin, shadowOf(((ImageView) dialog.findViewById(R.id.facebook_dailog_imgShareIcon))
				.getDrawable()).getCreatedFromResId());
		assertEquals("Shared on LinkedIn.", post(dialog, null));
		// The LinkedIn token is read from the app-named preferences file, while Facebook and
		// Twitter keep theirs in separate files; the profile comes back as XML.
		String me = get("http://127.0.0.1:8765/linkedin/v1/people/~?oauth_token="
				+ app.getSharedPreferences(app.getString(R.string.app_name), 0).getString("linkedin_access_token", ""));
		assertTrue(me.contains("<current-status>Have a look at " + PAGE + " via the Crowd Messenger app"));
	}

	@Test
	public void emailOpensSendIntent() throws Exception {
		shareBy(R.id.share_dialog_btnEmail);
		// The started intent carries the ACTION_SEND intent in EXTRA_INTENT, so the inner intent
		// is unpacked and checked.
		Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("A page from Crowd Messenger", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Have a look at this page: " + PAGE));
	}

	@Test
	public void signedInSharePostsTheEditedTextWithoutSigningInAgain() throws Exception {
		shareBy(R.id.share_dialog_btnTwitter);
		authorizeInBrowser(web);
		post(postDialog(), null);

		shareBy(R.id.share_dialog_btnTwitter);
		Dialog dialog = postDialog();
		// No activity is started on the second share, because the stored Twitter token is reused
		// and the browser is not opened.
		assertNull(shadowOf(app).getNextStartedActivity());
		// The surrounding spaces are trimmed before posting, since the timeline holds the text
		// without them.
		assertEquals("Shared on Twitter.", post(dialog, "  Listening to the new single  "));
		assertTrue(twitterTimeline().contains("\"text\":\"Listening to the new single\""));

		// an empty tweet is refused, and the user is told why
		shareBy(R.id.share_dialog_btnTwitter);
		// A lone space trims to an empty status, and the toast carries the server's error about
		// the missing parameter.
		assertTrue(post(postDialog(), " ").contains("Missing required parameter: status"));
	}

	@Test
	public void facebookSessionTheServerEndedIsDroppedAndSignedInAgain() throws Exception {
		shareBy(R.id.share_dialog_btnFacebook);
		// The first post signs in to Facebook and stores the session token that is read next.
		post(postDialog(), null);
		String token = app.getSharedPreferences("facebook-session", 0).getString("access_token", "");
		get("http://127.0.0.1:8765/facebook/method/auth.expireSession?access_token=" + token);

		shareBy(R.id.share_dialog_btnFacebook);
		assertEquals("Your Facebook session has expired. Please try again.", post(postDialog(), null));
		// The post with the ended session fails, and the stored session is wiped, leaving its
		// preferences file empty.
		assertTrue(app.getSharedPreferences("facebook-session", 0).getAll().isEmpty());

		shareBy(R.id.share_dialog_btnFacebook);
		// The third share signs in afresh, so the edited text reaches the feed.
		assertEquals("Shared on Facebook.", post(postDialog(), "Once more"));
		assertTrue(facebookFeed().contains("\"message\":\"Once more\""));
	}
}
