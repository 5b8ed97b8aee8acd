package peltaren.android.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

/**
 * MediaStore 관련 Util
 */
public class MediaStoreUtil {

	/**
	 * Asks the media scanner to rescan the whole external storage (the way before KitKat).
	 */
	public static void mediaScanning(Context context) {
		// This is a whole-volume rescan broadcast; on KitKat and later only the system may send
		// it.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
				Uri.fromFile(Environment.getExternalStorageDirectory())));
	}
}
