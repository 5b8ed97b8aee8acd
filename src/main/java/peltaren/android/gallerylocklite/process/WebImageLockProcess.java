/*
 * Drives the locking of one web image URL through a chain of dialogs: the lock dialog, then a
 * folder picker, then a progress dialog, then the lock dialog's own processing view with the
 * chosen folder number. Every UI step is posted to SelfHandler as a message, so a background
 * thread can trigger steps, and they still run in the order sent on the thread that built this
 * object. The picker callbacks and the final step share selectFolderIndex and
 * selectLockWebImageFolderNo. The target image is handed to AppDataManager before the processing
 * view is opened.
 */
package peltaren.android.gallerylocklite.process;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.List;

import peltaren.android.common.context.ResourceGetter;
import peltaren.android.common.util.StringUtil;
import com.jaredrummler.materialspinner.MaterialSpinner;
import peltaren.android.common.widget.util.DialogUtil;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.data.vo.WebImageVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;
import peltaren.android.gallerylocklite.view.dialog.AlertCommonDialog;
import peltaren.android.gallerylocklite.view.dialog.SingleSelectItemCommonDialog;
import peltaren.android.gallerylocklite.view.dialog.WebImageLockDialog;

public class WebImageLockProcess {
	
	/**
	 * This value shares a switch with the R.id message codes, so it must differ from each of them,
	 * because duplicate case labels do not compile.
	 */
	protected static final int MSG_SHOW_MEDIA_LOCK_INTERNAL_DIALOG = 2;
	
	private Activity ownerActivity;
	private WebImageVO lockTargetWebImageInfo = null;
	
	/**
	 * This is the spinner position in the picker, where 0 is the keep-default entry;
	 * selectLockWebImageFolderNo holds the folder number that position maps to, or -1 for that
	 * entry.
	 */
	private int selectFolderIndex = -1;
	private int selectLockWebImageFolderNo = -1;

	/**
	 * It is created in a field initializer, so its no-argument Handler binds to the Looper of the
	 * thread that constructs this object.
	 */
	private SelfHandler selfHandler = new SelfHandler(this);
	
	private ProgressDialog progressDlg;
	private WebImageLockDialog dialogWebImageLock;
	
	public WebImageLockProcess(Activity activity, String webImageUrl) {
		this.ownerActivity = activity;
		this.lockTargetWebImageInfo = new WebImageVO(webImageUrl, null);
	}
	
	public void showMediaLockDialog() {
		// The constructor always sets the target, so only an empty URL leads to the alert branch.
		if(lockTargetWebImageInfo != null 
				&& StringUtil.isEmpty(lockTargetWebImageInfo.getUrl())) {
			AlertCommonDialog.showDialog(ownerActivity, ResourceGetter.getString(ownerActivity, R.string.str_dlg_select_not_exist)
					, true
					, ResourceGetter.getString(ownerActivity, R.string.str_btn_confirm), null);
		} else {
			
			dialogWebImageLock = new WebImageLockDialog(ownerActivity, lockTargetWebImageInfo, new WebImageLockDialog.OnClickWebImageLockDialogListener() {
				@Override
				public void onClickLock() {
					// The step is queued to the handler instead of being called directly, so the
					// picker opens on the handler's thread.
					selfHandler.sendEmptyMessage(R.id.handle_msg_show_select_folder_dialog);
				}
			});
			
			dialogWebImageLock.show();
		}
	}
	
