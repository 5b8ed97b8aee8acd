/*
 * Asks the user for a folder name and creates that folder for the chosen main tab. For the camera
 * roll it is a directory under the public Pictures folder; for locked image, video, web image and
 * audio it is a row in the lock-folder table. On confirm the name is checked against
 * AppDataManager for that tab, which either shows an alert that reopens the name dialog or creates
 * the folder and registers it in AppDataManager. A completion message then goes through
 * SelfHandler, which dismisses the dialog and asks the refresh listener to redraw. The dialog and
 * editText fields are replaced each time the dialog is shown.
 */
package peltaren.android.gallerylocklite.process;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;

import peltaren.android.common.contents.media.CameraFolderInfo;
import peltaren.android.common.context.ResourceGetter;
import peltaren.android.common.util.StringUtil;
import peltaren.android.common.widget.util.DialogUtil;
import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.db.DBAdapter;
import peltaren.android.gallerylocklite.db.dao.LockFolderDAO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;
import peltaren.android.gallerylocklite.view.dialog.AlertCommonDialog;
import peltaren.android.gallerylocklite.view.dialog.MultiMediaProcessDialog;
import peltaren.android.gallerylocklite.view.event.OnRefreshRequestListener;

/**
 * @project GalleryLock
 * @brief 새 폴더 생성 처리
 */
public class NewFolderProcess {

	/**
	 * Context for every dialog, string lookup and DBAdapter this class creates.
	 */
	private Activity ownerActivity = null;
	/**
	 * Stays null when the one-argument constructor is used; every use is null-checked.
	 */
	private OnRefreshRequestListener refreshListener = null;

	/**
	 * Input field of the most recently shown dialog; the confirm callback reads the folder name
	 * from it.
	 */
	private EditText editText;
	private MultiMediaProcessDialog dialog;

	/**
	 * The no-argument Handler constructor binds it to the looper of the thread that constructs
	 * this object, so completion messages run on that thread.
	 */
	private SelfHandler selfHandler = new SelfHandler(this);

	/**
	 * Static with only a WeakReference to the owner, so a queued message does not keep the process
	 * object reachable.
	 */
	static class SelfHandler extends Handler {
		WeakReference<NewFolderProcess> refer;
		SelfHandler(NewFolderProcess owner) {
			this.refer = new WeakReference<NewFolderProcess>(owner);
		}
		@Override
		public void handleMessage(Message msg){
			// If the owner has already been collected, the message is dropped.
			NewFolderProcess process = refer.get();
			if (process != null) {
				// Only the create-completed id is handled; any other message is ignored.
				if (msg.what == R.id.handle_msg_new_folder_create_completed) {
					if (process.dialog != null) {
						DialogUtil.dismissDialog(process.dialog, true);
					}

					if (process.refreshListener != null) {
						process.refreshListener.requestRefresh();
					}
				}
			}
		}
	}

	/**
	 * @brief 생성자
	 */
	public NewFolderProcess(Activity ownerActivity) {
		this.ownerActivity = ownerActivity;
	}

	/**
	 * @brief 생성자
	 */
	public NewFolderProcess(Activity ownerActivity, OnRefreshRequestListener refreshListener) {
		this.ownerActivity = ownerActivity;
		this.refreshListener = refreshListener;
	}

	/**
	 * mainVpType is carried through the dialog callback and decides both the duplicate check and
	 * which kind of folder is created.
	 */
	public void showNewFolderDialog(final AppConstants.MainViewpagerType mainVpType) {
		//# 새 폴더 이름 입력 다이얼로그 보여주기
		showInputFolderNameDialog(mainVpType);
	}

