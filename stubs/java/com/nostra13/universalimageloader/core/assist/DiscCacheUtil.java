// Stand-in for Universal Image Loader's DiscCacheUtil: where a picture's file lies in the disc
// cache folder (ImageLoader.getDiscCache()); the file exists once the picture has been fetched.
package com.nostra13.universalimageloader.core.assist;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DiscCacheUtil {

	public static File findInCache(String imageUri, File discCache) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(imageUri.getBytes(StandardCharsets.UTF_8));
			return new File(discCache, new BigInteger(1, md5).toString(16));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
