package peltaren.android.gallerylocklite.resource;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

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
				MediaScannerConnection.scanFile(context, listFiles(new String[] { storagePath }), null, onCompletionListener);
			} else {
				String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
				String[] paths = new String[] {
						storagePath
						, sdCardPath
				};
				
				MediaScannerConnection.scanFile(context, listFiles(paths), null, onCompletionListener);
			}
		}
	}

	private static String[] listFiles(String[] roots) {
		// From Q the scanner walks a directory it is given; before Q it indexes only the directory.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			return roots;
		}
		List<String> out = new ArrayList<String>();
		for(String root : roots) {
			collectFiles(new File(root), out);
		}
		return out.toArray(new String[out.size()]);
	}

	private static void collectFiles(File dir, List<String> out) {
		File[] children = dir.listFiles();
		if(children == null) {
			return;
		}
		for(File child : children) {
			if(child.isDirectory()) {
				collectFiles(child, out);
			} else {
				out.add(child.getAbsolutePath());
			}
		}
	}
}
