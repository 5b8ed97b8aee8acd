/*
 * Prepares the app process once at start. It creates the shared preference, data, ads and image
 * loader managers and records the first install time. On Android O and later it registers two
 * notification channels. When storage read permission is already granted, it triggers a media
 * reload. loadMediaData is public, so the reload can be run again later.
 */
package peltaren.android.gallerylocklite;

import android.Manifest;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import peltaren.android.gallerylocklite.cache.SafeGalleryImageLoader;
import peltaren.android.gallerylocklite.data.AdsManager;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.resource.preference.PreferencesManager;

/**
 * 어플리케이션: 공용 관리자들을 만들고, 저장소 권한이 있으면 미디어 데이터를 읽게 한다.
 */
public class SafeGalleryApplication extends Application {
	/** 어플 최초 설치 시간 (밀리초) */
	private long installedTime;

	@Override
	public void onCreate() {
		super.onCreate();

		PreferencesManager.createManager(this);
		AppDataManager.createManager(this);
		// Must come after AppDataManager.createManager, because it reads the config from
		// AppDataManager.getManager(), which has to exist first.
		AdsManager.createManager(this, AppDataManager.getManager().getAppConfig());
		SafeGalleryImageLoader.createImageLoader(this);

		try {
			installedTime = getPackageManager().getPackageInfo(getPackageName(), 0).firstInstallTime;
		} catch (PackageManager.NameNotFoundException e) {
			// If the app's own package cannot be looked up, the current time is used, so
			// installedTime is never left at 0.
			installedTime = System.currentTimeMillis();
		}

		// Notification channels exist only from API 26, so below that nothing is registered.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager notificationManager = getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(new NotificationChannel(AppConstants.CHANNEL_ID_APP,
					getString(R.string.noti_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
			notificationManager.createNotificationChannel(new NotificationChannel(AppConstants.CHANNEL_ID_PROMOTION,
					getString(R.string.noti_channel_promotion_name), NotificationManager.IMPORTANCE_DEFAULT));
		}

		// Without the permission nothing is loaded here, and loadMediaData has to be called later
		// for the pages to read media.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			loadMediaData();
		}
	}

	public long getInstalledTime() {
		return installedTime;
	}

	/**
	 * 미디어(카메라 롤, 오디오, 잠금 미디어)를 다시 읽게 한다: 데이터 변경 알림을 받은 페이지들이 각자 목록을 새로 읽는다.
	 */
	public void loadMediaData() {
		AppDataManager.getManager().searchAdditionalSDCard();
		// Sent after the SD card search call returns, so the pages that reload on this broadcast
		// run after it.
		sendBroadcast(new Intent(IntentConstants.ACTION_VIEW_DATA_CHANGED));
	}
}
