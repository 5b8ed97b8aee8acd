/*
 * Schedules a one-shot broadcast carrying an AppConfigPromotion, after the promotion's notify
 * delay, but only when it has a message to show.
 */
package promotion;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.util.StringUtil;

import peltaren.android.gallerylocklite.config.AppConfigPromotion;

public class PromotionNotifier
{
    // 프로모션 알림을 지정된 지연 시간 후에 띄우도록 예약한다.
    public static void schedulePromotion(Context context, AppConfigPromotion promotion) {
        // The language code, e.g. "ko", keys the messages map; an empty or missing entry falls
        // back to the "default" entry.
        String lang = context.getResources().getConfiguration().locale.getLanguage();

        // 현재 언어에 맞는 메세지가 없으면 기본 메세지 셋팅
        String msg = promotion.getMessages().get(lang);
        if (StringUtil.isEmpty(msg)) {
            msg = promotion.getMessages().get("default");
        }

        // 알림에 사용할 메세지가 있는지 검증한다.
        if (StringUtil.isNotEmpty(msg)) {
            Intent intent = new Intent("gallery_lock.action.show.notification.promotion");
            intent.putExtra("gallery_lock.promotion.info", promotion);

            // Request code 0 with FLAG_UPDATE_CURRENT makes every call share one PendingIntent, so
            // a later promotion replaces the extras and AlarmManager.set replaces the earlier
            // alarm.
            PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The delay is added to wall-clock milliseconds, e.g. 3600000 fires one hour from now;
            // RTC_WAKEUP allows the device to be woken.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + promotion.getNotify_delay(), pending);
        }
    }
}
