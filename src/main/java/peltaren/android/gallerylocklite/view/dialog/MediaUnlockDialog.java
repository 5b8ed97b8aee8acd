/*
 * Runs a two-step unlock flow for locked media inside a dialog. The first step shows how many
 * items are targeted and lets the user opt into a custom destination folder. The Unlock button
 * only records step 2 and notifies the listener; showUnlockMediaProcessView then switches to the
 * progress step. From there a chain of SelfHandler messages drives the work: a delayed start
 * launches a background task, and per-item callbacks update shared counters and post UI refreshes.
 * After a further delay, a worker thread refreshes and sorts the app's folder data before the
 * Confirm button appears.
 */
package peltaren.android.gallerylocklite.view.dialog;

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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import peltaren.android.common.os.ParallelAsyncTask;
import peltaren.android.common.util.StringUtil;
import peltaren.android.common.widget.util.DialogUtil;
import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AdsManager;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.process.MediaUnlockProcess;
import peltaren.android.gallerylocklite.service.MediaUnlockHandler;
import peltaren.android.gallerylocklite.view.ads.AdsMediumBannerView;
import peltaren.android.gallerylocklite.view.dialog.folderchooser.FolderChooserDialog;
import peltaren.android.gallerylocklite.view.dialog.folderchooser.OnChooseFolderListener;

