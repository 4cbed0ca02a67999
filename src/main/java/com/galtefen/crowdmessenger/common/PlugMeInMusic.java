/*
 * Sets up process-wide state when the app starts and then serves it to the rest of the app through
 * getters and setters. onCreate reads the bundled settings JSON first, because GCM registration
 * uses the project id it loads. It then starts a location lookup, rebuilds the bundled database
 * when the installed version name changes, configures the shared image loader and creates a hidden
 * folder on external storage. Location flows from the Play services client, through onConnected,
 * getFuesLocation or the update listener, into getCountry, which stores coordinates, country and
 * city in preferences. Most other fields are plain shared slots that screens read and write, such
 * as news paging state and the playing album.
 */
package com.galtefen.crowdmessenger.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.db.DBHelper;
import com.galtefen.crowdmessenger.model.NewsModel;
import com.galtefen.crowdmessenger.model.NewsTwitterModel;
import com.galtefen.crowdmessenger.view.SettingActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The entry point for the application. This class will hold all the global
 * variable which will be used from any activity and all the static resources
 * like option for image loader, number of thread etc ...
 * 
 */
public class PlugMeInMusic extends Application implements
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {

	/**
	 * Simple class name, used as the log tag for the location messages below.
	 */
	private final String TAG = this.getClass().getSimpleName();

	/**
	 * Created empty in onCreate and handed out by reference, so every caller shares and changes
	 * the one list.
	 */
	private ArrayList<Integer> arrayListMusicIds;
	private DisplayImageOptions imageOptions;
	private Shared shared;
	private int musicId;
	private DBHelper dbHelper;
	private Handler downloadPercentageHandler;
	private SharedPreferences preferences;
	/**
	 * Paging state for the news screens, held on the application object so it outlives single
	 * activities; all three counters start at 0 and change only through their setters.
	 */
	private int newsTwitterpageNo = 0;
	private int newsNewspageNo = 0;
	private int newsNewsTotalpageNo = 0;
	private ArrayList<NewsModel> newsNewsModels;
	/**
	 * Unlike newsNewsModels, this list is not created in onCreate and stays null until
	 * setNewsTwitterModels is called.
	 */
	private ArrayList<NewsTwitterModel> newsTwitterModels;
	/**
	 * Chooses which value readSettings writes for the last-call time; it starts false.
	 */
	private boolean isLastCalledDateTime = false;
	private boolean isTwitterLogin = false;
	private boolean isLinkedInLogin = false;
	private int playingMusicAlbumId = 0;
	private String playingMusicType = null;
	/**
	 * Static and filled by readSettings, which onCreate runs before passing this value to GCM
	 * registration.
	 */
	public static String projectID;

	/* values read from the settings JSON asset */
	private String musicCategory;
	private String webshopCategory;
	private String newsCategory;
	private String eventCategory;
	private String videoCategory;
	private String couponCategory;
	private String musiciansId;
	private String appId;
	private String languageId;
	private String facebookAppKey;
	private String twitterConsumerKey;
	private String twitterConsumerSecretKey;
	private String linkedinConsumerKey;
	private String linkedinConsumerSecretKey;
	private String appVersion;
	private String platform;
	private String deviceType;
	private String appSharingUrl;
	private String manifestversionName;
	private String homeScreenType;
	/* json end */

	@Override
	public void onCreate() {
		super.onCreate();

		// Must run first: it fills projectID, which the GCM registration below depends on, along
		// with the other settings fields.
		readSettings();
		try {
			// The version name is compared below with the stored one to decide whether the
			// database is rebuilt; if this lookup throws, the field stays null, no stored value
			// equals it, and the rebuild runs on every start.
			manifestversionName = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This instance is both the connection callback and the failure listener, so a successful
		// connect lands in onConnected.
		locationclient = new LocationClient(this, this, this);

		// Registration is asked for only when GCM reports no stored registration, so later starts
		// do not repeat it.
		if (!GCMRegistrar.isRegistered(this)) {
			GCMRegistrar.register(this, projectID);
		}

		// getFuesLocation stores this context for its callback; an application context is not a
		// SettingActivity, so the lookup started here only writes preferences.
		context = getApplicationContext();
		getFuesLocation(context);
		arrayListMusicIds = new ArrayList<Integer>();
		newsNewsModels = new ArrayList<NewsModel>();
		dbHelper = new DBHelper(context);
		/* delete and create database when app version changed */
		if (getSharedPrefrence().getString(getString(R.string.manifest_version),
				"").equals("")
				|| !getSharedPrefrence()
						.getString(getString(R.string.manifest_version), "")
						.equals(manifestversionName)) {
			// Existing data is dropped before the copy is created. The version is recorded only
			// once the copy is made, so a failed copy is tried again on the next start.
			dbHelper.deleteDatabase();
			try {
				dbHelper.createDataBase();
				SharedPreferences.Editor editor = getSharedPrefrence().edit();
				editor.putString(getString(R.string.manifest_version),
						manifestversionName);
				editor.commit();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Opened on every start, whether or not the copy above was rebuilt.
		dbHelper.openDataBase();
		/*
		 * configure the image loader helper class
		 */
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).threadPoolSize(5).threadPriority(3)
				.memoryCacheSize(2500000)
				.memoryCache(new FIFOLimitedMemoryCache(2400000))
				.imageDownloader(new BaseImageDownloader(getApplicationContext(),
						BaseImageDownloader.DEFAULT_HTTP_CONNECT_TIMEOUT, 10000))
				.denyCacheImageMultipleSizesInMemory().denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.writeDebugLogs().build();
		// Five loader threads at priority 3, a FIFO memory cache that drops the oldest images
		// first, a 10000 ms read timeout with the library's default connect timeout, and disk file
		// names from hash codes; init has to run before any screen asks the ImageLoader to load.
		ImageLoader.getInstance().init(config);

		// Folder named after the app at the root of external storage; mkdir creates only this one
		// level and its result is not checked.
		File appFolder = new File(Environment.getExternalStorageDirectory(),
				"/" + context.getString(R.string.app_name));
		if (!appFolder.exists()) {
			appFolder.mkdir();
		}

		// An empty .nomedia file makes the Android media scanner skip this folder, so images saved
		// here stay out of the gallery.
		File hider = new File(Environment.getExternalStorageDirectory(), "/"
				+ context.getString(R.string.app_name) + "/.nomedia");
		if (!hider.exists()) {
			try {
				hider.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Cleared so that getCountry later calls back a SettingActivity only if one has passed
		// itself to getFuesLocation.
		context = null;
	}

	private Runnable downloadRunnable;

	/**
	 * Starts or finishes a location lookup and remembers the caller for the result callback.
	 * Nothing happens unless Play services report SUCCESS. A disconnected client is only told to
	 * connect, and onConnected carries on from there; a connected client hands its last fix
	 * straight to getCountry and is disconnected, or, with no fix, requests updates that
	 * locationListener handles.
	 */
	public void getFuesLocation(Context context) {
		this.context = context;
		Location currentLocation = null;
		int status = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getApplicationContext());

		if (status == ConnectionResult.SUCCESS) {
			if (locationclient != null) {
				if (!locationclient.isConnected()) {
					locationclient.connect();
				} else {
					currentLocation = locationclient.getLastLocation();
					if (currentLocation != null) {
						Log.v(TAG, "Last Known Location :"
								+ currentLocation.getLatitude() + ","
								+ currentLocation.getLongitude());
						getCountry(currentLocation);
						locationclient.disconnect();
						Log.v(TAG, "last known : " + currentLocation);
					} else {
						// Requests updates every 10 ms; the listener disconnects on the first fix,
						// which ends the updates.
						locationrequest = LocationRequest.create();
						locationrequest.setInterval(10);
						locationclient.requestLocationUpdates(locationrequest,
								locationListener);
					}
				}
			} else {
				locationclient = new LocationClient(PlugMeInMusic.this,
						PlugMeInMusic.this, PlugMeInMusic.this);
				locationclient.connect();
			}
		}
	}

	private LocationRequest locationrequest;

	/**
	 * Stores the first fix it receives through getCountry and disconnects the client, which stops
	 * further updates.
	 */
	private LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			getCountry(location);
			if (locationclient != null)
				locationclient.disconnect();
		}
	};
	private LocationClient locationclient;
	private Context context;

	/**
	 * Writes longitude and latitude as strings, then reverse-geocodes the point and adds the
	 * country name and city of the first address. The commit comes after the try block, so the
	 * coordinates are saved even when the geocoder throws or finds no address. A SettingActivity
	 * registered through getFuesLocation is then told to refresh.
	 */
	private void getCountry(Location currentLocation) {
		SharedPreferences.Editor editor = getSharedPrefrence().edit();
		editor.putString(getString(R.string.longi),
				String.valueOf(currentLocation.getLongitude()));
		editor.putString(getString(R.string.lat),
				String.valueOf(currentLocation.getLatitude()));
		Geocoder coder = new Geocoder(getApplicationContext());

		try {
			// Asks for at most one address; the Geocoder may need the network and can throw
			// IOException, which is caught below.
			List<Address> adr = coder.getFromLocation(
					currentLocation.getLatitude(),
					currentLocation.getLongitude(), 1);
			String countryName = null;
			if (adr != null && adr.size() > 0) {
				countryName = adr.get(0).getCountryName();
				String city = adr.get(0).getLocality();
				editor.putString(getString(R.string.country), countryName);
				editor.putString(getString(R.string.city), city);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		editor.commit();
		if (context != null && context instanceof SettingActivity) {
			((SettingActivity) context).setLocation();
		}
	}

	public DBHelper getDbHelper() {
		return dbHelper;
	}

	public ArrayList<Integer> getArrayListMusicIds() {
		return arrayListMusicIds;
	}

	public int getMusicId() {
		return musicId;
	}

	/**
	 * Built once and shared: it shows the noimage drawable until loading ends, caches in memory
	 * and on disk, and downsamples by powers of two to save memory.
	 */
	public DisplayImageOptions getImageOptions() {
		if (imageOptions == null) {
			imageOptions = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.noimage).cacheInMemory()
					.cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
		}
		return imageOptions;
	}

	public Shared getShared() {
		if (shared == null) {
			shared = new Shared();
		}
		return shared;
	}

	/**
	 * Created on first use, so it binds to the looper of the thread that first calls this method.
	 */
	public Handler getHandler() {
		if (downloadPercentageHandler == null) {
			downloadPercentageHandler = new Handler();
		}
		return downloadPercentageHandler;
	}

	public Runnable Runnable() {
		return downloadRunnable;
	}

	/**
	 * Preferences file named by music_share_content, which holds the location and the stored
	 * database version; readSettings writes to a separate file named by app_name.
	 */
	public SharedPreferences getSharedPrefrence() {
		if (preferences == null) {
			preferences = getSharedPreferences(
					getString(R.string.music_share_content),
					Context.MODE_PRIVATE);
		}
		return preferences;
	}

	/**
	 * Reads the settings JSON file and set initial values for seetings
	 */
	private void readSettings() {
		AssetManager assetManager = getAssets();
		InputStream jsonIs;
		try {
			// The buffer is sized from available() and filled by a single read, and the bytes are
			// decoded with the platform's default charset.
			jsonIs = assetManager.open(getString(R.string.settings_json));
			int size = jsonIs.available();
			byte[] buffer = new byte[size];
			jsonIs.read(buffer);
			jsonIs.close();
			String stringSettings = new String(buffer);
			try {
				// getString throws JSONException on a missing key, so the first absent key skips
				// every later read and the commit, leaving those fields null.
				JSONObject jObj = new JSONObject(stringSettings);
				musiciansId = jObj
						.getString(getString(R.string.musicians_id));
				appId = jObj.getString(getString(R.string.app_id));
				languageId = jObj.getString(getString(R.string.language_id));
				facebookAppKey = jObj.getString(getString(R.string.facebook_app_key));
				twitterConsumerKey = jObj.getString(getString(R.string.twitter_consumerkey));
				twitterConsumerSecretKey = jObj.getString(getString(R.string.twitter_consumersecretkey));
				appVersion = jObj.getString(getString(R.string.app_version));
				platform = jObj.getString(getString(R.string.platform));
				deviceType = jObj.getString(getString(R.string.device_type));
				appSharingUrl = jObj.getString(getString(R.string.app_sharing_url));
				projectID = jObj.getString(getString(R.string.project_id));
				linkedinConsumerKey = jObj.getString(getString(R.string.linkedin_consumerkey));
				linkedinConsumerSecretKey = jObj.getString(getString(R.string.linkedin_consumersecretkey));
				homeScreenType = jObj.getString(getString(R.string.homescreen_type));
				SharedPreferences pref = getSharedPreferences(
						getString(R.string.app_name), Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				
				// The flag starts false, so a first call writes the last-call time taken from the
				// asset; a second call on the same instance would write the current time and reset
				// the flag, so the two alternate.
				if (!isLastCalledDateTime) {
					editor.putString(
									getString(R.string.param_last_call_datetime),
									jObj.getString(getString(R.string.param_last_call_datetime)));
					isLastCalledDateTime = true;
				} else if (isLastCalledDateTime) {
					editor.putString(getString(R.string.param_last_call_datetime),
							currentTimeStamp());
					isLastCalledDateTime = false;
				}
				// For each category a value already stored in preferences wins over the asset
				// default; contains is used so that a stored empty string still counts as set.
				if (!pref.contains(getString(R.string.param_music_category))) {
					musicCategory = jObj.getString(getString(R.string.param_music_category));
				} else {
					musicCategory = pref.getString(getString(R.string.param_music_category), "");
				}
				if (!pref.contains(getString(R.string.param_webshop_category))) {
					webshopCategory = jObj.getString(getString(R.string.param_webshop_category));
				} else {
					webshopCategory = pref.getString(getString(R.string.param_webshop_category), "");
				}
				if (!pref.contains(getString(R.string.param_news_category))) {
					newsCategory = jObj.getString(getString(R.string.param_news_category));
				} else {
					newsCategory = pref.getString(getString(R.string.param_news_category), "");
				}
				if (!pref.contains(getString(R.string.param_event_category))) {
					eventCategory = jObj.getString(getString(R.string.param_event_category));
				} else {
					eventCategory = pref.getString(getString(R.string.param_event_category), "");
				}
				if (!pref.contains(getString(R.string.param_video_category))) {
					videoCategory = jObj.getString(getString(R.string.param_video_category));
				} else {
					videoCategory = pref
							.getString(getString(R.string.param_video_category), "");
				}
				if (!pref.contains(getString(R.string.param_coupon_category))) {
					couponCategory = jObj.getString(getString(R.string.param_coupon_category));
				} else {
					couponCategory = pref.getString(getString(R.string.param_coupon_category), "");
				}
				editor.commit();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getProjectID() {
		return projectID;
	}
	
	private String currentTimeStamp() {
		// Local time with a 24-hour hour field, so 2:05 PM is written as 14:05:00.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentTime = sdf.format(new Date());
		return currentTime;
	}

	public String getMusiciansId() {
		return musiciansId;
	}

	public String getAppId() {
		return appId;
	}
	public String getLanguageId() {
		return languageId;
	}
	public String getFacebookAppKey() {
		return facebookAppKey;
	}

	public String getTwitterConsumerKey() {
		return twitterConsumerKey;
	}

	public String getTwitterConsumerSecretKey() {
		return twitterConsumerSecretKey;
	}
	
	public String getLinkedinConsumerKey() {
		return linkedinConsumerKey;
	}

	public String getLinkedinConsumerSecretKey() {
		return linkedinConsumerSecretKey;
	}

	public int getNewsTwitterpageNo() {
		return newsTwitterpageNo;
	}

	public void setNewsTwitterpageNo(int newsTwitterpageNo) {
		this.newsTwitterpageNo = newsTwitterpageNo;
	}

	public ArrayList<NewsTwitterModel> getNewsTwitterModels() {
		return newsTwitterModels;
	}

	public void setNewsTwitterModels(
			ArrayList<NewsTwitterModel> newsTwitterModels) {
		this.newsTwitterModels = newsTwitterModels;
	}

	public int getNewsNewspageNo() {
		return newsNewspageNo;
	}

	public void setNewsNewspageNo(int newsNewspageNo) {
		this.newsNewspageNo = newsNewspageNo;
	}

	public ArrayList<NewsModel> getNewsNewsModels() {
		return newsNewsModels;
	}

	public void setNewsNewsModels(ArrayList<NewsModel> newsNewsModels) {
		this.newsNewsModels = newsNewsModels;
	}

	public int getNewsNewsTotalpageNo() {
		return newsNewsTotalpageNo;
	}

	public void setNewsNewsTotalpageNo(int newsNewsTotalpageNo) {
		this.newsNewsTotalpageNo = newsNewsTotalpageNo;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// dbHelper is created in onCreate; the null check covers termination before it is set.
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getPlatform() {
		return platform;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public boolean isTwitterLogin() {
		return isTwitterLogin;
	}

	public void setTwitterLogin(boolean isTwitterLogin) {
		this.isTwitterLogin = isTwitterLogin;
	}

	public int getPlayingMusicAlbumId() {
		return playingMusicAlbumId;
	}

	public void setPlayingMusicAlbumId(int musicAlbumId) {
		this.playingMusicAlbumId = musicAlbumId;
	}

	public String getPlayingMusicType() {
		return playingMusicType;
	}

	public void setPlayingMusicType(String playingMusicType) {
		this.playingMusicType = playingMusicType;
	}

	public String getMusicCategory() {
		return musicCategory;
	}

	public void setMusicCategory(String musicCategory) {
		this.musicCategory = musicCategory;
	}

	public String getWebshopCategory() {
		return webshopCategory;
	}

	public void setWebshopCategory(String webshopCategory) {
		this.webshopCategory = webshopCategory;
	}

	public String getNewsCategory() {
		return newsCategory;
	}

	public void setNewsCategory(String newsCategory) {
		this.newsCategory = newsCategory;
	}

	public String getEventCategory() {
		return eventCategory;
	}

	public void setEventCategory(String eventCategory) {
		this.eventCategory = eventCategory;
	}

	public String getVideoCategory() {
		return videoCategory;
	}

	public void setVideoCategory(String videoCategory) {
		this.videoCategory = videoCategory;
	}

	public String getAppSharingUrl() {
		return appSharingUrl;
	}

	public boolean isLinkedInLogin() {
		return isLinkedInLogin;
	}

	public void setLinkedInLogin(boolean isLinkedInLogin) {
		this.isLinkedInLogin = isLinkedInLogin;
	}

	public String getCouponCategory() {
		return couponCategory;
	}

	public void setCouponCategory(String couponCategory) {
		this.couponCategory = couponCategory;
	}

	/**
	 * A non-empty value from the settings asset or the setter wins; a null or empty one falls back
	 * to the database, which needs the dbHelper that onCreate creates.
	 */
	public String getHomeScreenType() {
		return homeScreenType != null && homeScreenType.length() > 0 ? homeScreenType
				: dbHelper.getHomeScreenType();
	}

	public void setHomeScreenType(String homeScreenType) {
		this.homeScreenType = homeScreenType;
	}

	/**
	 * Failures are ignored, so nothing is stored when Play services cannot connect.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}

	/**
	 * Runs once the client connects after connect() in onCreate or getFuesLocation and repeats the
	 * connected branch of getFuesLocation, except that updates are requested with an interval of
	 * 0.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		Location currentLocation = null;
		if (locationclient != null) {
			if (locationclient.isConnected()) {
				currentLocation = locationclient.getLastLocation();
				if (currentLocation != null) {
					Log.i(TAG, "Last Known Location :"
							+ currentLocation.getLatitude() + ","
							+ currentLocation.getLongitude());
					getCountry(currentLocation);
					locationclient.disconnect();
					Log.i(TAG, "last known : " + currentLocation);
				} else {
					locationrequest = LocationRequest.create();
					locationrequest.setInterval(0);
					locationclient.requestLocationUpdates(locationrequest,
							locationListener);
				}
			}
		}
	}

	@Override
	public void onDisconnected() {
	}
}
