/*
 * Lays out menu buttons as a paged grid and styles the selected one. onMeasure finds one cell size
 * from the largest visible child, with minimum sizes, and forces every child to that size.
 * onLayout then drops hidden children, works out rows, columns and the last page index, parks
 * every child off screen, and places only the current page. It then restyles each placed button as
 * selected or not and reports the page to the listener. moveLeft, moveRight and setSelectedMenu
 * change the page and request a layout, and the listener must be set before the first layout
 * because onLayout calls it without a null check.
 */
package com.galtefen.crowdmessenger.menu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;

/**
 * This class extends ViewGroup class and implements all main features of Music Menu.
 */
public class MusicMenu extends ViewGroup{

	/**
	 * Cell size shared by all children, set by onMeasure and used as a divisor in onLayout; the
	 * minimums in onMeasure keep it at least 96 by 90, so the divisions cannot be by zero.
	 */
	private int mMaxChildWidth = 0;
	private int mMaxChildHeight = 0;
	/**
	 * Holds the zero-based index of the last page, not a page count: 7 children at 6 per page
	 * gives ceil(7/6)-1 = 1.
	 */
	private int totalPage = 0;
	/**
	 * Zero-based page shown; any value set from outside is clamped to 0..totalPage only at the
	 * next layout.
	 */
	private int currentPage = 0;
	/**
	 * Static, so the id of the highlighted button is shared by every instance of this class; it
	 * stays -1 until setSelectedMenu is called.
	 */
	private static int selectedMenu = -1;
	/**
	 * Static flag: while true, each layout jumps currentPage to the page holding selectedMenu.
	 * Only moveLeft and moveRight clear it, so every layout after setSelectedMenu jumps back until
	 * the user pages.
	 */
	private static boolean changeActivity = false;
	/**
	 * Receives (currentPage, totalPage) at the end of every layout pass.
	 */
	private OnMusicMenuPageChange musicMenuPageChage;
	private Context context;
	private Resources resources;
	/**
	 * Integer resources used as radius, dx and dy of the label's black text shadow: withShadow for
	 * unselected buttons, withoutShadow for the selected one.
	 */
	private int withoutShadow, withShadow;
	
