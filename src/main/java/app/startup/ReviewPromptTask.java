package app.startup;

import android.content.Context;

import app.lock.AdsPreferences;
import app.task.BackgroundTask;

/**
 * <PRE>
 * 설명   : 안내 표시 여부 확인
 * </PRE>
 */
public class ReviewPromptTask extends BackgroundTask<Void, Void, Void> {
    private final Context context;
    private final Listener listener;

    // 체크 주기 (21600000 : 6시간)
    private final long promptIntervalMillis = 6L * 60L * 60L * 1000L;

    /**
     * @param context {@link Context}
     * @param listener {@link Listener}
     */
    public ReviewPromptTask(Context context, Listener listener) {
        super();

        this.context = context;
        this.listener = listener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Void doInBackground(Void... voids) {
        // 리스너 등록된 경우 동작
        if (listener != null) {
            // Fires only when the remain dialog flag is set and the limit time is under six hours
            // away; a limit already past gives a negative gap, which also fires.
            if (AdsPreferences.getInstance(context).isShowRemainDialog() &&
                    (AdsPreferences.getInstance(context).getLimitTime() - System.currentTimeMillis()) < promptIntervalMillis) {
                listener.onConditionMet();
            }
        }

        return null;
    }

    public interface Listener {

        /**
         * 안내 표시 조건이 되면 호출
         */
        void onConditionMet();
    }
}
