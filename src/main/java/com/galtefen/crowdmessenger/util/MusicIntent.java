/*
 * Holds string constants shared by the app's screens: keys under which values are put into and
 * read back from Intent extras, grouped by the screen that passes them, and full dotted names that
 * identify screens. A sender and a receiver exchange a value only when both use the same key,
 * because extra keys match by exact, case-sensitive text. Nothing is computed or stored at run
 * time; every field is a compile-time constant that callers read through the class name.
 */
package com.galtefen.crowdmessenger.util;

/**
 * Has no constructor logic, methods or instance fields, so no object of it is needed.
 */
public class MusicIntent {
	// time duration for switching between contents in banner
	public static final String EXTRA_DURATION = "duration";

	// continuously getting the search results
	public static final String EXTRA_SEARCH = "search";

	// actions related to push notifications
	public static final String EXTRA_GCM_TITLE = "title";
	public static final String EXTRA_GCM_FLAG = "flag";
	public static final String EXTRA_GCM_MESSAGE = "message";
	public static final String EXTRA_GCM_N_ID = "n_id";
	public static final String EXTRA_GCM_N_Type = "n_type";

	// search category page intents
	public static final String EXTRA_CATEGORY_NAME = "category_name";
	/**
	 * Parent and child category names use separate keys, so one Intent can carry both.
	 */
	public static final String EXTRA_PARENT_CATEGORY_NAME = "parent_category_name";
	// music detail
	public static final String EXTRA_TRACK_TITLE = "track_title";
	public static final String EXTRA_TRACK_NO = "track_no";
	/**
	 * Objects stored as extras must be types a Bundle accepts, such as Parcelable or Serializable,
	 * so the track model passed under this key has to be one of those.
	 */
	public static final String EXTRA_TRACK_MODEL = "track_model";
	// browser activity
	public static final String EXTRA_BROWSER_URL = "url";
	// social link activity
	public static final String EXTRA_MODEL = "model";
	/**
	 * list and map are plain words, so nothing in the key shows which screen put the value; the
	 * receiver must know the type the sender stored.
	 */
	public static final String EXTRA_LIST = "list";
	public static final String EXTRA_MAP = "map";
	// event detail intents
	public static final String EXTRA_TITLE = "title";
	/**
	 * The key just above, EXTRA_TITLE, has the same text, title, as EXTRA_GCM_TITLE; an Intent
	 * given both keeps only the value put last.
	 */
	public static final String EXTRA_DESCRIPTION = "description";
	public static final String EXTRA_IMAGE = "image";

	// home screen details
	public static final String EXTRA_HOME_SCREEN = "home";
	public static final String EXTRA_IS_INDEX_DISPLAY = "is_index_display";

	// news details intents
	public static final String EXTRA_START_DATE = "startdate";
	public static final String EXTRA_END_DATE = "enddate";
	public static final String EXTRA_CURRENCY_TYPE = "currency_type";
	public static final String EXTRA_RAISED_VALUE = "raisedvalue";
	public static final String EXTRA_GOAL_VALUE = "goalvalue";
	public static final String EXTRA_DONATORS = "donators";

	// photo gallery detail
	public static final String EXTRA_ALBUM_NAME = "albumname";
	/**
	 * Keys in this group mix camelCase and lowercase; Bundle keys are case-sensitive, so
	 * totalCount and totalcount would be two different entries.
	 */
	public static final String EXTRA_TOTAL_COUNT = "totalCount";
	/**
	 * Extras match on the exact text photoablbumid, so readers must go through this constant
	 * rather than a typed-out literal.
	 */
	public static final String EXTRA_PHOTO_ALBUM_ID = "photoablbumid";
	// full view
	public static final String EXTRA_SELECTED_ALBUM_ID = "selectedAlbumId";
	public static final String EXTRA_LAST_MONTH = "lastMonth";
	// rss feeds
	public static final String EXTRA_RSS_MODEL = "RssModel";

