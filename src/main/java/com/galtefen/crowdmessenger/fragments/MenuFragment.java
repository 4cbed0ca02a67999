/*
 * Inflates the shared paged menu of section icons, shows a title image loaded from the app
 * database, and turns touches into navigation. One touch listener serves the menu container and
 * all twenty icons: a release far enough sideways flips menu pages, a vertical one resizes the
 * menu in PlugMeInMusicActivity, and a near-still tap opens the touched icon's section by intent
 * action. onInflate decides title visibility before onCreateView applies it. onResume highlights
 * the icon whose tag matches the host activity, using the same activity-to-tag mapping that makes
 * taps on the current section do nothing.
 */
package com.galtefen.crowdmessenger.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.menu.MusicMenu;
import com.galtefen.crowdmessenger.menu.OnMusicMenuPageChange;
import com.galtefen.crowdmessenger.util.PageIndicator;
import com.galtefen.crowdmessenger.view.AboutActivity;
import com.galtefen.crowdmessenger.view.CirclesActivity;
import com.galtefen.crowdmessenger.view.ContactsActivity;
import com.galtefen.crowdmessenger.view.CouponActivity;
import com.galtefen.crowdmessenger.view.EventActivity;
import com.galtefen.crowdmessenger.view.EventCategoryActivity;
import com.galtefen.crowdmessenger.view.EventDetailActivity;
import com.galtefen.crowdmessenger.view.FundingActivity;
import com.galtefen.crowdmessenger.view.FundingPlansActivity;
import com.galtefen.crowdmessenger.view.GuestbookActivity;
import com.galtefen.crowdmessenger.view.HomeActivity;
import com.galtefen.crowdmessenger.view.LinksActivity;
import com.galtefen.crowdmessenger.view.LoyaltyActivity;
import com.galtefen.crowdmessenger.view.MusicActivity;
import com.galtefen.crowdmessenger.view.MusicAlbumActivity;
import com.galtefen.crowdmessenger.view.MusicCategoryActivity;
import com.galtefen.crowdmessenger.view.NewsActivity;
import com.galtefen.crowdmessenger.view.NewsCategoryActivity;
import com.galtefen.crowdmessenger.view.NewsDetailActivity;
import com.galtefen.crowdmessenger.view.PhotoGalleryActivity;
import com.galtefen.crowdmessenger.view.PhotosActivity;
import com.galtefen.crowdmessenger.view.PlugMeInMusicActivity;
import com.galtefen.crowdmessenger.view.PodcastActivity;
import com.galtefen.crowdmessenger.view.RssActivity;
import com.galtefen.crowdmessenger.view.SettingActivity;
import com.galtefen.crowdmessenger.view.SocialActivity;
import com.galtefen.crowdmessenger.view.SurveyActivity;
import com.galtefen.crowdmessenger.view.TwitterDetailActivity;
import com.galtefen.crowdmessenger.view.VideoDetailActivity;
import com.galtefen.crowdmessenger.view.VideosActivity;
import com.galtefen.crowdmessenger.view.VideosCategoryActivity;
import com.galtefen.crowdmessenger.view.WebActivity;
import com.galtefen.crowdmessenger.view.WebShopActivity;
import com.galtefen.crowdmessenger.view.WebShopCategoryActivity;

/**
 * 
 * MenuFragment class represents menu which appears on all Fragment pages.
 *
 */

public class MenuFragment extends Fragment implements View.OnTouchListener, OnMusicMenuPageChange {

	private View rootView;	
	private MusicMenu musicMenu;
	/**
	 * Touch coordinates in view pixels; the down pair is kept from ACTION_DOWN until the ACTION_UP
	 * of the same gesture so onTouch can measure the drag.
	 */
	private float upX, upY;
	private float downX, downY;
	/**
	 * Pixel thresholds for onTouch: a horizontal drag over 100 flips pages, a vertical drag over
	 * 20 resizes, and a tap needs both deltas under 10, so other small drags do nothing.
	 */
	private final int MIN_DISTANCE_X = 100, MIN_DISTANCE_Y = 20, MIN_DISTANCE_CLICK = 10;
	private ImageView imgLogo;
	private PageIndicator pi;	
	private PlugMeInMusic plugMeInMusic;
	/**
	 * Resource id parsed from this fragment's layout_height attribute in onInflate and compared
	 * with R.dimen.menu_one_row.
	 */
	private int layout_height;
	private RelativeLayout relMusicMenuTitle;
	/**
	 * Defaults to true, so the logo still shows when the fragment is not inflated from XML and
	 * onInflate never runs.
	 */
	private boolean isTitleVisible = true;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The Application object is cast to PlugMeInMusic, which supplies the database helper used
		// here and the category flags read by getCategoryTag.
		plugMeInMusic = (PlugMeInMusic)this.getActivity().getApplication();
		rootView = inflater.inflate(R.layout.menu_fragment, container, false);	
		
