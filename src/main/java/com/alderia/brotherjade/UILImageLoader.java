/*
 * Bridges the Unicorn image-loader interface to the app's Universal Image Loader singleton. The
 * loader's four callbacks become the two outcomes the Unicorn listener knows: complete with a
 * Bitmap, or failed with an Exception.
 */
package com.alderia.brotherjade;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

/**
 * 七鱼客服的图片加载：交给应用自己的ImageLoader
 */
public class UILImageLoader implements UnicornImageLoader {

	/**
	 * The width and height are not used; only the uri is handed to the shared ImageLoader.
	 */
	@Override
	public void loadImage(String uri, int width, int height, final ImageLoaderListener listener) {
		ImageLoader.getInstance().loadImage(uri, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// The FailReason is joined into the message text, so the listener gets one
				// Exception describing the failure.
				listener.onLoadFailed(new Exception("load failed: " + failReason));
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				listener.onLoadComplete(loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				// Cancellation is reported as a failure, so the listener always hears one of its
				// two outcomes.
				listener.onLoadFailed(new Exception("load cancelled"));
			}
		});
	}
}
