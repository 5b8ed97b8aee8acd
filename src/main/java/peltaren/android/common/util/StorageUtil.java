package peltaren.android.common.util;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 추가 장착된 외부 저장소(SD card) 탐색 (KitKat 이전)
 */
public class StorageUtil {
	/** 찾은 저장소 수 */
	public static int count = 0;
	/** 찾은 저장소 경로 */
	public static String[] paths = new String[0];

	/**
	 * Reads the mount table for writable vfat or fuse volumes other than the primary external storage.
	 */
	public static void determineStorageOptions() {
		String primary = Environment.getExternalStorageDirectory().getAbsolutePath();
		List<String> found = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			// Each line holds device, mount point, type, options and two numbers, separated by
			// single spaces.
			reader = new BufferedReader(new FileReader("/proc/mounts"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.split(" ");
				// For example, "/dev/x /storage/sdcard1 vfat rw,nosuid 0 0" passes and adds
				// /storage/sdcard1. Read-only, primary and repeated mounts are skipped.
				if (parts.length < 4 || !(parts[2].equals("vfat") || parts[2].equals("fuse"))
						|| !parts[3].startsWith("rw") || parts[1].equals(primary) || found.contains(parts[1])) {
					continue;
				}
				// Other vfat or fuse mounts, such as system ones, are skipped.
				if (parts[1].startsWith("/mnt/") || parts[1].startsWith("/storage/")) {
					found.add(parts[1]);
				}
			}
		} catch (IOException e) {
			// no mount table: no additional storage
		} finally {
			if (reader != null) {
				try { reader.close(); } catch (IOException e) { }
			}
		}
		// Both fields are replaced on each call, so count always equals paths.length afterwards.
		paths = found.toArray(new String[found.size()]);
		count = paths.length;
	}
}
