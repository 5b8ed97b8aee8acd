/*
 * Shows a non-cancelable waiting dialog, with a banner ad unless ads are hidden, while a
 * MediaLoader builds the list of recoverable items. The loader callback stores the items and the
 * limited flag and posts a message to UiHandler. The handler closes the dialog and shows either an
 * empty notice or a recovery confirmation. Confirming hands the items to LockDataManager, starts
 * LockMediaRecoveryService and shows a start toast.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.applovin.mediation.ads.MaxAdView;

import java.lang.ref.WeakReference;
import java.util.List;

import app.ads.AdManager;
import app.ads.LockDataManager;
import app.ads.MediaLoader;
import app.ads2.BannerAdUtil;
import app.media.TagItem;
import app.message.MessageType;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.act.AdActivity;
import peltaren.android.gallerylocklite.act.AdFragmentActivity;
import peltaren.android.gallerylocklite.service.LockMediaRecoveryService;
import app.res.ResourceUtil;
import app.ui.DialogUtils;

/**
 * MediaRecoveryDialog
 *
 */

public class MediaRecoveryDialog extends Dialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {

    /** Activity */
    private Activity activity = null;
    /**
     * Banner view from the layout; set gone when ads should be hidden, otherwise loaded through
     * BannerAdUtil.
     */
    MaxAdView adView;

    /** List<TagItem> */
    private List<TagItem> items = null;
    /** boolean: limited */
    private boolean limited = false;

    /**
     * The handler field declared below is still initialized before this body runs, as all field
     * initializers are, so it exists before the dialog can be shown.
     */
    public MediaRecoveryDialog(Activity activity) {
        super(activity);
        this.activity = activity;

        // Views
        initView();
    }

    // Handler
    private UiHandler handler = new UiHandler(this);

    /**
     * Created on the thread that builds the dialog, so loader results are handled there, where
     * showEmptyMessage and showConfirm open their dialogs.
     */
    static class UiHandler extends Handler {
        WeakReference<MediaRecoveryDialog> ref;

        UiHandler(MediaRecoveryDialog dialog) {
            ref = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            MediaRecoveryDialog dialog = ref.get();
            if(dialog == null)
                return;

            // items is assigned before this message is sent, so it is non-null here; a list with
            // fewer than one item gives the empty notice, any other gives the confirmation.
            switch (msg.what) {
                case R.id.what_loading_items:
                    dialog.dismiss();
                    if (dialog.items.size() < 1)
                        dialog.showEmptyMessage();
                    else
                        dialog.showConfirm();
                    break;

                default:
            }
        }
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final int width = ViewGroup.LayoutParams.MATCH_PARENT;
        final int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setContentView(R.layout.dialog_media_recovery);
        DialogUtils.setLayout(this, width, height);
        // Not cancelable, so the back key cannot close it while loading; only the loader result
        // does.
        setCancelable(false);

        setOnShowListener(this);
        setOnDismissListener(this);
        loadAd();
    }

    private void loadAd() {
        adView = findViewById(R.id.adView);
        // When ads should be hidden the banner is set gone; otherwise it is hidden and loaded
        // through BannerAdUtil if the layout provides it.
        if(AdManager.getInstance().shouldHideAds()){
            adView.setVisibility(View.GONE);
        }
        else {
            if (adView != null) {
                BannerAdUtil.hideAndLoadBannerView(adView);
            }
        }

    }

    private void showEmptyMessage() {
        String message = ResourceUtil.getString(activity, R.string.media_recovery_confirm_empty);
        String confirmText = ResourceUtil.getString(activity, R.string.confirm);
        DialogHelper.showSimple(activity, message, true, confirmText, null);
    }

    /**
     * Format example: with limited set and 250 items the arguments are 250 and 200; without the
     * limit, 80 items pass 80 and 80.
     */
    private void showConfirm() {
        String message;
        if (limited) {
            message = String.format(ResourceUtil.getString(activity, R.string.media_recovery_confirm_limited),
                    items.size(), 200);
        } else {
            message = String.format(ResourceUtil.getString(activity, R.string.media_recovery_confirm),
                    items.size(), items.size());
        }
        String title = ResourceUtil.getString(activity, R.string.media_recovery);
        String confirmText = ResourceUtil.getString(activity, R.string.media_recovery);
        String denyText = ResourceUtil.getString(activity, R.string.cancel);
        DialogHelper.showWithIconAndSecond(activity, R.drawable.icon_warning, title, message, true, confirmText,
                new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick(View v) {
                        // set tag list
                        LockDataManager.getInstance().setTagList(items);
                        Intent i = new Intent(activity, LockMediaRecoveryService.class);
                        activity.startService(i);
                        // send toast message
                        if (activity instanceof AdActivity) {
                            ((AdActivity) activity).showToast(MessageType.ToastType.TOAST_SUCCESS, R.string.media_recovery_begin);
                        } else if (activity instanceof AdFragmentActivity) {
                            ((AdFragmentActivity) activity).showToast(MessageType.ToastType.TOAST_SUCCESS, R.string.media_recovery_begin);
                        } else {
                            Toast.makeText(activity, R.string.media_recovery_begin, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                denyText, null);
    }

    /**
     * Loading starts on each show; the callback dismisses the dialog, saves the results and posts
     * what_loading_items to UiHandler.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        // 비동기 폴더/파일 리스트 생성 시작
        MediaLoader ml = new MediaLoader(activity, new MediaLoader.Callback() {
            @Override
            public void onLoaded(List<TagItem> items, boolean limited) {
                MediaRecoveryDialog.this.dismiss();
                MediaRecoveryDialog.this.items = items;
                MediaRecoveryDialog.this.limited = limited;
                MediaRecoveryDialog.this.handler.sendEmptyMessage(R.id.what_loading_items);
            }
        });
        ml.start();
    }

    /**
     * Skips showing for a null or finishing activity; loading then never starts, since it is tied
     * to onShow.
     */
    @Override
    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        super.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
