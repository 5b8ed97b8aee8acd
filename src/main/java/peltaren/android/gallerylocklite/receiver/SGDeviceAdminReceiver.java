package peltaren.android.gallerylocklite.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * DeviceAdmin 을 위한 Receiver Class
 */
public class SGDeviceAdminReceiver extends DeviceAdminReceiver {
}
