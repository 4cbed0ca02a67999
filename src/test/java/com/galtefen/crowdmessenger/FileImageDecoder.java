package com.galtefen.crowdmessenger;

import android.graphics.ImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

/**
 * The host's part for every test (robolectric.properties): Robolectric's legacy image decoder
 * reads no file descriptor, as ImageView.setImageURI opens a stored album cover, so the file is
 * read as a stream.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
public class FileImageDecoder extends ShadowImageDecoder {
	@Implementation
	protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source) {
		return ImageDecoder_nCreateInputStream(new FileInputStream(fd), null, source);
	}
}