public class MediaUnlockDialog extends Dialog implements MediaUnlockHandler.OnMediaUnlockListener, View.OnClickListener, DialogInterface.OnDismissListener, OnChooseFolderListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Message code posted 1500 ms after the progress view opens; SelfHandler answers it by
	 * starting the unlock task.
	 */
	protected static final int HANDLER_WHAT_START_UNLOCK_PROCESS = 1;

	/* View */
	private AdsMediumBannerView vwAdsMediumBanner;
	private LinearLayout lyFirstStep, lySecondStep;
	private Button btnUnlock, btnCancel, btnConfirm;

	// first step
	private LinearLayout lySelectFolder;
	private TextView tvSelectPath;
	private AppCompatCheckBox chbSelectFolder;

	// second step
	private IndeterminateRoundCornerProgressBar progressIndeterminate;
	private RoundCornerProgressBar progressUnlock;
	private TextView tvProcessCount, tvResultCount;

	/* Data */
	private Activity ownerActivity;
	private final AppConstants.LockContentType lockContentType;
	private final MediaUnlockProcess.UnlockTargetInfo unlockTargetInfo;
	private final OnClickMediaUnlockDialogListener listener;

	/**
	 * Filled with the success count and then the error count, for example "Success 2 / Error 1".
	 */
	private final String RESULT_FORMAT = "Success %d / Error %d";
	private final String PROGESS_FORMAT = "(%d / %d)";

	/**
	 * Fetched from AppDataManager when the progress step opens and replaced by an empty list if
	 * the manager returns null, so later code can size and iterate it without a null check.
	 */
	private List<LockFileVO> unlockTargetMediaList = null;
	/**
	 * Last non-empty folder picked in the folder chooser; it is used only if the checkbox is still
	 * checked when the unlock starts.
	 */
	private String unlockSavePath;

	/**
	 * Set to 2 by the Unlock button; Confirm sends the data-changed broadcast only in that step.
	 */
	private int step = 1; // 1:first step, 2:second_step
	/**
	 * Written from the unlock callbacks and read on the handler's thread when the progress text is
	 * redrawn; each callback raises unlockedProcessCount and exactly one of the success or error
	 * counts.
	 */
	private int unlockTargetMediaCount = 0;
	private int unlockedProcessCount = 0;
	private int unlockSuccessCount = 0;
	private int unlockErrorCount = 0;

	/**
	 * Handler() binds to the looper of the thread that constructs the dialog, so callbacks from
	 * worker threads post messages here instead of touching views directly.
	 */
	private SelfHandler selfHandler = new SelfHandler(this);

	public MediaUnlockDialog(Activity ownerActivity, AppConstants.LockContentType lockContentType, MediaUnlockProcess.UnlockTargetInfo unlockTargetInfo, OnClickMediaUnlockDialogListener listener) {
		super(ownerActivity);
		this.ownerActivity = ownerActivity;
		this.lockContentType = lockContentType;
		this.unlockTargetInfo = unlockTargetInfo;
		this.listener = listener;
		initial();
	}

	/**
	 * Builds the window, wires the three buttons and shows the first step. The ad banner is hidden
	 * for ad-free users and otherwise asked to load an ad; dismissing later releases it through
	 * onDismiss.
	 */
	private void initial() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_media_unlock);
		DialogUtil.changeDialogWindowSize(MediaUnlockDialog.this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		vwAdsMediumBanner = (AdsMediumBannerView) findViewById(R.id.vwAdsMediumBanner);
		if (AdsManager.getManager().isAdsFree()) {
			vwAdsMediumBanner.setVisibility(View.GONE);
		} else {
			vwAdsMediumBanner.requestMediumBannerAd();
		}

		lyFirstStep = (LinearLayout) findViewById(R.id.lyFirstStep);
		lySecondStep = (LinearLayout) findViewById(R.id.lySecondStep);

		btnUnlock = (Button) findViewById(R.id.btnUnlock);
		btnUnlock.setOnClickListener(this);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		btnConfirm.setOnClickListener(this);

		showLockConfirmView();

		setOnDismissListener(this);
	}

	@Override
	public void show() {
		// Skips showing when there is no owner or the owner is finishing, so no window is attached
		// to an activity that is going away.
		if (ownerActivity != null && !ownerActivity.isFinishing()) {
			super.show();
		}
	}

	/**
	 * Fills the first-step message with the total of available and not-available targets; for
	 * example, 7 available and 2 not available shows 9.
	 */
	private void showLockConfirmView() {
		((TextView) findViewById(R.id.twFirstMsg)).setText(
			String.format(ownerActivity.getResources().getString(R.string.str_dlg_message_media_unlock_internal_target), (unlockTargetInfo.getAvailableCount() + unlockTargetInfo.getNotAvailableCount()))
		);

		lySelectFolder = (LinearLayout) findViewById(R.id.lySelectFolder);
		lySelectFolder.setOnClickListener(this);

		tvSelectPath = (TextView) findViewById(R.id.tvSelectPath);
		tvSelectPath.setOnClickListener(this);

		chbSelectFolder = (AppCompatCheckBox) findViewById(R.id.chbSelectFolder);
		chbSelectFolder.setOnCheckedChangeListener(this);

		// Unchecking fires onCheckedChanged only if the box was checked, which hides the path
		// label; an already unchecked box changes nothing.
		chbSelectFolder.setChecked(false);

		lyFirstStep.setVisibility(View.VISIBLE);
		lySecondStep.setVisibility(View.GONE);
	}

	/**
	 * Public entry into step two. The dialog becomes non-cancelable here so back cannot interrupt
	 * the unlock. With an empty target list it skips the task and goes straight to showing
	 * Confirm, without refreshing folder data.
	 */
	public void showUnlockMediaProcessView() {
		setCancelable(false);
		unlockTargetMediaList = AppDataManager.getManager().getUnlockTargetMediaList();
		if (unlockTargetMediaList == null) {
			unlockTargetMediaList = new ArrayList<LockFileVO>();
		}
		unlockTargetMediaCount = unlockTargetMediaList.size();

		progressIndeterminate = (IndeterminateRoundCornerProgressBar) findViewById(R.id.progressIndeterminate);
		progressUnlock = (RoundCornerProgressBar) findViewById(R.id.progressUnlock);
		// The maximum comes from the target count; for example, 5 targets shows 0 of 5 before the
		// first callback.
		progressUnlock.setProgress(unlockedProcessCount);
		progressUnlock.setMax(unlockTargetMediaCount);

		tvProcessCount = (TextView) findViewById(R.id.tvProcessCount);
		tvResultCount = (TextView) findViewById(R.id.tvResultCount);
		updateProcessStatus();

		lyFirstStep.setVisibility(View.GONE);
		lySecondStep.setVisibility(View.VISIBLE);

		btnUnlock.setVisibility(View.GONE);
		btnCancel.setVisibility(View.GONE);
		btnConfirm.setText(R.string.str_btn_complate);
		// INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
		// the handler reveals it at the end.
		btnConfirm.setVisibility(View.INVISIBLE);

		if (unlockTargetMediaCount > 0) {
			selfHandler.sendEmptyMessageDelayed(HANDLER_WHAT_START_UNLOCK_PROCESS, 1500);
		} else {
			selfHandler.sendEmptyMessage(SelfHandler.HANDLER_WHAT_COMPLETE_PROCESS_UNLOCK);
		}
	}

	/**
	 * Runs on the handler's thread after the start delay. The custom folder is passed only when
	 * the box is checked and a path was chosen; otherwise null goes to the unlock handler. If
	 * launching the task throws, the handler jumps straight to the finished state.
	 */
	private void startUnlockMediaProcess() {
		String savePath = null;
		if (chbSelectFolder.isChecked() && StringUtil.isNotEmpty(unlockSavePath)) {
			savePath = unlockSavePath;
		}

		try {
			progressIndeterminate.setVisibility(View.GONE);
			progressUnlock.setVisibility(View.VISIBLE);
			new MediaUnlockAsyncTask(savePath).executeOnExecutor(ParallelAsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			selfHandler.sendEmptyMessage(SelfHandler.HANDLER_WHAT_COMPLETE_PROCESS_UNLOCK);
		}
	}

	/**
	 * Redraws the progress bar and both count lines from the current counters. It needs the
	 * progress views that showUnlockMediaProcessView looks up, so it must not run before that
	 * method.
	 */
	private void updateProcessStatus() {
		progressUnlock.setProgress(unlockedProcessCount);

		tvProcessCount.setText(String.format(PROGESS_FORMAT, unlockTargetMediaCount, unlockedProcessCount));
		tvResultCount.setText(String.format(RESULT_FORMAT, unlockSuccessCount, unlockErrorCount));
	}

	/**
	 * Refreshes folder lists and re-sorts lock data for the content type on a new thread, then
	 * posts the final message so views change only on the handler's thread. Image, video and web
	 * image share the camera folder refresh; audio uses its own.
	 */
	private void completeProcess() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				// refresh Folder data
				switch (lockContentType) {
					case LOCK_IMAGE:
					case LOCK_VIDEO:
					case LOCK_WEB_IMAGE: {
						AppDataManager.getManager().refreshCameraFolderList();
						break;
					}
					case LOCK_AUDIO: {
						AppDataManager.getManager().refreshAudioFolderList();
						break;
					}
					default:
						break;
				}

				switch (lockContentType) {
					case LOCK_IMAGE:
						AppDataManager.getManager().sortLockData(AppConstants.IMAGE_TYPE);
						break;

					case LOCK_VIDEO:
						AppDataManager.getManager().sortLockData(AppConstants.VIDEO_TYPE);
						break;

					case LOCK_WEB_IMAGE:
						AppDataManager.getManager().sortLockData(AppConstants.WEB_IMAGE_TYPE);
						break;

					case LOCK_AUDIO:
						AppDataManager.getManager().sortLockData(AppConstants.AUDIO_TYPE);
						break;
					default:
						break;
				}

				selfHandler.sendEmptyMessage(SelfHandler.HANDLER_WHAT_COMPLETE_PROCESS_UNLOCK);
			}
		}).start();
	}

	/* Ads process */
	public void destoryAd() {
		// Nulling the field makes repeat calls, such as a second dismiss, do nothing.
		if (vwAdsMediumBanner != null) {
			vwAdsMediumBanner.destroy();
			vwAdsMediumBanner = null;
		}
	}

	@SuppressWarnings("deprecation")
	private void changedSelectFolderCheck() {
		// Checking opens the folder chooser at once. Unchecking only hides the label and keeps the
		// chosen path, which startUnlockMediaProcess then ignores.
		if (chbSelectFolder.isChecked()) {
			tvSelectPath.setVisibility(View.VISIBLE);
			showDialogSelectFolder();
		} else {
			tvSelectPath.setVisibility(View.INVISIBLE);
		}
	}

	private void showDialogSelectFolder() {
		FolderChooserDialog folderChooserDialog = new FolderChooserDialog(ownerActivity);
		folderChooserDialog.setOnChooseFolderListener(this);
		folderChooserDialog.show();
	}

	/* override */
	@Override
	public void completeUnlockMedia(LockFileVO lockFileData, boolean success) {
		// Called by MediaUnlockHandler once per item, possibly off the main thread. Counters
		// change here, and the view refresh is posted to the handler; for 3 items with one failure
		// the text ends at "Success 2 / Error 1".
		unlockedProcessCount++;
		if (success) {
			unlockSuccessCount++;
		} else {
			unlockErrorCount++;
		}

		selfHandler.sendEmptyMessage(SelfHandler.HANDLER_WHAT_UPDATE_PROCESS_STATUS);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		destoryAd();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnUnlock: {
				// Only records step 2 and notifies the listener; this dialog does not start the
				// unlock itself.
				step = 2;
				if (listener != null) {
					listener.onClickUnlock();
				}
				break;
			}
			case R.id.btnCancel: {
				dismiss();
				break;
			}

			case R.id.btnConfirm: {
				if (step == 2) {
					ownerActivity.sendBroadcast(new Intent("gallery_lock.action.camera.data.changed"));
				}
				dismiss();
				break;
			}

			case R.id.lySelectFolder: {
				// Toggling the checkbox re-enters onCheckedChanged, which opens the folder chooser
				// or hides the path label.
				chbSelectFolder.setChecked(!chbSelectFolder.isChecked());
				break;
			}

			case R.id.tvSelectPath: {
				if (chbSelectFolder.isChecked()) {
					showDialogSelectFolder();
				}
				break;
			}

			default:
		}
	}

	@Override
	public void onChooseFolder(String savePath) {
		// Empty choices are ignored, so an earlier path stays in place.
		if (StringUtil.isNotEmpty(savePath)) {
			unlockSavePath = savePath;
			tvSelectPath.setText(unlockSavePath);
		}
	}

	@Override
	public void onCancel() {
		// When the chooser is closed and no path was ever chosen, the box is unchecked so the
		// option does not stay on without a folder.
		if (chbSelectFolder.isChecked() && StringUtil.isEmpty(unlockSavePath)) {
			chbSelectFolder.setChecked(false);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int compoundButtonId = buttonView.getId();
		if (compoundButtonId == R.id.chbSelectFolder) {
			changedSelectFolderCheck();
		}
	}

	private class MediaUnlockAsyncTask extends ParallelAsyncTask<Void[], Integer, Void> {
		private String savePath = null;

		public MediaUnlockAsyncTask(String savePath) {
			this.savePath = savePath;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void[]... params) {
			try {
				MediaUnlockHandler unlockProcess = new MediaUnlockHandler(ownerActivity);
				unlockProcess.setOnMediaUnlockListener(MediaUnlockDialog.this);
				unlockProcess.unlock(unlockTargetMediaList, savePath);
			} catch (Exception e) {
				// Any exception counts every target as an error.
				unlockErrorCount = unlockTargetMediaCount;
			}
			// Sent from the background thread so the handler swaps the determinate bar for the
			// indeterminate one while post-processing runs.
			selfHandler.sendEmptyMessage(SelfHandler.HANDLER_WHAT_COMPLETE_MEDIA_UNLOCK);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread; completeProcess starts 1500 ms after the task ends.
			selfHandler.sendEmptyMessageDelayed(SelfHandler.HANDLER_WHAT_COMPLETE_PROCESS, 1500);
		}
	}

	/**
	 * Static, with a weak reference, so queued or delayed messages do not keep the dialog alive;
	 * messages that arrive after it is collected are dropped.
	 */
	static class SelfHandler extends Handler {
		/**
		 * Distinct what codes; the outer start code is 1, so none of these collide with it.
		 */
		public static final int HANDLER_WHAT_COMPLETE_PROCESS_UNLOCK = 421990449;
		public static final int HANDLER_WHAT_UPDATE_PROCESS_STATUS = 421990450;
		public static final int HANDLER_WHAT_COMPLETE_MEDIA_UNLOCK = 421990451;
		public static final int HANDLER_WHAT_COMPLETE_PROCESS = 421990452;

		WeakReference<MediaUnlockDialog> refer;

		SelfHandler(MediaUnlockDialog dialog) {
			refer = new WeakReference<MediaUnlockDialog>(dialog);
		}

		@Override
		public void handleMessage(Message msg) {
			MediaUnlockDialog dialog = refer.get();
			if (dialog != null) {
				switch (msg.what) {
					// Last step of every path: the determinate bar returns and Confirm becomes
					// visible to close the dialog.
					case HANDLER_WHAT_COMPLETE_PROCESS_UNLOCK: {
						dialog.progressIndeterminate.setVisibility(View.GONE);
						dialog.progressUnlock.setVisibility(View.VISIBLE);
						dialog.btnConfirm.setVisibility(View.VISIBLE);
						break;
					}
					case HANDLER_WHAT_UPDATE_PROCESS_STATUS: {
						dialog.updateProcessStatus();
						break;
					}

					case HANDLER_WHAT_COMPLETE_MEDIA_UNLOCK: {
						dialog.progressUnlock.setVisibility(View.GONE);
						dialog.progressIndeterminate.setVisibility(View.VISIBLE);
						break;
					}

					case HANDLER_WHAT_COMPLETE_PROCESS: {
						dialog.completeProcess();
						break;
					}

					case HANDLER_WHAT_START_UNLOCK_PROCESS: {
						dialog.startUnlockMediaProcess();
						break;
					}
				}
			}
		}
	}

	/* inner class, interface */
	public interface OnClickMediaUnlockDialogListener {
		public void onClickUnlock();
	}
}
