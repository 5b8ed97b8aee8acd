package peltaren.android.gallerylocklite.process;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import peltaren.android.common.context.ResourceGetter;
import peltaren.android.common.widget.util.DialogUtil;
import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;
import peltaren.android.gallerylocklite.db.vo.LockVO;
import peltaren.android.gallerylocklite.view.dialog.AlertCommonDialog;
import peltaren.android.gallerylocklite.view.dialog.MediaUnlockDialog;
import peltaren.android.gallerylocklite.view.event.OnRefreshRequestListener;

/**
 * 미디어 보안해제 Process
 */
public class MediaUnlockProcess {
	/** 대화상자 보이기 메시지 */
	public static final int MSG_SHOW_MEDIA_LOCK_INTERNAL_DIALOG = 2;

	/** 컨텍스트 */
	private Activity ownerActivity = null;
	/** 보안해제 처리 대화상자 */
	private MediaUnlockDialog dialogMediaUnlock;
	/** 진행률 표시 대화상자 */
	private ProgressDialog progressDlg = null;
	/** 보안 미디어 타입 */
	private final AppConstants.LockContentType lockContentType;
	/** 갱신 요청 리스너 */
	private OnRefreshRequestListener refreshListener = null;;

	/** 핸들러 */
	private SelfHandler selfHandler = new SelfHandler(this);

	/**
	 * 생성자
	 * 
	 * @param ctx
	 *            Context
	 * @param lockContentType
	 *            보안 컨텐츠 타입
	 */
	public MediaUnlockProcess(Activity ctx, AppConstants.LockContentType lockContentType) {
		this.ownerActivity = ctx;
		this.lockContentType = lockContentType;
	}

	/**
	 * 생성자
	 * 
	 * @param ctx
	 *            Context
	 * @param lockContentType
	 *            보안 컨텐츠 타입
	 * @param refreshListener
	 *            리스트 갱신 요청 리스너
	 */
	public MediaUnlockProcess(Activity ctx, AppConstants.LockContentType lockContentType, OnRefreshRequestListener refreshListener) {
		this.ownerActivity = ctx;
		this.lockContentType = lockContentType;
		this.refreshListener = refreshListener;
	}