	// survey detail
	public static final String EXTRA_SURVEY_ID = "survey_id";
	public static final String EXTRA_SURVEY_TITLE = "survey_title";
	public static final String EXTRA_RESPONSE_COUNT = "response_count";
	public static final String EXTRA_LAST_FORM_COMPULSORY = "last_form_compulsory";
	public static final String EXTRA_IS_COMPLETE = "is_complete";

	// index
	public static final String EXTRA_INDEX_TITLE = "index_title";
	/**
	 * The stored text is index_desciption; as with every key here, a reader using a differently
	 * spelled literal would get no value back.
	 */
	public static final String EXTRA_INDEX_DESCRIPTION = "index_desciption";

	// photo gallery
	public static final String EXTRA_PHOTO_OBJECT = "photo_object";

	// video detail
	public static final String EXTRA_RTSP = "rtsp";
	public static final String EXTRA_IMAGE_URL = "image_url";

	// guestbook
	public static final String EXTRA_NAME = "name";
	public static final String EXTRA_TWEET = "tweet";
	public static final String EXTRA_TWEET_DATE = "tweet_date";
	public static final String EXTRA_TWEET_LOCATION = "tweet_location";
	//category page
	public static final String EXTRA_SUBCATEGORY_ID = "subcategory_id";
	public static final String EXTRA_CATEGORY_ID = "category_id";
	public static final String EXTRA_SUBCATEGORY = "sub_category";
	public static final String EXTRA_MASTER_CATEGORY = "master_category";

	//add update profile
	public static final String EXTRA_POSITION = "position";
	
	//coupon
	public static final String EXTRA_COUPON_ID = "coupon_id";
	/**
	 * category shares a prefix with category_name and category_id but is a different exact string,
	 * so the three never overwrite each other.
	 */
	public static final String EXTRA_CATEGORY = "category";
	public static final String EXTRA_COUPON_TYPE = "coupon_type";
	public static final String EXTRA_COUPON_TITLE = "coupon_title";
	public static final String EXTRA_ENABLE_GEOCOUPON = "enable_geo";
	public static final String EXTRA_RELEASE_DATE = "release_date";
	
	//Music Detail
	public static final String EXTRA_MUSIC_ID = "music_id";