	/**
	 * Two-argument constructor used when the menu is inflated from XML; it reads both shadow
	 * values once here.
	 */
	public MusicMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.resources = this.context.getResources();
		withShadow = resources.getInteger(R.integer.withShadow);
		withoutShadow = resources.getInteger(R.integer.withoutShadow);
	}
	
	public void setOnMusicMenuPageChangeListener(OnMusicMenuPageChange musicMenuPageChage){
		this.musicMenuPageChage = musicMenuPageChage;
	}
	
	/**
	 * Does not request a layout, so the new page appears only on the next layout pass, clamped
	 * then.
	 */
	public void setCurrentPage(int cp) {
		this.currentPage = cp;
	}
	
	/**
	 * Advances to the next page; there is no bound check here because onLayout clamps past the
	 * last page. It clears changeActivity so the layout does not snap back to the selected
	 * button's page.
	 */
	public void moveLeft() {
		this.currentPage++;
		changeActivity = false;
		requestLayout();
	}
	
	/**
	 * Goes back one page, clamped to 0 in onLayout; like moveLeft it clears changeActivity.
	 */
	public void moveRight() {
		this.currentPage--;
		changeActivity = false;
		requestLayout();
	}
	
	/**
	 * Marks the button with this view id as selected. Setting changeActivity makes the next layout
	 * open the page that contains it.
	 */
	public void setSelectedMenu(int rid) {
		selectedMenu = rid;
		changeActivity = true;
		requestLayout();
	}
	
	/**
	 * Returns the last page index, so a menu with one page reports 0.
	 */
	public int getTotalPages() {
		return this.totalPage;
	}
	
	public int getCurrentPage() {
		return this.currentPage;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l; 
		int h = b - t;
		// Walks backwards so that removing a child does not shift the indices still to be visited.
		// Removal is permanent: a hidden child leaves the group and is not shown again if made
		// visible later.
		for(int i=this.getChildCount()-1; i>=0; i--) {
			if(this.getChildAt(i).getVisibility() == View.INVISIBLE || this.getChildAt(i).getVisibility() == View.GONE) {
				this.removeViewInLayout(this.getChildAt(i));
			}
		}
		int count = getChildCount();
		// Columns are whole cells that fit in the width, at least 1 and at most 5: w=600 with
		// 96-wide cells gives 6, capped to 5.
		int colCount = Math.max(w / mMaxChildWidth,1);
	    // Rows are rounded, not floored, so a partial row can count. h=140 with 90-high cells
	    // gives round(1.56)=2, and then ySpacing below is (140-180)/2 = -20.
	    int rowCount = Math.max(Math.round((float) h / mMaxChildHeight),1);
	    if(colCount > 5) {
	    	colCount = 5;
	    }
	    // Leftover width split per column: (600-96*5)/5 = 24. Placement adds twice this value, so
	    // the first column starts 48 pixels in.
	    int xSpacing = (w-mMaxChildWidth*colCount) / colCount;
	    int ySpacing = (h-mMaxChildHeight*rowCount) / rowCount;
	    // Last page index from children per page: 19 children at 10 per page gives ceil(1.9)-1 =
	    // 1. With no children it is -1, and the clamps below then leave currentPage at -1 too.
	    this.totalPage = (int)Math.ceil((float)count/(rowCount*colCount))-1;
	    
	    // Get the current page when icon drawable is changed. For this purpose, set "true" of this.changeActivity variable
	    if(this.changeActivity) {
		    // Finds the selected child's index i and turns it into a zero-based page; both
		    // branches equal i/perPage. With 10 per page, i=9 gives 10/10-1 = 0 and i=10 gives
		    // 11/10 = 1.
		    for(int i=0;i<this.getChildCount();i++) {
		    	if(this.getChildAt(i).getId() == this.selectedMenu) {
		    		if(((i+1) % (rowCount*colCount)) == 0) {
		    			this.currentPage = ((i+1) / (rowCount * colCount))-1;
		    		} else {
		    			this.currentPage = (i+1) / (rowCount * colCount);
		    		}
		    		break;
		    	}
		    }
	    }
	    // move every child off screen; only the current page is laid out below
	    for(int i=0;i<this.getChildCount();i++) {
	    	// Only current-page children get new bounds below, so the rest would keep their
	    	// positions from the last pass and stay visible without this.
	    	this.getChildAt(i).layout (-500,-500, mMaxChildWidth-500, mMaxChildHeight-500);
	    }
	    // Lower clamp runs first, so when totalPage is -1 the upper clamp wins and sets -1.
	    if(this.currentPage<=0) {
	    	this.currentPage = 0;
	    }
	    if(this.currentPage>=this.totalPage) {
	    	this.currentPage = this.totalPage;
	    }
	    // Index of the first child on the current page: page 1 at 10 per page starts at child 10.
	    // If that is past the end, the grid falls back to the first children.
	    int lowerBound = this.currentPage * (rowCount*colCount);
	    if(lowerBound > this.getChildCount()) {
	    	lowerBound = 0;
	    }
	    int row = 0;
	    int col = 0;
	    // Fills columns left to right, then the next row, from lowerBound until row reaches
	    // rowCount. Each hidden child it meets moves the page start one index further.
	    for (int i = 0; i < this.getChildCount(); i++) {
	        if(this.getChildAt(i).getVisibility() == View.GONE || this.getChildAt(i).getVisibility() == View.INVISIBLE) {
	        	lowerBound++;
	        } else if(i>=lowerBound && row != rowCount) {
		        // Cell origin: column 2, row 1 with a 96 by 90 cell, xSpacing 24 and ySpacing 20
		        // gives dx = 192+48 = 240 and dy = 90+20 = 110.
		        int dx = (mMaxChildWidth*col)+(2*xSpacing);
		        int dy = (mMaxChildHeight*row)+(ySpacing);
		        this.getChildAt(i).layout (dx,dy, mMaxChildWidth+dx, mMaxChildHeight+dy);
		        int sd = 0;
		        int id = 0;
		        // Each child is cast to RelativeLayout and its first child to TextView, so any
		        // other child type throws ClassCastException here. setSelectedDrawable returns 0
		        // for an unknown id, and setBackgroundResource(0) clears that child's background.
		        if(this.getChildAt(i).getId() == this.selectedMenu) {
		        	sd = this.setSelectedDrawable(this.getChildAt(i).getId(), true, (RelativeLayout)this.getChildAt(i));
	        		this.getChildAt(i).setBackgroundResource(sd);
	        		RelativeLayout relativeLayout = (RelativeLayout)this.getChildAt(i);
	        		TextView textView = (TextView)relativeLayout.getChildAt(0);
					// Text colour is set again after setSelectedDrawable, so buttons whose ids
					// have no case still get the selected or normal colour.
					textView.setTextColor(this.getResources().getColor(R.color.text13b_selected_menu_item));
		        } else {
		        	id = this.setSelectedDrawable(this.getChildAt(i).getId(), false, (RelativeLayout)this.getChildAt(i));
		        	this.getChildAt(i).setBackgroundResource(id);
		        	RelativeLayout relativeLayout = (RelativeLayout)this.getChildAt(i);
	        		TextView textView = (TextView)relativeLayout.getChildAt(0);
					textView.setTextColor(this.getResources().getColor(R.color.text13_menu_item));
		        }
		        // Wraps to the next row once the column count is reached.
		        col = col + 1;                
		        if(col == colCount) {
		            col = 0;
		            row = row + 1;                 
		        }
	        }
	    }
	    // Runs on every layout, even when the page did not change, so the listener must tolerate
	    // repeated identical calls.
	    this.musicMenuPageChage.OnPageChanged(this.currentPage, this.totalPage);
	}
	
	/**
	 * Maps a button's view id to its normal or selected drawable and returns it. For a known id it
	 * also sets btn's background, and its label's colour and shadow, finding the label by its own
	 * id. Selected buttons use the withoutShadow values and unselected ones withShadow. An id
	 * without a case leaves btn as it is and returns 0.
	 */
	private int setSelectedDrawable(int viewId, boolean isSelected, RelativeLayout btn) {
		int resId = 0;
		switch(viewId) {
            case R.id.music_menu_icon_music:
            	// The else-if on !isSelected always holds when reached, so exactly one of the two
            	// branches runs.
            	if(isSelected) {
            		resId = R.drawable.menu_music_selected;
            		TextView textView = (TextView)btn.findViewById(R.id.music_menu_icon_music_txt);
    				textView.setTextColor(this.getResources().getColor(R.color.text13b_selected_menu_item));
    				textView.setShadowLayer(withoutShadow, withoutShadow, withoutShadow, Color.BLACK);
    				btn.setBackgroundResource(resId);
            	} else if(!isSelected) {
            		resId = R.drawable.menu_music;
            		TextView textView = (TextView)btn.findViewById(R.id.music_menu_icon_music_txt);
    				textView.setTextColor(this.getResources().getColor(R.color.text13_menu_item));
    				textView.setShadowLayer(withShadow, withShadow, withShadow, Color.BLACK);
    				btn.setBackgroundResource(resId);
            	}
            	break;
            // Every case below repeats this pattern; only the drawable pair and the label id
            // differ.
            case R.id.music_menu_icon_videos:
            	if(isSelected) {
            		resId = R.drawable.menu_videos_selected;
            		TextView textView = (TextView)btn.findViewById(R.id.music_menu_icon_videos_txt);
    				textView.setTextColor(this.getResources().getColor(R.color.text13b_selected_menu_item));
    				textView.setShadowLayer(withoutShadow, withoutShadow, withoutShadow, Color.BLACK);
    				btn.setBackgroundResource(resId);
            	} else if(isSelected == false) {
            		resId = R.drawable.menu_videos;
            		TextView textView = (TextView)btn.findViewById(R.id.music_menu_icon_videos_txt);
    				textView.setTextColor(this.getResources().getColor(R.color.text13_menu_item));
    				textView.setShadowLayer(withShadow, withShadow, withShadow, Color.BLACK);
    				btn.setBackgroundResource(resId);
            	}
            	break;
            case R.id.music_menu_icon_coupon:
            	if(isSelected) {
            		resId = R.drawable.menu_coupon_selected;
            		TextView textView = (TextView)btn.findViewById(R.id.music_menu_icon_coupon_txt);
    				textView.setTextColor(this.getResources().getColor(R.color.text13b_selected_menu_item));
    				textView.setShadowLayer(withoutShadow, withoutShadow, withoutShadow, Color.BLACK);
    				btn.setBackgroundResource(resId);
            	} else if(!isSelected) {
            		resId = R.drawable.menu_coupon;
            		TextView textView = (TextView)btn.findViewById(R.id.music_menu_icon_coupon_txt);
    				textView.setTextColor(this.getResources().getColor(R.color.text13_menu_item));
    				textView.setShadowLayer(withShadow, withShadow, withShadow, Color.BLACK);
    				btn.setBackgroundResource(resId);
            	}
            	break;
            case R.id.music_menu_icon_contacts:
            	if(isSelected) {
            		resId = R.drawable.menu_contacts_selected;
            		TextView textView = (TextView)btn.findViewById(R.id.music_menu_icon_contacts_txt);
    				textView.setTextColor(this.getResources().getColor(R.color.text13b_selected_menu_item));
    				textView.setShadowLayer(withoutShadow, withoutShadow, withoutShadow, Color.BLACK);
    				btn.setBackgroundResource(resId);
            	} else if(!isSelected) {
            		resId = R.drawable.menu_contacts;
            		TextView textView = (TextView)btn.findViewById(R.id.music_menu_icon_contacts_txt);
    				textView.setTextColor(this.getResources().getColor(R.color.text13_menu_item));
    				textView.setShadowLayer(withShadow, withShadow, withShadow, Color.BLACK);
    				btn.setBackgroundResource(resId);
            	}
            	break;
            case R.id.music_menu_icon_social:
            	if(isSelected) {
            		resId = R.drawable.menu_social_selected;
            		TextView textView = (TextView)btn.findViewById(R.id.music_menu_icon_social_txt);
    				textView.setTextColor(this.getResources().getColor(R.color.text13b_selected_menu_item));
    				textView.setShadowLayer(withoutShadow, withoutShadow, withoutShadow, Color.BLACK);
    				btn.setBackgroundResource(resId);
            	} else if(!isSelected) {
            		resId = R.drawable.menu_social;
            		TextView textView = (TextView)btn.findViewById(R.id.music_menu_icon_social_txt);
    				textView.setTextColor(this.getResources().getColor(R.color.text13_menu_item));
    				textView.setShadowLayer(withShadow, withShadow, withShadow, Color.BLACK);
    				btn.setBackgroundResource(resId);
            	}
            	break;
            case R.id.music_menu_icon_survey:
            	if(isSelected) {
            		resId = R.drawable.menu_survey_selected;
            		TextView textView = (TextView)btn.findViewById(R.id.music_menu_icon_survey_txt);
    				textView.setTextColor(this.getResources().getColor(R.color.text13b_selected_menu_item));
    				textView.setShadowLayer(withoutShadow, withoutShadow, withoutShadow, Color.BLACK);
    				btn.setBackgroundResource(resId);
            	} else if(!isSelected) {
            		resId = R.drawable.menu_survey;
            		TextView textView = (TextView)btn.findViewById(R.id.music_menu_icon_survey_txt);
    				textView.setTextColor(this.getResources().getColor(R.color.text13_menu_item));
    				textView.setShadowLayer(withShadow, withShadow, withShadow, Color.BLACK);
    				btn.setBackgroundResource(resId);
            	}
            	break;
            case R.id.music_menu_icon_rss:
            	if(isSelected) {
            		resId = R.drawable.menu_rss_selected;
            		TextView textView = (TextView)btn.findViewById(R.id.music_menu_icon_rss_txt);
    				textView.setTextColor(this.getResources().getColor(R.color.text13b_selected_menu_item));
    				textView.setShadowLayer(withoutShadow, withoutShadow, withoutShadow, Color.BLACK);
    				btn.setBackgroundResource(resId);
            	} else if(!isSelected) {
            		resId = R.drawable.menu_rss;
            		TextView textView = (TextView)btn.findViewById(R.id.music_menu_icon_rss_txt);
    				textView.setTextColor(this.getResources().getColor(R.color.text13_menu_item));
    				textView.setShadowLayer(withShadow, withShadow, withShadow, Color.BLACK);
    				btn.setBackgroundResource(resId);
            	}
            	break;
            case R.id.music_menu_icon_guestbook:
            	if(isSelected) {
            		resId = R.drawable.menu_guestbook_selected;
            		TextView textView = (TextView)btn.findViewById(R.id.music_menu_icon_guestbook_txt);
    				textView.setTextColor(this.getResources().getColor(R.color.text13b_selected_menu_item));
    				textView.setShadowLayer(withoutShadow, withoutShadow, withoutShadow, Color.BLACK);
    				btn.setBackgroundResource(resId);
            	} else if(!isSelected) {
            		resId = R.drawable.menu_guestbook;
            		TextView textView = (TextView)btn.findViewById(R.id.music_menu_icon_guestbook_txt);
    				textView.setTextColor(this.getResources().getColor(R.color.text13_menu_item));
    				textView.setShadowLayer(withShadow, withShadow, withShadow, Color.BLACK);
    				btn.setBackgroundResource(resId);
            	}
            	break;
            case R.id.music_menu_icon_webshop:
            	if(isSelected) {
            		resId = R.drawable.menu_webshop_selected;
            		TextView textView = (TextView)btn.findViewById(R.id.music_menu_icon_webshop_txt);
    				textView.setTextColor(this.getResources().getColor(R.color.text13b_selected_menu_item));
    				textView.setShadowLayer(withoutShadow, withoutShadow, withoutShadow, Color.BLACK);
    				btn.setBackgroundResource(resId);
            	} else if(!isSelected) {
            		resId = R.drawable.menu_webshop;
            		TextView textView = (TextView)btn.findViewById(R.id.music_menu_icon_webshop_txt);
    				textView.setTextColor(this.getResources().getColor(R.color.text13_menu_item));
    				textView.setShadowLayer(withShadow, withShadow, withShadow, Color.BLACK);
    				btn.setBackgroundResource(resId);
            	}
            	break;
            case R.id.music_menu_icon_funding:
            	if(isSelected) {
            		resId = R.drawable.menu_funding_selected;
            		TextView textView = (TextView)btn.findViewById(R.id.music_menu_icon_funding_txt);
    				textView.setTextColor(this.getResources().getColor(R.color.text13b_selected_menu_item));
    				textView.setShadowLayer(withoutShadow, withoutShadow, withoutShadow, Color.BLACK);
    				btn.setBackgroundResource(resId);
            	} else if(!isSelected) {
            		resId = R.drawable.menu_funding;
            		TextView textView = (TextView)btn.findViewById(R.id.music_menu_icon_funding_txt);
    				textView.setTextColor(this.getResources().getColor(R.color.text13_menu_item));
    				textView.setShadowLayer(withShadow, withShadow, withShadow, Color.BLACK);
    				btn.setBackgroundResource(resId);
            	}
            	break;
            case R.id.music_menu_icon_podcast:
            	if(isSelected) {
            		resId = R.drawable.menu_podcast_selected;
            		TextView textView = (TextView)btn.findViewById(R.id.music_menu_icon_podcast_txt);
    				textView.setTextColor(this.getResources().getColor(R.color.text13b_selected_menu_item));
    				textView.setShadowLayer(withoutShadow, withoutShadow, withoutShadow, Color.BLACK);
    				btn.setBackgroundResource(resId);
            	} else if(!isSelected) {
            		resId = R.drawable.menu_podcast;
            		TextView textView = (TextView)btn.findViewById(R.id.music_menu_icon_podcast_txt);
    				textView.setTextColor(this.getResources().getColor(R.color.text13_menu_item));
    				textView.setShadowLayer(withShadow, withShadow, withShadow, Color.BLACK);
    				btn.setBackgroundResource(resId);
            	}
            	break;
            case R.id.music_menu_icon_photos:
            	if(isSelected) {
            		resId = R.drawable.menu_photos_selected;
            		TextView textView = (TextView)btn.findViewById(R.id.music_menu_icon_photos_txt);
    				textView.setTextColor(this.getResources().getColor(R.color.text13b_selected_menu_item));
    				textView.setShadowLayer(withoutShadow, withoutShadow, withoutShadow, Color.BLACK);
    				btn.setBackgroundResource(resId);
            	} else if(!isSelected) {
            		resId = R.drawable.menu_photos;
            		TextView textView = (TextView)btn.findViewById(R.id.music_menu_icon_photos_txt);
    				textView.setTextColor(this.getResources().getColor(R.color.text13_menu_item));
    				textView.setShadowLayer(withShadow, withShadow, withShadow, Color.BLACK);
    				btn.setBackgroundResource(resId);
            	}
            	break;
            case R.id.music_menu_icon_loyalty:
            	if(isSelected) {
            		resId = R.drawable.menu_loyalty_selected;
            		TextView textView = (TextView)btn.findViewById(R.id.music_menu_icon_loyalty_txt);
    				textView.setTextColor(this.getResources().getColor(R.color.text13b_selected_menu_item));
    				textView.setShadowLayer(withoutShadow, withoutShadow, withoutShadow, Color.BLACK);
    				btn.setBackgroundResource(resId);
            	} else if(!isSelected) {
            		resId = R.drawable.menu_loyalty;
            		TextView textView = (TextView)btn.findViewById(R.id.music_menu_icon_loyalty_txt);
    				textView.setTextColor(this.getResources().getColor(R.color.text13_menu_item));
    				textView.setShadowLayer(withShadow, withShadow, withShadow, Color.BLACK);
    				btn.setBackgroundResource(resId);
            	}
            	break;
            case R.id.music_menu_icon_event:
            	if(isSelected) {
            		resId = R.drawable.menu_event_selected;
            		TextView textView = (TextView)btn.findViewById(R.id.music_menu_icon_event_txt);
    				textView.setTextColor(this.getResources().getColor(R.color.text13b_selected_menu_item));
    				textView.setShadowLayer(withoutShadow, withoutShadow, withoutShadow, Color.BLACK);
    				btn.setBackgroundResource(resId);
            	} else if(!isSelected) {
            		resId = R.drawable.menu_event;
            		TextView textView = (TextView)btn.findViewById(R.id.music_menu_icon_event_txt);
    				textView.setTextColor(this.getResources().getColor(R.color.text13_menu_item));
    				textView.setShadowLayer(withShadow, withShadow, withShadow, Color.BLACK);
    				btn.setBackgroundResource(resId);
            	}
            	break;
            case R.id.music_menu_icon_news:
            	if(isSelected) {
            		resId = R.drawable.menu_news_selected;
            		TextView textView = (TextView)btn.findViewById(R.id.music_menu_icon_news_txt);
    				textView.setTextColor(this.getResources().getColor(R.color.text13b_selected_menu_item));
    				textView.setShadowLayer(withoutShadow, withoutShadow, withoutShadow, Color.BLACK);
    				btn.setBackgroundResource(resId);
            	} else if(!isSelected) {
            		resId = R.drawable.menu_news;
            		TextView textView = (TextView)btn.findViewById(R.id.music_menu_icon_news_txt);
    				textView.setTextColor(this.getResources().getColor(R.color.text13_menu_item));
    				textView.setShadowLayer(withShadow, withShadow, withShadow, Color.BLACK);
    				btn.setBackgroundResource(resId);
            	}
            	break;
            case R.id.music_menu_icon_circles:
            	if(isSelected) {
            		resId = R.drawable.menu_circles_selected;
            		TextView textView = (TextView)btn.findViewById(R.id.music_menu_icon_circles_txt);
    				textView.setTextColor(this.getResources().getColor(R.color.text13b_selected_menu_item));
    				textView.setShadowLayer(withoutShadow, withoutShadow, withoutShadow, Color.BLACK);
    				btn.setBackgroundResource(resId);
            	} else if(!isSelected) {
            		resId = R.drawable.menu_circles;
            		TextView textView = (TextView)btn.findViewById(R.id.music_menu_icon_circles_txt);
    				textView.setTextColor(this.getResources().getColor(R.color.text13_menu_item));
    				textView.setShadowLayer(withShadow, withShadow, withShadow, Color.BLACK);
    				btn.setBackgroundResource(resId);
            	}
            	break;
            case R.id.music_menu_icon_links:
            	if(isSelected) {
            		resId = R.drawable.menu_links_selected;
            		TextView textView = (TextView)btn.findViewById(R.id.music_menu_icon_links_txt);
    				textView.setTextColor(this.getResources().getColor(R.color.text13b_selected_menu_item));
    				textView.setShadowLayer(withoutShadow, withoutShadow, withoutShadow, Color.BLACK);
    				btn.setBackgroundResource(resId);
            	} else if(!isSelected) {
            		resId = R.drawable.menu_links;
            		TextView textView = (TextView)btn.findViewById(R.id.music_menu_icon_links_txt);
    				textView.setTextColor(this.getResources().getColor(R.color.text13_menu_item));
    				textView.setShadowLayer(withShadow, withShadow, withShadow, Color.BLACK);
    				btn.setBackgroundResource(resId);
            	}
            	break;
            case R.id.music_menu_icon_web:
            	if(isSelected) {
            		resId = R.drawable.menu_web_selected;
            		TextView textView = (TextView)btn.findViewById(R.id.music_menu_icon_web_txt);
    				textView.setTextColor(this.getResources().getColor(R.color.text13b_selected_menu_item));
    				textView.setShadowLayer(withoutShadow, withoutShadow, withoutShadow, Color.BLACK);
    				btn.setBackgroundResource(resId);
            	} else if(!isSelected) {
            		resId = R.drawable.menu_web;
            		TextView textView = (TextView)btn.findViewById(R.id.music_menu_icon_web_txt);
    				textView.setTextColor(this.getResources().getColor(R.color.text13_menu_item));
    				textView.setShadowLayer(withShadow, withShadow, withShadow, Color.BLACK);
    				btn.setBackgroundResource(resId);
            	}
            	break;
            case R.id.music_menu_icon_about:
            	if(isSelected) {
            		resId = R.drawable.menu_about_selected;
            		TextView textView = (TextView)btn.findViewById(R.id.music_menu_icon_about_txt);
    				textView.setTextColor(this.getResources().getColor(R.color.text13b_selected_menu_item));
    				textView.setShadowLayer(withoutShadow, withoutShadow, withoutShadow, Color.BLACK);
    				btn.setBackgroundResource(resId);
            	} else if(!isSelected) {
            		resId = R.drawable.menu_about;
            		TextView textView = (TextView)btn.findViewById(R.id.music_menu_icon_about_txt);
    				textView.setTextColor(this.getResources().getColor(R.color.text13_menu_item));
    				textView.setShadowLayer(withShadow, withShadow, withShadow, Color.BLACK);
    				btn.setBackgroundResource(resId);
            	}
            	break;
            // To add a button, give its id a case like these with both drawables and a label id;
            // otherwise it loses its background.
            case R.id.music_menu_icon_setting:
            	if(isSelected) {
            		resId = R.drawable.menu_setting_selected;
            		TextView textView = (TextView)btn.findViewById(R.id.music_menu_icon_setting_txt);
    				textView.setTextColor(this.getResources().getColor(R.color.text13b_selected_menu_item));
    				textView.setShadowLayer(withoutShadow, withoutShadow, withoutShadow, Color.BLACK);
    				btn.setBackgroundResource(resId);
            	} else if(!isSelected) {
            		resId = R.drawable.menu_setting;
            		TextView textView = (TextView)btn.findViewById(R.id.music_menu_icon_setting_txt);
    				textView.setTextColor(this.getResources().getColor(R.color.text13_menu_item));
    				textView.setShadowLayer(withShadow, withShadow, withShadow, Color.BLACK);
    				btn.setBackgroundResource(resId);
            	}
            	break;
        }
		return resId;
	}
	
	/**
	 * Measures in two passes: first to learn the largest visible child, then to force every child
	 * to that cell size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Reset on each pass so the cell can shrink when children get smaller.
		mMaxChildWidth = 0;
		mMaxChildHeight = 0;

		// measure once to find icon's screen dimension
		int widthMeasureSpec2 = MeasureSpec.makeMeasureSpec(
		        MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.UNSPECIFIED);
		// Both hint specs take the parent's width size in UNSPECIFIED mode, so children report
		// their natural size.
		int heightMeasureSpec2 = MeasureSpec.makeMeasureSpec(
		        MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.UNSPECIFIED);

		int count = getChildCount();

		for (int i = 0; i < count; i++) {
		    final View child = getChildAt(i);
		    // Skips the same hidden children that onLayout removes, so they do not widen the cell.
		    if(child.getVisibility() == View.INVISIBLE || child.getVisibility() == View.GONE) { //ignore hidden children
		        continue;
		    }
		    child.measure(widthMeasureSpec2, heightMeasureSpec2);
		    mMaxChildWidth = Math.max(mMaxChildWidth, child.getMeasuredWidth());
		    mMaxChildHeight = Math.max(mMaxChildHeight,
		            child.getMeasuredHeight());
		}
		// A width below 115 is replaced by 96 and a height below 90 is raised to 90: a natural
		// width of 100 becomes 96, while 120 stays 120.
		if(mMaxChildWidth < 115) {
			mMaxChildWidth = 96;
		}
		if(mMaxChildHeight < 90) {
			mMaxChildHeight = 90;
		}
		// measure once more with actual childWidth and height
		widthMeasureSpec2 = MeasureSpec.makeMeasureSpec(mMaxChildWidth,
		        MeasureSpec.EXACTLY);
		heightMeasureSpec2 = MeasureSpec.makeMeasureSpec(mMaxChildHeight,
		        MeasureSpec.EXACTLY);

		for (int i = 0;i < count;i ++) {
		    final View child = getChildAt(i);
		    if(child.getVisibility() == View.INVISIBLE || child.getVisibility() == View.GONE) {
		        continue;
		    }
		    child.measure(widthMeasureSpec2, heightMeasureSpec2);
		}

		// Asks for one cell: resolveSize returns the parent's size under EXACTLY, the smaller of
		// the two under AT_MOST, and one cell when unspecified.
		setMeasuredDimension(resolveSize(mMaxChildWidth, widthMeasureSpec),
		        resolveSize(mMaxChildHeight, heightMeasureSpec));
	}

}
