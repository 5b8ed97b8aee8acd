/*
 * Shows a confirm-then-progress dialog for moving media items. The start button hands the
 * constructor's item list to the listener. begin, called with two option values, loads the album
 * sources from LockDataManager, switches to the progress view and has a VideoMover process them in
 * the background. Each file's callback updates counters and posts handler messages that refresh
 * the bars. Once the move ends, a worker thread reloads several cached folder sets before the
 * close button appears, and closing after a confirmed start broadcasts a data-changed intent.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.akexorcist.roundcornerprogressbar.indeterminate.IndeterminateRoundCornerProgressBar;
import com.applovin.mediation.ads.MaxAdView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ads.AdManager;
import app.camera.media.CameraPhotoInfo;
import app.camera.media.SelectableItem;
import manager.AdStateManager;
import app.ads.LockDataManager;
import media.lock.VideoMover;
import task.BackgroundTask;
import ui.DialogUtils;
import peltaren.android.gallerylocklite.R;
import app.util.DateUtils;

public class MediaListDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener, VideoMover.Listener {

    /**
     * Used only for the header count and handed back to the listener; the files actually processed
     * are the selectedItems that begin loads.
     */
    private final List<SelectableItem> items;
    private final ItemsChosenListener callback;
    private final String resultFormat = "Success %d / Error %d";
    private final String countFormat = "(%d / %d)";

    MaxAdView adView;

    /**
     * finishSelection sets this to 2, and the close button broadcasts only in state 2.
     */
    private int state = 1;
    /**
     * Both stay -1 until begin stores its source and type, and they are passed unchanged to
     * VideoMover.
     */
    private int primaryOption = -1;
    private int secondaryOption = -1;
    private Activity activity;
    private List<SelectableItem> selectedItems = null;
    private RoundCornerProgressBar progressBar;
    private TextView countText, resultText;
    private IndeterminateRoundCornerProgressBar indeterminateBar;
    private Button startButton, cancelButton, closeButton;
    private LinearLayout contentLayout, progressLayout;
    private int totalCount = 0;
    private int doneCount = 0;
    private int successCount = 0;
    private int errorCount = 0;
    /**
     * Created at field initialization, so it dispatches on the looper of the thread that
     * constructs the dialog.
     */
    private ProgressHandler handler = new ProgressHandler(this);

    public MediaListDialog(Activity activity, List<SelectableItem> items, ItemsChosenListener callback) {
        super(activity);
        this.activity = activity;
        this.items = items;
        this.callback = callback;
        setupViews();
    }

    // Reloads the cached folder data, then reveals the close button
    private void startWorker() {
        // Reloading runs off the UI thread, and the calls run one after another, so sorting works
        // on the freshly loaded folders.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LockDataManager.getInstance().loadAudioFolders();
                LockDataManager.getInstance().loadCameraFolders();
                LockDataManager.getInstance().loadAlbums();
                LockDataManager.getInstance().sortAlbums();
                LockDataManager.getInstance().sortFoldersByType(1);
                LockDataManager.getInstance().sortFoldersByType(2);
                // Completion goes through the handler so the close button is changed on the
                // handler's thread.
                handler.sendEmptyMessage(421990449);
            }
        }).start();
    }

    private void setupViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dlg_exp_plz_wait);
        DialogUtils.setWindowLayout(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        contentLayout = (LinearLayout) findViewById(R.id.dlg_prgs_content_wrapper);
        progressLayout = (LinearLayout) findViewById(R.id.dlg_sel_progress_layout);
        startButton = (Button) findViewById(R.id.dlg_sel_start_btn);
        startButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.dlg_sel_cancel_btn);
        cancelButton.setOnClickListener(this);
        closeButton = (Button) findViewById(R.id.dlg_sel_close_btn);
        closeButton.setOnClickListener(this);

        // Must follow the button and layout lookups above, since it sets their visibility.
        showInitialState();

        setOnDismissListener(this);

        loadAd();
    }

    private void loadAd(){
        adView = findViewById(R.id.adView);
        if(AdStateManager.getInstance().shouldHideAds()) {
            adView.setVisibility(View.GONE);
        } else if(adView != null) {
            AdManager.hideAndLoadBannerView(adView);
        }
    }

    private void finishSelection() {
        state = 2;
        if (callback != null) {
            // Hands back the list given to the constructor, not selectedItems.
            callback.onFinished(items);
        }
    }

    private void showInitialState() {
        TextView text = (TextView) findViewById(R.id.dh_title_tv);
        // For example, five items put 5 into the select_items_for_folder format.
        text.setText(String.format(getContext().getString(R.string.select_items_for_folder), items.size()));

        startButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.GONE);

        contentLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
    }

    private void startExport() {
        try {
            indeterminateBar.setVisibility(View.GONE);
            // The determinate bar replaces the indeterminate one while files are moved.
            progressBar.setVisibility(View.VISIBLE);

            new ExportTask().executeOnExecutor(BackgroundTask.executor, new Void[][]{});
        } catch (Exception ex) {
            // A start failure reveals the close button, the only way out once begin has made the
            // dialog non-cancelable.
            handler.sendEmptyMessage(421990449);
        }
    }

    private void refreshProgress() {
        progressBar.setProgress(doneCount);
        // Worked example: 4 items with doneCount 3, successCount 2 and errorCount 1 give "(4 / 3)"
        // and "Success 2 / Error 1".
        countText.setText(String.format(countFormat, totalCount, doneCount));
        resultText.setText(String.format(resultFormat, successCount, errorCount));
    }

    @Override
    public void onFileMoved(CameraPhotoInfo media, boolean successful) {
        // The mover calls this, so only counters change here and the view update is posted.
        doneCount++;
        if (successful)
            successCount++;
        else
            errorCount++;
        handler.sendEmptyMessage(421990450);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    private class ExportTask extends BackgroundTask<Void[], Integer, Void> {
        private Date startTime = null;
        private String logName = null;

        public ExportTask() {
            startTime = new Date();

            // The start time, formatted by DateUtils with argument 1, names the log passed to
            // processFiles.
            logName = DateUtils.formatDate(startTime, 1);
        }

        // Exportar archivos
        @Override
        protected Void doInBackground(Void[]... params) {
            try {
                VideoMover mover = new VideoMover(activity, primaryOption, secondaryOption);
                mover.setListener(MediaListDialog.this);
                mover.processFiles(logName, selectedItems);
            } catch (Exception ex) {
                // A failure marks every item as an error in the result line.
                errorCount = totalCount;
            }
            // Sent whether or not processing failed, this switches to the indeterminate bar for
            // the reload.
            handler.sendEmptyMessage(421990451);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // After 1.5 seconds the reload thread starts, and it reveals the close button when
            // done.
            handler.sendEmptyMessageDelayed(421990452, 1500L);
        }

        @Override
        protected void onPreExecute() {

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dlg_sel_start_btn:
                // When showInterstitial returns false no ad appears and selection finishes at
                // once; otherwise the listener finishes it on display or close.
                if (!AdManager.showInterstitial(null, null, new AdManager.DisplayListener() {
                    @Override
                    public void onAdDisplayed() {
                        finishSelection();
                    }

                    @Override
                    public void onAdClosed() {
                        finishSelection();
                    }
                })) {
                    finishSelection();
                }
                break;
            case R.id.dlg_sel_cancel_btn:
                dismiss();
                break;
            case R.id.dlg_sel_close_btn:
                if (state == 2) {
                    // Closing announces the data change only after a confirmed start.
                    activity.sendBroadcast(new Intent("gallery_lock.action.camera.data.changed"));
                }
                dismiss();
                break;
        }
    }

    @Override
    public void show() {
        // Avoids attaching the dialog to an activity that is missing or closing.
        if (activity != null && !activity.isFinishing()) {
            super.show();
        }
    }

    public void begin(int source, int type) {
        setCancelable(false);
        this.primaryOption = source;
        this.secondaryOption = type;
        // A null source list becomes empty, giving totalCount 0 and an immediate close button.
        selectedItems = LockDataManager.getInstance().getAlbumSources();
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        }
        totalCount = selectedItems.size();
        indeterminateBar = (IndeterminateRoundCornerProgressBar) findViewById(R.id.dlg_prgs_bar);
        progressBar = (RoundCornerProgressBar) findViewById(R.id.dlg_prgs_real_rcpb);
        progressBar.setProgress(doneCount);
        progressBar.setMax(totalCount);
        countText = (TextView) findViewById(R.id.dh_progress_tv);
        resultText = (TextView) findViewById(R.id.dlg_prgs_res_tv);
        refreshProgress();
        contentLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        startButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        closeButton.setText(R.string.move_files);
        closeButton.setVisibility(View.INVISIBLE);
        // A non-empty list starts the move through message 1 after a 1.5 second delay.
        if (totalCount > 0) {
            handler.sendEmptyMessageDelayed(1, 1500L);
        } else {
            handler.sendEmptyMessage(421990449);
        }
    }

    static class ProgressHandler extends Handler {
        /**
         * The weak reference lets the dialog be collected while delayed messages wait; messages
         * for a collected dialog are ignored.
         */
        WeakReference<MediaListDialog> activityRef = null;

        ProgressHandler(MediaListDialog activity) {
            this.activityRef = new WeakReference(activity);
        }

        public void handleMessage(Message msg) {
            MediaListDialog activity = (MediaListDialog) this.activityRef.get();
            if (activity != null) {
                // 1 starts the move, 421990450 refreshes the counts and 421990451 shows the
                // indeterminate bar. 421990452 starts the reload thread, and 421990449 shows the
                // determinate bar and the close button.
                switch (msg.what) {
                    case 1:
                        activity.startExport();
                        break;
                    case 421990449:
                        activity.indeterminateBar.setVisibility(View.GONE);
                        activity.progressBar.setVisibility(View.VISIBLE);
                        activity.closeButton.setVisibility(View.VISIBLE);
                        break;
                    case 421990450:
                        activity.refreshProgress();
                        break;
                    case 421990451:
                        activity.progressBar.setVisibility(View.GONE);
                        activity.indeterminateBar.setVisibility(View.VISIBLE);
                        break;
                    case 421990452:
                        activity.startWorker();
                        break;
                }

            }
        }
    }

    /**
     * Receives the constructor's item list once the start button is confirmed.
     */
    public interface ItemsChosenListener {
        void onFinished(List<SelectableItem> selectedItems);
    }

}
