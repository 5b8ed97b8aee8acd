/*
 * Runs a two-stage dialog: it first confirms a selection of files, then shows progress while files
 * are moved and folder data is rebuilt. Confirming may show an interstitial ad and then passes the
 * selection to the ResultListener. startProgress switches the layout, takes its work list from
 * LockDataManager and schedules the export. The export runs on BackgroundTask's executor, each
 * moved file updates shared counters through onFileMoved, and every view change goes through
 * UiHandler messages. After a delay the folder lists are reloaded on a worker thread, and only
 * then does the close button appear.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import data.AdSettings;
import app.ads.LockDataManager;
import media.lock.ImageMover;
import model.FileItem;
import model.LockableFile;
import task.BackgroundTask;
import ui.DialogUtils;
import app.util.DateUtils;

public class BatchProgressDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener, ImageMover.Listener {
    private final List<FileItem> selectedItems;
    private final ResultListener resultListener;

    private Activity activity;

    private Button confirmButton;
    private Button cancelButton;
    private Button doneButton;

    private LinearLayout selectLayout;
    private LinearLayout progressLayout;

    private IndeterminateRoundCornerProgressBar indeterminateBar;
    private RoundCornerProgressBar progressBar;
    private TextView percentText;
    private TextView resultText;

    /**
     * Filled with successCount and then errorCount in updateProgress.
     */
    private final String successFormat = "Success %d / Error %d";
    private final String progressFormat = "(%d / %d)";

    /**
     * Becomes 2 once the selection is confirmed, and the close button sends the data-changed
     * broadcast only on page 2.
     */
    private int page = 1;

    /**
     * Stays -1 until startProgress sets it; ExportTask then hands it to ImageMover.
     */
    private int type = -1;
    private List<FileItem> pendingItems = null;
    private int total = 0;
    /**
     * These counters are only incremented, in onFileMoved, and are never reset, so a second
     * startProgress on the same instance would start from the previous counts.
     */
    private int processed = 0;
    private int successCount = 0;
    private int errorCount = 0;

    /**
     * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
     * constructs the dialog; updates from the export and worker threads reach the views through
     * it.
     */
    private UiHandler handler = new UiHandler(this);
    MaxAdView adView;

    public BatchProgressDialog(Activity activity, List<FileItem> selectedItems, ResultListener resultListener) {

        super(activity);

        this.activity = activity;
        this.selectedItems = selectedItems;
        this.resultListener = resultListener;
        initViews();
    }

    /**
     * Reloads and sorts LockDataManager's folder lists off the UI thread, then posts the message
     * that hides the spinner and reveals the close button; the handler calls this once the export
     * has finished and its delay has passed.
     */
    private void startWorker() {
        Thread workerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                LockDataManager.getInstance().loadCustomFolders();
                LockDataManager.getInstance().loadMediaFolders();
                LockDataManager.getInstance().sortMediaFolders();
                LockDataManager.getInstance().sortFoldersByType(4);
                handler.sendEmptyMessage(421990449);
            }
        });
        workerThread.start();
    }

    /**
     * Builds the selection stage only: the layout, the button listeners and the title. The
     * progress views are looked up later, in startProgress.
     */
    private void initViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.dialog_backup);
        DialogUtils.setLayout(this, -1, -2);

        selectLayout = (LinearLayout) findViewById(R.id.layout_select);
        progressLayout = (LinearLayout) findViewById(R.id.layout_progress);
        confirmButton = (Button) findViewById(R.id.button_confirm);
        confirmButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(this);
        doneButton = (Button) findViewById(R.id.button_close);
        doneButton.setOnClickListener(this);

        showSelectionState();

        setOnDismissListener(this);

        initAd();
    }
    private void initAd() {
        adView = findViewById(R.id.adView);

        // When ads are hidden the banner is removed from the layout; otherwise it is loaded only
        // if the layout contains one.
        if (AdSettings.getInstance().shouldHideAds()) {
            adView.setVisibility(View.GONE);
        } else {
            if (adView != null) {
                AdManager.hideAndLoadBannerView(adView);
            }
        }
    }
    /**
     * Marks the dialog as past the selection stage and hands the original selected list to the
     * listener; the dialog itself stays open.
     */
    private void finishSelection() {
        page = 2;
        if (resultListener != null) {
            resultListener.onResult(selectedItems);
        }
    }

    private void showSelectionState() {
        TextView titleText = (TextView) findViewById(R.id.text_dialog_title);
        // The title's format string receives the number of selected items, so three selected files
        // fill its placeholder with 3.
        titleText.setText(String.format(getContext().getString(R.string.label_title_migrate_dialog), selectedItems.size()));
        confirmButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        doneButton.setVisibility(View.GONE);
        selectLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Runs on the handler's thread for message 1. It swaps the spinner for the determinate bar and
     * starts ExportTask; if starting fails, it posts the finished state straight away so the close
     * button still appears.
     */
    private void startExport() {
        try {
            indeterminateBar.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            new ExportTask().executeOn(BackgroundTask.EXECUTOR, new Void[0][]);
        } catch (Exception e) {
            handler.sendEmptyMessage(421990449);
        }

    }

    /**
     * Reads the counters written in onFileMoved and refreshes the bar and both labels; it runs
     * only from the handler or from startProgress.
     */
    private void updateProgress() {
        progressBar.setProgress(processed);
        percentText.setText(String.format(progressFormat, total, processed));
        resultText.setText(String.format(successFormat, successCount, errorCount));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    private class ExportTask extends BackgroundTask<Void[], Integer, Void> {

        /**
         * The start time is formatted into fileName, which ImageMover receives together with the
         * work list.
         */
        private Date startDate = null;
        String fileName = null;

        public ExportTask() {
            startDate = new Date();
            fileName = DateUtils.formatDate(startDate, 1);
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void[]... params) {
            try {
                ImageMover im = new ImageMover(activity, type);
                im.setListener(BatchProgressDialog.this);
                im.processFiles(fileName, pendingItems);
            } catch (Exception e) {
                // If the mover throws, every item is counted as an error, while processed keeps
                // whatever value it had reached.
                errorCount = total;
            }
            // Switches to the indeterminate spinner as soon as moving ends, whether it succeeded
            // or threw.
            handler.sendEmptyMessage(421990451);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Waits 1.5 seconds before the folder reload begins.
            handler.sendEmptyMessageDelayed(421990452, 1500);
        }

    }

    /**
     * Moves to the progress stage, and the dialog can no longer be cancelled. The work list comes
     * from LockDataManager's media sources rather than from selectedItems, and a null list becomes
     * empty. With zero items no export runs and the finished state is posted at once; otherwise
     * the export starts after 1.5 seconds.
     */
    public void startProgress(int type) {
        setCancelable(false);
        this.type = type;
        pendingItems = LockDataManager.getInstance().getMediaSources();
        if (pendingItems == null) {
            pendingItems = new ArrayList<>();
        }
        total = pendingItems.size();
        indeterminateBar = (IndeterminateRoundCornerProgressBar) findViewById(R.id.indeterminate_progress_bar);
        progressBar = (RoundCornerProgressBar) findViewById(R.id.progress_bar);
        progressBar.setProgress(processed);
        // The bar's maximum is the item count, so processed maps straight onto it: for example, 4
        // of 10 fills 40%.
        progressBar.setMax(total);
        percentText = (TextView) findViewById(R.id.text_progress);
        resultText = (TextView) findViewById(R.id.text_result);
        updateProgress();

        selectLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        confirmButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);

        doneButton.setText(R.string.str_close);
        // INVISIBLE keeps the button's space in the layout while hiding it until all work is done.
        doneButton.setVisibility(View.INVISIBLE);

        if (total > 0) {
            handler.sendEmptyMessageDelayed(1, 1500);
        } else {
            handler.sendEmptyMessage(421990449);
        }
    }

    @Override
    public void show() {
        // Skips showing while the activity is finishing, because the dialog's window depends on a
        // live activity.
        if (activity != null && !activity.isFinishing()) {
            super.show();
        }
    }

    @Override
    public void onFileMoved(LockableFile file, boolean success) {
        // Each callback increments processed and exactly one outcome counter, so successCount plus
        // errorCount equals processed; the views are refreshed through the handler rather than
        // touched here.
        processed++;
        if (success) {
            successCount++;
        } else {
            errorCount++;
        }
        handler.sendEmptyMessage(421990450);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_confirm:
                // When showInterstitial returns false, no ad is shown and the selection finishes
                // at once; otherwise it finishes when the ad closes or fails.
                boolean result = AdManager.showInterstitial(null, null, new AdManager.DisplayListener() {
                    @Override
                    public void onAdFailed() {
                        finishSelection();
                    }

                    @Override
                    public void onAdClosed() {
                        finishSelection();
                    }
                });
                if (!result) {
                    finishSelection();
                }
                break;
            case R.id.button_cancel:
                dismiss();
                break;
            case R.id.button_close:
                // The broadcast is sent only if the selection was confirmed; dismissal happens in
                // both cases.
                if (page == 2) {
                    activity.sendBroadcast(new Intent("gallery_lock.action.camera.data.changed"));
                }
                dismiss();
                break;
            default:
                // do nothing
        }
    }

    public static interface ResultListener {
        public void onResult(List<FileItem> selectedItems);
    }

    static class UiHandler extends Handler {

        /**
         * A weak reference lets the dialog be collected while delayed messages are still pending,
         * and any message that arrives after that is dropped.
         */
        WeakReference<BatchProgressDialog> ownerRef;

        UiHandler(BatchProgressDialog owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            BatchProgressDialog owner = ownerRef.get();
            if (owner == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    owner.startExport();
                    break;
                // one file handled
                case 421990450:
                    owner.updateProgress();
                    break;
                // files handled, refreshing folders
                case 421990451:
                    owner.progressBar.setVisibility(View.GONE);
                    owner.indeterminateBar.setVisibility(View.VISIBLE);
                    break;
                // export task finished
                case 421990452:
                    owner.startWorker();
                    break;
                // all work finished
                case 421990449:
                    // Ends the run by restoring the determinate bar, which still shows the last
                    // count, and revealing the close button; control then falls through to the
                    // default break.
                    owner.indeterminateBar.setVisibility(View.GONE);
                    owner.progressBar.setVisibility(View.VISIBLE);
                    owner.doneButton.setVisibility(View.VISIBLE);
                default:
                    break;
            }
        }
    }
}
