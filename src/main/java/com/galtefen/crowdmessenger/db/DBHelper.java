package com.galtefen.crowdmessenger.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.model.CategoryModel;
import com.galtefen.crowdmessenger.model.HomeScreenModel;
import com.galtefen.crowdmessenger.model.MusicModel;
import com.galtefen.crowdmessenger.model.MusicTrackModel;
import com.galtefen.crowdmessenger.model.SurveyModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The local store: the music albums, their tracks and categories from the start-up sync, the
 * stored images, the designed home screen with its slider and hit areas, and the surveys with
 * their forms, questions, options, the user's answers and the answers kept for sending later.
 * openDataBase must have run before any other method is used.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "crowdmessenger.db";
	private static final int DB_VERSION = 1;

	private final Context myContext;
	private SQLiteDatabase myDataBase;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.myContext = context;
	}

	/**
	 * Lays out every table on a new database file. The single row of the images table is made
	 * here too, so its columns can simply be updated later.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE album (id INTEGER PRIMARY KEY, title TEXT, type INTEGER,"
				+ " full_image BLOB, thumb_image BLOB, digital_purchase_link TEXT,"
				+ " physical_purchase_link TEXT, copyright TEXT, release_date TEXT, minutes TEXT,"
				+ " full_image_url TEXT, thumb_image_url TEXT, category_id INTEGER,"
				+ " sort_order INTEGER)");
		db.execSQL("CREATE TABLE track (track_id INTEGER, album_id INTEGER, title TEXT,"
				+ " duration TEXT, lyrics TEXT, buy_digital_url TEXT, soundcloud_url TEXT,"
				+ " copyright TEXT, credit TEXT)");
		db.execSQL("CREATE TABLE category (id INTEGER PRIMARY KEY, title TEXT, description TEXT,"
				+ " image TEXT, sort_order INTEGER)");
		db.execSQL("CREATE TABLE images (background_image BLOB, header_image BLOB,"
				+ " cover_image BLOB, title_image BLOB, music_album_id INTEGER,"
				+ " home_screen_version TEXT)");
		db.execSQL("INSERT INTO images (music_album_id) VALUES (0)");
		db.execSQL("CREATE TABLE home_design (version TEXT, background_image BLOB,"
				+ " overlay_image BLOB, menu_rows INTEGER, slider_type TEXT, slider_y INTEGER,"
				+ " slider_x INTEGER, slider_w INTEGER, slider_h INTEGER, slider_loop INTEGER,"
				+ " slider_index INTEGER, modified_date TEXT)");
		db.execSQL("CREATE TABLE home_slider (slider_id INTEGER, url TEXT, slider_order INTEGER,"
				+ " type TEXT, element_code TEXT, category_id INTEGER, record_id INTEGER,"
				+ " is_newest INTEGER, function_name TEXT, website_url TEXT, element_type TEXT)");
		db.execSQL("CREATE TABLE home_hitarea (hitarea_id INTEGER, type TEXT, element_code TEXT,"
				+ " category_id INTEGER, record_id INTEGER, is_newest INTEGER, y INTEGER,"
				+ " x INTEGER, w INTEGER, h INTEGER, function_name TEXT, website_url TEXT,"
				+ " element_type TEXT)");
		db.execSQL("CREATE TABLE survey (survey_id INTEGER PRIMARY KEY, title TEXT,"
				+ " description TEXT, modified_date TEXT, index_name TEXT,"
				+ " index_description TEXT, index_form_display TEXT, terms TEXT,"
				+ " last_form_compulsory TEXT)");
		db.execSQL("CREATE TABLE survey_form (survey_id INTEGER, form_id INTEGER, title TEXT,"
				+ " description TEXT, display INTEGER, form_order INTEGER,"
				+ " last_form_compulsory TEXT)");
		db.execSQL("CREATE TABLE survey_question (form_id INTEGER, question_id INTEGER,"
				+ " title TEXT, answer_type TEXT, note_text TEXT, is_required INTEGER,"
				+ " question_order INTEGER, user_answer TEXT, user_answer_id TEXT)");
		db.execSQL("CREATE TABLE survey_semantic (question_id INTEGER, semantic_id INTEGER,"
				+ " label TEXT)");
		db.execSQL("CREATE TABLE survey_answer (question_id INTEGER, answer_id INTEGER,"
				+ " label TEXT, user_semantic_id INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE survey_offline (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " survey_id INTEGER, request TEXT)");
	}

	/**
	 * The application deletes and rebuilds the database whenever its version changes, so there is
	 * nothing to migrate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Creates the database file with its empty tables, if it does not exist yet.
	 */
	public void createDataBase() throws IOException {
		getWritableDatabase();
	}

	public void openDataBase() {
		myDataBase = getWritableDatabase();
	}

	/**
	 * Closes the database and removes its file; createDataBase then starts from empty tables.
	 */
	public void deleteDatabase() {
		close();
		myContext.deleteDatabase(DB_NAME);
	}

	/*
	 * Music albums, tracks and categories
	 */

	/**
	 * Deletes the albums with the listed ids, for example "3,7,12", and their tracks. An empty
	 * list deletes nothing.
	 */
	public void deleteAlbum(String musicIds) {
		if (musicIds.trim().length() == 0)
			return;
		String[] ids = musicIds.split(",");
		myDataBase.delete("track", "album_id IN (" + placeholders(ids.length) + ")", trim(ids));
		myDataBase.delete("album", "id IN (" + placeholders(ids.length) + ")", trim(ids));
	}

	/**
	 * Deletes the tracks with the listed track ids, whatever album they belong to.
	 */
	public void deleteTracks(String trackIds) {
		if (trackIds.trim().length() == 0)
			return;
		String[] ids = trackIds.split(",");
		myDataBase.delete("track", "track_id IN (" + placeholders(ids.length) + ")", trim(ids));
	}

	/**
	 * Deletes the tracks of one album that are not in the list, so the album keeps exactly the
	 * tracks the server sent. An empty list deletes all of the album's tracks.
	 */
	public void deleteTracks(String trackIds, int albumId) {
		if (trackIds.trim().length() == 0) {
			myDataBase.delete("track", "album_id = ?", new String[] { String.valueOf(albumId) });
			return;
		}
		String[] ids = trim(trackIds.split(","));
		String[] args = new String[ids.length + 1];
		args[0] = String.valueOf(albumId);
		System.arraycopy(ids, 0, args, 1, ids.length);
		myDataBase.delete("track", "album_id = ? AND track_id NOT IN ("
				+ placeholders(ids.length) + ")", args);
	}

	public void deleteCategory(String categoryIds) {
		if (categoryIds.trim().length() == 0)
			return;
		String[] ids = categoryIds.split(",");
		myDataBase.delete("category", "id IN (" + placeholders(ids.length) + ")", trim(ids));
	}

	public boolean isCategoryIdExist(int categoryId) {
		return exists("SELECT id FROM category WHERE id = ?", String.valueOf(categoryId));
	}

	public void insertCategoryData(int categoryId, String title, String description,
			String image, int sortOrder) {
		ContentValues values = categoryValues(title, description, image, sortOrder);
		values.put("id", categoryId);
		myDataBase.insert("category", null, values);
	}

	public void updateCategoryData(int categoryId, String title, String description,
			String image, int sortOrder) {
		myDataBase.update("category", categoryValues(title, description, image, sortOrder),
				"id = ?", new String[] { String.valueOf(categoryId) });
	}

	private ContentValues categoryValues(String title, String description, String image,
			int sortOrder) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("description", description);
		values.put("image", image);
		values.put("sort_order", sortOrder);
		return values;
	}

	/**
	 * The music categories in their sort order.
	 */
	public ArrayList<CategoryModel> getCategoryData() {
		ArrayList<CategoryModel> arrayList = new ArrayList<CategoryModel>();
		Cursor cursor = myDataBase.rawQuery(
				"SELECT id, title, description, image FROM category ORDER BY sort_order", null);
		while (cursor.moveToNext()) {
			CategoryModel categoryModel = new CategoryModel();
			categoryModel.setCategoryId(cursor.getInt(0));
			categoryModel.setCategoryTitle(cursor.getString(1));
			categoryModel.setCategoryDescription(cursor.getString(2));
			categoryModel.setCategoryImage(cursor.getString(3));
			arrayList.add(categoryModel);
		}
		cursor.close();
		return arrayList;
	}

	public boolean isIdExists(int albumId) {
		return exists("SELECT id FROM album WHERE id = ?", String.valueOf(albumId));
	}

	/**
	 * The stored full image URL (isFull true) or thumbnail URL of an album, or null when the album
	 * is not stored.
	 */
	public String getAlbumImageUrl(int albumId, boolean isFull) {
		String url = null;
		Cursor cursor = myDataBase.rawQuery("SELECT "
				+ (isFull ? "full_image_url" : "thumb_image_url") + " FROM album WHERE id = ?",
				new String[] { String.valueOf(albumId) });
		if (cursor.moveToFirst()) {
			url = cursor.getString(0);
		}
		cursor.close();
		return url;
	}

	/**
	 * True when the album's full image (isFull true) or thumbnail is stored. Updating an album
	 * with a changed thumbnail URL clears both.
	 */
	public boolean getAlbumImage(int albumId, boolean isFull) {
		boolean isSaved = false;
		Cursor cursor = myDataBase.rawQuery("SELECT "
				+ (isFull ? "full_image" : "thumb_image") + " FROM album WHERE id = ?",
				new String[] { String.valueOf(albumId) });
		if (cursor.moveToFirst()) {
			isSaved = !cursor.isNull(0);
		}
		cursor.close();
		return isSaved;
	}

	public void insertMusicData(int albumId, String title, int type, byte[] fullImage,
			byte[] thumbImage, String digitalPurchaseLink, String physicalPurchaseLink,
			String copyright, String releaseDate, String minutes, String fullImageUrl,
			String thumbImageUrl, int categoryId, int sortOrder) {
		ContentValues values = albumValues(title, type, digitalPurchaseLink,
				physicalPurchaseLink, copyright, releaseDate, minutes, fullImageUrl,
				thumbImageUrl, categoryId, sortOrder);
		values.put("id", albumId);
		values.put("full_image", fullImage);
		values.put("thumb_image", thumbImage);
		myDataBase.insert("album", null, values);
	}

	/**
	 * Updates an album and keeps its stored images.
	 */
	public void updateMusicData(int albumId, String title, int type,
			String digitalPurchaseLink, String physicalPurchaseLink, String copyright,
			String releaseDate, String minutes, String fullImageUrl, String thumbImageUrl,
			int categoryId, int sortOrder) {
		myDataBase.update("album", albumValues(title, type, digitalPurchaseLink,
				physicalPurchaseLink, copyright, releaseDate, minutes, fullImageUrl,
				thumbImageUrl, categoryId, sortOrder), "id = ?",
				new String[] { String.valueOf(albumId) });
	}

	/**
	 * Updates an album together with its stored images; null images mark them as not stored.
	 */
	public void updateMusicData(int albumId, String title, int type, byte[] fullImage,
			byte[] thumbImage, String digitalPurchaseLink, String physicalPurchaseLink,
			String copyright, String releaseDate, String minutes, String fullImageUrl,
			String thumbImageUrl, int categoryId, int sortOrder) {
		ContentValues values = albumValues(title, type, digitalPurchaseLink,
				physicalPurchaseLink, copyright, releaseDate, minutes, fullImageUrl,
				thumbImageUrl, categoryId, sortOrder);
		values.put("full_image", fullImage);
		values.put("thumb_image", thumbImage);
		myDataBase.update("album", values, "id = ?", new String[] { String.valueOf(albumId) });
	}

	private ContentValues albumValues(String title, int type, String digitalPurchaseLink,
			String physicalPurchaseLink, String copyright, String releaseDate, String minutes,
			String fullImageUrl, String thumbImageUrl, int categoryId, int sortOrder) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("type", type);
		values.put("digital_purchase_link", digitalPurchaseLink);
		values.put("physical_purchase_link", physicalPurchaseLink);
		values.put("copyright", copyright);
		values.put("release_date", releaseDate);
		values.put("minutes", minutes);
		values.put("full_image_url", fullImageUrl);
		values.put("thumb_image_url", thumbImageUrl);
		values.put("category_id", categoryId);
		values.put("sort_order", sortOrder);
		return values;
	}

	/**
	 * Whether this track is stored under this album; the same track id under another album
	 * counts as a different track.
	 */
	public boolean isMusicIdExists(int trackId, int albumId) {
		return exists("SELECT track_id FROM track WHERE track_id = ? AND album_id = ?",
				String.valueOf(trackId), String.valueOf(albumId));
	}

	public void insertMusicTracksData(int trackId, int albumId, String title, String duration,
			String lyrics, String buyDigitalUrl, String soundCloudUrl, String copyright,
			String credit) {
		ContentValues values = trackValues(title, duration, lyrics, buyDigitalUrl,
				soundCloudUrl, copyright, credit);
		values.put("track_id", trackId);
		values.put("album_id", albumId);
		myDataBase.insert("track", null, values);
	}

	public void updateMusicTracksData(int trackId, int albumId, String title, String duration,
			String lyrics, String buyDigitalUrl, String soundCloudUrl, String copyright,
			String credit) {
		myDataBase.update("track", trackValues(title, duration, lyrics, buyDigitalUrl,
				soundCloudUrl, copyright, credit), "track_id = ? AND album_id = ?",
				new String[] { String.valueOf(trackId), String.valueOf(albumId) });
	}

	private ContentValues trackValues(String title, String duration, String lyrics,
			String buyDigitalUrl, String soundCloudUrl, String copyright, String credit) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("duration", duration);
		values.put("lyrics", lyrics);
		values.put("buy_digital_url", buyDigitalUrl);
		values.put("soundcloud_url", soundCloudUrl);
		values.put("copyright", copyright);
		values.put("credit", credit);
		return values;
	}

	/**
	 * The number of tracks stored for an album; 0 for an album that is not stored.
	 */
	public int getSongsCount(int albumId) {
		int count = 0;
		Cursor cursor = myDataBase.rawQuery("SELECT COUNT(*) FROM track WHERE album_id = ?",
				new String[] { String.valueOf(albumId) });
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	/**
	 * The albums of one type (album 0, single 1, ep 2, live 3, compilation 4) in their sort
	 * order.
	 */
	public ArrayList<MusicModel> getMusicData(int type) {
		return getMusicData("SELECT id, title, type, thumb_image IS NOT NULL, thumb_image_url,"
				+ " digital_purchase_link, physical_purchase_link, copyright, release_date,"
				+ " minutes, category_id FROM album WHERE type = ? ORDER BY sort_order",
				new String[] { String.valueOf(type) });
	}

	/**
	 * The albums of one type within one category, in their sort order.
	 */
	public ArrayList<MusicModel> getMusicData(int type, int categoryId) {
		return getMusicData("SELECT id, title, type, thumb_image IS NOT NULL, thumb_image_url,"
				+ " digital_purchase_link, physical_purchase_link, copyright, release_date,"
				+ " minutes, category_id FROM album WHERE type = ? AND category_id = ?"
				+ " ORDER BY sort_order",
				new String[] { String.valueOf(type), String.valueOf(categoryId) });
	}

	private ArrayList<MusicModel> getMusicData(String sql, String[] args) {
		ArrayList<MusicModel> arrayList = new ArrayList<MusicModel>();
		Cursor cursor = myDataBase.rawQuery(sql, args);
		while (cursor.moveToNext()) {
			MusicModel musicModel = new MusicModel();
			musicModel.setId(cursor.getInt(0));
			musicModel.setTitle(cursor.getString(1));
			musicModel.setType(cursor.getInt(2));
			musicModel.setImage(cursor.getInt(3) == 1);
			musicModel.setThumbImageUrl(cursor.getString(4));
			musicModel.setDigitalPurchaseLink(cursor.getString(5));
			musicModel.setPhysicalPurchaseLink(cursor.getString(6));
			musicModel.setCopyright(cursor.getString(7));
			musicModel.setReleaseDate(cursor.getString(8));
			musicModel.setMinutes(cursor.getString(9));
			musicModel.setCategoryId(cursor.getInt(10));
			arrayList.add(musicModel);
		}
		cursor.close();
		for (MusicModel musicModel : arrayList) {
			musicModel.setSongsCount(getSongsCount(musicModel.getId()));
		}
		return arrayList;
	}

	/**
	 * One album's details, or null when it is not stored.
	 */
	public MusicModel getMusicTrackDetails(int albumId) {
		ArrayList<MusicModel> arrayList = getMusicData(
				"SELECT id, title, type, thumb_image IS NOT NULL, thumb_image_url,"
						+ " digital_purchase_link, physical_purchase_link, copyright,"
						+ " release_date, minutes, category_id FROM album WHERE id = ?",
				new String[] { String.valueOf(albumId) });
		return arrayList.size() > 0 ? arrayList.get(0) : null;
	}

	/**
	 * An album's tracks in the order they were first stored.
	 */
	public ArrayList<MusicTrackModel> getMusicTrackData(int albumId) {
		ArrayList<MusicTrackModel> arrayList = new ArrayList<MusicTrackModel>();
		Cursor cursor = myDataBase.rawQuery("SELECT track_id, title, duration, lyrics,"
				+ " buy_digital_url, soundcloud_url, copyright, credit FROM track"
				+ " WHERE album_id = ? ORDER BY rowid", new String[] { String.valueOf(albumId) });
		while (cursor.moveToNext()) {
			MusicTrackModel musicTrackModel = new MusicTrackModel();
			musicTrackModel.setId(cursor.getInt(0));
			musicTrackModel.setTrackTitle(cursor.getString(1));
			musicTrackModel.setTrackDuration(cursor.getString(2));
			musicTrackModel.setTrackLyrics(cursor.getString(3));
			musicTrackModel.setTrackBuyDigitalUrl(cursor.getString(4));
			musicTrackModel.setTrackSoundCloudUrl(cursor.getString(5));
			musicTrackModel.setTrackCopyright(cursor.getString(6));
			musicTrackModel.setTrackCredit(cursor.getString(7));
			arrayList.add(musicTrackModel);
		}
		cursor.close();
		return arrayList;
	}

	/**
	 * The stream URLs of an album's tracks, in the same order as getTrackList and
	 * getMusicTrackData, so index i is the same track in all three.
	 */
	public ArrayList<String> getSoundCloudUrl(int albumId) {
		return getTrackColumn("soundcloud_url", albumId);
	}

	/**
	 * The titles of an album's tracks, in the same order as getSoundCloudUrl.
	 */
	public ArrayList<String> getTrackList(int albumId) {
		return getTrackColumn("title", albumId);
	}

	private ArrayList<String> getTrackColumn(String column, int albumId) {
		ArrayList<String> arrayList = new ArrayList<String>();
		Cursor cursor = myDataBase.rawQuery("SELECT " + column
				+ " FROM track WHERE album_id = ? ORDER BY rowid",
				new String[] { String.valueOf(albumId) });
		while (cursor.moveToNext()) {
			arrayList.add(cursor.getString(0));
		}
		cursor.close();
		return arrayList;
	}

	/**
	 * The text shown over an album on the home pager: its title, or "" when it is not stored.
	 */
	public String getAlbumInfo(int albumId) {
		String info = "";
		Cursor cursor = myDataBase.rawQuery("SELECT title FROM album WHERE id = ?",
				new String[] { String.valueOf(albumId) });
		if (cursor.moveToFirst()) {
			info = cursor.getString(0);
		}
		cursor.close();
		return info;
	}

	/**
	 * The pages of the home album pager as pairs of album id and full image URL. The album chosen
	 * for the home screen (insertMusicAlbumId) comes first. With no album chosen, a stored cover
	 * image comes first instead, as the pair of 0 and the path of a file holding it. The other
	 * albums follow by type and sort order.
	 */
	public ArrayList<Pair<Long, String>> getAlbumImages() {
		ArrayList<Pair<Long, String>> arrayList = new ArrayList<Pair<Long, String>>();
		int musicAlbumId = getMusicAlbumId();
		if (musicAlbumId == 0) {
			byte[] cover = getImage("cover_image");
			if (cover != null) {
				File file = new File(myContext.getCacheDir(), "COVER_IMAGE.jpg");
				try {
					FileOutputStream out = new FileOutputStream(file);
					out.write(cover);
					out.close();
					arrayList.add(new Pair<Long, String>(Long.valueOf(0), file.getAbsolutePath()));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Cursor cursor = myDataBase.rawQuery("SELECT id, full_image_url FROM album"
				+ " ORDER BY id = ? DESC, type, sort_order",
				new String[] { String.valueOf(musicAlbumId) });
		while (cursor.moveToNext()) {
			arrayList.add(new Pair<Long, String>(Long.valueOf(cursor.getLong(0)),
					cursor.getString(1)));
		}
		cursor.close();
		return arrayList;
	}

	/*
	 * Stored images and home screen settings
	 */

	/**
	 * Stores the album the home screen starts with; 0 means none, and the cover image is shown.
	 */
	public void insertMusicAlbumId(int musicAlbumId) {
		ContentValues values = new ContentValues();
		values.put("music_album_id", musicAlbumId);
		myDataBase.update("images", values, null, null);
	}

	private int getMusicAlbumId() {
		int musicAlbumId = 0;
		Cursor cursor = myDataBase.rawQuery("SELECT music_album_id FROM images", null);
		if (cursor.moveToFirst()) {
			musicAlbumId = cursor.getInt(0);
		}
		cursor.close();
		return musicAlbumId;
	}

	public void updateCoverImage(byte[] image) {
		updateImage("cover_image", image);
	}

	public void updateHeaderImage(byte[] image) {
		updateImage("header_image", image);
	}

	public Bitmap getBackGroungImage() {
		return decode(getImage("background_image"));
	}

	public Bitmap getHeaderImage() {
		return decode(getImage("header_image"));
	}

	public Bitmap getCoverImage() {
		return decode(getImage("cover_image"));
	}

	public Bitmap getTitleImage() {
		return decode(getImage("title_image"));
	}

	private void updateImage(String column, byte[] image) {
		ContentValues values = new ContentValues();
		values.put(column, image);
		myDataBase.update("images", values, null, null);
	}

	private byte[] getImage(String column) {
		byte[] image = null;
		Cursor cursor = myDataBase.rawQuery("SELECT " + column + " FROM images", null);
		if (cursor.moveToFirst()) {
			image = cursor.getBlob(0);
		}
		cursor.close();
		return image;
	}

	/**
	 * Null when nothing is stored or the bytes are no image.
	 */
	private Bitmap decode(byte[] image) {
		if (image == null)
			return null;
		return BitmapFactory.decodeByteArray(image, 0, image.length);
	}

	/**
	 * Stores the home screen type the server sent; "new" selects the designed home screen.
	 */
	public void updateHomeScreenVersion(String homeScreenVersion) {
		ContentValues values = new ContentValues();
		values.put("home_screen_version", homeScreenVersion);
		myDataBase.update("images", values, null, null);
	}

	/**
	 * The stored home screen type, or null before the first sync.
	 */
	public String getHomeScreenType() {
		String homeScreenType = null;
		Cursor cursor = myDataBase.rawQuery("SELECT home_screen_version FROM images", null);
		if (cursor.moveToFirst()) {
			homeScreenType = cursor.getString(0);
		}
		cursor.close();
		return homeScreenType;
	}

	/*
	 * Designed home screen
	 */

	/**
	 * True when no design is stored or the stored one has another modified date.
	 */
	public boolean isDesignUpdated(String modifiedDate) {
		return !exists("SELECT modified_date FROM home_design WHERE modified_date = ?",
				modifiedDate);
	}

	/**
	 * Deletes the design together with its slider items and hit areas.
	 */
	public void deleteDesignData() {
		myDataBase.delete("home_design", null, null);
		myDataBase.delete("home_slider", null, null);
		myDataBase.delete("home_hitarea", null, null);
	}

	public void insertHomeScreenDesignData(String homeScreenVersion, byte[] backgroundImage,
			byte[] overlayImage, int numberOfMenuRow, String sliderType, int sliderY,
			int sliderX, int sliderW, int sliderH, boolean sliderLoop, int sliderIndex,
			String modifiedDate) {
		ContentValues values = new ContentValues();
		values.put("version", homeScreenVersion);
		values.put("background_image", backgroundImage);
		values.put("overlay_image", overlayImage);
		values.put("menu_rows", numberOfMenuRow);
		values.put("slider_type", sliderType);
		values.put("slider_y", sliderY);
		values.put("slider_x", sliderX);
		values.put("slider_w", sliderW);
		values.put("slider_h", sliderH);
		values.put("slider_loop", sliderLoop ? 1 : 0);
		values.put("slider_index", sliderIndex);
		values.put("modified_date", modifiedDate);
		myDataBase.insert("home_design", null, values);
	}

	public void insertHomeSliderData(int sliderId, String imageUrl, int order, String type,
			String elementCode, int categoryId, int recordId, boolean isNewest,
			String functionName, String websiteUrl, String elementType) {
		ContentValues values = new ContentValues();
		values.put("slider_id", sliderId);
		values.put("url", imageUrl);
		values.put("slider_order", order);
		values.put("type", type);
		values.put("element_code", elementCode);
		values.put("category_id", categoryId);
		values.put("record_id", recordId);
		values.put("is_newest", isNewest ? 1 : 0);
		values.put("function_name", functionName);
		values.put("website_url", websiteUrl);
		values.put("element_type", elementType);
		myDataBase.insert("home_slider", null, values);
	}

	public void insertHomeHitAreaData(int hitAreaId, String type, String elementCode,
			int categoryId, int recordId, boolean isNewest, int y, int x, int w, int h,
			String functionName, String websiteUrl, String elementType) {
		ContentValues values = new ContentValues();
		values.put("hitarea_id", hitAreaId);
		values.put("type", type);
		values.put("element_code", elementCode);
		values.put("category_id", categoryId);
		values.put("record_id", recordId);
		values.put("is_newest", isNewest ? 1 : 0);
		values.put("y", y);
		values.put("x", x);
		values.put("w", w);
		values.put("h", h);
		values.put("function_name", functionName);
		values.put("website_url", websiteUrl);
		values.put("element_type", elementType);
		myDataBase.insert("home_hitarea", null, values);
	}

	/**
	 * The stored design. With none stored, a model with default values.
	 */
	public HomeScreenModel getHomeDesignData() {
		HomeScreenModel homeScreenModel = new HomeScreenModel();
		Cursor cursor = myDataBase.rawQuery("SELECT version, menu_rows, slider_type, slider_y,"
				+ " slider_x, slider_w, slider_h, slider_loop, slider_index FROM home_design",
				null);
		if (cursor.moveToFirst()) {
			homeScreenModel.setHomeScreenType(cursor.getString(0));
			homeScreenModel.setMenuRowNumber(cursor.getInt(1));
			homeScreenModel.setSliderType(cursor.getString(2));
			homeScreenModel.setSliderTopMargin(cursor.getInt(3));
			homeScreenModel.setSliderLeftMargin(cursor.getInt(4));
			homeScreenModel.setSliderWidth(cursor.getInt(5));
			homeScreenModel.setSliderHeight(cursor.getInt(6));
			homeScreenModel.setSliderLoop(cursor.getInt(7));
			homeScreenModel.setSliderDefaultIndex(cursor.getInt(8));
		} else {
			// nothing synced yet: a home without a slider
			homeScreenModel.setSliderType("No");
		}
		cursor.close();
		return homeScreenModel;
	}

	/**
	 * The slider items in their order. The item's link type ("Elements", "Function" or
	 * "Website") is returned by getSliderType.
	 */
	public ArrayList<HomeScreenModel> getSliderData() {
		ArrayList<HomeScreenModel> arrayList = new ArrayList<HomeScreenModel>();
		Cursor cursor = myDataBase.rawQuery("SELECT slider_id, url, slider_order, type,"
				+ " element_code, category_id, record_id, is_newest, function_name, website_url,"
				+ " element_type FROM home_slider ORDER BY slider_order", null);
		while (cursor.moveToNext()) {
			HomeScreenModel homeScreenModel = new HomeScreenModel();
			homeScreenModel.setSliderId(cursor.getInt(0));
			homeScreenModel.setSliderImageUrl(cursor.getString(1));
			homeScreenModel.setSliderImageOrder(cursor.getInt(2));
			homeScreenModel.setSliderType(cursor.getString(3));
			homeScreenModel.setSliderLinkType(cursor.getString(3));
			homeScreenModel.setElementCode(cursor.getString(4));
			homeScreenModel.setCategoryId(cursor.getInt(5));
			homeScreenModel.setRecordId(cursor.getInt(6));
			homeScreenModel.setIsNewest(cursor.getInt(7));
			homeScreenModel.setFunctionName(cursor.getString(8));
			homeScreenModel.setWebsiteLink(cursor.getString(9));
			homeScreenModel.setElementType(cursor.getString(10));
			arrayList.add(homeScreenModel);
		}
		cursor.close();
		return arrayList;
	}

	/**
	 * The hit areas in the order the server sent them.
	 */
	public ArrayList<HomeScreenModel> getHitAreaData() {
		ArrayList<HomeScreenModel> arrayList = new ArrayList<HomeScreenModel>();
		Cursor cursor = myDataBase.rawQuery("SELECT hitarea_id, type, element_code, category_id,"
				+ " record_id, is_newest, y, x, w, h, function_name, website_url, element_type"
				+ " FROM home_hitarea ORDER BY rowid", null);
		while (cursor.moveToNext()) {
			HomeScreenModel homeScreenModel = new HomeScreenModel();
			homeScreenModel.setHitAreaId(cursor.getInt(0));
			homeScreenModel.setHitAreaType(cursor.getString(1));
			homeScreenModel.setElementCode(cursor.getString(2));
			homeScreenModel.setCategoryId(cursor.getInt(3));
			homeScreenModel.setRecordId(cursor.getInt(4));
			homeScreenModel.setIsNewest(cursor.getInt(5));
			homeScreenModel.setTopMargin(cursor.getInt(6));
			homeScreenModel.setLeftMargin(cursor.getInt(7));
			homeScreenModel.setWidth(cursor.getInt(8));
			homeScreenModel.setHeight(cursor.getInt(9));
			homeScreenModel.setFunctionName(cursor.getString(10));
			homeScreenModel.setWebsiteLink(cursor.getString(11));
			homeScreenModel.setElementType(cursor.getString(12));
			arrayList.add(homeScreenModel);
		}
		cursor.close();
		return arrayList;
	}

	public Bitmap getHomeBackgroundImage() {
		return decode(getDesignImage("background_image"));
	}

	public Bitmap getSliderOverlayImage() {
		return decode(getDesignImage("overlay_image"));
	}

	private byte[] getDesignImage(String column) {
		byte[] image = null;
		Cursor cursor = myDataBase.rawQuery("SELECT " + column + " FROM home_design", null);
		if (cursor.moveToFirst()) {
			image = cursor.getBlob(0);
		}
		cursor.close();
		return image;
	}

	/*
	 * Surveys
	 */

	public boolean isSurveyIdExist(int surveyId) {
		return exists("SELECT survey_id FROM survey WHERE survey_id = ?",
				String.valueOf(surveyId));
	}

	/**
	 * True when the stored survey has another modified date than the one given.
	 */
	public boolean isSurveyUpdated(int surveyId, String modifiedDate) {
		return !exists("SELECT survey_id FROM survey WHERE survey_id = ? AND modified_date = ?",
				String.valueOf(surveyId), modifiedDate);
	}

	public void insertSurveyData(int surveyId, String title, String description,
			String modifiedDate, String indexName, String indexDescription,
			String indexFormDisplay, String termsAndConditions, String lastFormCompulsory) {
		ContentValues values = new ContentValues();
		values.put("survey_id", surveyId);
		values.put("title", title);
		values.put("description", description);
		values.put("modified_date", modifiedDate);
		values.put("index_name", indexName);
		values.put("index_description", indexDescription);
		values.put("index_form_display", indexFormDisplay);
		values.put("terms", termsAndConditions);
		values.put("last_form_compulsory", lastFormCompulsory);
		myDataBase.insert("survey", null, values);
	}

	/**
	 * Sets whether the survey's last form must always be filled in ("Yes" or "No").
	 */
	public void updateSurveyData(int surveyId, String lastFormCompulsory) {
		ContentValues values = new ContentValues();
		values.put("last_form_compulsory", lastFormCompulsory);
		myDataBase.update("survey", values, "survey_id = ?",
				new String[] { String.valueOf(surveyId) });
	}

	/**
	 * display 1 marks a form to be shown; the first form starts with 1, the others with 0.
	 */
	public void insertSurveyFormData(int surveyId, int formId, String title,
			String description, int display, int formOrder, String lastFormCompulsory) {
		ContentValues values = new ContentValues();
		values.put("survey_id", surveyId);
		values.put("form_id", formId);
		values.put("title", title);
		values.put("description", description);
		values.put("display", display);
		values.put("form_order", formOrder);
		values.put("last_form_compulsory", lastFormCompulsory);
		myDataBase.insert("survey_form", null, values);
	}

	public void insertSurveyQuestionData(int formId, int questionId, String title,
			String answerType, String noteText, int isRequired, int questionOrder) {
		ContentValues values = new ContentValues();
		values.put("form_id", formId);
		values.put("question_id", questionId);
		values.put("title", title);
		values.put("answer_type", answerType);
		values.put("note_text", noteText);
		values.put("is_required", isRequired);
		values.put("question_order", questionOrder);
		myDataBase.insert("survey_question", null, values);
	}

	public void insertSurveySemanticData(int questionId, int semanticId, String label) {
		ContentValues values = new ContentValues();
		values.put("question_id", questionId);
		values.put("semantic_id", semanticId);
		values.put("label", label);
		myDataBase.insert("survey_semantic", null, values);
	}

	public void insertSurveyAnswerData(int questionId, int answerId, String label) {
		ContentValues values = new ContentValues();
		values.put("question_id", questionId);
		values.put("answer_id", answerId);
		values.put("label", label);
		myDataBase.insert("survey_answer", null, values);
	}

	/**
	 * Deletes a survey with its forms, questions and options. Answers kept for sending later stay.
	 */
	public void deleteSurvey(int surveyId) {
		String[] args = new String[] { String.valueOf(surveyId) };
		String questions = "SELECT question_id FROM survey_question WHERE form_id IN"
				+ " (SELECT form_id FROM survey_form WHERE survey_id = ?)";
		myDataBase.delete("survey_answer", "question_id IN (" + questions + ")", args);
		myDataBase.delete("survey_semantic", "question_id IN (" + questions + ")", args);
		myDataBase.delete("survey_question",
				"form_id IN (SELECT form_id FROM survey_form WHERE survey_id = ?)", args);
		myDataBase.delete("survey_form", "survey_id = ?", args);
		myDataBase.delete("survey", "survey_id = ?", args);
	}

	/**
	 * Deletes every survey whose id is not in the list, for example "3,7,12". An empty list
	 * deletes them all.
	 */
	public void deleteAllOldSurvey(String surveyIds) {
		ArrayList<Integer> oldIds = new ArrayList<Integer>();
		Cursor cursor;
		if (surveyIds.trim().length() == 0) {
			cursor = myDataBase.rawQuery("SELECT survey_id FROM survey", null);
		} else {
			String[] ids = surveyIds.split(",");
			cursor = myDataBase.rawQuery("SELECT survey_id FROM survey WHERE survey_id NOT IN ("
					+ placeholders(ids.length) + ")", trim(ids));
		}
		while (cursor.moveToNext()) {
			oldIds.add(cursor.getInt(0));
		}
		cursor.close();
		for (int surveyId : oldIds) {
			deleteSurvey(surveyId);
		}
	}

	/**
	 * Every stored survey in the order it was first stored, with the number of answers kept for
	 * sending later as its response count.
	 */
	public ArrayList<SurveyModel> getSurveyListData() {
		return getSurveyList("SELECT s.survey_id, s.title, s.description, s.index_name,"
				+ " s.index_description, s.index_form_display, s.terms, s.last_form_compulsory,"
				+ " (SELECT COUNT(*) FROM survey_offline o WHERE o.survey_id = s.survey_id)"
				+ " FROM survey s ORDER BY s.rowid");
	}

	/**
	 * The surveys that have answers kept for sending later; these are sent without the user
	 * asking once a connection is there.
	 */
	public ArrayList<SurveyModel> getSurveyListDataAutoSubmit() {
		return getSurveyList("SELECT s.survey_id, s.title, s.description, s.index_name,"
				+ " s.index_description, s.index_form_display, s.terms, s.last_form_compulsory,"
				+ " (SELECT COUNT(*) FROM survey_offline o WHERE o.survey_id = s.survey_id)"
				+ " FROM survey s WHERE EXISTS"
				+ " (SELECT id FROM survey_offline o WHERE o.survey_id = s.survey_id)"
				+ " ORDER BY s.rowid");
	}

	private ArrayList<SurveyModel> getSurveyList(String sql) {
		ArrayList<SurveyModel> arrayList = new ArrayList<SurveyModel>();
		Cursor cursor = myDataBase.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			SurveyModel surveyModel = new SurveyModel();
			surveyModel.setSurveyId(cursor.getInt(0));
			surveyModel.setSurveyTitle(cursor.getString(1));
			surveyModel.setSurveyDescription(cursor.getString(2));
			surveyModel.setIndexTitle(cursor.getString(3));
			surveyModel.setIndexDescription(cursor.getString(4));
			surveyModel.setIsIndexDisplay(cursor.getString(5));
			surveyModel.setTerms(cursor.getString(6));
			surveyModel.setLastForm(cursor.getString(7));
			surveyModel.setSurveyResponseCount(cursor.getInt(8));
			arrayList.add(surveyModel);
		}
		cursor.close();
		return arrayList;
	}

	/**
	 * Every form of a survey in form order.
	 */
	public ArrayList<SurveyModel> getSurveyFormData(int surveyId) {
		return getSurveyForms("SELECT form_id, title, description, display, survey_id,"
				+ " last_form_compulsory FROM survey_form WHERE survey_id = ? ORDER BY form_order",
				surveyId);
	}

	/**
	 * The forms of a survey that are marked to be shown, in form order.
	 */
	public ArrayList<SurveyModel> getSurveyFormUpdateData(int surveyId) {
		return getSurveyForms("SELECT form_id, title, description, display, survey_id,"
				+ " last_form_compulsory FROM survey_form WHERE survey_id = ? AND display = 1"
				+ " ORDER BY form_order", surveyId);
	}

	private ArrayList<SurveyModel> getSurveyForms(String sql, int surveyId) {
		ArrayList<SurveyModel> arrayList = new ArrayList<SurveyModel>();
		Cursor cursor = myDataBase.rawQuery(sql, new String[] { String.valueOf(surveyId) });
		while (cursor.moveToNext()) {
			SurveyModel surveyModel = new SurveyModel();
			surveyModel.setSurveyFormId(cursor.getInt(0));
			surveyModel.setSurveyFormTitle(cursor.getString(1));
			surveyModel.setSurveyFormDescription(cursor.getString(2));
			surveyModel.setIsFormDisplay(cursor.getInt(3));
			surveyModel.setSurveyId(cursor.getInt(4));
			surveyModel.setLastForm(cursor.getString(5));
			arrayList.add(surveyModel);
		}
		cursor.close();
		return arrayList;
	}

	/**
	 * The display flag of a form: 1 shown, 0 left out.
	 */
	public int isSurveyDisplay(int formId) {
		int display = 0;
		Cursor cursor = myDataBase.rawQuery("SELECT display FROM survey_form WHERE form_id = ?",
				new String[] { String.valueOf(formId) });
		if (cursor.moveToFirst()) {
			display = cursor.getInt(0);
		}
		cursor.close();
		return display;
	}

	public void updateSurveyFormDisplay(int formId, int display) {
		ContentValues values = new ContentValues();
		values.put("display", display);
		myDataBase.update("survey_form", values, "form_id = ?",
				new String[] { String.valueOf(formId) });
	}

	/**
	 * The questions of a form in question order, with the answer the user last gave.
	 */
	public ArrayList<SurveyModel> getSurveyQuestionData(int formId) {
		ArrayList<SurveyModel> arrayList = new ArrayList<SurveyModel>();
		Cursor cursor = myDataBase.rawQuery("SELECT question_id, title, answer_type, note_text,"
				+ " is_required, user_answer, user_answer_id, form_id FROM survey_question"
				+ " WHERE form_id = ? ORDER BY question_order",
				new String[] { String.valueOf(formId) });
		while (cursor.moveToNext()) {
			SurveyModel surveyModel = new SurveyModel();
			surveyModel.setSurveyQuestionId(cursor.getInt(0));
			surveyModel.setSurveyQuestionTitle(cursor.getString(1));
			surveyModel.setSurveyAnswerType(cursor.getString(2));
			surveyModel.setSurveyQuestionNoteText(cursor.getString(3));
			surveyModel.setSurveyIsRequired(cursor.getInt(4));
			surveyModel.setUserAnswer(cursor.getString(5));
			surveyModel.setUserAnswerId(cursor.getString(6));
			surveyModel.setSurveyFormId(cursor.getInt(7));
			arrayList.add(surveyModel);
		}
		cursor.close();
		return arrayList;
	}

	/**
	 * The answer options of a question in the order they were sent.
	 */
	public ArrayList<SurveyModel> getSurveyAnswerOptionData(int questionId) {
		ArrayList<SurveyModel> arrayList = new ArrayList<SurveyModel>();
		Cursor cursor = myDataBase.rawQuery("SELECT answer_id, label FROM survey_answer"
				+ " WHERE question_id = ? ORDER BY rowid",
				new String[] { String.valueOf(questionId) });
		while (cursor.moveToNext()) {
			SurveyModel surveyModel = new SurveyModel();
			surveyModel.setSurveyQuestionId(questionId);
			surveyModel.setSurveyAnswerId(cursor.getInt(0));
			surveyModel.setSurveyAnswerLabel(cursor.getString(1));
			arrayList.add(surveyModel);
		}
		cursor.close();
		return arrayList;
	}

	/**
	 * The scale options of a semantic question in the order they were sent.
	 */
	public ArrayList<SurveyModel> getSurveySemanticOptionData(int questionId) {
		ArrayList<SurveyModel> arrayList = new ArrayList<SurveyModel>();
		Cursor cursor = myDataBase.rawQuery("SELECT semantic_id, label FROM survey_semantic"
				+ " WHERE question_id = ? ORDER BY rowid",
				new String[] { String.valueOf(questionId) });
		while (cursor.moveToNext()) {
			SurveyModel surveyModel = new SurveyModel();
			surveyModel.setSurveyQuestionId(questionId);
			surveyModel.setSurveySemanticId(cursor.getInt(0));
			surveyModel.setSurveySemanticLabel(cursor.getString(1));
			arrayList.add(surveyModel);
		}
		cursor.close();
		return arrayList;
	}

	/**
	 * The scale option the user chose for one statement (answer option) of a semantic question;
	 * 0 when none is chosen.
	 */
	public int getSurveySemanticId(int answerId) {
		int semanticId = 0;
		Cursor cursor = myDataBase.rawQuery("SELECT user_semantic_id FROM survey_answer"
				+ " WHERE answer_id = ?", new String[] { String.valueOf(answerId) });
		if (cursor.moveToFirst()) {
			semanticId = cursor.getInt(0);
		}
		cursor.close();
		return semanticId;
	}

	/**
	 * Stores each model's answer text and answer id on its question.
	 */
	public void updateSurveyQuestionAnswer(ArrayList<SurveyModel> arrayList) {
		for (SurveyModel surveyModel : arrayList) {
			ContentValues values = new ContentValues();
			values.put("user_answer", surveyModel.getUserAnswer());
			values.put("user_answer_id", surveyModel.getUserAnswerId());
			myDataBase.update("survey_question", values, "question_id = ?",
					new String[] { String.valueOf(surveyModel.getSurveyQuestionId()) });
		}
	}

	/**
	 * Stores each model's chosen scale option on its statement (question id and answer id).
	 */
	public void updateSurveyQuestionSemanticAnswer(ArrayList<SurveyModel> arrayList) {
		for (SurveyModel surveyModel : arrayList) {
			ContentValues values = new ContentValues();
			values.put("user_semantic_id", surveyModel.getSurveySemanticId());
			myDataBase.update("survey_answer", values, "question_id = ? AND answer_id = ?",
					new String[] { String.valueOf(surveyModel.getSurveyQuestionId()),
							String.valueOf(surveyModel.getSurveyAnswerId()) });
		}
	}

	/**
	 * The user's answers to every question of a survey, ordered by form and question, ready to be
	 * sent. A semantic question gives one model per statement, holding the statement's answer id
	 * and the chosen scale option. The form display field carries the skip flag: 1 when the index
	 * page was shown (isIndexVisible) and the form was left out there, otherwise 0.
	 */
	public ArrayList<SurveyModel> getSurveyAnswerAllData(int surveyId, boolean isIndexVisible) {
		ArrayList<SurveyModel> arrayList = new ArrayList<SurveyModel>();
		Cursor cursor = myDataBase.rawQuery("SELECT f.form_id, f.display, q.question_id,"
				+ " q.answer_type, q.user_answer, q.user_answer_id FROM survey_form f"
				+ " JOIN survey_question q ON q.form_id = f.form_id WHERE f.survey_id = ?"
				+ " ORDER BY f.form_order, q.question_order",
				new String[] { String.valueOf(surveyId) });
		while (cursor.moveToNext()) {
			int skip = isIndexVisible && cursor.getInt(1) == 0 ? 1 : 0;
			int questionId = cursor.getInt(2);
			String answerType = cursor.getString(3);
			if (answerType.equals(myContext.getString(R.string.surveydetail_answer_type_semantic))
					|| answerType.equals(myContext
							.getString(R.string.surveydetail_answer_type_semantic_six))) {
				Cursor answers = myDataBase.rawQuery("SELECT answer_id, user_semantic_id"
						+ " FROM survey_answer WHERE question_id = ? ORDER BY rowid",
						new String[] { String.valueOf(questionId) });
				while (answers.moveToNext()) {
					SurveyModel surveyModel = answerModel(surveyId, cursor.getInt(0), skip,
							questionId, answerType);
					surveyModel.setUserAnswerId(String.valueOf(answers.getInt(0)));
					surveyModel.setSurveySemanticId(answers.getInt(1));
					arrayList.add(surveyModel);
				}
				answers.close();
			} else {
				SurveyModel surveyModel = answerModel(surveyId, cursor.getInt(0), skip,
						questionId, answerType);
				surveyModel.setUserAnswer(cursor.getString(4));
				surveyModel.setUserAnswerId(cursor.getString(5));
				arrayList.add(surveyModel);
			}
		}
		cursor.close();
		return arrayList;
	}

	private SurveyModel answerModel(int surveyId, int formId, int skip, int questionId,
			String answerType) {
		SurveyModel surveyModel = new SurveyModel();
		surveyModel.setSurveyId(surveyId);
		surveyModel.setSurveyFormId(formId);
		surveyModel.setIsFormDisplay(skip);
		surveyModel.setSurveyQuestionId(questionId);
		surveyModel.setSurveyAnswerType(answerType);
		return surveyModel;
	}

	/**
	 * Forgets the user's answers and scale choices for every question of a survey.
	 */
	public void clearUserAnswer(int surveyId) {
		String[] args = new String[] { String.valueOf(surveyId) };
		ContentValues values = new ContentValues();
		values.putNull("user_answer");
		values.putNull("user_answer_id");
		myDataBase.update("survey_question", values,
				"form_id IN (SELECT form_id FROM survey_form WHERE survey_id = ?)", args);
		ContentValues semanticValues = new ContentValues();
		semanticValues.put("user_semantic_id", 0);
		myDataBase.update("survey_answer", semanticValues, "question_id IN (SELECT question_id"
				+ " FROM survey_question WHERE form_id IN"
				+ " (SELECT form_id FROM survey_form WHERE survey_id = ?))", args);
	}

	/**
	 * Keeps a built request for sending later and returns its row id, or -1 when it could not be
	 * stored.
	 */
	public long insertSurveyOfflineAnswer(int surveyId, String request) {
		ContentValues values = new ContentValues();
		values.put("survey_id", surveyId);
		values.put("request", request);
		return myDataBase.insert("survey_offline", null, values);
	}

	/**
	 * The requests kept for a survey, oldest first.
	 */
	public ArrayList<String> getSurveyOfflineResponses(int surveyId) {
		ArrayList<String> arrayList = new ArrayList<String>();
		Cursor cursor = myDataBase.rawQuery("SELECT request FROM survey_offline"
				+ " WHERE survey_id = ? ORDER BY id", new String[] { String.valueOf(surveyId) });
		while (cursor.moveToNext()) {
			arrayList.add(cursor.getString(0));
		}
		cursor.close();
		return arrayList;
	}

	public void deleteOfflineSurvey(int surveyId) {
		myDataBase.delete("survey_offline", "survey_id = ?",
				new String[] { String.valueOf(surveyId) });
	}

	/*
	 * Helpers
	 */

	private boolean exists(String sql, String... args) {
		Cursor cursor = myDataBase.rawQuery(sql, args);
		boolean exists = cursor.moveToFirst();
		cursor.close();
		return exists;
	}

	/**
	 * "?,?,?" for three values.
	 */
	private static String placeholders(int count) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < count; i++) {
			builder.append(i == 0 ? "?" : ",?");
		}
		return builder.toString();
	}

	private static String[] trim(String[] values) {
		String[] trimmed = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			trimmed[i] = values[i].trim();
		}
		return trimmed;
	}
}
