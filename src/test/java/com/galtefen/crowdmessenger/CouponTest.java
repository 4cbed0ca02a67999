/*
 * Exercises the coupon screens against served sample data: category and sub-category lists lead
 * into a ViewPager of coupons whose pages carry redeem, remove and favourite actions, plus a map
 * of geo coupons. Screens open by intent action, and lists and pagers are awaited until a given
 * title shows. Server effects are checked by searching the served data's JSON text. Several tests
 * first serve ten extra Early bird coupons that are also this device's favourites, which pushes
 * the pager past its first load. The map checks read private fields of the GoogleMap object by
 * reflection.
 */
package com.galtefen.crowdmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galtefen.crowdmessenger.util.Util;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Coupons: categories, sub-categories, the pager with redeem, remove and favourite, favourites, geo map. */
public class CouponTest extends AppTestBase {

	@Test
	public void categoriesAndSubCategoriesOpenThePagerThatLoadsToTheLastCoupon() throws Exception {
		// With the ten extra coupons, Early bird holds eleven, one more than the first load
		// brings, so the pager starts with 10 pages.
		serve(withTenMoreEarlyBirdCoupons());
		Activity categories = open(new Intent("com.galtefen.crowdmessenger.COUPONCATEGORY_ACTIVITY"));
		Activity subCategories = openRow(categories, "Concert deals");
		waitForText(subCategories, "At the venue");
		Activity coupons = openRow(subCategories, "Early bird");
		final ViewPager pager = pager(coupons, "10% off tour tickets");
		assertEquals(10, pager.getAdapter().getCount());

		// Showing the last loaded page (index 9) starts the next load; the wait ends once the
		// eleventh coupon is in the adapter.
		pager.setCurrentItem(9);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter().getCount() == 11;
			}
		});
		pager.setCurrentItem(10);
		// Lets the main looper lay out the new page before its text is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(visibleText(pager).contains("Extra deal 10"));
	}

	@Test
	public void redeemTakesTwoTapsThenCountsDownToTheStamp() throws Exception {
		View page = page(pager(openCoupons(53, "Early bird"), "10% off tour tickets"), "10% off tour tickets");
		// The first tap on redeem only asks: the served data has no redeemed entry yet, and the
		// confirm button asks to be sure.
		page.findViewById(R.id.coupon_pager_row_relative_coupon_image_detail).performClick();
		page.findViewById(R.id.coupon_pager_row_btn_redeem).performClick();
		assertFalse(served().toString().contains("\"redeemed\""));
		TextView sure = (TextView) page.findViewById(R.id.coupon_pager_row_btn_redeem_sure);
		assertEquals("Redeem this coupon now?", sure.getText().toString());
		sure.performClick();

		// Confirming records coupon 801 as redeemed and starts a countdown shown as minutes and
		// seconds, here 04:59.
		assertEquals("Coupon redeemed. Show this screen at the counter.", dialogMessage());
		assertTrue(served().toString().contains("\"redeemed\":[\"801\"]"));
		assertEquals("04:59", text(page, R.id.coupon_pager_row_txtRedeemTimeLeftMinute)
				+ ":" + text(page, R.id.coupon_pager_row_txtRedeemTimeLeftSec));
		View stamp = page.findViewById(R.id.coupon_pager_row_redeem_coupon_reedem_image);
		assertEquals(View.GONE, stamp.getVisibility());
		// Running the main looper six minutes, past the countdown, shows the redeemed stamp and
		// hides the countdown area.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
		assertEquals(View.VISIBLE, stamp.getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.coupon_pager_row_relative_reedem).getVisibility());

		// A new pager shows the stamp at once, so the redeemed state outlives the screen that set
		// it.
		View again = page(pager(openCoupons(53, "Early bird"), "10% off tour tickets"), "10% off tour tickets");
		assertEquals(View.VISIBLE, again.findViewById(R.id.coupon_pager_row_redeem_coupon_reedem_image).getVisibility());
	}

	@Test
	public void removeTakesTwoTapsAndTheServerDropsTheCoupon() throws Exception {
		Activity coupons = openCoupons(52, "Shop deals");
		View page = page(pager(coupons, "Free tote bag"), "Free tote bag");
		// Remove also takes two taps: the remove icon, then the button that confirms it.
		page.findViewById(R.id.coupon_pager_row_remove).performClick();
		page.findViewById(R.id.coupon_pager_row_btn_remove_coupon).performClick();

		assertEquals("The coupon has been removed.", dialogMessage());
		assertTrue(served().toString().contains("\"removed\":[\"802\"]"));
		// The category's only coupon is gone, so the list shows its empty view, and a new screen
		// for the same category shows it too.
		assertEquals("No records found", text(coupons.getWindow().getDecorView(), R.id.emptyview));
		waitForText(openCoupons(52, "Shop deals"), "No records found");
	}

	@Test
	public void favouriteReachesTheServerAndTheFavouritesLoadToTheLast() throws Exception {
		serve(withTenMoreEarlyBirdCoupons());
		Activity coupons = openCoupons(53, "Early bird");
		// Favouriting 801 appends it after the device's ten existing favourites (901 to 910) in
		// the served list.
		page(pager(coupons, "10% off tour tickets"), "10% off tour tickets").findViewById(R.id.coupon_pager_row_fav).performClick();
		assertEquals("The coupon has been added to your favourites.", dialogMessage());
		assertTrue(served().toString().contains("\"910\",\"801\"]"));

		// The header's favourites button opens a pager of this device's favourites, which also
		// loads ten first and the eleventh on reaching index 9.
		coupons.findViewById(R.id.header_coupon_fav).performClick();
		final ViewPager favourites = pager(openNext(), "10% off tour tickets");
		assertEquals(10, favourites.getAdapter().getCount());
		favourites.setCurrentItem(9);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return favourites.getAdapter().getCount() == 11;
			}
		});
		favourites.setCurrentItem(10);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(visibleText(favourites).contains("Extra deal 10"));

		// on the favourites screen the star takes the coupon out of the favourites
		page(favourites, "Extra deal 10").findViewById(R.id.coupon_pager_row_fav).performClick();
		// Removing 910 leaves 909 just before 801 at the end of the list, and the pager drops back
		// to ten pages.
		assertEquals("The coupon has been removed from your favourites.", dialogMessage());
		assertTrue(served().toString().contains("\"909\",\"801\"]"));
		assertEquals(10, favourites.getAdapter().getCount());
	}

	@Test
	public void geoMapShowsTheGeoCoupons() throws Exception {
		Activity categories = open(new Intent("com.galtefen.crowdmessenger.COUPONCATEGORY_ACTIVITY"));
		// The geo header button turns visible only after the category screen has loaded.
		final View geo = categories.findViewById(R.id.header_coupon_geo);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return geo.getVisibility() == View.VISIBLE;
			}
		});
		geo.performClick();
		final GoogleMap googleMap = map(openNext());
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The sample data has two geo coupons; markers are read in the order the map holds
				// them.
				return markers(googleMap).size() == 2;
			}
		});
		assertEquals("A drink on us", markers(googleMap).get(0).getTitle());
		assertEquals("Strandweg 1, Scheveningen", markers(googleMap).get(1).getSnippet());

		// the info window's button draws the route to the coupon
		Marker coupon = markers(googleMap).get(1);
		// The info-window listener is taken from the map's private field and called directly, as
		// if the marker's info window had been tapped.
		GoogleMap.OnInfoWindowClickListener infoWindow = field(googleMap, "mOnInfoWindowClickListener");
		infoWindow.onInfoWindowClick(coupon);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !((List<?>) field(googleMap, "mPolylines")).isEmpty();
			}
		});
		// The first polyline is the route: it must have two points, the last matching the coupon's
		// position to within 1e-5 degrees.
		List<LatLng> route = field(((List<?>) field(googleMap, "mPolylines")).get(0), "mPoints");
		assertEquals(2, route.size());
		assertEquals(coupon.getPosition().latitude, route.get(1).latitude, 1e-5);
		assertEquals(coupon.getPosition().longitude, route.get(1).longitude, 1e-5);
	}

	@Test
	public void theGeoMenuOfACategoryMapsOnlyItsGeoCoupons() throws Exception {
		Activity subCategories = openRow(open(new Intent("com.galtefen.crowdmessenger.COUPONCATEGORY_ACTIVITY")), "Concert deals");
		subCategories.findViewById(R.id.header_coupon_geo).performClick();
		// In a sub-category the geo header opens a popup that offers this category's geo coupons
		// or all of them; the first entry is tapped.
		ViewGroup menu = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tracks);
		assertEquals("Concert deals Geo Coupons\nAll Geo Coupons\n", visibleText(menu));
		menu.getChildAt(0).performClick();
		final GoogleMap googleMap = map(openNext());
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Only one of the two geo coupons is expected for Concert deals, so one marker.
				return markers(googleMap).size() == 1;
			}
		});
		assertEquals("A drink on us", markers(googleMap).get(0).getTitle());
	}

	@Test
	public void aCategoryWithoutSubCategoriesOpensThePagerAndEmptyListsSaySo() throws Exception {
		Activity categories = open(new Intent("com.galtefen.crowdmessenger.COUPONCATEGORY_ACTIVITY"));
		// Shop deals has no sub-categories, so its row leads straight to the pager with its single
		// coupon.
		Activity coupons = openRow(categories, "Shop deals");
		assertEquals(1, pager(coupons, "Free tote bag").getAdapter().getCount());

		// Without served favourites for this device, the favourites pager shows the empty view.
		Activity favourites = open(new Intent("com.galtefen.crowdmessenger.COUPON_FAV_ACTIVITY"));
		waitForText(favourites, "No records found");
	}

	@Test
	public void aCouponGoneOrExpiredOnTheServerIsReported() throws Exception {
		View gone = page(pager(openCoupons(52, "Shop deals"), "Free tote bag"), "Free tote bag");
		Activity coupons = openCoupons(53, "Early bird");
		View expiring = page(pager(coupons, "10% off tour tickets"), "10% off tour tickets");
		// Both pagers load before the changed data is served, so their pages still show the old
		// coupons while the actions reach the new data: the first coupon gets an end date the app
		// reports as expired, and the second, 802, the tote bag, is removed.
		JSONObject data = sampleData();
		JSONArray items = data.getJSONObject("coupons").getJSONArray("items");
		items.getJSONObject(0).put("end_date", "2025-01-01 00:00:00");
		items.remove(1);
		serve(data);

		gone.findViewById(R.id.coupon_pager_row_fav).performClick();
		// Favouriting a coupon the server no longer has yields the general server-error string.
		assertEquals(app.getString(R.string.coupon_operation_server_error), dialogMessage());

		expiring.findViewById(R.id.coupon_pager_row_fav).performClick();
		assertEquals("This coupon has expired.", dialogMessage());
		// Confirming the expired message drops the coupon from the list, leaving the empty view.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("No records found", text(coupons.getWindow().getDecorView(), R.id.emptyview));
	}

	/** Opens the coupon pager as the category screens do. */
	private Activity openCoupons(int categoryId, String name) throws Exception {
		// Sets the extras the category screens pass: the category id under a key read from a
		// string resource, the name, and search off.
		Intent intent = new Intent("com.galtefen.crowdmessenger.COUPON_ACTIVITY");
		intent.putExtra(app.getString(R.string.ws_category_id), categoryId);
		intent.putExtra("category_name", name);
		intent.putExtra("search", false);
		return open(intent);
	}

	/** Taps the list row that shows the title, once the list has loaded, and opens what it starts. */
	private Activity openRow(Activity screen, final String title) throws Exception {
		// Waits for the title, then clicks each visible row whose text starts with it; the child
		// index becomes an adapter position by adding the first visible position, e.g. child 2
		// with first visible 5 is position 7.
		final ListView list = (ListView) screen.findViewById(R.id.coupon_category_activity_content_listview);
		waitFor(textShown(list, title));
		for (int i = 0; i < list.getChildCount(); i++) {
			if (visibleText(list.getChildAt(i)).startsWith(title))
				list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
		}
		return openNext();
	}

	private ViewPager pager(Activity screen, String title) throws Exception {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.coupon_activity_pager);
		waitFor(textShown(pager, title));
		return pager;
	}

	/** The pager page that shows the coupon title. */
	private static View page(ViewPager pager, String title) {
		// Only the pages the pager currently holds as child views are searched, so a page it has
		// not built yet is not found and an AssertionError names the title.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (text(pager.getChildAt(i), R.id.coupon_pager_row_txtCouponTitle).equals(title))
				return pager.getChildAt(i);
		}
		throw new AssertionError("no page " + title);
	}

	private Callable<Boolean> textShown(final View view, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return visibleText(view).contains(text);
			}
		};
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static GoogleMap map(Activity screen) {
		// Reaches the map through the SupportMapFragment in the screen's map container; getMap
		// returns it directly, without a callback.
		return ((SupportMapFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	private static List<Marker> markers(GoogleMap map) throws Exception {
		return field(map, "mMarkers");
	}

	/** What the map stand-in keeps in the named field. */
	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the object's own runtime class, not its superclasses; the
		// unchecked cast lets a wrong type surface only where the caller uses the result.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}

	/** The sample data with ten more coupons in "Early bird" (901 to 910), favourites of this device. */
	private JSONObject withTenMoreEarlyBirdCoupons() throws Exception {
		JSONObject data = sampleData();
		JSONArray items = data.getJSONObject("coupons").getJSONArray("items");
		JSONArray favourites = new JSONArray();
		for (int i = 1; i <= 10; i++) {
			// Each extra coupon is a deep copy of the first item, made through its JSON text, with
			// ids 901 to 910 and titles Extra deal 1 to 10.
			items.put(new JSONObject(items.getJSONObject(0).toString())
					.put("coupon_id", String.valueOf(900 + i)).put("coupon_title", "Extra deal " + i));
			favourites.put(String.valueOf(900 + i));
		}
		// The favourites are keyed by the id Util.getUniqueDeviceId gives for the app, inside the
		// devices object.
		data.getJSONObject("devices").put(Util.getUniqueDeviceId(app), new JSONObject().put("favourites", favourites));
		return data;
	}
}
