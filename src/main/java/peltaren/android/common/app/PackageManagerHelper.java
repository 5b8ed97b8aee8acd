package peltaren.android.common.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 패키지 관리자
 * 등록된 패키지 정보 수집
 */
public class PackageManagerHelper {
    
    /**
     * Holds one application and the names of the requested permissions that this device
     * recognises.
     */
    public class PackagePermissionInfo {
        
        private ApplicationInfo applicationInfo = null;
        /**
         * The list starts empty. Duplicates are kept, and removePermission(String) removes only
         * the first match.
         */
        private List<String> permissionList = new ArrayList<String>();
        
        /**
         * @param applicationInfo
         *            설정할 applicationInfo
         */
        public PackagePermissionInfo(ApplicationInfo applicationInfo) {
            super();
            this.applicationInfo = applicationInfo;
        }
        
        /**
         * add permission item
         * 
         * @param permission 추가할 권한
         */
        public void addPermission(String permission) {
            this.permissionList.add(permission);
        }
        
        /**
         * remove permission item
         * 
         * @param permission 삭제할 권한
         * @return permission이 있어서 삭제하면 true, 없으면 false 리턴
         */
        public boolean removePermission(String permission) {
            return this.permissionList.remove(permission);
        }
        
        /**
         * remove permission item
         * 
         * @param index permission index
         * @return 삭제된 permission
         */
        public String removePermission(int index) {
            // Throws IndexOutOfBoundsException for an index outside the list.
            return this.permissionList.remove(index);
        }
        
        /**
         * get applicationInfo
         * 
         * @return applicationInfo
         */
        public ApplicationInfo getApplicationInfo() {
            return applicationInfo;
        }
        
        /**
         * set applicationInfo
         * 
         * @param applicationInfo
         */
        public void setApplicationInfo(ApplicationInfo applicationInfo) {
            this.applicationInfo = applicationInfo;
        }
        
        /**
         * get permissionInfo
         * 
         * @return permissionList
         */
        public List<String> getPermissionList() {
            return permissionList;
        }
        
        /**
         * set permissionInfo
         * 
         * @param permissionList
         */
        public void setPermissionList(List<String> permissionList) {
            // Stores the caller's list itself, not a copy.
            this.permissionList = permissionList;
        }
    }
    
    private PackageManager pm = null;
    
    /**
     * Constructor
     * 
     * @param context
     */
    public PackageManagerHelper(Context context) {
        pm = context.getPackageManager();
    }
    
    /**
     * 기본적으로 다운로드 받을 수 있는 리스트 가져오기
     * 
     * @return 다운로드 기본 리스트
     */
    public List<ResolveInfo> getDownloadDefaultPackageList() {
        Intent i = new Intent("android.intent.action.MAIN", null);
        i.addCategory("android.intent.category.LAUNCHER");
        
        List<ResolveInfo> list = pm.queryIntentActivities(i, 0);
        return list;
    }
    
    /**
     * 다운로드 받을 수 있는 리스트 가져오기
     * 
     * @return 다운로드 기본 리스트
     */
    public List<ResolveInfo> getDownloadPackageList(Intent intent) {
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        return list;
    }
    
    /**
     * 설치된 어플리케이션 패키지 리스트 가져오기
     * GET_UNINSTALLED_PACKAGES : 삭제된 정보 포함(데이터만 남은 패키지)
     * GET_DISABLED_COMPONENTS : 비활성화된 컴포넌트 포함
     *
     * @return 어플리케이션 패키지 리스트
     */
    public List<ApplicationInfo> getInstalledAllPackageList() {
        
        List<ApplicationInfo> list = null;
        // GET_UNINSTALLED_PACKAGES : 삭제된 정보 포함(데이터만 남은 패키지)
        // GET_DISABLED_COMPONENTS : 비활성화된 컴포넌트 포함
        int option = PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_DISABLED_COMPONENTS;
        // The list includes packages that were uninstalled with their data kept, and disabled
        // components.
        list = pm.getInstalledApplications(option);
        return list;
    }
    
    /**
     * 실행 가능한 activity 리스트 가져오기
     * 
     * @return activity 리스트
     */
    public List<ApplicationInfo> getInstalledActivityPackageList() {
        
        List<ApplicationInfo> list = new ArrayList<ApplicationInfo>();
        int option = PackageManager.GET_ACTIVITIES;
        for (ApplicationInfo info : pm.getInstalledApplications(option)) {
            if (pm.getLaunchIntentForPackage(info.packageName) != null) {
                list.add(info);
            }
        }
        return list;
    }
    
