/*
 * Two-step dialog that asks the user to confirm locking one web image and then runs the lock,
 * showing progress and success and error counts. Step one shows the target URL with lock and
 * cancel buttons. The lock button only sets step to 2 and notifies the listener. The public
 * showLockWebImageProcessView switches to step two and schedules the work. From then on each stage
 * is a message to SelfHandler: the start message launches WebImageLockAsyncTask, whose
 * WebImageLockHandler reports each item through completeLockMedia. Afterwards the lock data is
 * reloaded on a separate thread, and the finish message reveals the confirm button; dismissing the
 * dialog releases the banner ad.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.akexorcist.roundcornerprogressbar.indeterminate.IndeterminateRoundCornerProgressBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import peltaren.android.common.os.ParallelAsyncTask;
import peltaren.android.common.util.DateUtil;
import peltaren.android.common.widget.util.DialogUtil;
import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AdsManager;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.data.vo.WebImageVO;
import peltaren.android.gallerylocklite.service.WebImageLockHandler;
import peltaren.android.gallerylocklite.view.ads.AdsMediumBannerView;

/**
 * Web이미지 잠금 처리를 위한 대화상자
 * 
 */
public class WebImageLockDialog extends Dialog 
implements WebImageLockHandler.OnMediaLockListener, View.OnClickListener, DialogInterface.OnDismissListener {

	/**
	 * Filled by updateProcessStatus with the success count first and the error count second.
	 */
	private final String RESULT_FORMAT = "Success %d / Error %d";
	/**
	 * Receives the total first and the processed count second, so one target before any callback
	 * reads "(1 / 0)".
	 */
	private final String PROGESS_FORMAT = "(%d / %d)";

	
	/****************************************************************************************
	 * 클래스 멤버변수
	 ****************************************************************************************/
	
	// 진행 단계
	private int step = 1;
	
	// 대화상자 View
	private LinearLayout lyFirstStep;
	private LinearLayout lySecondStep;
	
	// 명시변수(락 처리할 Web이미지 폴더)
	private int selectLockWebImageFolderNo = -1;
	/**
	 * Only used for the URL in the confirmation text; the list that is actually locked is filled
	 * from AppDataManager when step two starts.
	 */
	private WebImageVO lockTargetWebImageInfo = null; // 락 처리 대상 Web이미지
	private List<WebImageVO> lockTargetWebImageList;
	private int lockTargetMediaCount = 0;
	/**
	 * Each completeLockMedia call raises this and exactly one of the success or error counters.
	 * None of the counters is ever reset, so a dialog instance runs a single lock pass.
	 */
	private int lockedProcessCount = 0;
	private int lockSuccessCount = 0;
	private int lockErrorCount = 0;
	
	// Handler
	protected static final int HANDLER_WHAT_START_LOCK_PROCESS = 1;
	/**
	 * Built by the default Handler constructor during field initialisation, so it posts to the
	 * Looper of the thread that creates the dialog; all stage changes are routed through it.
	 */
	private SelfHandler selfHandler = new SelfHandler(this);
	
	// Owner Activity
	private Activity ownerActivity;
	
	// Listener
	private final OnClickWebImageLockDialogListener listener;
	
	// Ad
	private AdsMediumBannerView vwAdsMediumBanner;
	
	// Progres
	private IndeterminateRoundCornerProgressBar progressIndeterminate;
	private RoundCornerProgressBar progressLock;
	private TextView tvProcessCount;
	private TextView tvResultCount;
	
	// Button Layout
	private Button btnLock;
	private Button btnCancel;
	private Button btnConfirm;
	
	/**
	 * 생성자1(Activity 참조)
	 * @param owndrActivity
	 */
	public WebImageLockDialog(Activity owndrActivity, WebImageVO info, final OnClickWebImageLockDialogListener listener) {
		super(owndrActivity);
		this.ownerActivity = owndrActivity;
		this.lockTargetWebImageInfo = info;
		this.listener = listener;
		lockTargetWebImageList = new ArrayList<WebImageVO>();
		// Must run after lockTargetWebImageInfo is assigned, because showLockConfirmView reads its
		// URL.
		initial();
	}
	
	/**
	 * 초기화
	 */
	private void initial() {
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_media_lock);
		DialogUtil.changeDialogWindowSize(
				this
				, ViewGroup.LayoutParams.MATCH_PARENT
				, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// Banner ad
		vwAdsMediumBanner = (AdsMediumBannerView) findViewById(R.id.vwAdsMediumBanner);
		// Ad-free users get no banner; otherwise the ad is requested here and released in
		// onDismiss.
		if (AdsManager.getManager().isAdsFree()) {
			vwAdsMediumBanner.setVisibility(View.GONE);
		} else {
			vwAdsMediumBanner.requestMediumBannerAd();
		}
		
		// 1단계 View
		lyFirstStep = (LinearLayout) findViewById(R.id.lyFirstStep);
		
		// 2단계 View
		lySecondStep = (LinearLayout) findViewById(R.id.lySecondStep);
		
		// 버튼(잠금)
		btnLock = (Button) findViewById(R.id.btnLock);
		btnLock.setOnClickListener(this);
		
		// 버튼(취소)
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		
		// 버튼(진행)
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		// All three buttons share this dialog's onClick, which dispatches on view id.
		btnConfirm.setOnClickListener(this);
		
		// 잠금 진행 여부 확인 화면 보여주기
		showLockConfirmView();
		
		// Listener
		this.setOnDismissListener(this);
		
	}

	/**
	 * Skips showing when the owner activity is null or finishing, so a late call does nothing.
	 */
	@Override
	public void show() {
		if (ownerActivity != null && !ownerActivity.isFinishing()) {
			super.show();
		}
	}
	
	/**
	 * 광고 자원 해지
	 */
	private void destoryAd() {
		// Nulling the field after destroy makes repeated dismissals harmless.
		if (vwAdsMediumBanner != null) {
			vwAdsMediumBanner.destroy();
			vwAdsMediumBanner = null;
		}
	}
	
	/**
	 * 잠금 진행 여부 확인 화면 보여주기
	 */
	private void showLockConfirmView() {
		
		// 문구 변경
		TextView twFirstMsg = (TextView) findViewById(R.id.twFirstMsg);
		twFirstMsg.setText(String.format(
				ownerActivity.getString(R.string.str_dlg_select_webimage_lock_msg)
				, lockTargetWebImageInfo.getUrl()));
		
		// 버튼
		btnLock.setVisibility(View.VISIBLE);
		btnCancel.setVisibility(View.VISIBLE);
		// Confirm stays hidden in step one; it only appears when message 421990449 is handled.
		btnConfirm.setVisibility(View.GONE);
		
		// 주요 레이아웃
		lyFirstStep.setVisibility(View.VISIBLE);
		lySecondStep.setVisibility(View.GONE);
		
	}
	
	/**
	 * Web이미지 잠금 진행 화면
	 * @param selectLockWebImageFolderNo
	 */
	public void showLockWebImageProcessView(int selectLockWebImageFolderNo) {
		// Blocks back and outside-touch cancellation, so the confirm button revealed at the end is
		// the only way out.
		this.setCancelable(false); // 잠금 처리중에는 취소 불가능하게..
		// Kept for the WebImageLockHandler that the AsyncTask creates.
		this.selectLockWebImageFolderNo = selectLockWebImageFolderNo;
		
		// 전역변수에서 WebImageInfo을 읽어온다.
		lockTargetWebImageList.add(AppDataManager.getManager().getLockTargetWebImageInfo());
		// Each call appends one entry, so after a single call the count and the progress bar's
		// maximum are both 1.
		lockTargetMediaCount = lockTargetWebImageList.size();
		
		// 화면 컴포넌트 변경..
		
		// 1. 프로그레스바(무한진행)
		progressIndeterminate = 
				(IndeterminateRoundCornerProgressBar) findViewById(R.id.progressIndeterminate);
		// 2. 프로그레스바(잠금진행 표시용)
		progressLock = (RoundCornerProgressBar) findViewById(R.id.progressLock);
		progressLock.setProgress(lockedProcessCount);
		progressLock.setMax(lockTargetMediaCount);
		// 3. 진행갯수 표시 View
		tvProcessCount = (TextView) findViewById(R.id.tvProcessCount);
		// 3. 진행결과 갯수
		tvResultCount = (TextView) findViewById(R.id.tvResultCount);
		
		// 진행 상태 표시 View 업데이트
		updateProcessStatus();
		
		// 주요 레이아웃 변경(2단계 화면으로 변경)
		lyFirstStep.setVisibility(View.GONE);
		lySecondStep.setVisibility(View.VISIBLE);
		
		// Button Control
		btnLock.setVisibility(View.GONE);
		btnCancel.setVisibility(View.GONE);
		btnConfirm.setText(R.string.str_btn_complate);
		// INVISIBLE rather than GONE keeps the button's space in the layout. Its text is already
		// set to the completion label for when it is shown.
		btnConfirm.setVisibility(View.INVISIBLE);
		
		// 잠금처리 시작
		if (lockTargetMediaCount > 0) {
			// Waits 1500 ms before starting the lock. With no targets, it goes straight to the
			// finish state, which reveals the confirm button.
			selfHandler.sendEmptyMessageDelayed(HANDLER_WHAT_START_LOCK_PROCESS, 1500);
		} else {
			selfHandler.sendEmptyMessage(421990449); // 잠금완료 처리
		}
		
	}
	
	/**
	 * Web이미지 잠금 처리 시작
	 */
	private void startLockMediaProcess() {

		// Any exception while switching bars or launching the task falls back to the finish
		// message, so the user can still close the dialog.
		try {

			// 무한정 프로그레스바 Hide
			progressIndeterminate.setVisibility(View.GONE);
			
			// 잠금처리 프로그레스바 보여주기
			progressLock.setVisibility(View.VISIBLE);
			
			// 잠금처리를 위한 AsyncTask 생성
			WebImageLockAsyncTask task = new WebImageLockAsyncTask();
			// The empty Void array argument is ignored by doInBackground.
			task.executeOnExecutor(ParallelAsyncTask.THREAD_POOL_EXECUTOR, new Void[][]{});
			
		} catch (Exception e) {
			selfHandler.sendEmptyMessage(421990449); // 완료 처리
		}
		
	}
	
	
	/**
	 * 진행상태 업데이트
	 */
	private void updateProcessStatus() {
		// Worked example: one target locked successfully gives a full bar, "(1 / 1)" and "Success
		// 1 / Error 0".
		progressLock.setProgress(lockedProcessCount); // progressbar 업데이트
		tvProcessCount.setText(String.format(PROGESS_FORMAT, lockTargetMediaCount, lockedProcessCount)); // 총 수 / 진행 수
		tvResultCount.setText(String.format(RESULT_FORMAT, lockSuccessCount, lockErrorCount)); // 성공 수 / 실패 수
	}
	
	
	/**
	 * Web이미지잠금 처리 완료
	 */
	private void completeProcess() {
		// The reload and sort run off the handler's thread. The finish message then brings the
		// view changes back through SelfHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				AppDataManager.getManager().refreshLockWebImageFolderList(); // 전체 데이터 리로딩
				AppDataManager.getManager().sortLockData(AppConstants.WEB_IMAGE_TYPE);
				selfHandler.sendEmptyMessage(421990449); // 잠금완료 처리
				
			}
		}).start();
	}


	/*************************************************************
	 * UI 이벤트 리스너
	 *************************************************************/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnLock: // 잠금 버튼
				// Records that the user chose to lock, so confirm later sends the change broadcast
				// only in that case.
				step = 2; // 진행 단계 변경
				if (listener != null) {
					listener.onClickLock();
				}
				
				break;
			case R.id.btnCancel: // 취소 버튼
				WebImageLockDialog.this.dismiss();
				break;
			case R.id.btnConfirm: // 확인 버튼(작업완료 후 처리 버튼)
				
				if (step == 2) {
					ownerActivity.sendBroadcast(new Intent("gallery_lock.action.camera.data.changed"));
				}
				
				WebImageLockDialog.this.dismiss();
				break;
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Runs for every dismissal path: cancel, confirm or back in step one.
		destoryAd();
	}
	

	/*************************************************************
	 * WebImageLockHandler 리스너
	 *************************************************************/
	@Override
	public void completeLockMedia(String url, boolean result) {
		// Only counters change here, and message 421990450 makes the handler redraw them, so the
		// views are not touched from the calling thread.
		lockedProcessCount++;
		if (result) {
			lockSuccessCount++;
		} else {
			lockErrorCount++;
		}
		selfHandler.sendEmptyMessage(421990450); // 잠금 진행
	}

	
	/*************************************************************
	 * Web이미지잠금 처리를 위한 AsyncTask 
	 *************************************************************/
	private class WebImageLockAsyncTask extends ParallelAsyncTask<Void[], Integer, Void> {

		// 대상 폴더명
		private Date lockDt = null;
		private String targetFoldName = null;
		
		public WebImageLockAsyncTask() {
			// 폴더명 지정
			lockDt = new Date();
			// The target folder name is taken once, from the task's creation time, using DateUtil
			// format 1.
			targetFoldName = DateUtil.format(lockDt, 1);
		}
		
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void[]... params) {
			
			try {
				
				// 잠금 처리
				WebImageLockHandler lockHandler = 
						new WebImageLockHandler(ownerActivity, selectLockWebImageFolderNo);
				lockHandler.setOnMediaLockListener(WebImageLockDialog.this);
				lockHandler.lock(targetFoldName, lockTargetWebImageList);
				
			} catch (Exception e) {
				// On failure, every target is counted as an error; the processed count is left as
				// it was.
				lockErrorCount = lockTargetMediaCount;
			}
			
			// 무한정 프로그레스바 Show
			selfHandler.sendEmptyMessage(421990451);
			
			// Whether or not the lock threw, the message just above tells SelfHandler to swap the
			// progress bar for the indeterminate one while data reloads.
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// After a further 1500 ms, message 421990452 starts completeProcess.
			selfHandler.sendEmptyMessageDelayed(421990452, 1500); // 데이터 갱신 후 완료 처리
		}
	}
	

	/** Custom Handler */
	static class SelfHandler extends Handler {

		/**
		 * A weak reference keeps queued messages from holding the dialog. Messages that arrive
		 * after it is collected are ignored by the null check.
		 */
		WeakReference<WebImageLockDialog> refer;
		
		SelfHandler(WebImageLockDialog dlg) {
			refer = new WeakReference<WebImageLockDialog>(dlg);
		}
		
		@Override
		public void handleMessage(android.os.Message msg) {
			
			WebImageLockDialog dlg = refer.get();
			if (dlg != null) {
				
				// Stage order: start launches the task, 421990450 redraws counts, 421990451 shows
				// the indeterminate bar, 421990452 reloads data, and 421990449 finishes.
				switch (msg.what) {
					case HANDLER_WHAT_START_LOCK_PROCESS: // 잠금처리 시작
						dlg.startLockMediaProcess();
						break;
					case 421990450: // 잠금 진행
						dlg.updateProcessStatus();
						break;
					case 421990451: // 무한 프로그레스바 표시
						dlg.progressLock.setVisibility(View.GONE);
						dlg.progressIndeterminate.setVisibility(View.VISIBLE);
						break;
					case 421990452: // 데이터 갱신 후 완료 처리
						dlg.completeProcess();
						break;
						
					case 421990449: // 잠금완료 처리
						
						// 무한 프로그레스바 Hide
						dlg.progressIndeterminate.setVisibility(View.GONE);
						// Restores the determinate bar so the final counts remain visible next to
						// the confirm button.
						dlg.progressLock.setVisibility(View.VISIBLE);
						
						// 확인 버튼 보여주기
						dlg.btnConfirm.setVisibility(View.VISIBLE);
						
						break;
				}
			}
		}
	}
	
	public interface OnClickWebImageLockDialogListener {
		/**
		 * 잠금 버튼 클릭
		 */
		void onClickLock();
	}
	
}