		imgLogo 			= (ImageView)rootView.findViewById(R.id.imageView1);
		musicMenu			= (MusicMenu)rootView.findViewById(R.id.musicMenu_ref);
		// Registering this fragment lets MusicMenu report page changes to OnPageChanged, which
		// keeps the page indicator in step with the menu.
		musicMenu.setOnMusicMenuPageChangeListener(this);
		
		relMusicMenuTitle	= (RelativeLayout)rootView.findViewById(R.id.relativeLayoutTitle);
		
		pi = (PageIndicator) rootView.findViewById(R.id.pi);
		pi.setActiveColor(getResources().getColor(R.color.color13_standard_button));
		pi.setInactiveColor(Color.WHITE);
		
		Bitmap img = plugMeInMusic.getDbHelper().getTitleImage();
		imgLogo.setImageBitmap(img);
		
		// isTitleVisible was set by onInflate, which the framework calls before onCreateView for a
		// fragment declared in layout XML.
		if(isTitleVisible)
			imgLogo.setVisibility(View.VISIBLE);
		else
			imgLogo.setVisibility(View.GONE);

		RelativeLayout relativeMenu1  = (RelativeLayout)rootView.findViewById(R.id.music_menu_icon_about);
		RelativeLayout relativeMenu2  = (RelativeLayout)rootView.findViewById(R.id.music_menu_icon_music);
		RelativeLayout relativeMenu3  = (RelativeLayout)rootView.findViewById(R.id.music_menu_icon_event);
		RelativeLayout relativeMenu4  = (RelativeLayout)rootView.findViewById(R.id.music_menu_icon_news);
		RelativeLayout relativeMenu5  = (RelativeLayout)rootView.findViewById(R.id.music_menu_icon_photos);
		RelativeLayout relativeMenu6  = (RelativeLayout)rootView.findViewById(R.id.music_menu_icon_videos);
		RelativeLayout relativeMenu7  = (RelativeLayout)rootView.findViewById(R.id.music_menu_icon_webshop);
		RelativeLayout relativeMenu8  = (RelativeLayout)rootView.findViewById(R.id.music_menu_icon_funding);
		RelativeLayout relativeMenu9  = (RelativeLayout)rootView.findViewById(R.id.music_menu_icon_social);
		RelativeLayout relativeMenu10 = (RelativeLayout)rootView.findViewById(R.id.music_menu_icon_circles);
		RelativeLayout relativeMenu11 = (RelativeLayout)rootView.findViewById(R.id.music_menu_icon_links);
		RelativeLayout relativeMenu12 = (RelativeLayout)rootView.findViewById(R.id.music_menu_icon_contacts);
		RelativeLayout relativeMenu13 = (RelativeLayout)rootView.findViewById(R.id.music_menu_icon_setting);
		RelativeLayout relativeMenu14 = (RelativeLayout)rootView.findViewById(R.id.music_menu_icon_guestbook);
		RelativeLayout relativeMenu15 = (RelativeLayout)rootView.findViewById(R.id.music_menu_icon_web);
		RelativeLayout relativeMenu16 = (RelativeLayout)rootView.findViewById(R.id.music_menu_icon_rss);
		RelativeLayout relativeMenu17 = (RelativeLayout)rootView.findViewById(R.id.music_menu_icon_podcast);
		RelativeLayout relativeMenu18 = (RelativeLayout)rootView.findViewById(R.id.music_menu_icon_survey);
		RelativeLayout relativeMenu19 = (RelativeLayout)rootView.findViewById(R.id.music_menu_icon_loyalty);
		RelativeLayout relativeMenu20 = (RelativeLayout)rootView.findViewById(R.id.music_menu_icon_coupon);
		
