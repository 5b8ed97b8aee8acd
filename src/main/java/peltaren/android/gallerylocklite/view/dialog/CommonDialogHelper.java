/*
 * Static helpers that build platform AlertDialogs, including one that shows a message with a
 * single confirm button.
 */
package peltaren.android.gallerylocklite.view.dialog;

import android.app.AlertDialog;
import android.content.Context;

import peltaren.android.gallerylocklite.R;

public class CommonDialogHelper {

	public static AlertDialog.Builder createAlertDialogBuilder(Context context) {
		return new AlertDialog.Builder(context);
	}

	/**
	 * 메세지와 확인 버튼만 있는 다이얼로그
	 */
	public static void showConfirmDialog(Context context, String message) {
		// Because the listener is null, the confirm button only closes the dialog.
		createAlertDialogBuilder(context).setMessage(message).setPositiveButton(R.string.str_btn_confirm, null).show();
	}
}
