/*
 * Runs a two-step dialog that asks the user to confirm locking the given media, then moves the
 * lock target list into the chosen photo and video folders and shows live progress. The Lock
 * button only records step 2 and hands the list to the listener; the caller is expected to follow
 * with showLockMediaProcessView, which reads the lock target list from AppDataManager and
 * schedules the work. A background task runs MediaLockHandler, which reports each item through
 * completeLockMedia. The counters that callback updates are shared with SelfHandler, which applies
 * every on-screen change in message order. Once locking ends, the app's folder data is refreshed
 * and sorted, and then the Confirm button appears.
 */
package peltaren.android.gallerylocklite.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import peltaren.android.common.contents.media.CameraMediaInfo;
import peltaren.android.common.contents.media.CameraRollItem;
import peltaren.android.common.os.ParallelAsyncTask;
import peltaren.android.common.util.DateUtil;
import peltaren.android.common.widget.util.DialogUtil;
import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AdsManager;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.service.MediaLockHandler;
import peltaren.android.gallerylocklite.view.ads.AdsMediumBannerView;

public class MediaLockDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener, MediaLockHandler.OnMediaLockListener {
	
	public interface OnClickMediaLockDialogListener {
		public void onClickLock(List<CameraRollItem> mediaList);
	}
	
	/**
	 * Each run takes a fresh timestamp, so the target folder name comes from the moment the task
	 * is created (DateUtil style 1), not from when it executes.
	 */
	private class MediaLockAsyncTask extends ParallelAsyncTask<Void[], Integer, Void> {

		private Date lockDt = null;
		private String targetFoldName = null;
		
		public MediaLockAsyncTask() {
			lockDt = new Date();
			targetFoldName = DateUtil.format(lockDt, 1);
		}

		@Override
		protected Void doInBackground(Void[]... params) {
			try {
				// Passes the folder numbers stored by showLockMediaProcessView; they stay -1 if
				// that method was never called.
				MediaLockHandler lockHandler = new MediaLockHandler(ownerActivity, selectLockPhotoFolderNo, selectLockVideoFolderNo);
				lockHandler.setOnMediaLockListener(MediaLockDialog.this);
				// The dialog is the lock listener, so every processed item calls completeLockMedia
				// and advances the counters before this call returns control.
				lockHandler.lock(targetFoldName, lockTargetMediaList);
			}catch(Exception e) {
				// 파일락에 실패한 것은 전부 에러카운트로 처리한다.
				lockErrorCount = lockTargetMediaCount;
			}
			// Sent after the lock finishes, whether it succeeded or failed. It swaps the
			// determinate bar for the indeterminate one while the data refresh that onPostExecute
			// schedules is still pending.
			selfHandler.sendEmptyMessage(WHAT_START_LOCK_MEDIA_PROCESS);
			return null;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Void result) {
			// The 1500 ms delay keeps the final counts on screen before completeProcess starts the
			// refresh thread.
			selfHandler.sendEmptyMessageDelayed(WHAT_COMPLETE_PROCESS, 1500);
		}
	}

	/**
	 * Holds the dialog only weakly, so delayed messages such as the 1500 ms start and complete
	 * posts do not keep a dismissed dialog alive; if it has been collected, the message is
	 * dropped.
	 */
	static class SelfHandler extends Handler {
		WeakReference<MediaLockDialog> refer;

		SelfHandler(MediaLockDialog dlg) {
			refer = new WeakReference<MediaLockDialog>(dlg);
		}

