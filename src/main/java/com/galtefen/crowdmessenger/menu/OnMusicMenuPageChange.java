package com.galtefen.crowdmessenger.menu;

/**
 * Listener notified when the music menu page changes.
 */
public interface OnMusicMenuPageChange{
	/**
	 * Both values are zero-based: totalPages is the last page index, and -1 when there are no
	 * items.
	 */
	public void OnPageChanged(int page, int totalPages);
}