	/**
	 * 보안해제 대상 정보를 취득하여 보안해제 Dialog를 표시한다.
	 * 
	 * @param targetList 대상 보안 미디어 리스트
	 */
	public void showSelectUnlockDialog(final List<LockVO> targetList) {
		if(targetList == null || targetList.size() == 0) {
			AlertCommonDialog.showDialog(ownerActivity, ResourceGetter.getString(ownerActivity, R.string.str_dlg_select_not_exist), true, ResourceGetter.getString(ownerActivity, R.string.str_btn_confirm) , null) ;
		} else {
			// 보안해제 대상 정보 취득
			final UnlockTargetInfo unlockTargetInfo = getTargetMediaCount(targetList);
			
			// 보안해제 처리 Dialog 표시
			dialogMediaUnlock = new MediaUnlockDialog(ownerActivity, lockContentType, unlockTargetInfo, new MediaUnlockDialog.OnClickMediaUnlockDialogListener() {
				@Override
				public void onClickUnlock() {
					// The progress dialog is shown on the UI thread before the background thread
					// starts.
					selfHandler.sendEmptyMessage(R.id.handle_msg_unlock_prepare);
					
					// 컨텐츠 준비작업
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Runs off the UI thread, so prepareMediaUnlock may touch dialogs only
							// through selfHandler.
							prepareMediaUnlock(unlockTargetInfo.getTargetList());
						}
					}).start();
				}
			});
			
			dialogMediaUnlock.show();
		}
	}

	/**
	 * 보안해제를 위한 보안 미디어 데이터 준비
	 * 
	 * @param targetList 보안해제 대상 리스트
	 */
	private void prepareMediaUnlock(List<LockVO> targetList) {
		// 타겟 미디어 취득
		List<LockFileVO> targetMediaList = new ArrayList<LockFileVO>();
		// Each item is removed from the app's lock data here, before any file is unlocked, so the
		// lists no longer show it even while the unlock is still running.
		for(LockVO vo : targetList) {
			if(vo instanceof LockFileVO) {
				LockFileVO fileVo = (LockFileVO)vo;
				// 사전 처리
				targetMediaList.add(fileVo);
				// 후처리
				switch (fileVo.getType()) {
				// Type codes 1 to 4 stand for image, video, web image and audio, the same mapping
				// the rename sorting uses.
				case 1:
					AppDataManager.getManager().removeLockImage(fileVo);
					break;
				case 2:
					AppDataManager.getManager().removeLockVideo(fileVo);
					break;
				case 3:
					AppDataManager.getManager().removeLockWebImage(fileVo);
					break;
				case 4:
					AppDataManager.getManager().removeLockAudio(fileVo);
					break;
				}
			} else if(vo instanceof LockFolderVO) {
				LockFolderVO folderVo = (LockFolderVO)vo;
				// 사전 처리
				targetMediaList.addAll(folderVo.getMediaFileList());
				// 후처리
				switch (folderVo.getType()) {
				case 1:
					AppDataManager.getManager().removeLockImageFolder(folderVo);
					break;
				case 2:
					AppDataManager.getManager().removeLockVideoFolder(folderVo);
					break;
				case 3:
					AppDataManager.getManager().removeLockWebImageFolder(folderVo);
					break;
				case 4:
					AppDataManager.getManager().removeLockAudioFolder(folderVo);
					break;
				}
			}
		}
		
		// 보안해제 준비 완료
		selfHandler.sendEmptyMessage(R.id.handle_msg_unlock_prepare_completed);
		// 보안해제 대상 미디어 목록 설정
		AppDataManager.getManager().setUnlockTargetMediaList(targetMediaList);
		
		// Posted after the target list is set, so the unlock view finds the list already filled.
		selfHandler.sendEmptyMessage(MSG_SHOW_MEDIA_LOCK_INTERNAL_DIALOG);
	}

	/**
	 * 미디어 보안해제 처리 화면을 표시한다.
	 */
	private void showMediaUnlockInternalDialog() {
		// Skipped if the user has closed the dialog while preparation ran.
		if(dialogMediaUnlock != null && dialogMediaUnlock.isShowing()) {
			dialogMediaUnlock.showUnlockMediaProcessView();
		}
	}

	/**
	 * 보안해제 대상 정보를 취득한다.
	 */
	private UnlockTargetInfo getTargetMediaCount(List<LockVO> targetList) {
		UnlockTargetInfo unlockTargetInfo = new UnlockTargetInfo();

		for(LockVO vo : targetList) {
			if(vo instanceof LockFileVO) {
				LockFileVO fileVo = (LockFileVO)vo;

				// A file entry whose path no longer exists is counted as not available and left
				// out of the targets.
				if(new File(fileVo.getPath()).exists()) {
					// 보안해제 가능 카운터 증가
					unlockTargetInfo.increaseAvailableCount();
					// 보안해제 대상 리스트 구성
					unlockTargetInfo.addTarget(vo);
				} else {
					// 보안해제 불가능 카운터 증가
					unlockTargetInfo.increaseNotAvailableCount();
				}
			} else if(vo instanceof LockFolderVO) {
				LockFolderVO folderVo = (LockFolderVO)vo;
				List<LockFileVO> fileList = folderVo.getMediaFileList();
				// 대상 폴더 마스터 복제
				LockFolderVO folderClone = folderVo.cloneObject();

				for(LockFileVO fileVo : fileList) {
					if(new File(fileVo.getPath()).exists()) {
						unlockTargetInfo.increaseAvailableCount();
					} else {
						unlockTargetInfo.increaseNotAvailableCount();
						// 폴더 적용 대상에서 제거
						folderClone.removeMediaFile(fileVo);
					}
				}

				// 보안해제 리스트 구성
				unlockTargetInfo.addTarget(folderClone);
			}
		}

		return unlockTargetInfo;
	}

	/**
	 * 보안해제 대상 정보
	 */
	public class UnlockTargetInfo {
		/** 해제 가능 카운터 */
		private int availableCount = 0;
		/** 해제 불가능 카운터 */
		private int notAvailableCount = 0;
		/** 해제 가능 대상 리스트 */
		private List<LockVO> targetList = new ArrayList<LockVO>();

		/**
		 * 해제 가능 카운터 증가
		 */
		public void increaseAvailableCount() {
			availableCount++;
		}

		/**
		 * 해제 불가능 카운터 증가
		 */
		public void increaseNotAvailableCount() {
			notAvailableCount++;
		}

		/**
		 * 해제 가능 리스트에 추가
		 * 
		 * @param vo
		 *            보안 컨텐츠
		 */
		public void addTarget(LockVO vo) {
			targetList.add(vo);
		}

		/**
		 * @return 해제 가능 카운터
		 */
		public int getAvailableCount() {
			return availableCount;
		}

		/**
		 * @param availableCount
		 *            해제 가능 카운터
		 */
		public void setAvailableCount(int availableCount) {
			this.availableCount = availableCount;
		}

		/**
		 * @return 해제 불가능 카운터
		 */
		public int getNotAvailableCount() {
			return notAvailableCount;
		}

		/**
		 * @param notAvailableCount
		 *            해제 불가능 카운터
		 */
		public void setNotAvailableCount(int notAvailableCount) {
			this.notAvailableCount = notAvailableCount;
		}

		/**
		 * @return 해제 가능 대상 리스트
		 */
		public List<LockVO> getTargetList() {
			return targetList;
		}

		/**
		 * @param targetList
		 *            해제 가능 대상 리스트
		 */
		public void setTargetList(List<LockVO> targetList) {
			this.targetList = targetList;
		}
	}

	/**
	 * 갱신 요청 리스너 설정
	 * 
	 * @param refreshListener 갱신 요청 리스너
	 */
	public void setOnRefreshRequestListener(OnRefreshRequestListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 처리 메시지를 위한 핸들러 클래스
	 */
	static class SelfHandler extends Handler {
		WeakReference<MediaUnlockProcess> refer;

		SelfHandler(MediaUnlockProcess process) {
			refer = new WeakReference<MediaUnlockProcess>(process);
		}

		@Override
		public void handleMessage(Message msg) {
			MediaUnlockProcess process = refer.get();
			if(process == null) {
				return;
			}

			switch(msg.what) {
			case R.id.handle_msg_unlock_prepare:
				// Any earlier progress dialog is closed first so that only one stays on screen.
				if(process.progressDlg != null) {
					DialogUtil.dismissDialog(process.progressDlg, true);
				}

				String message = process.ownerActivity.getResources().getString(R.string.str_dlg_message_media_unlock_prepare);
				process.progressDlg = ProgressDialog.show(process.ownerActivity, null, message);
				break;
			case R.id.handle_msg_unlock_prepare_completed:
				if(process.progressDlg != null) {
					DialogUtil.dismissDialog(process.progressDlg, true);
				}

				// The list is refreshed once its items have been removed from the lock data,
				// before the unlock view opens.
				if(process.refreshListener != null) {
					process.refreshListener.requestRefresh();
				}

				break;
			case MSG_SHOW_MEDIA_LOCK_INTERNAL_DIALOG:
				// 보안해제 처리 화면을 표시한다.
				process.showMediaUnlockInternalDialog();
				break;
			}
		}
	}
}
