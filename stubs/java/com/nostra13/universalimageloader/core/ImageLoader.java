// Stand-in for Universal Image Loader's ImageLoader (com.nostra13.universalimageloader): shows the
// default picture at once, fetches the real one on a small thread pool into a file cache (the
// folder init names, under the app's cache dir) and sets it on the view on the main thread if
// the view still wants that URL. http(s) URLs are downloaded; file:// and content:// are read.
package com.nostra13.universalimageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ImageLoader {

	private static ImageLoader instance;

	private final ExecutorService pool = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "image-loader");
			t.setDaemon(true);
			return t;
		}
	});
	// The URL each view wants now (main thread only). Views' own tags stay the app's.
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
	private Context context;
	private File discCache;

	public static synchronized ImageLoader getInstance() {
		if (instance == null)
			instance = new ImageLoader();
		return instance;
	}

	/** cacheFolder is a path under the app's cache dir, e.g. "brotherjade/photo/". */
	public void init(Context context, String cacheFolder) {
		this.context = context.getApplicationContext();
		discCache = new File(context.getCacheDir(), cacheFolder);
		discCache.mkdirs();
	}

	public File getDiscCache() {
		return discCache;
	}

	public void displayImage(String uri, ImageView view, int defaultRes) {
		displayImage(uri, view, defaultRes, null, null);
	}

	public void displayImage(String uri, ImageView view, int defaultRes, ImageScaleType scaleType) {
		displayImage(uri, view, defaultRes, scaleType, null);
	}

	public void displayImage(String uri, ImageView view, int defaultRes, ImageScaleType scaleType,
			ImageLoadingListener listener) {
		if (view == null)// as the real loader does
			throw new IllegalArgumentException("ImageView reference must not be null");
		view.setImageResource(defaultRes);
		wanted.put(view, uri);
		load(uri, view, scaleType, listener);
	}

	/** Fetches and decodes a picture for no view; the listener gets the bitmap. */
	public void loadImage(String uri, ImageLoadingListener listener) {
		load(uri, null, ImageScaleType.NONE, listener);
	}

	private void load(final String uri, final ImageView view, ImageScaleType scaleType,
			final ImageLoadingListener listener) {
		if (listener != null)
			listener.onLoadingStarted(uri, view);
		if (uri == null || uri.length() == 0) {// the default picture stays
			if (listener != null)
				listener.onLoadingFailed(uri, view, new FailReason(new IOException("no image URL")));
			return;
		}
		final int width = view == null || scaleType != null ? 0 : view.getWidth();
		final int height = view == null || scaleType != null ? 0 : view.getHeight();
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				Exception error = null;
				try {
					// Every display reads and decodes the file again; this stub keeps no memory
					// cache, while the library keeps decoded bitmaps in memory.
					bitmap = decode(fetch(uri), width, height);
					if (bitmap == null)
						error = new IOException("not a picture: " + uri);
				} catch (Exception e) {
					error = e;
				}
				final Bitmap result = bitmap;
				final Exception cause = error;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						deliver(uri, view, result, cause, listener);
					}
				});
			}
		});
	}

	private void deliver(String uri, ImageView view, Bitmap bitmap, Exception cause, ImageLoadingListener listener) {
		if (view != null && !uri.equals(wanted.get(view))) {
			if (listener != null)
				listener.onLoadingCancelled(uri, view);
		} else if (bitmap == null) {
			if (listener != null)
				listener.onLoadingFailed(uri, view, new FailReason(cause));
		} else {
			if (view != null)
				view.setImageBitmap(bitmap);
			if (listener != null)
				listener.onLoadingComplete(uri, view, bitmap);
		}
	}

	// Gives the cached file, fetching it first when it isn't there.
	private File fetch(String uri) throws IOException {
		File file = DiscCacheUtil.findInCache(uri, discCache);
		if (file.exists())
			return file;
		InputStream in;
		HttpURLConnection conn = null;
		if (uri.startsWith("http://") || uri.startsWith("https://")) {
			conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + uri);
			in = conn.getInputStream();
		} else {
			in = context.getContentResolver().openInputStream(Uri.parse(uri));
		}
		File tmp = File.createTempFile("img", ".tmp", discCache);
		try {
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;)
					out.write(buf, 0, n);
			} finally {
				out.close();
			}
		} finally {
			in.close();
			if (conn != null)
				conn.disconnect();
		}
		if (!tmp.renameTo(file))// another thread cached it first
			tmp.delete();
		return file;
	}

	// Decodes at full size, or (width and height given) shrunk by powers of two towards them.
	private static Bitmap decode(File file, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 1;
		if (width > 0 && height > 0) {
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), opts);
			while (opts.outWidth / (opts.inSampleSize * 2) >= width && opts.outHeight / (opts.inSampleSize * 2) >= height)
				opts.inSampleSize *= 2;
			opts.inJustDecodeBounds = false;
		}
		return BitmapFactory.decodeFile(file.getPath(), opts);
	}
}