		// The same listener goes on the menu container and every icon, so a swipe that starts on
		// an icon still flips pages; onMenuItemClick later receives whichever view was touched and
		// navigates by its tag.
		musicMenu.setOnTouchListener(this);
		relativeMenu1.setOnTouchListener(this);
		relativeMenu2.setOnTouchListener(this);
		relativeMenu3.setOnTouchListener(this);
		relativeMenu4.setOnTouchListener(this);
		relativeMenu5.setOnTouchListener(this);
		relativeMenu6.setOnTouchListener(this);
		relativeMenu7.setOnTouchListener(this);
		relativeMenu8.setOnTouchListener(this);
		relativeMenu9.setOnTouchListener(this);
		relativeMenu10.setOnTouchListener(this);
		relativeMenu11.setOnTouchListener(this);
		relativeMenu12.setOnTouchListener(this);
		relativeMenu13.setOnTouchListener(this);
		relativeMenu14.setOnTouchListener(this);
		relativeMenu15.setOnTouchListener(this);
		relativeMenu16.setOnTouchListener(this);
		relativeMenu17.setOnTouchListener(this);
		relativeMenu18.setOnTouchListener(this);
		relativeMenu19.setOnTouchListener(this);
		relativeMenu20.setOnTouchListener(this);	
		
