/*
 * Shows coupons from a web service as map markers and draws a walking route from the device's last
 * known location to a chosen marker. onCreate sets up the map and starts SyncCoupon, which fetches
 * coupons on a worker thread and adds a marker for each coupon whose latitude and longitude are
 * both nonzero. onResume connects a LocationClient whose callbacks store currentLatitude and
 * currentLongitude. Clicking an info window either starts RouteTask, which fetches and parses a
 * directions response off the UI thread and draws it as a polyline, or clears the route by
 * fetching the coupons again. isPathDraw is shared by the click handler, RouteTask and the info
 * window adapter, so the button label matches what the next click will do.
 */
package com.galtefen.crowdmessenger.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks;
import com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.fragments.MenuFragment;
import com.galtefen.crowdmessenger.model.CouponModel;
import com.galtefen.crowdmessenger.util.JsonParser;
import com.galtefen.crowdmessenger.util.Parser;
import com.galtefen.crowdmessenger.util.Route;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.webservice.WSCoupon;
import com.galtefen.crowdmessenger.webservice.WebService;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * This activity displays coupons on a Google map. Each coupon with a location
 * is shown as a marker, and a walking path can be drawn from the user's
 * current location to a marker using the directions API.
 * */
public class CouponGeoActivity extends BaseActivity implements
		OnInfoWindowClickListener, OnMarkerClickListener,
		ConnectionCallbacks, OnConnectionFailedListener, LocationListener {

	/**
	 * Stays null until initilizeMap obtains it from the map fragment; the null check there keeps
	 * setup from running twice.
	 */
	private GoogleMap googleMap;
	private Marker marker;

	private ArrayList<CouponModel> arrayList;
	/**
	 * Keyed by the id the map assigns to each added marker; addMarker stores false for each one.
	 */
	private Hashtable<String, Boolean> markers;
	private LocationClient locationclient;
	/**
	 * Both stay 0.0 until a location arrives; SyncCoupon treats a 0.0 value as no location known
	 * yet and skips moving the camera.
	 */
	private double currentLatitude, currentLongitude;
	/**
	 * Passed as the page number to every coupon request; nothing in this class changes it.
	 */
	private int currentPage = 1;
	private int categoryId = 0;
	/**
	 * Request code handed to the Play Services error dialog.
	 */
	final int RQS_GooglePlayServices = 1;
	/**
	 * True from the moment a route is requested until it is cleared or fails, so the next info
	 * window click clears the route instead of requesting one.
	 */
	private boolean isPathDraw = false;
	/**
	 * Set in onResume; SyncCoupon only replaces the markers while this is true.
	 */
	private boolean isPlayService = false;

	/**
	 * When the screen is opened from a search, the menu fragment is hidden.
	 */
	private boolean isSearch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_geo_activity);
		// Must run before getCouponUpdate, because SyncCoupon's result handler fills arrayList,
		// markers and googleMap, which are created here.
		initilizeMap();
		// Every extra is optional; without them categoryId stays 0 and isSearch stays false.
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey(
					getString(R.string.ws_category_id))) {
				categoryId = getIntent().getIntExtra(
						getString(R.string.ws_category_id), 0);
			}
			if (getIntent().getExtras().containsKey("category_name")) {
				TextView view = (TextView) findViewById(R.id.header_txtTitle);
				view.setText(getIntent().getStringExtra("category_name"));
			}
			if (getIntent().hasExtra("search")) {
				isSearch = getIntent().getBooleanExtra("search", false);
			}
			if (isSearch) {
				MenuFragment frag = (MenuFragment) getSupportFragmentManager()
						.findFragmentById(R.id.coupon_geo_activity_fragment_menu);
				frag.getView().setVisibility(View.GONE);
			}
		}
		Button btnView = (Button) findViewById(R.id.share_menu_icons_ref);
		btnView.setVisibility(View.GONE);
		// Loads the coupons of type "Geo" for the chosen category, or for category 0 when none was
		// passed.
		getCouponUpdate(categoryId, "Geo");

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume and creates a new LocationClient each time; onPause disconnects it.
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getApplicationContext());

		if (resultCode == ConnectionResult.SUCCESS) {
			isPlayService = true;
			locationclient = new LocationClient(CouponGeoActivity.this, this,
					this);
			locationclient.connect();
		} else if (resultCode == ConnectionResult.SERVICE_MISSING
				|| resultCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
				|| resultCode == ConnectionResult.SERVICE_DISABLED) {
			// Only these three codes show the resolution dialog; any other failure code leaves
			// isPlayService at its previous value.
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode,
					CouponGeoActivity.this, RQS_GooglePlayServices);
			isPlayService = false;
			dialog.show();
		}
	}

	/**
	 * function is used to get the map instance and set up its location, zoom,
	 * info window and marker handling, and the header back button.
	 * 
	 */
	private void initilizeMap() {
		// The map, arrayList and markers are created together, and only on the first call.
		if (googleMap == null) {
			googleMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			arrayList = new ArrayList<CouponModel>();
			markers = new Hashtable<String, Boolean>();
			// check if map is created successfully or not
			if (googleMap == null) {
				Toast.makeText(getApplicationContext(),
						"Sorry! unable to create maps", Toast.LENGTH_SHORT)
						.show();
			} else {
				googleMap.setMyLocationEnabled(true);
				googleMap.getUiSettings().setMyLocationButtonEnabled(true);
				googleMap.getUiSettings().setZoomGesturesEnabled(true);
				googleMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
				googleMap.setOnInfoWindowClickListener(this);
				googleMap.setOnMarkerClickListener(this);
				plugMeInMusic = (PlugMeInMusic) getApplication();
			}
		}
		// The back button is wired on every call, whether or not the map was created.
		ImageButton button = (ImageButton) findViewById(R.id.header_back);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getCouponUpdate(int id, final String couponType) {
		final int category_id = id;
		// When there is no network a dialog is shown and no task is started, so the map stays
		// empty.
		final boolean isCheck = WebService.isNetworkAvailable(CouponGeoActivity.this);
		if (isCheck) {
			SyncCoupon syncCoupon = new SyncCoupon(CouponGeoActivity.this, category_id, couponType);
			syncCoupon.execute();
		} else if (!isCheck) {
			Util.displayDialog(CouponGeoActivity.this, getString(R.string.please_check_connection),true,false);
		}
	}

	/**
	 * Fetches one page of coupons on a worker thread, then replaces the markers on the UI thread
	 * and moves the camera to the user's location when it is known.
	 */
	private class SyncCoupon extends AsyncTask<Void, Void, ArrayList<CouponModel>> {
		private ProgressDialog mProgressDialog;
		private WSCoupon wsCoupon;
		private Activity activity;
		private int categoryId = 0;
		private String couponType = "";

		public SyncCoupon(Activity activity, int categoryId, String couponType) {
			this.activity = activity;
			wsCoupon = new WSCoupon(activity);
			this.categoryId = categoryId;
			this.couponType = couponType;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (activity != null) {
				// The loading dialog can be cancelled; cancelling it cancels this task, and
				// onCancelled then finishes the whole activity.
				mProgressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loading), true, true);
				mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
			mProgressDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Closes the screen when the user backs out of the loading dialog.
			finish();
		}

		@Override
		protected  ArrayList<CouponModel> doInBackground(Void... params) {
			ArrayList<CouponModel>  returnObject;
			// Runs off the UI thread and reads the outer currentPage together with the category
			// and type given to the constructor.
			returnObject = wsCoupon.executeService(currentPage, couponType, categoryId);
			return returnObject;
		}

		@Override
		protected void onPostExecute(ArrayList<CouponModel> result) {
			super.onPostExecute(result);
			// An empty service message means the request succeeded; any other message is shown to
			// the user as an error.
			if (wsCoupon.getMessage().trim().length() == 0) {
				// When the total count is 0 or Play Services is missing, the existing markers are
				// left as they are.
				if (wsCoupon.getTotalCount() != 0 && isPlayService) {
					// Both the list and the map are cleared first so a refresh does not duplicate
					// markers; clearing the map also removes any drawn route, which is how "clear
					// directions" takes effect.
					arrayList.clear();
					googleMap.clear();
					arrayList.addAll(result);
					for (int i = 0; i < result.size(); i++) {
						// Coordinates arrive as strings; a non-numeric value makes parseDouble
						// throw NumberFormatException, and a 0.0 in either coordinate means the
						// coupon gets no marker.
						double latitude = Double.parseDouble(result.get(i).getLatitude());
						double longitude = Double.parseDouble(result.get(i).getLongitude());
						if (latitude != 0.0 && longitude != 0.0) {
							addMarker(latitude, longitude, result.get(i).getCouponTitle(), result.get(i).getAddress());
						}
					}
				}
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			} else if (wsCoupon.getMessage().trim().length() != 0) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				Util.errorDialog(activity, wsCoupon.getMessage());
			}
			// The camera moves to the user's location at zoom 10 with tilt 50, but only when
			// neither coordinate is still 0.0.
			if (currentLatitude != 0.0 && currentLongitude != 0.0) {
				CameraPosition currentPosition = new CameraPosition.Builder().target(
								new LatLng(currentLatitude,currentLongitude)).zoom(10).tilt(50).build();
				googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(currentPosition));
			}
		}
	}

	/**
	 * The function is used to make from given latitude and logitude, title, and
	 * given description a mark point in map marker attribute as make it to
	 * hashmap for future use.
	 * 
	 * @param latitude
	 * @param longitude
	 * @param title
	 * @param desc
	 * */
	private void addMarker(double latitude, double longitude, String title,
			String desc) {
		// The title and snippet set here are read back later by the info window adapter and by
		// RouteTask when the marker is rebuilt.
		MarkerOptions marker = new MarkerOptions().position(
				new LatLng(latitude, longitude)).title(title).snippet(desc);
		marker.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_point));

		Marker value = googleMap.addMarker(marker);
		// Records the id the map gives the new marker, which is only available after addMarker
		// returns.
		markers.put(value.getId(), false);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false keeps the map's default behaviour of centring on the marker and opening
		// its info window.
		return false;
	}

	/**
	 * fire the event when user click on infowindow and draw path from current
	 * location to marker location, or clear the drawn path.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		boolean isCheck = WebService.isNetworkAvailable(CouponGeoActivity.this);
		// The flag is set before the task starts, so a second click while the route is still
		// loading takes the clearing branch.
		if (!isPathDraw) {
			isPathDraw = true;
			if (isCheck) {
				// The start point is whatever location the location callbacks stored last.
				LatLng currentLatLng = new LatLng(currentLatitude,currentLongitude);
				RouteTask routeTask = new RouteTask(CouponGeoActivity.this, currentLatLng, marker.getPosition(), marker);
				routeTask.execute();
			} else if (!isCheck) {
				isPathDraw = false;
				Util.displayDialog(CouponGeoActivity.this, getString(R.string.please_check_connection),true,false);
			}
		} else {
			// Clearing reloads the coupons, and the reload clears the map, which removes the
			// polyline and restores every coupon marker.
			isPathDraw = false;
			getCouponUpdate(categoryId, "Geo");
		}
	}

	/**
	 * work for drawing path from current position to destination using a
	 * directions api request, url building string similar to Google direction
	 * from source to destination using walking as mode of transportation.
	 * 
	 * @param start
	 * @param dest
	 * */
	private Route drawPath(LatLng start, LatLng dest) {
		// Called from RouteTask.doInBackground, so the request made by JsonParser runs off the UI
		// thread. For example, the start (12.5, 77.6) and the destination (12.9, 77.5) append
		// "origin=12.5,77.6&destination=12.9,77.5&sensor=true&mode=walking" to the base URL from
		// resources.
		String jsonURL = getString(R.string.directions_url);
		StringBuffer sBuf = new StringBuffer(jsonURL);
		sBuf.append("origin=");
		sBuf.append(start.latitude);
		sBuf.append(',');
		sBuf.append(start.longitude);
		sBuf.append("&destination=");
		sBuf.append(dest.latitude);
		sBuf.append(',');
		sBuf.append(dest.longitude);
		sBuf.append("&sensor=true&mode=walking");
		Parser parser = new JsonParser(sBuf.toString());
		Route route = parser.parse();
		return route;
	}

	/**
	 * takes Path from current location to push pin location and store values to
	 * list of LatLng to polylineoptions to further draw path from current loc
	 * to dest location.
	 * 
	 * */
	private class RouteTask extends AsyncTask<Void, Void, Void> {

		private ProgressDialog mProgressDialog;
		private Activity activity;
		private LatLng currentLatLng;
		private LatLng destLatLng;
		private PolylineOptions polylineOptions;
		private boolean isValidLocation = false;
		private Marker marker = null;

		public RouteTask(Activity activity, LatLng currentLatLng,
				LatLng destLatLng, Marker marker) {
			this.currentLatLng = currentLatLng;
			this.destLatLng = destLatLng;
			this.activity = activity;
			this.marker = marker;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (activity != null) {
				mProgressDialog = ProgressDialog.show(activity, "",
						"Drawing path...", true, true);
				mProgressDialog.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
			mProgressDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});

		}

		@Override
		protected Void doInBackground(Void... params) {
			// A null route leaves isValidLocation false, and onPostExecute then reports an error.
			Route fencePath = drawPath(currentLatLng, destLatLng);
			if (fencePath != null) {
				List<LatLng> points = fencePath.getPoints();
				polylineOptions = new PolylineOptions();
				polylineOptions.addAll(points);
				// getResources is called on the worker thread here, while the PolylineOptions
				// object is only built, not yet drawn.
				polylineOptions.color(getResources().getColor(R.color.color13_standard_button));
				isValidLocation = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (isValidLocation) {
					// Clearing the map removes every coupon marker. Only the clicked marker is
					// rebuilt, from its saved position, title and snippet, so the route is shown
					// with just its destination.
					googleMap.clear();
					double latitude = marker.getPosition().latitude;
					double longitude = marker.getPosition().longitude;
					String title = marker.getTitle();
					String desc = marker.getSnippet();
					MarkerOptions marker = new MarkerOptions().position(new LatLng(latitude, longitude)).title(title).snippet(desc);
					marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_point));
					googleMap.addMarker(marker);
					googleMap.addPolyline(polylineOptions);
					float[] results = new float[1];
					// distanceBetween writes the distance in metres into results[0]; it is divided
					// by 1000 because zoomLevel expects kilometres.
					Location.distanceBetween(latitude, longitude, currentLatitude, currentLongitude, results);
					Log.v("Result", "Result:" + results[0]);
					// The camera centres on the start point, with a zoom chosen to fit the
					// distance to the destination.
					CameraPosition currentPosition = new CameraPosition.Builder().target(currentLatLng).zoom(zoomLevel((results[0]/1000))).tilt(50).build();
					googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(currentPosition));
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} else {
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					// Resetting the flag lets the next click request a route again.
					isPathDraw = false;
					Util.errorDialog(CouponGeoActivity.this,"Location Service is not available.");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/***
	 * Calculate zoom level for fit the diff in distance
	 */
	private int zoomLevel(double distance) {
		double E = 40075.0; // the earth's circumference in kilometres
		// The zoom is the base-2 logarithm of how many times the distance fits into the earth's
		// circumference, rounded. For a distance of 5 km, 40075/5 is 8015 and log2 of that is
		// about 12.97, which gives zoom 13. The result is then clamped to the range 1 to 21.
		int zoom = (int) Math.round(Math.log(E / distance) / Math.log(2.0));
		if (zoom > 21) {
			zoom = 21;
		}
		if (zoom < 1) {
			zoom = 1;
		}
		return zoom;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stays null when Play Services was never available, so there is nothing to disconnect.
		if (locationclient != null) {
			locationclient.disconnect();
		}
	}

	/**
	 * custom info window for a marker showing its title, description and a
	 * button to get or clear directions from your location to the marker
	 * location.
	 * */
	private class CustomInfoWindowAdapter implements InfoWindowAdapter {

		/**
		 * A single view is inflated once and reused for every marker, so each call must overwrite
		 * both texts and the button label.
		 */
		private View view;

		public CustomInfoWindowAdapter() {
			view = getLayoutInflater().inflate(R.layout.coupon_info_window,
					null);
		}

		@Override
		public View getInfoContents(Marker marker) {
			if (CouponGeoActivity.this.marker != null&& CouponGeoActivity.this.marker.isInfoWindowShown()) {
				CouponGeoActivity.this.marker.hideInfoWindow();
				CouponGeoActivity.this.marker.showInfoWindow();
			}
			return view;
		}

		@Override
		public View getInfoWindow(Marker marker) {
			TextView txtTitle = ((TextView) view.findViewById(R.id.coupon_info_window_txtTitle));
			TextView txtDesc = ((TextView) view.findViewById(R.id.coupon_info_window_txtDesc));
			Button btndirection = ((Button) view.findViewById(R.id.coupon_info_window_btnDirection));
			// The label names the action of the next click, which depends on whether a route is
			// currently drawn.
			if (CouponGeoActivity.this.isPathDraw) {
				btndirection.setText("Clear directions");
			} else {
				btndirection.setText("Get directions");
			}
			String title = marker.getTitle();
			// A null title or snippet leaves the text from the previously shown marker in place,
			// because neither branch runs.
			if (title != null && title.length() > 0) {
				if (txtTitle != null) {
					txtTitle.setText(title);
					txtTitle.setVisibility(View.VISIBLE);
				}
			} else if (title != null && title.length() == 0) {
				txtTitle.setVisibility(View.GONE);
				txtTitle.setText("");
			}
			String snippet = marker.getSnippet();
			if (snippet != null && snippet.length() > 0) {
				txtDesc.setText(snippet);
				txtDesc.setVisibility(View.VISIBLE);
			} else if (snippet != null && snippet.length() == 0) {
				txtDesc.setVisibility(View.GONE);
				txtDesc.setText("");
			}
			return view;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * called when the connection to the location service failed.
	 **/
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.i(TAG, "onConnectionFailed");
	}

	/***
	 * Called when the location client is connected; stores the last known
	 * latitude and longitude as the current location. If no location is
	 * available it prompts an alert dialog box.
	 */
	@Override
	public void onConnected(Bundle bundle) {
		Log.i(TAG, "onConnected");
		// Takes a single last known location; on the first connect, if that location is null, the
		// coordinates stay at 0.0.
		if (locationclient != null && locationclient.isConnected()) {
			Location loc = locationclient.getLastLocation();
			if (loc != null) {
				Log.i(TAG, "Last Known Location :" + loc.getLatitude() + ","
						+ loc.getLongitude());
				currentLatitude = loc.getLatitude();
				currentLongitude = loc.getLongitude();
			} else {
				Util.errorDialog(CouponGeoActivity.this,"Location Service is not available.");
			}
		}
	}

	@Override
	public void onDisconnected() {
		Log.i(TAG, "onConnectionFailed");
	}

	/**
	 * to get onLocationChanged method to retrieve the location changed event
	 * like longitude, latitude.
	 * */
	@Override
	public void onLocationChanged(Location location) {
		// A null location is ignored, and the previously stored coordinates are kept.
		if (location != null) {
			Log.i(TAG, "Location Request :" + location.getLatitude() + ","
					+ location.getLongitude());
			currentLatitude = location.getLatitude();
			currentLongitude = location.getLongitude();
		}
	}
}
