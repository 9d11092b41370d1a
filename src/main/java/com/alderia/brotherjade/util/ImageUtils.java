/*
 * Gets pictures and shows them as thumbnails. tackPick and selectAlbum launch the camera or
 * gallery, whose results come back to onActivityResult with the given request code, and
 * getPathOfPhotoURI turns a gallery result into a file path. createSmallPic lays a thumbnail grid
 * under a post's text and tags it with SMALL_PIC_TAG so that a repeated call replaces the grid.
 */
package com.alderia.brotherjade.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alderia.brotherjade.listener.ImageOnClick;
import com.alderia.xdfc.R;

import java.io.File;
import java.util.List;

public class ImageUtils {

	private static final String SMALL_PIC_TAG = "smallPicLayout";

	/**
	 * 拍照，照片存到 外部存储/dirName/fileName，结果以requestCode回到activity
	 */
	public static void tackPick(Activity activity, String dirName, String fileName, int requestCode) {
		// The camera writes the photo to dirName/fileName under external storage, so the caller
		// finds it again by rebuilding the same path.
		File dir = new File(Environment.getExternalStorageDirectory(), dirName);
		dir.mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, fileName)));
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 从相册选一张图片，结果以requestCode回到activity
	 */
	public static void selectAlbum(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 相册返回的 content:// 图片的文件路径
	 */
	public static String getPathOfPhotoURI(Context context, Intent data) {
		// Returns null when the query yields no cursor or no rows.
		String path = null;
		Cursor cursor = context.getContentResolver().query(data.getData(),
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * 在view中的正文（contentTxt，有"全文"时在其后）下面显示小图，每行三张；
	 * 点击第i张在ImageBrowseActivity中从第i张大图看起。再次调用时替换上次的小图。
	 */
	public static void createSmallPic(Context context, View view, List<String> smallPicList, List<String> picList) {
		View contentTxt = view.findViewById(R.id.contentTxt);
		ViewGroup parent = (ViewGroup) contentTxt.getParent();
		// Old pictures are removed before the empty check, so an empty or null list clears
		// whatever an earlier call added.
		View old = parent.findViewWithTag(SMALL_PIC_TAG);
		if (old != null) {
			parent.removeView(old);
		}
		if (smallPicList == null || smallPicList.isEmpty()) {
			return;
		}
		// Inserts after contentTxt, or after expandTxt when it is a later sibling: contentTxt at 0
		// and expandTxt at 1 give index 2.
		int index = parent.indexOfChild(contentTxt) + 1;
		View expandTxt = view.findViewById(R.id.expandTxt);
		if (expandTxt != null && expandTxt.getParent() == parent) {
			index = Math.max(index, parent.indexOfChild(expandTxt) + 1);
		}
		LinearLayout picLayout = new LinearLayout(context);
		picLayout.setTag(SMALL_PIC_TAG);
		picLayout.setOrientation(LinearLayout.VERTICAL);
		int margin = CommonUtils.dip2px(context, 4);
		// Three pictures share the screen width minus 40 dp: 1080 px at density 3 gives (1080 -
		// 120) / 3 = 320 px each.
		int size = (CommonUtils.getScreenWidth(context) - CommonUtils.dip2px(context, 40)) / 3;
		LinearLayout row = null;
		for (int i = 0; i < smallPicList.size(); i++) {
			// A new row starts at indexes 0, 3, 6 and so on, so seven pictures give rows of 3, 3
			// and 1; i = 0 always creates the first row before it is used.
			if (i % 3 == 0) {
				row = new LinearLayout(context);
				picLayout.addView(row);
			}
			ImageView img = new ImageView(context);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(0, margin, margin, 0);
			row.addView(img, params);
			ImageLoader.getInstance().displayImage(smallPicList.get(i), img, R.drawable.default_image);
			// The handler receives both lists and index i, so the small and large lists must line
			// up by position.
			img.setOnClickListener(new ImageOnClick(context, smallPicList, picList, i));
		}
		parent.addView(picLayout, index);
	}
}
