/*
 * Runs a two-step dialog for locking audio files. Step one shows how many files targetList holds,
 * with Lock and Cancel buttons. Lock only moves step to 2 and passes targetList to the listener;
 * the public showLockAudioProcessView switches to the progress view. That view takes its work list
 * from AppDataManager, runs MediaLockAsyncTask on a thread pool and counts each per-file result
 * reported through completeLockAudio. Every view change in the second step goes through
 * SelfHandler messages, ending with a data refresh on a separate thread and then the Confirm
 * button; dismissing always destroys the banner ad.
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.akexorcist.roundcornerprogressbar.indeterminate.IndeterminateRoundCornerProgressBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import peltaren.android.common.contents.audio.AudioFileInfo;
import peltaren.android.common.contents.audio.AudioFileItem;
import peltaren.android.common.os.ParallelAsyncTask;
import peltaren.android.common.util.DateUtil;
import peltaren.android.common.widget.util.DialogUtil;
import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AdsManager;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.service.AudioLockHandler;
import peltaren.android.gallerylocklite.view.ads.AdsMediumBannerView;

public class AudioLockDialog extends Dialog implements android.view.View.OnClickListener
														, DialogInterface.OnDismissListener
														, AudioLockHandler.OnAudioLockListener {

	private Activity ownerActivity;
	
	/**
	 * This may be null; onClick checks it before calling.
	 */
	private final OnClickAudioLockDialogListener listener;
	
	/**
	 * This is the handler case that starts the lock task; showLockAudioProcessView sends the
	 * literal 1, which equals this value.
	 */
	protected static final int HANDLER_WHAT_START_LOCK_PROCESS = 1;
	
	private IndeterminateRoundCornerProgressBar progressIndeterminate;
	private RoundCornerProgressBar progressLock;
	
	private TextView tvProcessCount;
	private TextView tvResultCount;
	
	/**
	 * It is filled with the success count, then the error count, so 7 successes and 1 error give
	 * "Success 7 / Error 1".
	 */
	private final String RESULT_FORMAT = "Success %d / Error %d";
	private final String PROGESS_FORMAT = "(%d / %d)";
	
	private Button btnLock;
	private Button btnCancel;
	private Button btnConfirm;
	
	private final List<AudioFileItem> targetList;
	
	private LinearLayout lyFirstStep;
	private LinearLayout lySecondStep;
	
	/**
	 * This is 1 until Lock is tapped, then 2. Only at step 2 does Confirm send the data-changed
	 * broadcast before dismissing.
	 */
	private int step = 1;
	
	/**
	 * This stays -1 until showLockAudioProcessView sets it, and it is passed to AudioLockHandler.
	 */
	private int selectLockAudioFolderNo = -1;
	
	private List<AudioFileItem> lockTargetAudioList = null;
	
	/**
	 * Nothing here resets these counters. completeLockAudio raises lockedProcessCount and one of
	 * the two result counters for each file.
	 */
	private int lockTargetMediaCount = 0;
	private int lockedProcessCount = 0;
	private int lockSuccessCount = 0;
	private int lockErrorCount = 0;
	
	/**
	 * The handler is created with the dialog, so it is bound to the looper of the thread that
	 * constructs it, and every message-driven view update runs there.
	 */
	private SelfHandler selfHandler = new SelfHandler(this);
	private AdsMediumBannerView vwAdsMediumBanner;

	public AudioLockDialog(Activity ownerActivity
			, List<AudioFileItem> targetList
			,OnClickAudioLockDialogListener listener) {
		super(ownerActivity);
		
		this.ownerActivity = ownerActivity;
		this.targetList = targetList;
		this.listener = listener;
		
		initial();
	}
	
	private void initial() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		setContentView(R.layout.dialog_media_lock);
		
		//가변.
		DialogUtil.changeDialogWindowSize(this, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		vwAdsMediumBanner = (AdsMediumBannerView) findViewById(R.id.vwAdsMediumBanner);
		// Ads-free users get the banner hidden; otherwise a medium banner is requested at once.
		if(AdsManager.getManager().isAdsFree())
			vwAdsMediumBanner.setVisibility(View.GONE);
		else
			vwAdsMediumBanner.requestMediumBannerAd();
		
		lyFirstStep = (LinearLayout) findViewById(R.id.lyFirstStep);
		lySecondStep = (LinearLayout) findViewById(R.id.lySecondStep);
		
		btnLock = (Button) findViewById(R.id.btnLock);
		btnLock.setOnClickListener(this);

		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);

		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		btnConfirm.setOnClickListener(this);

		showLockConfirmView();

		// The dialog listens to its own dismissal so the banner is destroyed on every path,
		// including Cancel and Confirm.
		setOnDismissListener(this);
	}

	@Override
	public void show() {
		if(ownerActivity != null && !ownerActivity.isFinishing())
			super.show();
	}
	
	/**
	 * Nulling the field makes a second call a no-op.
	 */
	private void destoryAd() {
		if(vwAdsMediumBanner != null) {
			vwAdsMediumBanner.destroy();
			vwAdsMediumBanner = null;
		}
	}
	
	/**
	 * The message resource is formatted with targetList.size(). The buttons and sections are reset
	 * to Lock and Cancel with the first layout.
	 */
	private void showLockConfirmView() {
		((TextView) findViewById(R.id.twFirstMsg)).setText(String.format(getContext().getString(R.string.str_dlg_message_media_lock_internal_target), targetList.size()));
		
		if(btnLock.getVisibility() != View.VISIBLE)
			btnLock.setVisibility(View.VISIBLE);
		if(btnCancel.getVisibility() != View.VISIBLE)
			btnCancel.setVisibility(View.VISIBLE);
		if(btnConfirm.getVisibility() != View.GONE)
			btnConfirm.setVisibility(View.GONE);
		
		if(lyFirstStep.getVisibility() != View.VISIBLE)
			lyFirstStep.setVisibility(View.VISIBLE);
		if(lySecondStep.getVisibility() != View.GONE)
			lySecondStep.setVisibility(View.GONE);
	}
	
	public void showLockAudioProcessView(int selectLockAudioFolderNo) {
		// Back and outside taps can no longer dismiss the dialog, so from here on only Confirm
		// ends it.
		setCancelable(false);
		
		this.selectLockAudioFolderNo = selectLockAudioFolderNo;
		
		// AppDataManager's list, not targetList, is what gets locked. A null list becomes empty,
		// so the count is then 0.
		lockTargetAudioList = AppDataManager.getManager().getLockTargetAudioList();
		if(lockTargetAudioList == null)
			lockTargetAudioList = new ArrayList<AudioFileItem>();
		
		lockTargetMediaCount = lockTargetAudioList.size();
		
		progressIndeterminate = (IndeterminateRoundCornerProgressBar) findViewById(R.id.progressIndeterminate);

		progressLock = (RoundCornerProgressBar) findViewById(R.id.progressLock);
		progressLock.setProgress(lockedProcessCount);
		progressLock.setMax(lockTargetMediaCount);

		tvProcessCount = (TextView) findViewById(R.id.tvProcessCount);
		tvResultCount = (TextView) findViewById(R.id.tvResultCount);
		updateProcessStatus();

		lyFirstStep.setVisibility(View.GONE);
		lySecondStep.setVisibility(View.VISIBLE);
		
		btnLock.setVisibility(View.GONE);
		btnCancel.setVisibility(View.GONE);
		btnConfirm.setText(R.string.str_btn_complate);
		// INVISIBLE keeps Confirm's space in the layout while hiding it until the handler reveals
		// it.
		btnConfirm.setVisibility(View.INVISIBLE);

		// With targets, the lock starts after 1500 ms through message 1. With none, the code that
		// reveals Confirm is sent at once: for 0 targets the bar max is 0, no task runs and
		// Confirm appears immediately.
		if(lockTargetMediaCount > 0)
			selfHandler.sendEmptyMessageDelayed(1, 1500);
		else
			selfHandler.sendEmptyMessage(421990449);
	}
	
	/**
	 * If the task cannot start, the same code that reveals Confirm is sent, so the dialog does not
	 * stay without any usable button.
	 */
	private void startLockMediaProcess() {
		try {
			progressIndeterminate.setVisibility(View.GONE);

			progressLock.setVisibility(View.VISIBLE);
			new MediaLockAsyncTask().executeOnExecutor(ParallelAsyncTask.THREAD_POOL_EXECUTOR, new Void[0][]);
		} catch (Exception e) {
			selfHandler.sendEmptyMessage(421990449);
		}
	}
	
	private void updateProcessStatus() {
		progressLock.setProgress(lockedProcessCount);
		tvProcessCount.setText(String.format(PROGESS_FORMAT, lockTargetMediaCount, lockedProcessCount));
		tvResultCount.setText(String.format(RESULT_FORMAT, lockSuccessCount, lockErrorCount));
	}
	
	/**
	 * The refresh and sort calls run on a new thread, off the handler's looper. Only when they
	 * finish is the code that reveals Confirm posted.
	 */
	private void completeProcess() {
		
			new java.lang.Thread(new Runnable() {
				
				@Override
				public void run() {

					AppDataManager.getManager().refreshLockAudioFolderList();
					
					AppDataManager.getManager().refreshAudioFolderList();
					AppDataManager.getManager().sortAudioFolder();
					
					AppDataManager.getManager().sortLockData(AppConstants.AUDIO_TYPE);
					
					selfHandler.sendEmptyMessage(421990449);
				}
			}).start();
		
	}
	
	/**
	 * The task captures the time at construction and names the target folder from it with
	 * DateUtil.format, so one task gives one folder name.
	 */
	private class MediaLockAsyncTask extends ParallelAsyncTask<Void[],Integer,Void> {

		private Date lockDt = null;
		private String targetFoldName = null;

		public MediaLockAsyncTask() {
			lockDt = new Date();
			targetFoldName = DateUtil.format(lockDt, 1);
		}

		@Override
		protected void onPreExecute() {

		}

		/**
		 * lock runs synchronously here and reports each file through completeLockAudio. Any
		 * exception sets the error count to the total target count.
		 */
		@Override
		protected Void doInBackground(Void[]... params) {
			try {
				AudioLockHandler lockHandler = new AudioLockHandler(ownerActivity, selectLockAudioFolderNo);
				lockHandler.setOnAudioLockListener(AudioLockDialog.this);
				lockHandler.lock(targetFoldName, lockTargetAudioList);
			} catch (Exception e) {
				lockErrorCount = lockTargetMediaCount;
			}

			// Once locking returns, the determinate bar is swapped for the indeterminate one while
			// the refresh runs.
			selfHandler.sendEmptyMessage(421990451);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// After 1500 ms the handler calls completeProcess.
			selfHandler.sendEmptyMessageDelayed(421990452, 1500);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLock:
			step = 2;
			if(listener != null)
				listener.onClickLock(targetList);
			break;
			
		case R.id.btnCancel:
			dismiss();
			break;

		case R.id.btnConfirm:
			if(step == 2) {
				// Receivers registered for this action are told that the data changed; this is
				// sent only when Lock was tapped first.
				ownerActivity.sendBroadcast(new Intent("gallery_lock.action.camera.data.changed"));
			}
			
			dismiss();
			break;
		}
	}

	public interface OnClickAudioLockDialogListener {
		public abstract void onClickLock(List<AudioFileItem> list);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		destoryAd();
	}
	
	/**
	 * This runs for each file that AudioLockHandler reports. The view update is posted through
	 * selfHandler instead of being done here, so it happens on the handler's looper.
	 */
	@Override
	public void completeLockAudio(AudioFileInfo fileInfo, boolean success) {
		lockedProcessCount++;
		if(success)
			lockSuccessCount++;
		else
			lockErrorCount++;

		selfHandler.sendEmptyMessage(421990450);
	}

	/**
	 * The handler is static and holds the dialog through a weak reference, so delayed messages
	 * queued on it do not keep a dismissed dialog alive. Messages that arrive after the dialog is
	 * collected are dropped.
	 */
	static class SelfHandler extends Handler {
		WeakReference<AudioLockDialog> refer = null;

		SelfHandler(AudioLockDialog dialog) {
			refer = new WeakReference<AudioLockDialog>(dialog);
		}

		@Override
		public void handleMessage(Message msg) {
			AudioLockDialog dialog = refer.get();

			if(dialog == null)
				return;

			// In a normal run the codes arrive in this order: 1 starts the task, 421990450 comes
			// once per file, 421990451 comes when locking returns, 421990452 follows after a
			// delay, and 421990449 from completeProcess reveals Confirm.
			switch (msg.what) {
			case 421990449:
				dialog.progressIndeterminate.setVisibility(View.GONE);
				dialog.progressLock.setVisibility(View.VISIBLE);
				dialog.btnConfirm.setVisibility(View.VISIBLE);

				break;
			case 421990450:
				dialog.updateProcessStatus();
				break;
				
			case 421990451:
				dialog.progressLock.setVisibility(View.GONE);
				dialog.progressIndeterminate.setVisibility(View.VISIBLE);
				
				break;
				
			case 421990452:
				dialog.completeProcess();
				break;
				

			case HANDLER_WHAT_START_LOCK_PROCESS:
				dialog.startLockMediaProcess();
				break;
				
			}
		}
	}
}
