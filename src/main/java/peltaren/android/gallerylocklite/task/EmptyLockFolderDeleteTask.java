/*
 * Removes empty lock folders through LockMediaFileHandler in the background; any exception is
 * swallowed and nothing is reported.
 */
package peltaren.android.gallerylocklite.task;

import peltaren.android.common.os.ParallelAsyncTask;
import peltaren.android.gallerylocklite.data.LockMediaFileHandler;

public class EmptyLockFolderDeleteTask extends ParallelAsyncTask<Void, Void, Void>{

	@Override
	protected Void doInBackground(Void... params) {
		try {
			(new LockMediaFileHandler()).deleteEmptyLockFolder();
		}
		catch (Exception e) {
		}
		
		return null;
	}
}
