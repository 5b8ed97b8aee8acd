/*
 * Drives locking of audio files through a chain of dialogs. showAudioLockDialog flattens the
 * chosen items into lockTargetList, then opens either a storage warning or the AudioLockDialog.
 * The user's subset from that dialog leads to a folder-selection dialog. Confirming a folder
 * starts a background thread that removes the items from AppDataManager and hands it the list. All
 * UI work goes through SelfHandler, so background steps reach dialogs only by posting messages.
 * lockTargetList, selectFolderIndex and selectLockAudioFolderNo are shared across these steps, so
 * the calls must happen in this order.
 */
package peltaren.android.gallerylocklite.process;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import peltaren.android.common.contents.audio.AudioDirectoryInfo;
import peltaren.android.common.contents.audio.AudioFileInfo;
import peltaren.android.common.contents.audio.AudioFileItem;
import peltaren.android.common.context.ResourceGetter;
import com.jaredrummler.materialspinner.MaterialSpinner;
import peltaren.android.common.widget.util.DialogUtil;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.act.LockShareAudioAct;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;
import peltaren.android.gallerylocklite.view.dialog.AlertCommonDialog;
import peltaren.android.gallerylocklite.view.dialog.AudioLockDialog;
import peltaren.android.gallerylocklite.view.dialog.SingleSelectItemCommonDialog;
import peltaren.android.gallerylocklite.view.event.OnRefreshRequestListener;

/**
 * 오디어 잠금 처리
 *
 */
public class AudioLockProcess {
	/**
	 * Hosts every dialog here; if it is a LockShareAudioAct, closing the lock dialog finishes it.
	 */
	private Activity ownerActivity = null;
	private OnRefreshRequestListener refreshListener = null;
	/**
	 * At most one progress dialog is tracked; every handler case that shows one first dismisses
	 * the previous one.
	 */
	private ProgressDialog progressDlg = null;
	/**
	 * Kept so the folder chosen later can be shown inside this same dialog by
	 * showAudioLockInternalDialog.
	 */
	private AudioLockDialog dialogAudioLock = null;

	/** 잠금 대상 오디어 파일 리스트 */
	private List<AudioFileItem> lockTargetList = null;
	/** 선택된 앨범 폴더 */
	private int selectFolderIndex = -1;
	/** 선택된 오디어 잠금 폴더 번호 */
	private int selectLockAudioFolderNo = -1;

	/**
	 * Handled in the same switch as the R.id message codes, so it must differ from all of them.
	 */
	protected static final int MSG_SHOW_MEDIA_LOCK_INTERNAL_DIALOG = 2;

	/** Handler 객체 */
	private SelfHandler selfHandler = new SelfHandler(this);

	public AudioLockProcess(Activity activity, OnRefreshRequestListener refreshListener) {
		this.ownerActivity = activity;
		this.refreshListener = refreshListener;
	}

