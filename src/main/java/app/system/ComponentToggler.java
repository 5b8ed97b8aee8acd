/*
 * Enables app components through the PackageManager of the given context.
 */
package app.system;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class ComponentToggler {

    private PackageManager packageManager = null;

    /**
     * PackageManager를 사용하기 위한 생성자
     */
    public ComponentToggler(Context context) {

        packageManager = context.getPackageManager();
    }


    /**
     * Marks the component explicitly enabled, overriding its manifest default, without killing the
     * app's process.
     */
    public void setEnabled(ComponentName componentName){
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
