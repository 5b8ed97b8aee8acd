/*
 * Reports the top running task and whether it belongs to a given package, through an
 * ActivityManager held by a lazily created singleton.
 */
package app.system;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;

import java.util.List;

public class TaskMonitor {

    private static TaskMonitor instance = null;
    private ActivityManager activityManager = null;

    private TaskMonitor(Context context) {
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * With an existing instance, each call refetches activityManager from the new context, so the
     * most recent caller's context is used.
     */
    public static TaskMonitor getInstance(Context context) {
        if (instance == null || instance.activityManager == null) {
            instance = new TaskMonitor(context);
        } else {
            instance.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }
        return instance;
    }

    /**
     * Asks for at most one task and returns it, or null when the list is null or empty.
     */
    public RunningTaskInfo getTopTask() {
        RunningTaskInfo info = null;
        // 실행 중인 태스크목록을 요청한다.
        List<RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return info;
        }
        // 가장 상위의 태스크를 알아낸다.
        info = tasks.get(0);
        return info;
    }

    /**
     * Returns false when there is no top task or top activity; otherwise it requires an exact,
     * case-sensitive match, so a null pkgName gives false.
     */
    public boolean isTopPackage(String pkgName) {
        // 가장 상위의 태스크를 알아낸다.
        RunningTaskInfo info = getTopTask();
        if (info == null || info.topActivity == null) {
            return false;
        }
        // 태스크에 소속된 패키지명을 알아낸다.
        String current = info.topActivity.getPackageName();
        // 전달받은 패키지명과 비교한다.
        if (current.equals(pkgName)) {
            return true;
        } else {
            return false;
        }
    }
}
