/*
 * Callback receiving a scan's unregistered lock media files and whether more remain.
 */
package peltaren.android.gallerylocklite.data;

import java.io.File;
import java.util.List;

public interface LockMediaScanComplateListener {
	public void scanComplate(List<File> notRegisterLockMediaList, boolean hasMoreRecoveryCount);
}
