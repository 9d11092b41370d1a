// Stand-in for com.github.chrisbanes.photoview.PhotoView: an ImageView that reports single taps to
// its OnPhotoTapListener and toggles a 2x zoom around the tapped point on a double tap.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {

	private OnPhotoTapListener tapListener;
	private final GestureDetector detector;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (tapListener != null)
					tapListener.onPhotoTap(PhotoView.this, e.getX() / getWidth(), e.getY() / getHeight());
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Zooms by scaling the whole view between 1x and 2x, with no pinch or drag; the
				// library zooms the image matrix through several levels.
				float scale = getScaleX() > 1f ? 1f : 2f;
				setPivotX(e.getX());
				setPivotY(e.getY());
				setScaleX(scale);
				setScaleY(scale);
				return true;
			}
		});
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		tapListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = detector.onTouchEvent(event);
		// super keeps the long press (save-image dialog) working
		return super.onTouchEvent(event) || handled;
	}
}
