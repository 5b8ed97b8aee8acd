/*
 * Scans for locked media files that are not registered and offers to recover them.
 * findNotRegisterLockedMedia shows a progress dialog and starts a RecoveryTargetScanner. When the
 * scan completes, its listener stores the target list and the "more files" flag in fields shared
 * with SelfHandler, then posts a completion message. SelfHandler dismisses the dialog and shows
 * either an empty-result confirmation or the recovery prompt. Accepting the prompt hands the list
 * to AppDataManager and starts LockMediaRecoveryService.
 */
package peltaren.android.gallerylocklite.process;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.List;

import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.data.RecoveryTargetScanner;
import peltaren.android.gallerylocklite.data.vo.RecoveryTargetVO;
import peltaren.android.gallerylocklite.service.LockMediaRecoveryService;
import peltaren.android.gallerylocklite.view.dialog.CommonDialogHelper;

/**
 * LockMedia 파일들 중 등록되어 있지 않은 미디어 처리를 위한 Class.
 */
public class NotRegisterLockMediaProcess {
	
	private Context context = null;
	private ProgressDialog progressDlg = null;
	
	private List<RecoveryTargetVO> recoveryTargetList = null;
	private boolean isMoreRecoveryFiles = false;
	
	/**
	 * Holds this object only weakly, so a pending message does not keep it or its context alive.
	 * Once the object is collected, handleMessage drops the message. A Handler built with no
	 * Looper argument runs its messages on the looper of the thread that constructs this object.
	 */
	private SelfHandler selfHandler = new SelfHandler(this);
	
	//region [ Constructor ] ------------------------------
	
	public NotRegisterLockMediaProcess(Context context) {
		this.context = context;
	}
	
	//endregion
	
	public void findNotRegisterLockedMedia() {
		// The dialog is dismissed in two places, the scan listener and the handler; only the
		// handler also clears the field to null.
		progressDlg = ProgressDialog.show(context, null, 
				context.getResources().getString(R.string.str_dlg_find_not_register_locked_media));
		
		RecoveryTargetScanner scanner = new RecoveryTargetScanner(context, 
				new RecoveryTargetScanner.RecoveryTargetScannerListener() {
					@Override
					public void onCompletedScan(List<RecoveryTargetVO> recoveryTargetList, boolean isMoreRecoveryFiles) {
						if (progressDlg != null) {
							progressDlg.dismiss();
						}
						
						// The results are stored before the message is sent, because the handler
						// reads these fields, not the message, when it decides which dialog to
						// show.
						NotRegisterLockMediaProcess.this.recoveryTargetList = recoveryTargetList;
						NotRegisterLockMediaProcess.this.isMoreRecoveryFiles = isMoreRecoveryFiles;
						
						selfHandler.sendEmptyMessage(R.id.handle_msg_scanning_complete);
					}
		});
		
		scanner.start();
	}
	
	private void showNotRegisterLockedMedia() {
		AlertDialog.Builder dialog = CommonDialogHelper.
				createAlertDialogBuilder(context);
		
		// 복구대상 파일의 개수에 따라 처리
		if (isMoreRecoveryFiles) {
			// The "more" variant formats two arguments, the list size and 200; the other variant
			// formats only the size.
			dialog.setMessage(String.format(context.getString(R.string.str_dlg_message_not_regist_lock_media_more), 
					recoveryTargetList.size(), 200));
		} else {
			dialog.setMessage(String.format(context.getString(R.string.str_dlg_message_not_regist_lock_media), 
					recoveryTargetList.size()));
		}
		
		dialog.setTitle("Recovery")
		.setPositiveButton(R.string.str_btn_recovery, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 복구대상 파일목록 저장
				AppDataManager.getManager().setRecoveryTargetMediaList(recoveryTargetList);
				
				// service 실행
				context.startService(new Intent(context, LockMediaRecoveryService.class));
				Toast.makeText(context, R.string.str_toast_media_recovery_start, 
						Toast.LENGTH_SHORT).show();
			}
		})
		.setNegativeButton(R.string.str_btn_no,
				null).show();
	}
	
	//region [ Handler(Class) ] ------------------------------
	
	static class SelfHandler extends Handler {
		WeakReference<NotRegisterLockMediaProcess> refer;
		
		SelfHandler(NotRegisterLockMediaProcess delegator) {
			refer = new WeakReference<NotRegisterLockMediaProcess>(delegator);
		}
		
		@Override
		public void handleMessage(Message msg) {
			NotRegisterLockMediaProcess target = refer.get();
			
			if (target != null) {
				switch (msg.what) {
					case R.id.handle_msg_scanning_complete:
						// 종료 시 progress DIALOG 종료
						if (target.progressDlg != null) {
							target.progressDlg.dismiss();
							target.progressDlg = null;
						}
						
						// An empty result gets a plain confirmation dialog with no recovery
						// option.
						if (target.recoveryTargetList.size() < 1) {
							CommonDialogHelper.showConfirmDialog(target.context, 
									target.context.getString(R.string.str_dlg_empty_not_register_locked_media));
							
						} else {
							target.showNotRegisterLockedMedia();
						}
						break;
				}
			}
		}
	}
	
	//endregion
}
