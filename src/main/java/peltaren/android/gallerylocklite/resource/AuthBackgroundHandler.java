/*
 * Writes a bitmap as a PNG to .SafeGallery/gallery_lock_bg.png under the external storage root and
 * returns that absolute path.
 */
package peltaren.android.gallerylocklite.resource;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.FileOutputStream;

import peltaren.android.common.util.FileUtil;

public class AuthBackgroundHandler {
	
	public static final String BACKGROUND_FILE_NAME = "gallery_lock_bg.png";

	public static String saveAuthBackgroundBitmap(Bitmap bmp) throws Exception {
		StringBuffer sb = new StringBuffer();
		// The directory is not created here; if it is absent, FileOutputStream throws and the
		// exception reaches the caller.
		sb.append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(FileUtil.FILE_SEPARATOR);
		sb.append(".SafeGallery").append(FileUtil.FILE_SEPARATOR);
		sb.append(BACKGROUND_FILE_NAME);
		
		String bgFilePath = sb.toString();
		
		FileOutputStream fos = new FileOutputStream(bgFilePath);
		// PNG is lossless, so the quality value of 100 has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		fos.close();
		
		return bgFilePath;
	}
}
