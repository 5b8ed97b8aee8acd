package peltaren.android.gallerylocklite.resource;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;

import peltaren.android.common.util.MediaStoreUtil;
import peltaren.android.common.util.StringUtil;
import peltaren.android.gallerylocklite.data.AppDataManager;

public class MediaScanner {

	/**
	 * Below KitKat the scan is delegated to MediaStoreUtil. Otherwise MediaScannerConnection scans
	 * primary storage, and the extra SD card path with it when there is one.
	 */
	public static void scanFile(Context context, MediaScannerConnection.OnScanCompletedListener onCompletionListener) {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			MediaStoreUtil.mediaScanning(context);
		} else {
			String sdCardPath = AppDataManager.getManager().getAdditionalSDCardPath();
			if(StringUtil.isEmpty(sdCardPath)) {
				String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
				MediaScannerConnection.scanFile(context, new String[] { storagePath }, null, onCompletionListener);
			} else {
				String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
				String[] paths = new String[] {
						storagePath
						, sdCardPath
				};
				
				MediaScannerConnection.scanFile(context, paths, null, onCompletionListener);
			}
		}
	}
}
