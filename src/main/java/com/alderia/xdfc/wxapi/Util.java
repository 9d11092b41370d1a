/*
 * Encodes a Bitmap as PNG bytes, optionally freeing the source.
 */
package com.alderia.xdfc.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享用的工具
 */
public class Util {

	/**
	 * Bitmap转为PNG字节，用作分享缩略图；needRecycle为true时回收原图
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// Recycled only after compress has written the bytes; callers must not draw bmp
			// afterwards.
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
