package peltaren.android.gallerylocklite.event;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import peltaren.android.common.util.StringUtil;
import peltaren.android.gallerylocklite.config.AppConfigPromotion;

/**
 * 프로모션(ad)을 위한 헬퍼
 */
public class PromotionHandler {
	/**
	 * UI 프로모션 알림 전송
	 */
	public static void sendPromotionNotification(Context app, AppConfigPromotion promo) {
		// Looks up the message for the device language, falling back to the "default" entry when
		// that language has none or it is empty.
		String lang = app.getResources().getConfiguration().locale.getLanguage();
		String msg = promo.getMessages().get(lang);
		if (StringUtil.isEmpty(msg)) {
			msg = promo.getMessages().get("default");
		}

		// With no usable message in either entry, no alarm is scheduled at all.
		if (StringUtil.isNotEmpty(msg)) {
			Intent it = new Intent("gallery_lock.action.show.notification.promotion");
			it.setPackage(app.getPackageName());
			it.putExtra("gallery_lock.promotion.info", promo);

			// Request code 0 means a second call matches an existing PendingIntent
			// for this action, whose extras are replaced with the new promotion.
			PendingIntent pending = PendingIntent.getBroadcast(app, 0, it,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			AlarmManager alarmManager = (AlarmManager)app.getSystemService(Context.ALARM_SERVICE);
			// Fires the broadcast notify_delay milliseconds from now, waking the device if asleep.
			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + promo.getNotify_delay(), pending);

		}
	}
}
