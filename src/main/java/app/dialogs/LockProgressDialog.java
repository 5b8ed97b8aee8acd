/*
 * Runs a confirm-then-progress dialog for the current lock selection. The confirm button sets the
 * state and calls the listener's onConfirm; startProgress, called from outside, then swaps in the
 * progress view and schedules the work. Every UI change goes through ProgressHandler on the thread
 * that built the dialog. MSG_PROGRESS_SHOW starts ExportTask, and FileImporter reports each file
 * through onFileImported, which bumps counters and posts MSG_PROGRESS_UPDATE. When the task ends
 * it posts MSG_PROGRESS_HIDE, then MSG_DATA_RELOAD 1500 ms after onPostExecute; the reload runs on
 * a plain thread and finally posts MSG_DIALOG_CLOSE.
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
import android.view.Window;
import android.view.WindowManager;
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

import app.R;
import app.ads.AdManager;
import app.ads.LockDataManager;
import app.banner.BannerAdLoader;
import app.model.LockTarget;
import app.task.BackgroundTask;
import app.ui.DialogUtils;
import app.util.DateUtils;
import media.lock.FileImporter;

public class LockProgressDialog extends Dialog implements FileImporter.Listener, View.OnClickListener, DialogInterface.OnDismissListener {

  private LinearLayout contentLayout, progressLayout;
  private Button confirmButton, cancelButton, closeButton;
  private TextView countText, resultText;
  private IndeterminateRoundCornerProgressBar indeterminateBar;
  private RoundCornerProgressBar progressBar;
  private final LockProgressListener listener;
  private final String resultFormat = "Success %d / Error %d";
  private final String countFormat = "(%d / %d)";
  /**
   * 1 while the confirmation view is shown; 2 after confirm, which makes the close button
   * broadcast a data-changed intent before dismissing.
   */
  private int state = 1;
  /**
   * Handed to FileImporter by ExportTask; stays -1 until startProgress sets it.
   */
  private int index = -1;
  private Activity activity;
  /**
   * Only supplies the display name for the confirmation text; what gets processed is items.
   */
  private LockTarget item = null;
  /**
   * Filled by startProgress from the manager's current selection, one entry per call.
   */
  private List<LockTarget> items;
  private int totalCount = 0;
  private int doneCount = 0;
  private int successCount = 0;
  private int errorCount = 0;
  /**
   * Created during construction, so its messages are handled on the constructing thread's looper.
   */
  private ProgressHandler handler = new ProgressHandler(this);
  MaxAdView adView;

  public LockProgressDialog(final Activity activity, final LockTarget item, final LockProgressListener listener) {
    super(activity);
    this.activity = activity;
    this.item = item;
    this.listener = listener;
    items = new ArrayList<LockTarget>();
    initViews();
  }

  /**
   * Reloads and re-sorts the locked folders off the handler's thread, then posts MSG_DIALOG_CLOSE
   * so the close button is revealed back on that thread.
   */
  private void startWorker() {
    new Thread(new Runnable() {
      @Override
      public void run() {
        LockDataManager.getInstance().loadLockedFolders();
        LockDataManager.getInstance().sortFoldersByType(3);
        handler.sendEmptyMessage(ProgressHandler.MSG_DIALOG_CLOSE);
      }
    }).start();
  }

  private void initViews() {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    setContentView(R.layout.dialog_message_import_remove);
    DialogUtils.setLayout(this, WindowManager.LayoutParams.MATCH_PARENT, -2);

    contentLayout = (LinearLayout) findViewById(R.id.dialog_content_layout);
    progressLayout = (LinearLayout) findViewById(R.id.dialog_progress_layout);
    confirmButton = (Button) findViewById(R.id.dialog_remove_confirm_button);
    confirmButton.setOnClickListener(this);
    cancelButton = (Button) findViewById(R.id.dialog_remove_cancel_button);
    cancelButton.setOnClickListener(this);
    closeButton = (Button) findViewById(R.id.dialog_close_button);
    closeButton.setOnClickListener(this);
    // bindViews reads item, so the constructor must assign item before initViews runs.
    bindViews();

    setOnDismissListener(this);
    loadAd();
  }

  private void loadAd() {
    adView = (MaxAdView) findViewById(R.id.ad_banner);
    if (AdManager.getInstance().shouldHideAds()) {
      adView.setVisibility(View.GONE);
    } else {
      if (adView != null) {
        BannerAdLoader.hideAndLoadBannerView(adView);
      }
    }
  }

  private void bindViews() {
    ((TextView) findViewById(R.id.dialog_import_remove_message)).setText(String.format(activity.getString(R.string.dialog_gallery_import_remove),
                                                                                       item.getDisplayName()));

    confirmButton.setVisibility(View.VISIBLE);
    cancelButton.setVisibility(View.VISIBLE);
    closeButton.setVisibility(View.GONE);
    contentLayout.setVisibility(View.VISIBLE);
    progressLayout.setVisibility(View.GONE);
  }

  /**
   * Swaps the indeterminate bar for the determinate one and starts the task on the shared
   * executor; if starting throws, MSG_DIALOG_CLOSE reveals the close button at once.
   */
  private void startExport() {
    try {
      indeterminateBar.setVisibility(View.GONE);
      progressBar.setVisibility(View.VISIBLE);
      new ExportTask().executeOnExecutor(BackgroundTask.executor);
    } catch (Exception e) {
      handler.sendEmptyMessage(ProgressHandler.MSG_DIALOG_CLOSE);
    }
  }

  /**
   * Example with one item that failed: the bar sits at 1, the count line reads "(1 / 1)" and the
   * result line reads "Success 0 / Error 1".
   */
  private void updateCounts() {
    progressBar.setProgress(doneCount);
    countText.setText(String.format(countFormat, totalCount, doneCount));
    resultText.setText(String.format(resultFormat, successCount, errorCount));
  }

  /**
   * Only the counters change here; the view refresh is posted to the handler instead of done
   * directly.
   */
  @Override
  public void onFileImported(String name, boolean success) {
    doneCount++;
    if (success) {
      successCount++;
    } else {
      errorCount++;
    }

    handler.sendEmptyMessage(ProgressHandler.MSG_PROGRESS_UPDATE);
  }

  @Override
  public void onClick(final View v) {
    switch (v.getId()) {
      case R.id.dialog_remove_cancel_button:
        dismiss();
        break;
      case R.id.dialog_close_button:
        if (state == 2) {
          activity.sendBroadcast(new Intent("gallery_lock.action.camera.data.changed"));
        }
        dismiss();
        break;
      case R.id.dialog_remove_confirm_button:
        // Confirm only records the state and notifies the listener; the dialog stays open on the
        // confirmation view until startProgress is called.
        state = 2;
        if (listener != null) {
          listener.onConfirm();
        }
        break;
    }
  }

  public void startProgress(final int index) {
    // Back and outside taps stop cancelling, so the close button, once revealed, is the way out.
    setCancelable(false);
    this.index = index;
    // totalCount is the list size after the add, so a first call gives 1 and the bar runs from 0
    // to 1.
    items.add(LockDataManager.getInstance().getSelection());
    totalCount = items.size();

    indeterminateBar = (IndeterminateRoundCornerProgressBar) findViewById(R.id.indeterminate_bar);
    progressBar = (RoundCornerProgressBar) findViewById(R.id.progress_bar);
    progressBar.setProgress(doneCount);
    progressBar.setMax(totalCount);

    countText = (TextView) findViewById(R.id.dialog_progress_count);
    resultText = (TextView) findViewById(R.id.dialog_progress_result);
    updateCounts();

    contentLayout.setVisibility(View.GONE);
    progressLayout.setVisibility(View.VISIBLE);

    confirmButton.setVisibility(View.GONE);
    cancelButton.setVisibility(View.GONE);
    closeButton.setText(R.string.dialog_unhide);
    // INVISIBLE keeps the button's space in the layout, so nothing shifts when MSG_DIALOG_CLOSE
    // later reveals it.
    closeButton.setVisibility(View.INVISIBLE);

    // Starting the export waits 1500 ms; with nothing to process, the close button is revealed at
    // once.
    if (totalCount > 0) {
      handler.sendEmptyMessageDelayed(ProgressHandler.MSG_PROGRESS_SHOW, 1500L);
    } else {
      handler.sendEmptyMessage(ProgressHandler.MSG_DIALOG_CLOSE);
    }
  }

  static class ProgressHandler extends Handler {
    /**
     * Refers to the dialog weakly; once the dialog has been collected, every message is ignored.
     */
    WeakReference<LockProgressDialog> activityRef;

    static final int MSG_PROGRESS_SHOW = 1;
    // shows the close button once the work is done
    static final int MSG_DIALOG_CLOSE = 421990449;
    static final int MSG_PROGRESS_UPDATE = 421990450;
    static final int MSG_PROGRESS_HIDE = 421990451;
    // reloads the locked folders in the background
    static final int MSG_DATA_RELOAD = 421990452;

    ProgressHandler(LockProgressDialog activity) {
      activityRef = new WeakReference<LockProgressDialog>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      LockProgressDialog activity = activityRef.get();
      if (activity != null) {
        switch (msg.what) {
          case MSG_PROGRESS_SHOW:
            activity.startExport();
            break;

          case MSG_PROGRESS_UPDATE:
            activity.updateCounts();
            break;

          case MSG_PROGRESS_HIDE:
            // Sent when the task's background work ends, so the indeterminate bar covers the wait
            // until the folder reload finishes.
            activity.progressBar.setVisibility(View.GONE);
            activity.indeterminateBar.setVisibility(View.VISIBLE);
            break;

          case MSG_DIALOG_CLOSE:
            activity.indeterminateBar.setVisibility(View.GONE);
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.closeButton.setVisibility(View.VISIBLE);
            break;

          case MSG_DATA_RELOAD:
            activity.startWorker();
            break;
        }

      }
    }
  }

  private class ExportTask extends BackgroundTask<Void[], Integer, Void> {

    /**
     * Fixed when the task is constructed, so dateTag reflects creation time rather than when the
     * work starts.
     */
    private Date startDate = null;
    private String dateTag = null;

    ExportTask() {
      startDate = new Date();
      dateTag = DateUtils.formatDate(startDate, 1);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(Void[]... params) {
      try {
        FileImporter exporter = new FileImporter(activity, index);
        exporter.setListener(LockProgressDialog.this);
        exporter.processFiles(dateTag, items);
      } catch (Exception e) {
        // Any failure in the importer counts every item as an error, replacing the counts reached
        // so far; the hide message is still posted afterwards.
        errorCount = totalCount;
      }

      handler.sendEmptyMessage(ProgressHandler.MSG_PROGRESS_HIDE);
      return null;
    }

    @Override
    protected void onPostExecute(final Void result) {
      handler.sendEmptyMessageDelayed(ProgressHandler.MSG_DATA_RELOAD, 1500L);
    }
  }

  public interface LockProgressListener {
    public void onConfirm();
  }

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