		return rootView;
	}
	
	/**
	 * Sets the visibility of MusicMenu Title layout to visible or hidden.
	 */
	public void setMenuIconVisibility(int visibility)
	{
		// relMusicMenuTitle is assigned in onCreateView, so this must only be called once the view
		// has been created.
		relMusicMenuTitle.setVisibility(visibility);
	}
	
	@Override
	public void onInflate(Activity activity, AttributeSet attrs,	Bundle savedInstanceState) {
			
		super.onInflate(activity, attrs, savedInstanceState);		
		
		// A layout_height given as a dimension reference comes back as a leading marker character
		// followed by the decimal resource id; substring(1) drops the marker so the id can be
		// parsed. The attribute must reference a dimen resource for the parse to succeed.
		layout_height = Integer.parseInt(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_height").substring(1));		
		
		// A one-row menu hides the title logo; any other height shows it.
		if(layout_height == R.dimen.menu_one_row)
			isTitleVisible = false;
		else
			isTitleVisible = true;		
	}

	/** Selects menu icon corresponding to current Activity. */
	@Override
	public void onResume() 
	{
		super.onResume();
		
		if(this.getActivity() instanceof PlugMeInMusicActivity || this.getActivity() instanceof HomeActivity ) // means menu is on PlugMeInMusicActivity, no menu icon selected
			musicMenu.setSelectedMenu(-1);		
		else
		{
			// Icons carry the same tag strings that getActivityTag returns, so the current
			// section's icon is found by tag; if no icon matches, the previous selection is left
			// unchanged.
			RelativeLayout button = (RelativeLayout)rootView.findViewWithTag(getActivityTag());		
			if(button != null)
				musicMenu.setSelectedMenu(button.getId());
		}

	}	

	/** Returns tag of current Activity */
	private String getActivityTag() {

		// Stays empty when the host is none of the listed activities.
		String activity="";

		// Detail, album and category screens map to their section's tag; for example, a
		// NewsDetailActivity or TwitterDetailActivity yields the news tag, so the news icon is
		// highlighted and tapping it is ignored.
		if (this.getActivity() instanceof AboutActivity) {

			activity = "com.galtefen.crowdmessenger.ABOUT_ACTIVITY";
		}
		
		else if(this.getActivity() instanceof MusicActivity || this.getActivity() instanceof MusicAlbumActivity)
			activity = "com.galtefen.crowdmessenger.MUSIC_ACTIVITY";
		
		else if(this.getActivity() instanceof EventActivity || this.getActivity() instanceof EventDetailActivity)
			activity = "com.galtefen.crowdmessenger.EVENT_ACTIVITY";
		
		else if(this.getActivity() instanceof NewsActivity || this.getActivity() instanceof NewsDetailActivity || this.getActivity() instanceof TwitterDetailActivity)
			activity = "com.galtefen.crowdmessenger.NEWS_ACTIVITY";
		
		else if(this.getActivity() instanceof PhotosActivity || this.getActivity() instanceof PhotoGalleryActivity)
			activity = "com.galtefen.crowdmessenger.PHOTOS_ACTIVITY";
		
		else if(this.getActivity() instanceof VideosActivity || this.getActivity() instanceof VideoDetailActivity)
			activity = "com.galtefen.crowdmessenger.VIDEOS_ACTIVITY";
		
		else if (this.getActivity() instanceof WebShopActivity) {

			activity = "com.galtefen.crowdmessenger.WEBSHOP_ACTIVITY";
		} 
		
		else if (this.getActivity() instanceof FundingActivity || this.getActivity() instanceof FundingPlansActivity) 
		{
			activity = "com.galtefen.crowdmessenger.FUNDING_ACTIVITY";
		} 
		
		else if (this.getActivity() instanceof SocialActivity) {

			activity = "com.galtefen.crowdmessenger.SOCIAL_ACTIVITY";
		} 
		
		else if (this.getActivity() instanceof CirclesActivity) {

			activity = "com.galtefen.crowdmessenger.CIRCLES_ACTIVITY";
		} 
		else if (this.getActivity() instanceof LinksActivity) {

			activity = "com.galtefen.crowdmessenger.LINKS_ACTIVITY";
		} 
		else if (this.getActivity() instanceof ContactsActivity) 
		{
			activity = "com.galtefen.crowdmessenger.CONTACTS_ACTIVITY";
		} 
		else if (this.getActivity() instanceof GuestbookActivity) {

			activity = "com.galtefen.crowdmessenger.GUESTBOOK_ACTIVITY";
		} 
		else if (this.getActivity() instanceof SettingActivity) {

			activity = "com.galtefen.crowdmessenger.SETTINGS_ACTIVITY";
		} 
		else if(this.getActivity() instanceof RssActivity)
		{
			activity = "com.galtefen.crowdmessenger.RSS_ACTIVITY";
		}
		else if(this.getActivity() instanceof WebActivity)
		{
			activity = "com.galtefen.crowdmessenger.WEB_ACTIVITY";
		}
		else if(this.getActivity() instanceof PodcastActivity)
		{
			activity = "com.galtefen.crowdmessenger.PODCAST_ACTIVITY";
		}
		else if(this.getActivity() instanceof SurveyActivity)
		{
			activity = "com.galtefen.crowdmessenger.SURVEY_ACTIVITY";
		}
		else if(this.getActivity() instanceof LoyaltyActivity)
		{
			activity = "com.galtefen.crowdmessenger.LOYALTY_ACTIVITY";
		}
		else if(this.getActivity() instanceof WebShopCategoryActivity)
		{
			activity = "com.galtefen.crowdmessenger.WEBSHOP_ACTIVITY";
		}
		else if(this.getActivity() instanceof VideosCategoryActivity)
		{	
			activity = "com.galtefen.crowdmessenger.VIDEOS_ACTIVITY";
		}
		else if(this.getActivity() instanceof NewsCategoryActivity)
		{
			activity = "com.galtefen.crowdmessenger.NEWS_ACTIVITY";
		}
		else if(this.getActivity() instanceof EventCategoryActivity)
		{
			activity = "com.galtefen.crowdmessenger.EVENT_ACTIVITY";
		}
		else if(this.getActivity() instanceof MusicCategoryActivity)
		{
			activity = "com.galtefen.crowdmessenger.MUSIC_ACTIVITY";
		}
		else if(this.getActivity() instanceof CouponActivity)
		{
			activity = "com.galtefen.crowdmessenger.COUPON_ACTIVITY";
		}
		return activity;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	/**
	 * Called when a MusicMenuIcon is selected. New intent is started,
	 */
	public void onMenuItemClick(View view)
	{		
		// The comparison ignores case. A view without a tag is rejected before toString is called
		// on its tag.
		if (view.getTag() == null || getActivityTag().equalsIgnoreCase(view.getTag().toString())) // already on same page, ignore
			return;		

		musicMenu.setSelectedMenu(view.getId());
		// The intent names an action string rather than a class, so each resulting action must
		// match an intent filter declared for its target activity.
		Intent intent = new Intent(getCategoryTag(view));		
		// CLEAR_TOP finishes any activities above an existing instance of the target in the task,
		// so returning to a section does not stack another copy on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);			
	}
	
	/**
	 * Returns tag of selected MusicMenuIcon depending on it`s category status.
	 * 
	 * @param view representing MusicMenuIcon pressed.
	 * @return tag for this MusicMenuIcon.
	 */
	private String getCategoryTag(View view) 
	{		
		String activity="";

		// For sections that can be split into categories, an app-wide flag picks the target. For
		// example, the news tag with getNewsCategory() returning "ON" gives the NEWSCATEGORY
		// action, and "off" keeps the plain news action. A flag holding any other value leaves the
		// result at its initial value.
		if(view.getTag().toString().equalsIgnoreCase("com.galtefen.crowdmessenger.MUSIC_ACTIVITY"))
		{
			if(plugMeInMusic.getMusicCategory().equalsIgnoreCase("on"))
				activity = "com.galtefen.crowdmessenger.MUSICCATEGORY_ACTIVITY";
			else if(plugMeInMusic.getMusicCategory().equalsIgnoreCase("off"))
				activity = "com.galtefen.crowdmessenger.MUSIC_ACTIVITY";
		}
		else if(view.getTag().toString().equalsIgnoreCase("com.galtefen.crowdmessenger.WEBSHOP_ACTIVITY"))
		{
			if(plugMeInMusic.getWebshopCategory().equalsIgnoreCase("on"))
				activity = "com.galtefen.crowdmessenger.WEBSHOPCATEGORY_ACTIVITY";
			else if(plugMeInMusic.getWebshopCategory().equalsIgnoreCase("off"))
				activity = "com.galtefen.crowdmessenger.WEBSHOP_ACTIVITY";				
		}
		else if(view.getTag().toString().equalsIgnoreCase("com.galtefen.crowdmessenger.NEWS_ACTIVITY"))
		{			
			if(plugMeInMusic.getNewsCategory().equalsIgnoreCase("on"))
				activity = "com.galtefen.crowdmessenger.NEWSCATEGORY_ACTIVITY";
			else if(plugMeInMusic.getNewsCategory().equalsIgnoreCase("off"))
				activity = "com.galtefen.crowdmessenger.NEWS_ACTIVITY";
		}
		else if(view.getTag().toString().equalsIgnoreCase("com.galtefen.crowdmessenger.EVENT_ACTIVITY"))
		{
			if(plugMeInMusic.getEventCategory().equalsIgnoreCase("on"))
				activity = "com.galtefen.crowdmessenger.EVENTCATEGORY_ACTIVITY";
			else if(plugMeInMusic.getEventCategory().equalsIgnoreCase("off"))
				activity = "com.galtefen.crowdmessenger.EVENT_ACTIVITY";
		}
		else if(view.getTag().toString().equalsIgnoreCase("com.galtefen.crowdmessenger.VIDEOS_ACTIVITY"))
		{
			if(plugMeInMusic.getVideoCategory().equalsIgnoreCase("on"))
				activity = "com.galtefen.crowdmessenger.VIDEOSCATEGORY_ACTIVITY";
			else if(plugMeInMusic.getVideoCategory().equalsIgnoreCase("off"))
				activity = "com.galtefen.crowdmessenger.VIDEOS_ACTIVITY";
		}
		else if(view.getTag().toString().equalsIgnoreCase("com.galtefen.crowdmessenger.COUPON_ACTIVITY"))
		{
			if(plugMeInMusic.getCouponCategory().equalsIgnoreCase("on"))
				activity = "com.galtefen.crowdmessenger.COUPONCATEGORY_ACTIVITY";
			else if(plugMeInMusic.getCouponCategory().equalsIgnoreCase("off"))
				activity = "com.galtefen.crowdmessenger.COUPON_ACTIVITY";
		}
		else
			activity = view.getTag().toString();
		
		return activity;		
	}
	

	/**
	 * Detects swipe and tap action
	 */
	 @Override
	 public boolean onTouch(View view, MotionEvent event) {
	       boolean isHandled = false;
	        
	       // Only DOWN and UP are handled and reported as consumed; any other action, such as a
	       // move, returns false.
	       switch(event.getAction()) {
	        case MotionEvent.ACTION_DOWN: {
	            downX = event.getX();
	            downY = event.getY();
	            isHandled = true;
	            break;
	        }
	        case MotionEvent.ACTION_UP: {
	            isHandled = true;
	            upX = event.getX();
	            upY = event.getY();
	                
	            //horizontal swipe detection
	            float deltaX = downX - upX;
	            // Deltas are start minus end, so a negative value means the finger moved right or
	            // down. For example, down at x 300 and up at x 150 gives deltaX 150, which is over
	            // 100 and positive, so the menu flips to the next page. Horizontal is tested
	            // first, so a diagonal drag of more than 100 sideways never resizes the menu.
	            float deltaY = downY - upY;
	            if(Math.abs(deltaX) > MIN_DISTANCE_X)
	            {
	                // left to right swipe
	                if(deltaX < 0) 
	                {
	                	onLeftToRightSwipe(); 
	                	// Breaking out of the switch here keeps a swipe from also being treated as
	                	// a tap.
	                	break;
	                }
	                else if(deltaX > 0) 
	                {
	                     onRightToLeftSwipe();
	                     break;
	                }
	            }
	            
	            //vertical swipe detection
	            if(Math.abs(deltaY) > MIN_DISTANCE_Y)
	            {
	                // top to bottom swipe
	                if(deltaY < 0) 
	                {
	                	onTopToBottomSwipe();
	                	break;
	                }
	                // bottom to top swipe
	                else if(deltaY > 0) 
	                {
	                	onBottomToTopSwipe();
	                	break;
	                }
	            }
	            
	            //tap detection
	            if(Math.abs(deltaX) < MIN_DISTANCE_CLICK && Math.abs(deltaY) < MIN_DISTANCE_CLICK)
	            {
	                // Reached only when no swipe fired: deltaX 4 and deltaY 6 count as a tap,
	                // while deltaX 50 and deltaY 5 are ignored.
	                onMenuItemClick(view);
	            }
	            break;
	        }
	       }
	       return isHandled;      
	       }
	 
	public void onRightToLeftSwipe() 
	{
		// Pages run from 0 to getTotalPages(), which OnPageChanged treats as the last index, so
		// nothing moves on the last page.
		if (musicMenu.getCurrentPage() != musicMenu.getTotalPages()) {
			musicMenu.moveLeft();
			// The slide-in animation is set after the move so the new page enters from the right.
			musicMenu.setAnimation(AnimationUtils.loadAnimation(
							MenuFragment.this.getActivity().getApplicationContext(), 
							R.anim.slide_in_right));
		}
	}

	public void onLeftToRightSwipe() 
	{
		// Page 0 is the first page, so the menu cannot move right past it.
		if (musicMenu.getCurrentPage() != 0) {
			musicMenu.moveRight();
			musicMenu.setAnimation(AnimationUtils.loadAnimation(
							MenuFragment.this.getActivity().getApplicationContext(), 
							android.R.anim.slide_in_left));
		}
	}

	/**
	 * Shrinks the fully expanded menu to two rows.
	 */
	public void onTopToBottomSwipe() {
		
		// Resizing applies only in PlugMeInMusicActivity; in other hosts a vertical swipe is
		// consumed and does nothing.
		if(this.getActivity() instanceof PlugMeInMusicActivity)
		{
			// The current row size is compared with the all-row dimension converted to pixels,
			// while changeMenuSize receives the dimen resource id. Only a fully expanded menu
			// shrinks, so a two-row or one-row menu stays as it is.
			if(((PlugMeInMusicActivity)this.getActivity()).getSelectedMenuRow() == (int) getResources().getDimension(R.dimen.menu_all_row))
				((PlugMeInMusicActivity)this.getActivity()).changeMenuSize(R.dimen.menu_two_row);
		}
		
	}
	
	/**
	 * Expands the menu to all rows unless it is shown as a single row.
	 */
	public void onBottomToTopSwipe() {
		
		if(this.getActivity() instanceof PlugMeInMusicActivity)
		{
			// Any size except one row expands to all rows, including a menu that is already
			// expanded.
			if(((PlugMeInMusicActivity)this.getActivity()).getSelectedMenuRow() != (int) getResources().getDimension(R.dimen.menu_one_row))
				((PlugMeInMusicActivity)this.getActivity()).changeMenuSize(R.dimen.menu_all_row);
		}
	}
	
	/**
	 * Called when MusicMenu page is changed.
	 * 
	 * @param currentPage representing current page.
	 * @param totalPage representing total pages.
	 */
	@Override
	public void OnPageChanged(int currentPage, int totalPage) {
		
		// totalPage is treated as the last page index, so the indicator gets one more dot:
		// totalPage 2 shows three dots, with currentPage marked active.
		pi.setTotalPages(totalPage+1);
		pi.setActivePage(currentPage);
		
	}

}
