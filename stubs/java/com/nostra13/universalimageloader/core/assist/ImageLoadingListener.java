// Stand-in for Universal Image Loader's ImageLoadingListener: hears how one load went; all calls
// come on the main thread, view is null for ImageLoader.loadImage.
package com.nostra13.universalimageloader.core.assist;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadingListener {
	void onLoadingStarted(String imageUri, View view);

	void onLoadingFailed(String imageUri, View view, FailReason failReason);

	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

	/** The view was given another URL before this one arrived. */
	void onLoadingCancelled(String imageUri, View view);
}
