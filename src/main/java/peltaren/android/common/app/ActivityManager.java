package peltaren.android.common.app;

import android.app.ActivityManager.RecentTaskInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 안드로이드 Activity 관리자
 * 액티비티 정보 다루기
 */
public class ActivityManager {
    
    /**
     * Upper bound on entries requested from the system task and service lists.
     */
    public static final int DEFAULT_MAX_LIST_COUNT = 100;
    
    private android.app.ActivityManager activityManager = null;
    
    /**
     * Process-wide singleton with no synchronisation. Concurrent first calls may each create an
     * instance.
     */
    private static ActivityManager manager = null;
    
    private ActivityManager(Context context) {
        activityManager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }
    
    public static ActivityManager getManager(Context context) {
        // An existing instance has its system service re-fetched from the latest context on every
        // call.
        if (manager == null || manager.activityManager == null) {
            manager = new ActivityManager(context);
        } else {
            manager.activityManager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }
        return manager;
    }
    
    /**
     * 실행중인 액티비티 리스트 가져오기
     * 
     * @param maxNum 최대 리스트 갯수
     * @return 실행중인 액티비티 list
     */
    public List<RunningTaskInfo> getRunningTask(int maxNum) {
        // The result may be null, so it is replaced with an empty list below.
        List<RunningTaskInfo> list = activityManager.getRunningTasks(maxNum);
        // null일 경우 빈 리스트로 대체
        if (list == null) {
            list = new ArrayList<RunningTaskInfo>();
        }
        return list;
    }
    
    /**
     * base activity의 패키지명이 일치하는 task를 찾음
     * 
     * @param packageName 패키지명
     * @return 일치하는 task info, 없으면 null
     */
    public RunningTaskInfo getRunningTaskInfo(String packageName) {
        RunningTaskInfo rtInfo = null;
        List<RunningTaskInfo> list = getRunningTask(DEFAULT_MAX_LIST_COUNT);
        for (RunningTaskInfo info : list) {
            // baseActivity may be null on some tasks. Such tasks are skipped here.
            if (info.baseActivity != null && packageName.equals(info.baseActivity.getPackageName())) {
                rtInfo = info;
                break;
            }
        }
        return rtInfo;
    }
    
    /**
     * 가장 위에 있는 active activity의 RunningTaskInfo를 가져옴
     * 
     * @return top active activity의 info
     */
    public RunningTaskInfo getTopRunningTask() {
        RunningTaskInfo info = null;
        List<RunningTaskInfo> list = activityManager.getRunningTasks(1);
        if (list != null && !list.isEmpty()) {
            info = list.get(0);
        }
        return info;
    }
    
    /**
     * 최근 작업 중 가장 위의 작업을 가져옴
     * 
     * @return top active activity의 info
     */
    public RecentTaskInfo getTopRecentTask(int flag) {
        RecentTaskInfo info = null;
        // The flags argument is passed as a fixed value.
        List<RecentTaskInfo> list = activityManager.getRecentTasks(DEFAULT_MAX_LIST_COUNT,
                                                                   0x10000000);
        if (list != null && !list.isEmpty()) {
            info = list.get(0);
        }
        return info;
    }
    
    /**
     * 실행중인 프로세스 가져오기
     * 
     * @return 실행중인 프로세스 리스트
     */
    public List<RunningAppProcessInfo> getRunningAppProcesses() {
        return activityManager.getRunningAppProcesses();
    }
    
    /**
     * 실행중인 프로세스 중 foreground 상태인 첫 번째 프로세스 info를 가져옴
     * 
     * @return foreground 프로세스 info
     */
    public RunningAppProcessInfo getTopForegroundRunningAppProcesses() {
        
        // This list may be null. The system returns null when there are no processes.
        List<RunningAppProcessInfo> list = getRunningAppProcesses();
        if (list != null && list.size() > 0) {
            for (RunningAppProcessInfo runngAppProInfo : list) {
                if (runngAppProInfo.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return runngAppProInfo;
                }
            }
        }
        return null;
    }
    
    /**
     * @return 실행중인 service list
     */
    public List<RunningServiceInfo> getRunningServiceList() {
        // Null from the system becomes an empty list, so callers can always iterate the result.
        List<RunningServiceInfo> list = activityManager.getRunningServices(DEFAULT_MAX_LIST_COUNT);
        if (list == null) {
            list = new ArrayList<RunningServiceInfo>();
        }
        return list;
    }
    
    /**
     * 현재 top task가 사용자가 요청한 task가 같은지 체크함.
     * 
     * @param requestPackage 요청 Package name
     * @return top task와 요청 package의 일치 여부
     */
    public boolean isSameRunningTopTask(String requestPackage) {
        RunningTaskInfo info = getTopRunningTask();
        if (info == null) {
            return false;
        }
        
        // top task pkg name get
        if (info.topActivity.getPackageName().equals(requestPackage)) {
            return true;
        }
        return false;
    }
}
