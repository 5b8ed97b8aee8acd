/*
 * Looks for lock data left in the old storage locations while the migration-complete preference is
 * still false, and reports it through a callback. Two paths from MediaLockMigrationHandler are
 * checked: the internal one and the additional one. Any non-empty path that exists on disk counts
 * as found. Missing external storage is swallowed and counts as nothing found.
 */
package app.startup;

import android.content.Context;

import java.io.File;

import peltaren.android.gallerylocklite.data.MediaLockMigrationHandler;
import peltaren.android.gallerylocklite.resource.preference.CheckPreferencesManager;
import peltaren.android.common.os.ParallelAsyncTask;
import peltaren.android.common.util.StringUtil;
import peltaren.android.common.resource.NotFoundExternalStorageException;

/**
 * <PRE>
 * 설명   : 스토리지 확인
 * </PRE>
 */
public class StorageCheckTask extends ParallelAsyncTask<Void[], Integer, Void> {
    private Context context;
    private Callback callback;

    /**
     * Gives the migration-complete flag; once it is true the storage lookup is skipped on every
     * run.
     */
    private CheckPreferencesManager settings;

    public StorageCheckTask(Context context, Callback callback) {
        super();

        this.context = context;
        this.callback = callback;

        settings = CheckPreferencesManager.getManager(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPreExecute() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Void doInBackground(Void[]... params) {
        // Stays false unless a path check succeeds, so an exception or a completed migration leads
        // to no callback.
        boolean isDataFound = false;

        // 데이터 이동이 이미 완료되지 않은 경우에만 데이터 존재 🔎 확인
        if (settings.isCompletedMigrationLockData() == false) {
            try {
                MediaLockMigrationHandler storageLocator = new MediaLockMigrationHandler(context);
                // Each getter is called twice, once for the empty check and once to build the
                // File. Both paths can match, but the flag still yields a single callback.
                if (StringUtil.isNotEmpty(storageLocator.getInternalSafeGalleryPath()) && new File(storageLocator.getInternalSafeGalleryPath()).exists()) {
                    isDataFound = true;
                }
                if (StringUtil.isNotEmpty(storageLocator.getAdditionalSafeGalleryPath()) && new File(storageLocator.getAdditionalSafeGalleryPath()).exists()) {
                    isDataFound = true;
                }
            }
            catch (NotFoundExternalStorageException ignored) {
            }
        }

        // 데이터 존재하는 경우 콜백 호출
        if (isDataFound) {
            // The callback is invoked from doInBackground, not onPostExecute, so it runs off the
            // main thread and must hand any UI work back itself.
            if (callback != null) {
                callback.onDataFound();
            }
        }

        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPostExecute(Void result) {
    }

    // 콜백 인터페이스
    public interface Callback {
        /**
         * mMigrationCompleted 설정 값이 false인 상태에서 SdCard 혹은 외부 저장소 데이터가 존재할 경우 호출
         */
        void onDataFound();
    }
}
