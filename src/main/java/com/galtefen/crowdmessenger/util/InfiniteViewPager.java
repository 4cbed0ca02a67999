package com.galtefen.crowdmessenger.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager for an InfinitePagerAdapter. With any other adapter it behaves as a plain ViewPager.
 */
public class InfiniteViewPager extends ViewPager {

	/**
	 * Each direction gets this many rounds of the real pages before the start.
	 */
	private static final int OFFSET_ROUNDS = 100;

	public InfiniteViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The item is a real page index. With an InfinitePagerAdapter the pager moves to that page
	 * OFFSET_ROUNDS rounds in, so the user can also page backwards from it. The offset is kept
	 * small because the scroll position is the item times the page width.
	 */
	@Override
	public void setCurrentItem(int item) {
		if (getAdapter() instanceof InfinitePagerAdapter) {
			int realCount = ((InfinitePagerAdapter) getAdapter()).getRealCount();
			item = realCount * OFFSET_ROUNDS + item;
		}
		super.setCurrentItem(item);
	}

	/**
	 * Real page index of the current item, for a wrapped adapter of count pages.
	 */
	public int getCurrentItem1(int count) {
		return getCurrentItem() % count;
	}
}