	// activity declarations
	public static final String HOME_ACTIVITY = "com.galtefen.crowdmessenger.HOME_ACTIVITY";
	/**
	 * Activity strings are full dotted names under the app package; used as an Intent action, one
	 * must equal an intent-filter action exactly, and the text CIRCLES_ACTIVITY, not the field
	 * name, is what gets compared.
	 */
	public static final String CIRLCE_ACTIVITY = "com.galtefen.crowdmessenger.CIRCLES_ACTIVITY";
	public static final String EVENT_ACTIVITY = "com.galtefen.crowdmessenger.EVENT_ACTIVITY";
	public static final String FUNDINGPLANS_ACTIVITY = "com.galtefen.crowdmessenger.FUNDINGPLANS_ACTIVITY";
	public static final String EVENTDETAIL_ACTIVITY = "com.galtefen.crowdmessenger.EVENTDETAIL_ACTIVITY";
	public static final String NEWSDETAIL_ACTIVITY = "com.galtefen.crowdmessenger.NEWSDETAIL_ACTIVITY";
	public static final String SURVEY_ACTIVITY = "com.galtefen.crowdmessenger.SURVEY_ACTIVITY";
	public static final String SURVEYDETAIL_ACTIVITY = "com.galtefen.crowdmessenger.SURVEYDETAIL_ACTIVITY";
	public static final String PHOTOGALLERY_ACTIVITY = "com.galtefen.crowdmessenger.PHOTOGALLERY_ACTIVITY";
	public static final String PHOTOFULLVIEW_ACTIVITY = "com.galtefen.crowdmessenger.PHOTOFULLVIEW_ACTIVITY";
	public static final String VIDEOS_ACTIVITY = "com.galtefen.crowdmessenger.VIDEOS_ACTIVITY";
	public static final String VIDEODETAIL_ACTIVITY = "com.galtefen.crowdmessenger.VIDEODETAIL_ACTIVITY";
	public static final String SPLASH_ACTIVITY = "com.galtefen.crowdmessenger.SPLASH_ACTIVITY";
	public static final String ABOUT_ACTIVITY = "com.galtefen.crowdmessenger.ABOUT_ACTIVITY";
	public static final String HOME_DESIGN_ACTIVITY = "com.galtefen.crowdmessenger.HOME_DESIGN_ACTIVITY";
	public static final String SEARCH_ACTIVITY = "com.galtefen.crowdmessenger.SEARCH_ACTIVITY";
	public static final String SETTINGS_ACTIVITY = "com.galtefen.crowdmessenger.SETTINGS_ACTIVITY";
	public static final String BROWSER_ACTIVITY = "com.galtefen.crowdmessenger.BROWSER_ACTIVITY";
	public static final String SOCIAL_ACTIVITY = "com.galtefen.crowdmessenger.SOCIAL_ACTIVITY";
	public static final String PODCASTDETAIL_ACTIVITY = "com.galtefen.crowdmessenger.PODCASTDETAIL_ACTIVITY";
	public static final String MUSICALBUM_ACTIVITY = "com.galtefen.crowdmessenger.MUSICALBUM_ACTIVITY";
	public static final String GUESTBOOK_ACTIVITY = "com.galtefen.crowdmessenger.GUESTBOOK_ACTIVITY";
	public static final String NEWSLETTER_ACTIVITY = "com.galtefen.crowdmessenger.NEWSLETTER_ACTIVITY";
	public static final String TWITTERSEARCH_ACTIVITY = "com.galtefen.crowdmessenger.TWITTERSEARCH_ACTIVITY";
	public static final String TWITTERDETAIL_ACTIVITY = "com.galtefen.crowdmessenger.TWITTERDETAIL_ACTIVITY";
	public static final String COUPON_ACTIVITY = "com.galtefen.crowdmessenger.COUPON_ACTIVITY";
	public static final String COUPON_SUBCATEGORY_ACTIVITY = "com.galtefen.crowdmessenger.COUPON_SUBCATEGORY_ACTIVITY";
	public static final String COUPON_GEO_ACTIVITY = "com.galtefen.crowdmessenger.COUPON_GEO_ACTIVITY";
	/**
	 * Extra keys resume here among the activity names; the EXTRA_ prefix, not the position in the
	 * class, marks which constants are keys.
	 */
	public static final String EXTRA_MINUTES = "minutes";
	public static final String EXTRA_VIDEO_SHARE = "video_share";
	public static final String EXTRA_ARCHIVE = "archive";
	public static final String EXTRA_VIDEO_WATCH_URL = "videowatchurl";
	//Link screen Intents
	public static final String LINKS_ACTIVITY = "com.galtefen.crowdmessenger.LINKS_ACTIVITY";
	/**
	 * terms, donate, reviews and supportplan are extra keys for the links screen named just above,
	 * not screen names.
	 */
	public static final String EXTRA_TERMS = "terms";
	public static final String EXTRA_DONATE = "donate";
	public static final String EXTRA_REVIEWS = "reviews";
	public static final String EXTRA_SUPPORT_PLAN = "supportplan";
	public static final String WEBSHOP_ACTIVITY = "com.galtefen.crowdmessenger.WEBSHOP_ACTIVITY";
	//coupon
	public static final String COUPON_FAV_ACTIVITY = "com.galtefen.crowdmessenger.COUPON_FAV_ACTIVITY";
	/**
	 * Its text is COUPONCATEGORY_ACTIVITY, with no underscore between the two words, so any
	 * intent-filter has to use that exact spelling.
	 */
	public static final String COUPON_Category_ACTIVITY = "com.galtefen.crowdmessenger.COUPONCATEGORY_ACTIVITY";
	//Music
	public static final String MUSIC_ACTIVITY = "com.galtefen.crowdmessenger.MUSIC_ACTIVITY";
	//News
	public static final String NEWS_ACTIVITY = "com.galtefen.crowdmessenger.NEWS_ACTIVITY";
}
