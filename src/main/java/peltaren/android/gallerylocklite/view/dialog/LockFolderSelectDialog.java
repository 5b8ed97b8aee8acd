/*
 * Builds a single-choice dialog of the lock folders, loaded once at construction. When select is
 * pressed, it sends the chosen folder's number and name to a listener. Names and numbers sit in
 * two parallel arrays filled in the same order, so one index picks both. The current choice is
 * kept in selectFolderIndex while the dialog is open. show makes a new dialog from the same
 * builder each time, and dismiss closes the last one made.
 */
package peltaren.android.gallerylocklite.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;

public class LockFolderSelectDialog {

	public static interface OnSelectedFolderListener {
		public void onSelectFolder(int folderNo, String folderName);
	}

	private Context context = null;
	private AlertDialog.Builder dialog = null;
	// dialog created by the last show()
	private AlertDialog shownDialog = null;

	private String[] foldNames = null;
	private int[] foldNos = null;

	/**
	 * -1 means nothing is chosen. Passed as the checked item, it opens the list with no row
	 * checked.
	 */
	private int selectFolderIndex = -1;

	private OnSelectedFolderListener listener = null;


	public LockFolderSelectDialog(Context context) {
		this.context = context;

		initialize();
	}

	private void initialize() {
		// The list is read once here, so folders added later won't appear in this dialog.
		List<LockFolderVO> folders = AppDataManager.getManager().getLockImageFoldList();
		foldNames = new String[folders.size()];
		foldNos = new int[foldNames.length];
		int i = 0;
		for(LockFolderVO folder : folders) {
			foldNames[i] = folder.getFoldName();
			foldNos[i] = folder.getNo();
			i++;
		}

		dialog = CommonDialogHelper.createAlertDialogBuilder(context);
		dialog.setTitle(R.string.str_select_folder)
				.setSingleChoiceItems(foldNames, selectFolderIndex, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int _index) {
						// Clicking a row only records its index; nothing is reported until select
						// is pressed.
						selectFolderIndex = _index;
					}
				})
				.setPositiveButton(context.getResources().getString(R.string.str_btn_select), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int _btn_index) {
						// With no row chosen (index -1), select just closes the dialog without
						// calling the listener.
						if(listener != null && selectFolderIndex >= 0) {
							listener.onSelectFolder(foldNos[selectFolderIndex], foldNames[selectFolderIndex]);
						}
						dialogInterface.dismiss();
					}
				})
				.setNegativeButton(context.getResources().getString(R.string.str_btn_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int _btn_index) {
						dialogInterface.dismiss();
					}
				});
	}

// show & dismiss
	public void show() {
		if(dialog != null) {
			shownDialog = dialog.show();
		}
	}

	public void dismiss() {
		// Does nothing before the first show(), since no dialog exists yet.
		if(shownDialog != null) {
			shownDialog.dismiss();
		}
	}

// set listener
	public void setOnSelectedFolderListener(OnSelectedFolderListener _listener) {
		this.listener = _listener;
	}

}
