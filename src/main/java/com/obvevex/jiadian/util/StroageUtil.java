/*
 * Reports whether external storage is mounted and how many bytes are free on it, computed as
 * available blocks times block size, or 0 when StatFs fails.
 */
package com.obvevex.jiadian.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StroageUtil {

	public static long getSdCardAvailableSize() {
		File sdcardDir = Environment.getExternalStorageDirectory();
		StatFs sf;
		try {
			sf = new StatFs(sdcardDir.getPath());
		} catch (Exception e) {
			return 0L;
		}
		// Both sizes are held as long before multiplying, so e.g. 1,000,000 blocks of 4096 bytes
		// give 4,096,000,000 without int overflow.
		long blockSize = sf.getBlockSize();
		long availCount = sf.getAvailableBlocks();
		return availCount * blockSize;
	}
	
	public static boolean checkSDCardStatus() {
		 return Environment.getExternalStorageState().equals(
		            Environment.MEDIA_MOUNTED);
	}
	
}
