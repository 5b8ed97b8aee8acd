/*
 * Runs a two-phase dialog: first the user may pick a destination folder and confirm, then the
 * recent locked files are unlocked with live progress. The start button notifies the completion
 * listener. begin, called from outside, switches to the progress view, and from then on it and the
 * background task drive each step by posting message codes to a handler that updates the views.
 * FileUnlocker reports each file's result, which updates shared counters. After the run a worker
 * thread reloads the category's cached folder data before the close button appears, and closing
 * after a confirmed start broadcasts a data-changed intent.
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
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.akexorcist.roundcornerprogressbar.indeterminate.IndeterminateRoundCornerProgressBar;
import com.applovin.mediation.ads.MaxAdView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import ads.AdManager;
import app.lock.ui.UnlockController.UnlockResult;
import app.filechooser.FileChooserDialog;
import app.filechooser.FileSelectionListener;
import manager.AdStateManager;
import app.ads.LockDataManager;
import media.lock.FileUnlocker;
import app.model.LockCategory;
import task.BackgroundTask;
import ui.DialogUtils;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import app.util.StringUtil;

public class EncryptedExportProgressDialog extends Dialog implements FileUnlocker.Listener,
        View.OnClickListener,
        DialogInterface.OnDismissListener,
        FileSelectionListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Category fixed at construction; startWorker uses it to choose which cached data to reload
     * and which type code to sort by.
     */
    private final LockCategory mode;
    /**
     * Read only for the header count, which is the sum of its success and fail counts.
     */
    private final UnlockResult countSource;
    private final OnCompleteListener callback;
    /**
     * Both formats are filled in refreshProgress, which has a worked example.
     */
    private final String resultFormat = "Success %d / Error %d";
    private final String countFormat = "(%d / %d)";

    MaxAdView adView;

    private Activity activity;
    private List<LockFileVO> items = null;
    /**
     * Holds 1 until finishSelection sets it to 2; only in state 2 does the close button send the
     * data-changed broadcast.
     */
    private int state = 1;
    private String selectedPath;
    private RoundCornerProgressBar progressBar;
    private TextView pathText, countText, resultText;
    private IndeterminateRoundCornerProgressBar indeterminateBar;
    private Button startButton, cancelButton, closeButton;
    private AppCompatCheckBox checkBox;
    private LinearLayout checkRow, contentLayout, progressLayout;
    /**
     * Counters are written by onFileUnlocked and by the task's error path, and read by
     * refreshProgress when the handler processes a message.
     */
    private int totalCount = 0;
    private int doneCount = 0;
    private int successCount = 0;
    private int errorCount = 0;
    /**
     * Built during field initialization with Handler's no-argument constructor, so it dispatches
     * on the looper of the thread constructing the dialog. The view updates in handleMessage need
     * that to be the UI thread.
     */
    private EncryptedProgressHandler handler = new EncryptedProgressHandler(this);

    public EncryptedExportProgressDialog(Activity activity, LockCategory mode, UnlockResult countSource, OnCompleteListener callback) {
        super(activity);
        this.activity = activity;
        this.mode = mode;
        this.countSource = countSource;
        this.callback = callback;
        setupViews();
    }

    private void updatePathVisibility() {
        // Checking the box shows the path and opens the chooser at once. Unchecking only hides the
        // path with INVISIBLE, which keeps the row's height, and selectedPath keeps its last
        // value.
        if (checkBox.isChecked()) {
            pathText.setVisibility(View.VISIBLE);
            showPathPicker();
        } else {
            pathText.setVisibility(View.INVISIBLE);
        }
    }

    // Reloads the cached folder data for the current category, then reveals the close button
    private void startWorker() {
        // Reloading runs on its own thread so it does not block the UI; completion is reported
        // back through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Categories other than these four skip both switches and only reveal the close
                // button.
                switch (mode) {
                    case LOCK_IMAGE:
                    case LOCK_VIDEO:
                    case LOCK_WEB_IMAGE:
                        LockDataManager.getInstance().loadAlbums();
                        break;
                    case LOCK_AUDIO:
                        LockDataManager.getInstance().loadMediaFolders();
                        break;
                }

                switch (mode) {
                    case LOCK_IMAGE:
                        LockDataManager.getInstance().sortFoldersByType(1);
                        break;
                    case LOCK_VIDEO:
                        LockDataManager.getInstance().sortFoldersByType(4);
                        break;
                    case LOCK_WEB_IMAGE:
                        LockDataManager.getInstance().sortFoldersByType(3);
                        break;
                    case LOCK_AUDIO:
                        LockDataManager.getInstance().sortFoldersByType(4);
                        break;
                }
                // Posted even when nothing was reloaded, so the close button appears once this
                // thread ends.
                handler.sendEmptyMessage(421990449);
            }
        }).start();
    }

    private void setupViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dlg_encrypted_exp);

        DialogUtils.setWindowLayout(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        contentLayout = (LinearLayout) findViewById(R.id.dlg_prgs_content_wrapper);
        progressLayout = (LinearLayout) findViewById(R.id.dlg_sel_progress_layout);
        startButton = (Button) findViewById(R.id.dlg_start_btn);
        startButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.dlg_sel_cancel_btn);
        cancelButton.setOnClickListener(this);
        closeButton = (Button) findViewById(R.id.dlg_sel_close_btn);
        closeButton.setOnClickListener(this);
        // setupControls sets the visibility of contentLayout and progressLayout, so it must run
        // after their lookups.
        setupControls();
        setOnDismissListener(this);

        loadAd();
    }

    private void loadAd(){
        adView = findViewById(R.id.adView);
        // When ads are to be hidden the banner is removed from the layout; otherwise the ad helper
        // hides it and loads a banner into it.
        if(AdStateManager.getInstance().shouldHideAds()) {
            adView.setVisibility(View.GONE);
        } else if(adView != null) {
            AdManager.hideAndLoadBannerView(adView);
        }
    }

    private void showPathPicker() {
        FileChooserDialog fileChooserDialog = new FileChooserDialog(activity);
        // The chosen path comes back through onFileSelected, and backing out comes back through
        // onCancel.
        fileChooserDialog.setListener(this);
        fileChooserDialog.show();
    }

    private void setupControls() {
        TextView text = (TextView) findViewById(R.id.dh_title_tv);
        // The header count adds success and fail from countSource; for example, 7 and 2 give 9.
        text.setText(String.format(activity.getResources().getString(R.string.please_wait_f), countSource.getSuccessCount() + countSource.getFailCount()));
        checkRow = (LinearLayout) findViewById(R.id.dlg_unlock_path_check_row);
        checkRow.setOnClickListener(this);
        pathText = (TextView) findViewById(R.id.dlg_unlock_path_tv);
        pathText.setOnClickListener(this);
        checkBox = (AppCompatCheckBox) findViewById(R.id.dlg_unlock_path_chk);
        checkBox.setOnCheckedChangeListener(this);
        checkBox.setChecked(false);

        contentLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
    }

    private void startEncryptedExport() {
        String tempPath = null;

        // The chosen folder is used only while the box is still checked and a path was picked;
        // otherwise null goes to FileUnlocker.
        if (checkBox.isChecked() && StringUtil.isNotEmpty(selectedPath)) {
            tempPath = selectedPath;
        }

        try {
            indeterminateBar.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            new EncryptedExportTask(tempPath).executeOnExecutor(BackgroundTask.executor, new Void[][]{});
        } catch (Exception ex) {
            // If the task cannot start, the close button is revealed, because begin has made the
            // dialog non-cancelable and this is the only way out.
            handler.sendEmptyMessage(421990449);
        }
    }

    private void finishSelection() {
        state = 2;
        if (callback != null) {
            callback.onComplete();
        }
    }

    private void refreshProgress() {
        // Worked example: totalCount 10, doneCount 3, successCount 2 and errorCount 1 give
        // progress 3 of 10, count text "(10 / 3)" and result text "Success 2 / Error 1".
        progressBar.setProgress(doneCount);
        countText.setText(String.format(countFormat, totalCount, doneCount));
        resultText.setText(String.format(resultFormat, successCount, errorCount));
    }

    @Override
    public void onFileUnlocked(LockFileVO source, boolean successful) {
        // Only counters change in this callback; the view refresh is posted to the handler instead
        // of touching views here.
        doneCount++;
        if (successful) {
            successCount++;
        } else {
            errorCount++;
        }
        handler.sendEmptyMessage(421990450);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onFileSelected(String path) {
        // An empty path is ignored, keeping any earlier choice.
        if (StringUtil.isNotEmpty(path)) {
            selectedPath = path;
            pathText.setText(path);
        }
    }

    @Override
    public void onCancel() {
        // Backing out of the chooser unchecks the box only if no folder was ever picked, so a
        // cancel cannot leave a checked box with no path.
        if (checkBox.isChecked()) {
            if (StringUtil.isEmpty(selectedPath)) {
                checkBox.setChecked(false);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.dlg_unlock_path_chk:
                updatePathVisibility();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dlg_unlock_path_tv:
                if (checkBox.isChecked()) {
                    showPathPicker();
                }
                break;
            case R.id.dlg_unlock_path_check_row:
                // Toggling the box fires onCheckedChanged, which shows or hides the path and may
                // open the chooser.
                checkBox.setChecked(!checkBox.isChecked());
                break;
            case R.id.dlg_start_btn:
                // When showInterstitial returns false no ad is shown and selection finishes at
                // once; otherwise the ad listener finishes it when the ad is displayed or closed.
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
        // Skips showing when the activity is missing or closing, so the dialog is not attached to
        // a window that is going away.
        if (activity != null && !activity.isFinishing()) {
            super.show();
        }
    }

    public void begin() {
        // Made non-cancelable so back presses and outside taps cannot close it mid-run; the close
        // button, revealed later, is the way out.
        setCancelable(false);
        // A null result becomes an empty list, giving totalCount 0 and an immediate close button.
        items = LockDataManager.getInstance().getRecentFiles();
        if (items == null) {
            items = new ArrayList<>();
        }
        totalCount = items.size();
        indeterminateBar = (IndeterminateRoundCornerProgressBar) findViewById(R.id.dlg_prgs_bar);
        progressBar = (RoundCornerProgressBar) findViewById(R.id.dlg_unlock_prgs_rcpb);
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
        // INVISIBLE keeps the button's space, so the layout does not shift when the button appears
        // at the end.
        closeButton.setVisibility(View.INVISIBLE);
        if (totalCount > 0) {
            // With files to process, message 1 starts the export after 1.5 seconds; an empty list
            // goes straight to showing the close button.
            handler.sendEmptyMessageDelayed(1, 1500L);
        } else {
            handler.sendEmptyMessage(421990449);
        }
    }

    private class EncryptedExportTask extends BackgroundTask<Void[], Integer, Void> {
        private String path;

        public EncryptedExportTask(String path) {
            this.path = path;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void[]... params) {
            try {
                FileUnlocker operations = new FileUnlocker(activity);
                operations.setListener(EncryptedExportProgressDialog.this);
                // The unlock runs on this background thread, and each file's result arrives
                // through onFileUnlocked.
                operations.unlockFiles(items, path);
            } catch (Exception ex) {
                // Any failure counts every file as an error in the result line.
                errorCount = totalCount;
            }
            // Sent whether the unlock succeeded or failed, this swaps to the indeterminate bar
            // while the reload that follows runs.
            handler.sendEmptyMessage(421990451);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // After 1.5 seconds the handler calls startWorker, which reloads folder data and then
            // reveals the close button.
            handler.sendEmptyMessageDelayed(421990452, 1500L);
        }
    }

    static class EncryptedProgressHandler extends Handler {
        /**
         * The weak reference lets the dialog be collected while messages, including delayed ones,
         * are still queued; such messages are then dropped.
         */
        WeakReference<EncryptedExportProgressDialog> activityRef = null;

        EncryptedProgressHandler(EncryptedExportProgressDialog activity) {
            this.activityRef = new WeakReference(activity);
        }

        public void handleMessage(Message msg) {
            EncryptedExportProgressDialog activity = (EncryptedExportProgressDialog) this.activityRef.get();
            if (activity != null) {
                // 1 starts the export, 421990450 refreshes the counts and 421990451 shows the
                // indeterminate bar. 421990452 starts the reload thread, and 421990449 shows the
                // determinate bar and the close button.
                switch (msg.what) {
                    case 1:
                        activity.startEncryptedExport();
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
     * Called by finishSelection once the start button is confirmed.
     */
    public interface OnCompleteListener {
        void onComplete();
    }
}