	private void showInputFolderNameDialog(final AppConstants.MainViewpagerType mainVpType) {
		// Each call builds a new dialog and overwrites the field, so the handler dismisses
		// whichever dialog was shown last.
		dialog = new MultiMediaProcessDialog(ownerActivity, new MultiMediaProcessDialog.OnClickMultiMediaProcesskDialogListener() {
			@Override
			public void onClickConfirm() {
				//# 입력된 이름으로 폴더 생성
				String folderName = editText.getText().toString();
				// An empty name creates nothing, but the completion message below is still sent,
				// so the dialog closes either way.
				if (StringUtil.isNotEmpty(folderName)) {
					makeNewFolder(mainVpType, folderName);
				}
				// Queued on the handler instead of dismissing inline, so the dismissal and refresh
				// run after the click callback has returned.
				selfHandler.sendEmptyMessage(R.id.handle_msg_new_folder_create_completed);
			}
			@Override
			public void onClickCancel() {
			}
		});

        //# 입력창에 포커스가 오면 키보드 표시
        editText = dialog.getEditText();
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// The keyboard is forced visible once the field gains focus.
					dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});

        //# progress bar 숨기고 edit text 표시
        dialog.getRoundCornerProgressBar().setVisibility(View.GONE);
        // The dialog layout also holds a progress bar; here it is hidden and only the text field
        // is shown.
        dialog.getEditText().setVisibility(View.VISIBLE);

        //# 다이얼로그 표시
        dialog.show(ownerActivity.getString(R.string.str_dlg_message_new_folder_create), ownerActivity.getResources().getString(R.string.str_btn_create));
	}

	/**
	 * Two switches over the same enum: the first only checks for a duplicate name, the second only
	 * creates.
	 */
	private void makeNewFolder(AppConstants.MainViewpagerType mainVpType, String folderName) {
		boolean isExist = false;
		switch (mainVpType) {
			case CAMERA_ROLL:
				isExist = AppDataManager.getManager().existCameraFolderName(folderName);
	    		break;
			case LOCKED_IMAGE:
				isExist = AppDataManager.getManager().existLockImageFolderName(folderName);
	    		break;
			case LOCKED_VIDEO:
				isExist = AppDataManager.getManager().existLockVideoFolderName(folderName);
	    		break;
			case LOCKED_WEB_IMAGE:
				isExist = AppDataManager.getManager().existLockWebImageFolderName(folderName);
	    		break;
			case LOCKED_AUDIO:
				isExist = AppDataManager.getManager().existLockAudioFolderName(folderName);
	    		break;

			// Other tab types never count as duplicates; the second switch creates nothing for
			// them, but a refresh is still requested.
			default:
				isExist = false;
		    	break;
		}

		// Example: the locked-image tab already has "Trip" and the user enters "Trip"; the alert
		// appears, nothing is created, and confirming it opens a fresh name dialog for the same
		// tab.
		if (isExist) {
			//# 같은 이름의 폴더가 있으면 알린 뒤 다시 입력받기
			AlertCommonDialog.showDialog(ownerActivity, ResourceGetter.getString(ownerActivity, R.string.str_dlg_exist_folder_msaage),
					false, ResourceGetter.getString(ownerActivity, R.string.str_btn_confirm),
					new AlertCommonDialog.OnClickListener() {
						@Override
						public void onClick(View v) {
							showNewFolderDialog(mainVpType);
						}
					});
		} else {
			switch (mainVpType) {
				case CAMERA_ROLL:
					makeCameraNewFolder(folderName);
		    		break;
				case LOCKED_IMAGE:
					makeLockImageNewFolder(folderName);
		    		break;
				case LOCKED_VIDEO:
					makeLockVideoNewFolder(folderName);
		    		break;
				case LOCKED_WEB_IMAGE:
					makeLockWebImageNewFolder(folderName);
		    		break;
				case LOCKED_AUDIO:
					makeLockAudioNewFolder(folderName);
		    		break;
				default:
					break;
			}

			// A refresh is requested here, and again when the handler processes the completion
			// message.
			if (refreshListener != null) {
				refreshListener.requestRefresh();
			}
		}
	}

	private void makeCameraNewFolder(String folderName) {
		// Example: with external storage at /storage/emulated/0 and the name "Trip", the path is
		// /storage/emulated/0/Pictures/Trip.
		String path = String.format("%s/%s/%s", Environment.getExternalStorageDirectory().getAbsolutePath(),
				Environment.DIRECTORY_PICTURES, folderName);

		File file = new File(path);

		// A directory that already exists counts as success, so it is still registered as a camera
		// folder.
		boolean isSuccess = file.exists();
		if (!isSuccess) {
			isSuccess = file.mkdirs();
		}

		if (isSuccess) {
			CameraFolderInfo info = new CameraFolderInfo();
			// The bucket id is the current time in milliseconds as a string, so no media store id
			// is needed.
			info.setBucketId(String.valueOf(System.currentTimeMillis()));
			info.setBucketDisplayName(folderName);
			// Marks the folder as being on primary storage, not an additional SD card.
			info.setAdditionalSDCard(false);
			AppDataManager.getManager().addCameraFolder(info);
		}
	}

	private void makeLockImageNewFolder(String folderName) {
		LockFolderVO mFolder = new LockFolderVO();
		mFolder.setType(AppConstants.IMAGE_TYPE);
		mFolder.setFoldName(folderName);
		// The original path of a locked image folder is Pictures/<name> under external storage.
		mFolder.setOriFoldName(String.format("%s/%s/%s", Environment.getExternalStorageDirectory().getAbsolutePath(),
				Environment.DIRECTORY_PICTURES, folderName));
		mFolder.setRegDt(new Date());

		DBAdapter mDB = new DBAdapter(ownerActivity);
		try {
			mDB.open(true);
			mDB.beginTransaction();
			LockFolderDAO mFold_DAO = new LockFolderDAO(mDB.getDB());
			// The insert and the read-back run in one transaction; reading the row back by type
			// and name supplies the number assigned to it, which is copied into the value object
			// before it is added to AppDataManager.
			mFold_DAO.insertMediaFold(mFolder);
            LockFolderVO vo = mFold_DAO.selectMediaFoldByName(mFolder.getType(), mFolder.getFoldName());
            // setTransactionSuccessful is reached only when the inserted row was read back.
            if (vo != null) {
    			mFolder.setNo(vo.getNo());
    			AppDataManager.getManager().addLockImageFolder(mFolder);
            	mDB.setTransactionSuccessful();
            }
		} catch (Exception e) {
		} finally {
			try {
				// Runs even after an exception, so the transaction is always ended and the adapter
				// closed.
				mDB.endTransaction();
				mDB.close();
			} catch (Exception e) {
			}
		}
	}

	private void makeLockVideoNewFolder(String folderName) {
		LockFolderVO mFolder = new LockFolderVO();
		mFolder.setType(AppConstants.VIDEO_TYPE);
		mFolder.setFoldName(folderName);
		// Unlike the image case, the original path is a fixed relative sdcard/Movies/SafeGallery,
		// whatever name was entered.
		mFolder.setOriFoldName(String.format("sdcard/%s/%s", Environment.DIRECTORY_MOVIES, "SafeGallery"));
		mFolder.setRegDt(new Date());

		DBAdapter mDB = new DBAdapter(ownerActivity);
		try {
			mDB.open(true);
			mDB.beginTransaction();
			LockFolderDAO mFold_DAO = new LockFolderDAO(mDB.getDB());
			mFold_DAO.insertMediaFold(mFolder);
            LockFolderVO vo = mFold_DAO.selectMediaFoldByName(mFolder.getType(), mFolder.getFoldName());
			mFolder.setNo(vo.getNo());
			AppDataManager.getManager().addLockVideoFolder(mFolder);
        	mDB.setTransactionSuccessful();
		} catch (Exception e) {
			// Failures are only logged; the folder is not added to AppDataManager and no error is
			// shown to the user.
			Log.e("safe_gallery", "new lock folder create fail.", e);
		} finally {
			try {
				mDB.endTransaction();
				mDB.close();
			} catch (Exception e) {
			}
		}
	}

	private void makeLockWebImageNewFolder(String folderName) {
		LockFolderVO mFolder = new LockFolderVO();
		mFolder.setType(AppConstants.WEB_IMAGE_TYPE);
		mFolder.setFoldName(folderName);
		// Web image folders all share the fixed original path Pictures/SafeGallery under external
		// storage.
		mFolder.setOriFoldName(String.format("%s/%s/%s", Environment.getExternalStorageDirectory().getAbsolutePath(),
				Environment.DIRECTORY_PICTURES, "SafeGallery"));
		mFolder.setRegDt(new Date());

		DBAdapter mDB = new DBAdapter(ownerActivity);
		try {
			mDB.open(true);
			mDB.beginTransaction();
			LockFolderDAO mFold_DAO = new LockFolderDAO(mDB.getDB());
			mFold_DAO.insertMediaFold(mFolder);
            LockFolderVO vo = mFold_DAO.selectMediaFoldByName(mFolder.getType(), mFolder.getFoldName());
			mFolder.setNo(vo.getNo());
			AppDataManager.getManager().addLockWebImageFolder(mFolder);
        	mDB.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("safe_gallery", "new lock folder create fail.", e);
		} finally {
			try {
				mDB.endTransaction();
				mDB.close();
			} catch (Exception e) {
			}
		}
	}

	private void makeLockAudioNewFolder(String folderName) {
		LockFolderVO mFolder = new LockFolderVO();
		mFolder.setType(AppConstants.AUDIO_TYPE);
		mFolder.setFoldName(folderName);
		// Audio folders all share the fixed original path Audios/SafeGallery under external
		// storage.
		mFolder.setOriFoldName(String.format("%s/%s/%s", Environment.getExternalStorageDirectory().getAbsolutePath(),
				"Audios", "SafeGallery"));
		mFolder.setRegDt(new Date());

		DBAdapter mDB = new DBAdapter(ownerActivity);
		try {
			mDB.open(true);
			mDB.beginTransaction();
			LockFolderDAO mFold_DAO = new LockFolderDAO(mDB.getDB());
			mFold_DAO.insertMediaFold(mFolder);
            LockFolderVO vo = mFold_DAO.selectMediaFoldByName(mFolder.getType(), mFolder.getFoldName());
			mFolder.setNo(vo.getNo());
			AppDataManager.getManager().addLockAudioFolder(mFolder);
        	mDB.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			try {
				mDB.endTransaction();
				mDB.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Replaces any listener passed to the constructor; later completions use the new one.
	 */
	public void setOnRefreshRequestListener(OnRefreshRequestListener listener) {
		refreshListener = listener;
	}
}