    /**
     * get application info possible find deleted package
     * 
     * @param packageNM Package name
     * @return pkg info
     */
    public ApplicationInfo getApplicationInfo(String packageNM) {
        ApplicationInfo appInfo = null;
        try {
            int option = PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_DISABLED_COMPONENTS;
            // Finds packages that were uninstalled with their data kept. An unknown name gives
            // null, not an exception.
            appInfo = pm.getApplicationInfo(packageNM, option);
        } catch (PackageManager.NameNotFoundException e) {
            appInfo = null;
        }
        return appInfo;
    }
    
    /**
     * 해당 packageName의 resolveInfo 가져오기
     * 
     * @param packageName
     * @return ResolveInfo
     */
    public ResolveInfo getResolveInfo(String packageName) {
        ResolveInfo info = null;
        Intent i = new Intent("android.intent.action.MAIN", null);
        i.addCategory("android.intent.category.LAUNCHER");
        i.setPackage(packageName);
        // Returns null when the package has no launcher activity.
        info = pm.resolveActivity(i, 0);
        
        return info;
    }
    
    /**
     * 해당 package의 설치 여부 판단
     * 
     * @param packageName
     * @return boolean
     */
    public boolean isInstalledPackage(String packageName) {
        
        // Linear scan over all packages, including uninstalled-with-data ones, so a leftover
        // package counts as installed. Each call fetches the full list again.
        boolean installed = false;
        List<ApplicationInfo> list = getInstalledAllPackageList();
        for (ApplicationInfo info : list) {
            if (packageName.equals(info.packageName)) {
                installed = true;
                break;
            }
        }
        
        return installed;
    }
    
    /**
     * Android 설치된 package permission 목록을 가져온다.
     * 
     * @return package 별 permission 목록
     */
    public List<PackagePermissionInfo> getPackagePermission() {
        // Packages that request no permissions are left out. So are packages that have vanished
        // since the listing.
        List<PackagePermissionInfo> permissionList = new ArrayList<PackagePermissionInfo>();
      
        List<ApplicationInfo> infoList = getInstalledAllPackageList();
        for (ApplicationInfo info : infoList) {
            PackagePermissionInfo permissionInfo = null;
            try {
                PackageInfo packageInfo = pm.getPackageInfo(info.packageName, PackageManager.GET_PERMISSIONS);
                if (packageInfo != null && packageInfo.requestedPermissions != null) {
                    permissionInfo = extractPerms(info, packageInfo.requestedPermissions);
                }
                if (permissionInfo != null) {
                    permissionList.add(permissionInfo);
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return permissionList;
    }
    
    /**
     * 등록된 launcher application 검색
     * 
     * @return launcher list
     */
    public List<ResolveInfo> searchLauncherApplication() {
        Intent i = new Intent("android.intent.action.MAIN", null);
        i.addCategory("android.intent.category.HOME");
        // Activities for the HOME category, which are the installed launchers.
        List<ResolveInfo> completeList = pm.queryIntentActivities(i, 0);
        return completeList;
    }
    
    private PackagePermissionInfo extractPerms(ApplicationInfo app, String[] permNames) {
        PackagePermissionInfo packagePermissionInfo = new PackagePermissionInfo(app);
        if (permNames != null && permNames.length != 0) {
            for (String permission : permNames) {
                try {
                    // Permissions unknown to the system are skipped, so the result can be shorter
                    // than permNames.
                    PermissionInfo permissionInfo = getPackageManager().getPermissionInfo(permission, 0);
                    if (permissionInfo != null) {
                        packagePermissionInfo.addPermission(permissionInfo.name);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
        }
        return packagePermissionInfo;
    }
    
    /**
     * @return pm
     */
    public PackageManager getPackageManager() {
        return pm;
    }
    
    
    /**
     * @param pm 설정할 pm
     */
    public void setPackageManager(PackageManager pm) {
        this.pm = pm;
    }
    
    
    public void componentDisabled(ComponentName componentName) {
        // DONT_KILL_APP keeps the owning app running while the component state changes.
        pm.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
    
    public void componentEnabled(ComponentName componentName) {
        pm.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }
}
