/*
 * Checks whether at least a day has passed since the app was first installed and, if so, notifies
 * a callback from the background work. The install time comes from the package manager's record
 * for this app's own package. Nothing runs when no callback is given.
 */
package app.startup;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import peltaren.android.common.os.ParallelAsyncTask;

/**
 * <PRE>
 * 설명   : 앱 설치 후 경과 시간 확인
 * </PRE>
 */
public class InstallAgeTask extends ParallelAsyncTask<Void, Void, Void> {
    private final Context context;
    private final Callback callback;

    public InstallAgeTask(Context context, Callback callback) {
        super();

        this.context = context;
        this.callback = callback;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Void doInBackground(Void... voids) {
        // With no callback there is nobody to notify, so the package lookup is skipped entirely.
        if (callback != null) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                long currentTime = System.currentTimeMillis();
                long firstInstallTime = packageInfo.firstInstallTime;

                // The comparison is strict, so with install time T the callback fires at
                // T+86,400,001 ms but not at T+86,400,000. A failed package lookup skips the
                // callback.
                if (currentTime > firstInstallTime + 1L * 24L * 60L * 60L * 1000L) {
                    callback.onInstallAged();
                }
            }
            catch (PackageManager.NameNotFoundException ignored) {
            }
        }

        return null;
    }

    // 콜백 인터페이스
    public interface Callback {

        /**
         * 앱 설치 후 24시간 이상 지난 경우
         */
        void onInstallAged();
    }
}
