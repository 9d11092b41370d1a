// Stand-in for com.github.chrisbanes.photoview.OnPhotoTapListener: hears a single tap on a
// PhotoView; x and y are the tap's place as fractions (0..1) of the view's width and height.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
	void onPhotoTap(ImageView view, float x, float y);
}
