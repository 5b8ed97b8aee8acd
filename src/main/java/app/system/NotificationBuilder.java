/*
 * Produces notification builder objects tied to one channel id and name, registering that channel
 * on each call. The progress and action variants both start from the same base build and add one
 * extra setting.
 */
package app.system;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.app.d0_2;

import app.util.StringUtil;

public class NotificationBuilder {
    /**
     * The channel id and name are shared by every notification this instance builds.
     */
    private final String channelId;
    private final String channelName;
    private Context context;

    public NotificationBuilder(Context context, String channelId, String channelName){
        this.context = context;
        this.channelId = channelId;
        this.channelName = channelName;
    }


    /**
     * Optional parts are applied only when given: the text when StringUtil.isNotEmpty, and the
     * intent and sound when non-null. The channel, with the given importance, is registered on
     * every call before its id is set, and constructing NotificationChannel requires Android 8.0
     * (API 26) or later. The same object is returned so callers can keep configuring it.
     */
    public NotificationCompat.e_2 build(int smallIcon
            , String contentTitle, String contentText
            , int priority, int visibility, boolean ongoing, boolean autoCancel
            , int importance, Uri sound, PendingIntent pendingIntent){
        // 노티피케이션 메시지 생성
        NotificationCompat.e_2 notificationBuilder =
                new NotificationCompat.e_2(context, channelId);

        notificationBuilder.r(smallIcon)
                .j(contentTitle)
                .p(priority)
                .v(visibility)     // 락화면 사용자에 보이는 모양
                .o(ongoing)                  // 항상 표시 모드
                .f(autoCancel);           // 클릭 후 자동삭제

        // 메시지 문자열 설정
        if (StringUtil.isNotEmpty(contentText)) {
            notificationBuilder.i(contentText);
        }
        // 클릭 푸시 인텐트 설정
        if (pendingIntent != null) {
            notificationBuilder.h(pendingIntent);
        }
        // 소리 설정
        if (sound != null) {
            notificationBuilder.s(sound);
        }

        // 노티피케이션 채널을 설정
        d0_2 eventNotificationManager = d0_2.c(context);
        NotificationChannel eventNotificationChannel = new NotificationChannel(channelId, channelName, importance);
        eventNotificationManager.b(eventNotificationChannel);
        notificationBuilder.g(channelId);
        return notificationBuilder;
    }

    /**
     * Adds max, progress and indeterminate to a base build, so channel registration happens here
     * too.
     */
    public NotificationCompat.e_2 buildWithProgress(int smallIcon
            , String contentTitle, String contentText
            , int priority, int visibility, boolean ongoing, boolean autoCancel
            , int importance, Uri sound, PendingIntent pendingIntent
            , int max, int progress, boolean indeterminate) {
        NotificationCompat.e_2 builder = build(smallIcon, contentTitle, contentText, priority, visibility, ongoing, autoCancel, importance, sound, pendingIntent);
        builder.q(max, progress, indeterminate);
        return builder;
    }

    /**
     * Passes actions to the base build's t method and returns the same object.
     */
    public NotificationCompat.e_2 buildWithActions(int smallIcon
            , String contentTitle, String contentText
            , int priority, int visibility, boolean ongoing, boolean autoCancel
            , int importance, Uri sound, PendingIntent pendingIntent
            , NotificationCompat.f_2 actions
    ) {
        NotificationCompat.e_2 builder = build(smallIcon, contentTitle, contentText, priority, visibility, ongoing, autoCancel, importance, sound, pendingIntent);
        builder.t(actions);
        return builder;
    }
}