	/** 오디어 잠금 다이얼로그 표시 */
	public void showAudioLockDialog(List<AudioFileItem> dataList) {
		// 잠금 대상 오디어가 없으면..
		if (dataList == null || dataList.size() == 0) {
			// A null or empty list only shows a notice; lockTargetList and the dialogs are left
			// untouched.
			AlertCommonDialog.showDialog(ownerActivity,
					ResourceGetter.getString(ownerActivity, R.string.str_dlg_select_not_exist),
					true, ResourceGetter.getString(ownerActivity, R.string.str_btn_confirm), null);
			return;
		}

		selfHandler.obtainMessage(R.id.handle_msg_show_progress_dialog,
				ownerActivity.getString(R.string.str_dlg_message_media_lock_prepare)).sendToTarget();

		// 잠금 대상 오디어 파일 정보 설정
		setTargetAudio(dataList);

		selfHandler.sendEmptyMessage(R.id.handle_msg_hide_progress_dialog);

		// kitkat 이상일경우
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && ProcessUtil.existExternalStorageAudioFile(lockTargetList)) {
			// On KitKat and above, if any target audio is on external storage, only this warning
			// appears and the lock dialog is never opened.
			AlertCommonDialog dialog = AlertCommonDialog.showDialog(ownerActivity,
					ResourceGetter.getString(ownerActivity, R.string.str_dlg_message_kitkat_warnning),
					false, ResourceGetter.getString(ownerActivity, R.string.str_btn_confirm), null);

			dialog.setMessageTextColor(Color.rgb(189, 32, 49));
		} else {
			showDialogAudioLock();
		}
	}

	private void showDialogAudioLock() {
		// The dialog lists the flattened targets; onClickLock then replaces lockTargetList with
		// the user's subset before the folder dialog uses it.
		dialogAudioLock = new AudioLockDialog(ownerActivity, lockTargetList, new AudioLockDialog.OnClickAudioLockDialogListener() {

			@Override
			public void onClickLock(List<AudioFileItem> selectedItemList) {
				lockTargetList = selectedItemList;
				// 잠금메뉴 선택시 폴더 선택 다이얼로그 표시
				selfHandler.sendEmptyMessage(R.id.handle_msg_show_select_folder_dialog);
			}
		});

		// 액티비티 실행시
		if (ownerActivity != null && ownerActivity instanceof LockShareAudioAct) {
			// Both cancel and dismiss finish the hosting share activity, so it never outlives the
			// dialog.
			dialogAudioLock.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					ownerActivity.finish();
				}
			});

			dialogAudioLock.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					ownerActivity.finish();
				}
			});
		}

		dialogAudioLock.show();
	}

	/**
	 * Runs on the worker thread from prepareLockService. It removes each file or folder from
	 * AppDataManager's audio data, then stores the list as the lock target. UI updates are only
	 * posted: the in-dialog lock view is queued before the completion message, so it appears
	 * before the progress dialog is dismissed and the refresh is requested.
	 */
	private void prepareAudioLock() {
		for (AudioFileItem item : lockTargetList) {
			if (item instanceof AudioFileInfo) {
				AudioFileInfo info = (AudioFileInfo)item;
				AppDataManager.getManager().removeAudio(info);
			} else if (item instanceof AudioDirectoryInfo) {
				AudioDirectoryInfo info = (AudioDirectoryInfo)item;
				AppDataManager.getManager().removeAudioFolder(info);

			}
		}
		// 잠금 대상 오디오 정보리스트 설정
		AppDataManager.getManager().setLockTargetAudioList(lockTargetList);
		selfHandler.sendEmptyMessage(MSG_SHOW_MEDIA_LOCK_INTERNAL_DIALOG);
		selfHandler.sendEmptyMessage(R.id.handle_msg_lock_prepare_completed);
	}

	/**
	 * Row 0 is always the keep-current-folder entry, mapped to number -1, and the folders follow.
	 * For example, folders A with 3 files and B with 5 give rows "keep", "A (3)", "B (5)" and
	 * values -1, A's number, B's number. Picking row 2 makes selectLockAudioFolderNo B's number.
	 * The selection resets to row 0 on every call.
	 */
	private void showSelectLockAudioFolderDialog() {
		selectFolderIndex = 0;
		selectLockAudioFolderNo = -1;
		List<LockFolderVO> lockAudioFoldList = AppDataManager.getManager().getLockAudioFoldList();

		// 스피너 표시할 데이타
		String[] dataArray = new String[lockAudioFoldList.size() + 1];
		// final so the click listener can read it; it shares indices with dataArray.
		final int[] dataValues = new int[lockAudioFoldList.size() + 1];
		// 기본은 -1 번호 설정
		dataArray[0] = ownerActivity.getString(R.string.str_keep_lock_folder);
		dataValues[0] = -1;
		int i = 1;
		for (LockFolderVO vo : lockAudioFoldList) {
			String strValue = String.format("%s (%d)", vo.getFoldName(), vo.getMediaFileCount());
			dataArray[i] = strValue;
			dataValues[i] = vo.getNo();
			++i;
		}

		// 폴더 선택 다이얼로그 표시
		SingleSelectItemCommonDialog dialogSelectFolder = SingleSelectItemCommonDialog.showDialogWithTitle(ownerActivity,
				R.drawable.ic_folder_line,
				ResourceGetter.getString(ownerActivity, R.string.str_select_lock_audio_folder),
				null, true,
				ResourceGetter.getString(ownerActivity, R.string.str_btn_select),
				new SingleSelectItemCommonDialog.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 선택된 오디어 잠금 폴더 번호
						selectLockAudioFolderNo = dataValues[selectFolderIndex];
						// Only the select button proceeds; cancel leaves lockTargetList set but
						// starts nothing.
						prepareLockService();
					}
				}, ResourceGetter.getString(ownerActivity, R.string.str_btn_cancel), null);

		dialogSelectFolder.setSpinnerItems(dataArray);
		dialogSelectFolder.setSelectedItemIndex(selectFolderIndex);
		dialogSelectFolder.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {

			@Override
			public void onItemSelected(MaterialSpinner parent, int position, long id, Object item) {
				// The spinner only records the index; it is turned into a folder number when
				// select is pressed.
				selectFolderIndex = position;
			}
		});
	}

	/**
	 * 오디어 잠금 서비스 준비
	 */
	private void prepareLockService() {
		// With no targets, no progress dialog or thread is started.
		if (lockTargetList == null || lockTargetList.size() <= 0) {
			return;
		}
		// Queued before the thread starts, so the progress dialog is requested first; it is
		// skipped if the activity is finishing.
		selfHandler.sendEmptyMessage(R.id.handle_msg_lock_prepare);

		Thread thrMediaPrepare = new Thread(new Runnable() {

			@Override
			public void run() {
				prepareAudioLock();
			}
		});

		thrMediaPrepare.start();
	}

	private void showAudioLockInternalDialog() {
		// If the lock dialog is gone or hidden, the chosen folder number is not shown anywhere.
		if (dialogAudioLock != null && dialogAudioLock.isShowing()) {
			dialogAudioLock.showLockAudioProcessView(selectLockAudioFolderNo);
		}
	}

	/** 잠금 대상 오디오 정보 설정 */
	private void setTargetAudio(List<AudioFileItem> dataList) {
		// Reuses the one list and keeps only audio files: each directory is expanded into its
		// files and other item types are dropped. For example, [file f1, folder d holding f2 and
		// f3] becomes [f1, f2, f3].
		if (lockTargetList == null) {
			lockTargetList = new ArrayList<AudioFileItem>();
		} else {
			lockTargetList.clear();
		}

		for (AudioFileItem item : dataList) {
			if (item instanceof AudioFileInfo) {
				lockTargetList.add(item);
			} else if (item instanceof AudioDirectoryInfo) {
				AudioDirectoryInfo info = (AudioDirectoryInfo)item;
				lockTargetList.addAll(info.getAudioFileList());
			}
		}
	}

	/** 미디어 리프레시 리스너 설정 */
	public void setOnRefreshRequestListener(OnRefreshRequestListener l) {
		this.refreshListener = l;
	}

	/**
	 * A weak reference, so queued messages do not keep the process object alive; messages arriving
	 * after it is collected are ignored.
	 */
	static class SelfHandler extends Handler {
		WeakReference<AudioLockProcess> refer;

		SelfHandler(AudioLockProcess service) {
			refer = new WeakReference<AudioLockProcess>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			AudioLockProcess service = refer.get();
			if (service == null) {
				return;
			}

			switch (msg.what) {
			case R.id.handle_msg_hide_progress_dialog:
				if (service.progressDlg != null) {
					DialogUtil.dismissDialog(service.progressDlg, true);
				}
				break;
			case R.id.handle_msg_show_progress_dialog:
				if (service.progressDlg != null) {
					DialogUtil.dismissDialog(service.progressDlg, true);
				}
				// msg.obj must be a String, as sent by showAudioLockDialog.
				service.progressDlg = ProgressDialog.show(service.ownerActivity, null, (String)msg.obj);
				break;
			case R.id.handle_msg_lock_prepare:
				if (service.progressDlg != null) {
					DialogUtil.dismissDialog(service.progressDlg, true);
				}
				if (service.ownerActivity != null && !service.ownerActivity.isFinishing()) {
					service.progressDlg = ProgressDialog.show(service.ownerActivity, null,
							service.ownerActivity.getString(R.string.str_dlg_message_media_lock_prepare));
				}
				break;
			case R.id.handle_msg_lock_prepare_completed:
				if (service.progressDlg != null) {
					DialogUtil.dismissDialog(service.progressDlg, true);
				}
				// Reached only after prepareAudioLock finishes, so listeners refresh against the
				// updated AppDataManager data.
				if (service.refreshListener != null) {
					service.refreshListener.requestRefresh();
				}
				break;

			case R.id.handle_msg_show_select_folder_dialog:
				service.showSelectLockAudioFolderDialog();
				break;

			case MSG_SHOW_MEDIA_LOCK_INTERNAL_DIALOG:
				service.showAudioLockInternalDialog();
				break;
			}
		}
	}
}