	private void showSelectWebImageLockFolderDialog() {
		// Both selections are reset each time the picker opens, so a cancelled earlier pick does
		// not carry over.
		selectFolderIndex = 0;
		selectLockWebImageFolderNo = -1;
		final List<LockFolderVO> folderList = AppDataManager.getManager().getLockWebImageFoldList();
		// The arrays are one longer than the folder list to leave index 0 for the keep-default
		// entry; with two folders A and B, folderNos becomes {-1, A's no, B's no}.
		final String[] folderNames = new String[folderList.size()+1];
		final int[] folderNos = new int[folderList.size()+1];
		
		// index 0 keeps the default lock folder
		folderNames[0] = ownerActivity.getString(R.string.str_keep_lock_folder);
		folderNos[0] = -1;
		int i = 1;
		for(LockFolderVO mediaFolder : folderList) {
			// The label is the folder name plus its media count, so a folder named Trips holding
			// 12 files shows as "Trips (12)".
			folderNames[i] = String.format("%s (%d)",  mediaFolder.getFoldName(), mediaFolder.getMediaFileCount());
			folderNos[i] = mediaFolder.getNo();
			i += 1;
		}
		
		SingleSelectItemCommonDialog folderSelectDialog = SingleSelectItemCommonDialog.showDialogWithTitle(ownerActivity
				, R.drawable.ic_folder_line, ResourceGetter.getString(ownerActivity, R.string.str_select_lock_web_image_folder)
				, null
				, true
				, ResourceGetter.getString(ownerActivity, R.string.str_btn_select)
				, new SingleSelectItemCommonDialog.OnClickListener() {
					@Override
					public void onClick(View view) {
						// This reads the index last stored by the spinner listener; if the user
						// never moves the spinner, it stays 0 and yields -1.
						selectLockWebImageFolderNo = folderNos[selectFolderIndex];
						prepareLockService();
					}
				}
				, ResourceGetter.getString(ownerActivity, R.string.str_btn_cancel), null);
		
		folderSelectDialog.setSpinnerItems(folderNames);
		folderSelectDialog.setSelectedItemIndex(selectFolderIndex);
		folderSelectDialog.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
				selectFolderIndex = position;
			}
		});
	}
	
	private void prepareLockService() {
		// For an empty URL nothing is queued or started, so no progress dialog appears.
		if(StringUtil.isNotEmpty(lockTargetWebImageInfo.getUrl())) {
			// The message is sent before the worker starts, so the progress dialog is queued ahead
			// of the worker's messages.
			selfHandler.sendEmptyMessage(R.id.handle_msg_lock_prepare);
			
			(new Thread(new Runnable() {
				@Override
				public void run() {
					prepareWebImageLock();
				}
			})).start();
		}
	}
	
	/**
	 * This runs on the worker thread and touches no views. Its two messages are handled in the
	 * order sent: the progress dialog is dismissed, then the processing view opens, and
	 * AppDataManager receives the target before the second message goes out.
	 */
	private void prepareWebImageLock() {
		selfHandler.sendEmptyMessage(R.id.handle_msg_lock_prepare_completed);
		
		AppDataManager.getManager().setLockTargetWebImageInfo(lockTargetWebImageInfo);
		selfHandler.sendEmptyMessage(MSG_SHOW_MEDIA_LOCK_INTERNAL_DIALOG);
	}
	
	/**
	 * If the lock dialog has been closed in the meantime, the chosen folder is dropped and nothing
	 * happens.
	 */
	private void showWebImageLockInternalDialog() {
		if(dialogWebImageLock != null
				&& dialogWebImageLock.isShowing()) {
			dialogWebImageLock.showLockWebImageProcessView(selectLockWebImageFolderNo);
		}
	}
	
	/**
	 * The handler holds the process weakly so queued messages do not keep it alive; once the
	 * process is collected, every message is ignored.
	 */
	static class SelfHandler extends Handler {
		WeakReference<WebImageLockProcess> refer;
		
		SelfHandler(WebImageLockProcess proc) {
			refer = new WeakReference<WebImageLockProcess>(proc);
		}
		
		@Override
		public void handleMessage(Message msg) {
			WebImageLockProcess proc = refer.get();
			if(proc != null) {
				switch(msg.what) {
				case R.id.handle_msg_show_select_folder_dialog :
					proc.showSelectWebImageLockFolderDialog();
					break;
				case R.id.handle_msg_lock_prepare :
					// Any earlier progress dialog is dismissed first, so only one is on screen.
					if(proc.progressDlg != null)
						DialogUtil.dismissDialog(proc.progressDlg, true);
					
					// No dialog is created for a finishing activity, so in that case progressDlg
					// keeps its previous reference.
					if(proc.ownerActivity != null && !proc.ownerActivity.isFinishing()) {
						proc.progressDlg = ProgressDialog.show(proc.ownerActivity, null
								, proc.ownerActivity.getString(R.string.str_dlg_message_media_lock_prepare));
					}
					break;
				case R.id.handle_msg_lock_prepare_completed :
					if(proc.progressDlg != null)
						DialogUtil.dismissDialog(proc.progressDlg, true);
					break;
				case MSG_SHOW_MEDIA_LOCK_INTERNAL_DIALOG :
					proc.showWebImageLockInternalDialog();
					break;
				}
			}
		}
	}
}
