/*
 * Callback interface with one no-argument method, onImageTouched, for implementers.
 */
package com.galtefen.crowdmessenger.util;

public interface OnImageTouchedListener {
	public void onImageTouched();
}