		@Override
		public void handleMessage(Message msg) {
			MediaLockDialog dlg = refer.get();
			if (dlg != null) {
				switch(msg.what) {
				case HANDLER_WHAT_START_LOCK_PROCESS:
					dlg.startLockMediaProcess();
					break;
				// This is the final state, reached after the data refresh or at once when nothing
				// was queued: the progress bar and the Confirm button become visible.
				case WHAT_COMPLETE_LOCK_MEDIA_PROCESS:
					dlg.progressIndeterminate.setVisibility(View.GONE);
					dlg.progressLock.setVisibility(View.VISIBLE);
					dlg.btnConfirm.setVisibility(View.VISIBLE);
					break;
				case WHAT_UPDATE_LOCK_MEDIA_PROCESS:
					dlg.updateProcessStatus();
					break;
				case WHAT_COMPLETE_PROCESS:
					dlg.completeProcess();
					break;
				case WHAT_START_LOCK_MEDIA_PROCESS:
					dlg.progressLock.setVisibility(View.GONE);
					dlg.progressIndeterminate.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
	};
	protected static final int HANDLER_WHAT_START_LOCK_PROCESS = 1;
	/**
	 * These large values sit apart from HANDLER_WHAT_START_LOCK_PROCESS and differ from one
	 * another, so every switch case in handleMessage maps to exactly one action.
	 */
	private static final int WHAT_COMPLETE_LOCK_MEDIA_PROCESS = 421990449;
	private static final int WHAT_UPDATE_LOCK_MEDIA_PROCESS = 421990450;
	private static final int WHAT_START_LOCK_MEDIA_PROCESS = 421990451;
	private static final int WHAT_COMPLETE_PROCESS = 421990452;
	
	/**
	 * For example, 3 items with one failure gives "Success 2 / Error 1".
	 */
	private final String RESULT_FORMAT = "Success %d / Error %d";
	/**
	 * It is filled with the total first and the processed count second; 5 targets with 2 done
	 * gives "(5 / 2)".
	 */
	private final String PROGESS_FORMAT = "(%d / %d)";
	
	/**
	 * It becomes 2 only after Lock is pressed; Confirm sends the data-changed broadcast only in
	 * that state.
	 */
	private int step = 1;
	private AdsMediumBannerView vwAdsMediumBanner;
	private LinearLayout lyFirstStep, lySecondStep;
	private Button btnLock, btnConfirm, btnCancel;
	private Activity ownerActivity;
	
	// process view
	private IndeterminateRoundCornerProgressBar progressIndeterminate;
	private RoundCornerProgressBar progressLock;
	private TextView tvProcessCount, tvResultCount;
	
	// process data
	private int selectLockPhotoFolderNo = -1;
	private int selectLockVideoFolderNo = -1;
	private final List<CameraRollItem> targetList;
	/**
	 * Filled from AppDataManager rather than from targetList, so the items that get locked can
	 * differ from the count shown in step one.
	 */
	private List<CameraRollItem> lockTargetMediaList = null;
	private int lockTargetMediaCount = 0;
	
	// etc.
	private SelfHandler selfHandler = new SelfHandler(this);
	private final OnClickMediaLockDialogListener listener;
	/**
	 * These counters are written by completeLockMedia and, on failure, by the task itself. They
	 * are only drawn through handler messages.
	 */
	private int lockedProcessCount = 0;
	private int lockSuccessCount = 0;
	private int lockErrorCount = 0;

	/**
	 * Constructor
	 */
	public MediaLockDialog(Activity ownerActivity, List<CameraRollItem> targetList, OnClickMediaLockDialogListener listener) {
		super(ownerActivity);
		
		this.ownerActivity = ownerActivity;
		this.targetList = targetList;
		this.listener = listener;
		
		initial();
	}
	
	/**
	 * initialize
	 */
	private void initial() {
		// The window feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		/**
		 * 기본 설정
		 */
		setContentView(R.layout.dialog_media_lock);
		
		// 다이얼로그의 크기와 위치 재조정
		DialogUtil.changeDialogWindowSize(this, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		
		/**
		 * 광고
		 */
		vwAdsMediumBanner = (AdsMediumBannerView)findViewById(R.id.vwAdsMediumBanner);
		// When the app is ads-free the banner is hidden and never loaded. destoryAd still runs its
		// destroy on dismiss.
		if (AdsManager.getManager().isAdsFree()) {
			vwAdsMediumBanner.setVisibility(View.GONE);
		}else{
			vwAdsMediumBanner.requestMediumBannerAd();
		}
		
		/**
		 * Step 별 레이아웃
		 */
		this.lyFirstStep = (LinearLayout)findViewById(R.id.lyFirstStep);
		this.lySecondStep = (LinearLayout)findViewById(R.id.lySecondStep);
		
		/**
		 * 이동 버튼
		 */
		btnLock = (Button)findViewById(R.id.btnLock);
		btnLock.setOnClickListener(this);
		
		btnCancel = (Button)findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		
		btnConfirm = (Button)findViewById(R.id.btnConfirm);
		btnConfirm.setOnClickListener(this);
		
		/**
		 * 디폴트 뷰 설정
		 */
		showLockConfirmView();
		
		/**
		 * 리스너
		 */
		this.setOnDismissListener(this);
	}
	
	@Override
	public void show() {
		// If the owner is finishing, the dialog is not shown at all, because adding a window over
		// a finishing activity can fail.
		if(ownerActivity != null && ownerActivity.isFinishing() == false) {
			super.show();
		}
	}
	
	private void destoryAd() {
		if (vwAdsMediumBanner != null) {
			vwAdsMediumBanner.destroy();
			vwAdsMediumBanner = null;
		}
	}
	
	private void showLockConfirmView() {
		TextView twFisrtMsg = (TextView)findViewById(R.id.twFirstMsg);
		String msg = String.format(getContext().getString(R.string.str_dlg_message_media_lock_internal_target), targetList.size());
		twFisrtMsg.setText(msg);
		
		btnLock.setVisibility(View.VISIBLE);
		btnCancel.setVisibility(View.VISIBLE);
		btnConfirm.setVisibility(View.GONE);
		
		lyFirstStep.setVisibility(View.VISIBLE);
		lySecondStep.setVisibility(View.GONE);
	}
	
	/**
	 * Do lock
	 * @param photoFolderNo. Select folder no.
	 * @param videoFolderNo. Select folder no.
	 */
	public void showLockMediaProcessView(int photoFolderNo, int videoFolderNo) {
		// Once the process starts, back and outside touches cannot close the dialog. The only way
		// out is the Confirm button after completion.
		setCancelable(false);
		
		this.selectLockPhotoFolderNo = photoFolderNo;
		this.selectLockVideoFolderNo = videoFolderNo;
		
		this.lockTargetMediaList = AppDataManager.getManager().getLockTargetMediaList();
		// A null list from the data manager is treated as empty, so the count is 0 and the empty
		// branch below is taken.
		if (lockTargetMediaList == null) {
			this.lockTargetMediaList = new ArrayList<CameraRollItem>();
		}
		this.lockTargetMediaCount = lockTargetMediaList.size();
		
		// 프로세스 표시 컨트롤
		progressIndeterminate = (IndeterminateRoundCornerProgressBar)findViewById(R.id.progressIndeterminate);
		
		progressLock = (RoundCornerProgressBar)findViewById(R.id.progressLock);
		// The bar is set from the current counters, which are 0 on a first run, before the max is
		// set to the target count.
		progressLock.setProgress(lockedProcessCount);
		progressLock.setMax(lockTargetMediaCount);
		
		tvProcessCount = (TextView)findViewById(R.id.tvProcessCount);
		
		tvResultCount = (TextView)findViewById(R.id.tvResultCount);
		
		updateProcessStatus();
		
		// View 뷰 변경
		lyFirstStep.setVisibility(View.GONE);
		lySecondStep.setVisibility(View.VISIBLE);
		
		btnLock.setVisibility(View.GONE);
		btnCancel.setVisibility(View.GONE);
		btnConfirm.setText(R.string.str_btn_complate);
		btnConfirm.setVisibility(View.INVISIBLE);
		
		// With an empty list, no task or data refresh runs: it goes straight to the completed view
		// showing "Success 0 / Error 0".
		if (lockTargetMediaCount > 0) {
			selfHandler.sendEmptyMessageDelayed(HANDLER_WHAT_START_LOCK_PROCESS, 1500);
		}else{
			selfHandler.sendEmptyMessage(WHAT_COMPLETE_LOCK_MEDIA_PROCESS);
		}
	}
	
	/**
	 * 미디어 이동 프로세스 시작
	 */
	private void startLockMediaProcess() {
		try {
			progressIndeterminate.setVisibility(View.GONE);
			progressLock.setVisibility(View.VISIBLE);
			// This runs on the thread pool executor, so this task does not wait behind other
			// serial AsyncTasks.
			new MediaLockAsyncTask().executeOnExecutor(ParallelAsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			// If the task cannot be started, the dialog skips to the completed view so Confirm
			// still appears and the user can leave.
			selfHandler.sendEmptyMessage(WHAT_COMPLETE_LOCK_MEDIA_PROCESS);
		}
	}
	
	/**
	 * 진행 상태 표시
	 */
	private void updateProcessStatus() {
		progressLock.setProgress(lockedProcessCount);
		tvProcessCount.setText(String.format(PROGESS_FORMAT, lockTargetMediaCount, lockedProcessCount));
		tvResultCount.setText(String.format(RESULT_FORMAT, lockSuccessCount, lockErrorCount));
	}
	
	/**
	 * 진행 완료!
	 */
	private void completeProcess() {
		// The refresh and sort calls run off the handler's thread. Only the final message returns
		// to it to reveal the Confirm button.
		new Thread(new Runnable() {
			@Override
			public void run() {
				/**
				 * 데이터 갱신
				 */
				AppDataManager.getManager().refreshLockImageFolderList();
				AppDataManager.getManager().refreshLockVideoFolderList();
				AppDataManager.getManager().refreshCameraFolderList();
				// 정렬
				AppDataManager.getManager().sortCameraRollFolder();
				AppDataManager.getManager().sortLockData(AppConstants.IMAGE_TYPE);
				AppDataManager.getManager().sortLockData(AppConstants.VIDEO_TYPE);
				// The message is posted only after all six data calls return, so Confirm never
				// appears before the folder lists are refreshed and sorted.
				selfHandler.sendEmptyMessage(WHAT_COMPLETE_LOCK_MEDIA_PROCESS);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btnLock:
			// Step is set before the listener runs, so Confirm will broadcast even if the listener
			// starts the process view synchronously.
			step = 2;
			if (listener != null) {
				listener.onClickLock(targetList);
			}
			break;
		case R.id.btnConfirm:
			// Cancel and a step-1 Confirm close without broadcasting, so receivers of the
			// camera-data-changed action hear of it only after a lock.
			if (step == 2) {
				// Broadcast message
				ownerActivity.sendBroadcast(new Intent("gallery_lock.action.camera.data.changed"));
			}
			dismiss();
			break;
		case R.id.btnCancel:
			dismiss();
			break;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Every dismiss path, including Cancel, comes here, so the banner is destroyed exactly
		// once and its reference cleared.
		destoryAd();
	}

	@Override
	public void completeLockMedia(CameraMediaInfo media, boolean success) {
		// The processed count goes up once per reported item, plus exactly one of success or
		// error. On the handler, after N calls the bar reads N out of lockTargetMediaCount.
		lockedProcessCount++;
		if (success) {
			lockSuccessCount++;
		}else{
			lockErrorCount++;
		}
		selfHandler.sendEmptyMessage(WHAT_UPDATE_LOCK_MEDIA_PROCESS);
	}
}
