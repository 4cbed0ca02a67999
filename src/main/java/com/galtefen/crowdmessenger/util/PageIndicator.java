/*
 * Draws a row of equal-width bars, one per page, each filling the view's height, with the active
 * page in one colour and the rest in another. setTotalPages and setActivePage change the state and
 * redraw. The colours default to 0 until set and take effect at the next draw.
 */
package com.galtefen.crowdmessenger.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicator extends View {
	
	private int activeColor;
	private int deactiveColor;
	private int totalWidth;
	private Paint paint;
	
	private int activePage;
	private int totalPage;
	
	/**
	 * Delegates to the XML constructor, which creates paint and sets four pages.
	 */
	public PageIndicator(Context context) {
		this(context, null);
	}
	
	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		paint = new Paint();
		
		totalPage = 4;
		activePage = 0;
	}
	
	public void setTotalPages(int totalPages) {
		totalPage = totalPages;
		activePage = 0;
		invalidate();
	}
	
	public void setActivePage(int ap) {
		// Clamps to the page range: with four pages, 7 becomes 3 and -2 becomes 0.
		if(ap <= 0) {
			activePage = 0;
		} else if(ap >= (totalPage-1)) {
			activePage = (totalPage-1);
		} else {
			activePage = ap;
		}
		invalidate();
	}
	
	public int getActivePage() {
		return activePage;
	}
	
	public void setActiveColor(int activeColor) {
		this.activeColor = activeColor;
	}
	
	public void setInactiveColor(int inactiveColor) {
		this.deactiveColor = inactiveColor;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	
		totalWidth = getWidth();
		
		int left = (getWidth()/2) - (totalWidth/2);
		
		// Each bar is width/totalPage pixels by integer division: 402 px over four pages gives 100
		// px bars and leaves 2 px unpainted. totalPage must not be 0.
		int right = left + (totalWidth/totalPage);
	
		for(int i=0; i<totalPage; i++) {
			if(i == activePage) {
				paint.setColor(activeColor);
			} else {
				paint.setColor(deactiveColor);
			}
			canvas.drawRect(left, 0, right, getHeight(), paint);
			left = right;
			right = left + (totalWidth/totalPage);
		}
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int dw = resolveSize(widthMeasureSpec, widthMeasureSpec);
		int dh = resolveSize(heightMeasureSpec, heightMeasureSpec);
		
		setMeasuredDimension(dw, dh);
	}
}
