package peltaren.android.common.app;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import peltaren.android.common.util.StringUtil;

/**
 * @Description 상단바 Notification 처리 class
 */
public class NotificationBuilder {
    
    /**
     * Builds notifications for one channel. The channel id and name are fixed at construction.
     */
    private Context context;
    
    private final String channelId;
    private final String channelName;
    
    public NotificationBuilder(Context context, final String channelId, final String channelName) {
        this.context = context;
        this.channelId = channelId;
        this.channelName = channelName;
    }
    
    /**
     * 상단바에 보여질 {@link NotificationCompat.Builder}를 생성한다.
     * 
     * @param iconResId
     *            상단바 아이콘
     * @param title
     *            상단바 타이틀
     * @param text
     *            상단바 컨텐츠
     * @param priority
     *            상단바 우선순위 ({@link NotificationCompat#PRIORITY_HIGH} 형태로 설정)
     * @param visibility
     *            상단바 Private 여부, Android L업데이트 적용사항
     * @param ongoing
     *            오랫동안(long running) 사용되는 일인 경우, 서비스를 설정
     * @param autoCancel
     *            클릭시 자동으로 상단바이 취소됨
     * @param importance
     *            Android O 이상에서 채널 중요도
     *            ({@link android.app.NotificationManager#IMPORTANCE_HIGH} 형태로 설정)
     * @param sound
     *            소리
     * @param pIntent
     *            상단바이 클릭시 수행될 PendingIntent
     * @return A notification
     */
    public NotificationCompat.Builder builder(int iconResId,
                                                                String title,
                                                                String text,
                                                                int priority,
                                                                int visibility,
                                                                boolean ongoing,
                                                                boolean autoCancel,
                                                                int importance,
                                                                Uri sound,
                                                                PendingIntent pIntent) {
        
        // The channel id is also passed here. Below Android O it is ignored.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setSmallIcon(iconResId)
               .setContentTitle(title)
               .setPriority(priority)
               .setVisibility(visibility)
               .setAutoCancel(autoCancel)
               .setOngoing(ongoing);

        // Content text is set only when the text is non-empty. A null or empty text leaves the
        // notification with a title only.
        if (StringUtil.isNotEmpty(text)) {
            builder.setContentText(text);
        }

        if (pIntent != null) {
            builder.setContentIntent(pIntent);
        }

        if (sound != null) {
            builder.setSound(sound);
        }

        // Register the channel with the system; you can't change the importance
        // or other notification behaviors after this
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // Creating the channel every time is allowed. Once it exists, later changes to importance
        // or name-based behaviour have no effect, so the first importance passed wins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android O 이상부터 Notification Channel이 필요함
            
            NotificationChannel nChannel = new NotificationChannel(channelId, channelName, importance);
            manager.createNotificationChannel(nChannel);
            
            // This repeats the id given to the constructor. It keeps the builder tied to the
            // channel that was just registered.
            builder.setChannelId(channelId);
        }
        
        return builder;
    }

    /**
     * 상단바에 보여질 {@link NotificationCompat.Builder}를 생성한다.
     *
     * @param iconResId
     *            상단바 아이콘
     * @param title
     *            상단바 타이틀
     * @param text
     *            상단바 컨텐츠
     * @param priority
     *            상단바 우선순위 ({@link NotificationCompat#PRIORITY_HIGH} 형태로 설정)
     * @param visibility
     *            상단바 Private 여부, Android L업데이트 적용사항
     * @param ongoing
     *            오랫동안(long running) 사용되는 일인 경우, 서비스를 설정
     * @param autoCancel
     *            클릭시 자동으로 상단바이 취소됨
     * @param importance
     *            Android O 이상에서 채널 중요도
     *            ({@link android.app.NotificationManager#IMPORTANCE_HIGH} 형태로 설정)
     * @param sound
     *            소리
     * @param pIntent
     *            상단바이 클릭시 수행될 PendingIntent
     * @param maxProgress
     *            progress max 값
     * @param progress
     *            진행률
     * @param indeterminateProgress
     *            Progress 진행방식, 파일 전체 크기를 모를 때는 {@code true}, 전체 크기를 알 때는 {@code false}로 설정
     * @return A notification
     */
    public NotificationCompat.Builder builderWithProgress(int iconResId,
                                                                   String title,
                                                                   String text,
                                                                   int priority,
                                                                   int visibility,
                                                                   boolean ongoing,
                                                                   boolean autoCancel,
                                                                   int importance,
                                                                   Uri sound,
                                                                   PendingIntent pIntent,
                                                                   int maxProgress,
                                                                   int progress,
                                                                   boolean indeterminateProgress) {

        // The channel registration and base fields all come from builder. Only the progress bar is
        // added.
        NotificationCompat.Builder builder = builder(iconResId, title, text, priority, visibility, ongoing, autoCancel, importance, sound, pIntent);
        // When indeterminateProgress is true, maxProgress and progress are ignored. For example
        // (100, 40, false) shows 40%.
        builder.setProgress(maxProgress, progress, indeterminateProgress);
        return builder;
    }
    
    /**
     * 상단바에 보여질 {@link NotificationCompat.Builder}를 생성한다. ({@link #builder}를 호출하고, {@link NotificationCompat.Style}만 추가하여 반환함)
     * 
     * @param iconResId
     *            상단바 아이콘
     * @param title
     *            상단바 타이틀
     * @param text
     *            상단바 컨텐츠
     * @param priority
     *            상단바 우선순위 ({@link NotificationCompat#PRIORITY_HIGH} 형태로 설정)
     * @param visibility
     *            상단바 Private 여부, Android L업데이트 적용사항
     * @param ongoing
     *            오랫동안(long running) 사용되는 일인 경우, 서비스를 설정
     * @param autoCancel
     *            클릭시 자동으로 상단바이 취소됨
     * @param importance
     *            Android O 이상에서 채널 중요도
     *            ({@link android.app.NotificationManager#IMPORTANCE_HIGH} 형태로 설정)
     * @param sound
     *            소리
     * @param pIntent
     *            상단바이 클릭시 수행될 PendingIntent
     * @param style
     *            상단바에 사용될 {@link NotificationCompat.Style}
     * @return A notification
     */
    public NotificationCompat.Builder builderWithStyle(int iconResId, String title, String text,
            int priority, int visibility, boolean ongoing, boolean autoCancel, int importance, Uri sound,
            PendingIntent pIntent, NotificationCompat.Style style) {
        
        NotificationCompat.Builder builder = builder(iconResId, title, text,
                priority, visibility, ongoing, autoCancel, importance, sound, pIntent);
        
        // A null style leaves the builder with no style.
        builder.setStyle(style);
        
        return builder;
    }
    
}
