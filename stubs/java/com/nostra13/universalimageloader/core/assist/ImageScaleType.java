// Stand-in for Universal Image Loader's ImageScaleType: NONE decodes the picture at full size
// (without a scale type, ImageLoader shrinks it towards the view's size).
package com.nostra13.universalimageloader.core.assist;

public enum ImageScaleType {
	NONE
}
