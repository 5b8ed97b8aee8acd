/*
 * Shows a promotion notification when the promotion action arrives with a serialized
 * AppConfigPromotion extra. The work runs on a ParallelAsyncTask off the main thread. It picks a
 * message for the device language, falling back to the "default" entry. It then builds a
 * notification that opens the promotion's view URI and may download a large icon. Finally it posts
 * the notification under the promotion number and saves that number in preferences.
 */
package peltaren.android.gallerylocklite.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import peltaren.android.common.app.NotificationBuilder;

import peltaren.android.common.context.ResourceGetter;

import peltaren.android.common.os.ParallelAsyncTask;

import peltaren.android.common.util.StringUtil;

import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.config.AppConfigPromotion;
import peltaren.android.gallerylocklite.net.HttpManager;
import peltaren.android.gallerylocklite.resource.preference.AppInfoPreferencesManager;

/**
 * 프로모션 처리 리시버
 */
public class ShowPromotionReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !"gallery_lock.action.show.notification.promotion".equals(intent.getAction())) {
			return;
		}
		
		AppConfigPromotion promotion = (AppConfigPromotion) intent.getSerializableExtra("gallery_lock.promotion.info");
		if (promotion == null) {
			return;
		}
		
		// The icon download can block, so the notification is built on the parallel executor; a
		// failure to start the task is only logged.
		try {
			// 프로모션 노티 처리
			new PromotionNotificationTask(context, promotion).executeOnExecutor(ParallelAsyncTask.THREAD_POOL_EXECUTOR, new Void[0][]);
		} catch (Exception e) {
			Log.e("safe_gallery", "", e);
		}
	}
	
	/**
	 * 프로모션 노티 처리
	 */
	private class PromotionNotificationTask extends ParallelAsyncTask<Void[], Integer, Void> {
		private final Context context;					// 컨텍스트
		private final AppConfigPromotion promotion;		// 문구 정보
		
		private PromotionNotificationTask(Context context, AppConfigPromotion promotion) {
			this.context = context;
			this.promotion = promotion;
		}
		
		@Override
		protected Void doInBackground(Void[]... params) {
			// With a Korean locale the "ko" message is used; if that one is missing or empty, the
			// "default" message is tried.
			String msg = promotion.getMessages().get(context.getResources().getConfiguration().locale.getLanguage());
			if (StringUtil.isEmpty(msg)) {
				msg = promotion.getMessages().get("default");
			}
			
			// With no usable message nothing is posted and the promotion number is not saved.
			if (StringUtil.isNotEmpty(msg)) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.setData(Uri.parse(promotion.getView_uri()));
				
				NotificationBuilder notificationBuilder = new NotificationBuilder(context, "promotion", ResourceGetter.getString(context, R.string.noti_channel_promotion_name));
				NotificationCompat.Builder builder = notificationBuilder.builder(
						R.drawable.common_ic_noti_promotion,
						promotion.getTitle(), 
						msg, 
						1,
						1,
						false,
						true,
						4,
						RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
						PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
				
				// 아이콘 적용
				if (StringUtil.isNotEmpty(promotion.getIcon_url())) {
					try {
						// Any failure while fetching or decoding the icon is ignored, and the
						// notification goes out without it.
						builder.setLargeIcon(BitmapFactory.decodeStream(HttpManager.getHttpClientManager().requestGetAsStream(promotion.getIcon_url())));
					} catch (Exception e) {}
				}
				
				// 빅 노티로 표시하기
				NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle(builder);
				bigStyle.bigText(msg);
				// The big-text style shows the full message when the notification is expanded.
				builder.setStyle(bigStyle);
				
				// 노티 발송
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// The promotion number doubles as the notification id, so reposting the same
				// promotion replaces it while different promotions appear side by side.
				notificationManager.notify(promotion.getNo(), builder.build());
				
				// 출력한 프로모션 번호 저장
				AppInfoPreferencesManager.getManager(context).setAppInfoPromotionNo(promotion.getNo());
			}
			
			return null;
		}
	}
}
