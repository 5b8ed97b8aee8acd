/*
 * Handles two broadcasts about locked media files that are not registered. The scan action runs
 * RecoveryTargetScanner. When the scanner reports targets, the list is stored in AppDataManager
 * and a notification is posted whose buttons either start LockMediaRecoveryService or send the
 * cancel action back to this receiver. The cancel action clears the stored list and removes that
 * notification. Both paths share NOTIFY_ID.
 */
package peltaren.android.gallerylocklite.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

import androidx.core.app.NotificationCompat;

import peltaren.android.common.app.NotificationBuilder;
import peltaren.android.common.context.ResourceGetter;

import java.util.List;

import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.data.RecoveryTargetScanner;
import peltaren.android.gallerylocklite.data.vo.RecoveryTargetVO;
import peltaren.android.gallerylocklite.service.LockMediaRecoveryService;

/**
 * 미 등록 보안 미디어 파일 스캔 처리 리시버
 */
public class ScanNotRegisterLockMediaReceiver extends BroadcastReceiver {
	/**
	 * A fixed id, so the cancel branch removes the same notification and a later scan replaces it
	 * rather than stacking a second one.
	 */
	private static final int NOTIFY_ID = 421986616;
	
	private void showRecoveryNotification(final Context context, final List<RecoveryTargetVO> list) {
		// 복구 인텐트 등록
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				new Intent(context, LockMediaRecoveryService.class), PendingIntent.FLAG_IMMUTABLE);
		// The action string must match the cancel branch in onReceive; setPackage keeps the
		// broadcast inside this app.
		PendingIntent cancelIntent = PendingIntent.getBroadcast(context, 0,
				new Intent("gallery_lock.action.recovery.not.register.lock.media.cancel").setPackage(context.getPackageName()),
				PendingIntent.FLAG_IMMUTABLE);
		
		NotificationBuilder notificationBuilder = new NotificationBuilder(context, "app", ResourceGetter.getString(context, R.string.noti_channel_name));
		// The big text is the formatted count of targets found, so a list of three fills in 3.
		NotificationCompat.Builder builder = notificationBuilder.builderWithStyle(
				R.drawable.common_ic_noti_small, 
				ResourceGetter.getString(context, R.string.noti_msg_title_recovery_data),
				null,
				1,
				1,
				true,
				true,
				4,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
				null,
				new NotificationCompat.BigTextStyle()
					.bigText(String.format(context.getString(R.string.noti_msg_title_recovery_data_cont), list.size()))
				);
		builder.addAction(R.drawable.ic_snooze_white_24dp, context.getString(R.string.noti_recovery_1), pendingIntent);
		builder.addAction(R.drawable.ic_cancel_white_24dp, context.getString(R.string.noti_recovery_2), cancelIntent);
		
		// 복구 리스트 데이터 전역화
		AppDataManager.getManager().setRecoveryTargetMediaList(list);
		
		// 노티 발송
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The target list is stored before this notify, so it is already in place when either
		// button is pressed.
		notificationManager.notify(NOTIFY_ID, builder.build());
	}
	
	@Override
	public void onReceive(final Context context, Intent intent) {
		String action = intent.getAction();
		
		if (action.equals("gallery_lock.action.scan.not.register.lock.media")) {
			new RecoveryTargetScanner(context, new RecoveryTargetScanner.RecoveryTargetScannerListener() {
				@Override
				public void onCompletedScan(List<RecoveryTargetVO> targetList, boolean moreTarget) {
					// Only a non-empty result raises a notification; moreTarget is not used here.
					if (targetList != null && targetList.size() > 0) {
						// 미 등록 파일이 있는 경우에 한하여 복구 판단 노티 진행
						showRecoveryNotification(context, targetList);
					}
				}
			}).start();
			
		} else if (action.equals("gallery_lock.action.recovery.not.register.lock.media.cancel")) {
			// 데이터 삭제
			AppDataManager.getManager().setRecoveryTargetMediaList(null);
			
			// 노티 제거
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Removes only this notification; the stored list was reset to null just before.
			notificationManager.cancel(NOTIFY_ID);
			
		}
	}
}
