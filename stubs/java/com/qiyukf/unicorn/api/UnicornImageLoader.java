// Stand-in for the Qiyu customer-service SDK's image-loader interface (the app implements it).
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface UnicornImageLoader {
	void loadImage(String uri, int width, int height, ImageLoaderListener listener);

	interface ImageLoaderListener {
		void onLoadComplete(Bitmap bitmap);

		void onLoadFailed(Throwable t);
	}
}
