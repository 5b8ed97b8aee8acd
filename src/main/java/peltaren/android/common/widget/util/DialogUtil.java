package peltaren.android.common.widget.util;

import android.app.Dialog;
import android.view.Window;

/**
 * Dialog 관련 Util
 */
public class DialogUtil {

	/**
	 * 다이얼로그 윈도우 크기 변경 (MATCH_PARENT, WRAP_CONTENT or pixels)
	 */
	public static void changeDialogWindowSize(Dialog dialog, int width, int height) {
		Window window = dialog.getWindow();
		// getWindow can return null, and the resize is then skipped.
		if (window != null) {
			window.setLayout(width, height);
		}
	}

	/**
	 * 다이얼로그 닫기
	 *
	 * @param onlyShowing true to dismiss only a dialog that is showing
	 */
	public static void dismissDialog(Dialog dialog, boolean onlyShowing) {
		// When onlyShowing is false, a hidden dialog is dismissed as well.
		if (dialog == null || (onlyShowing && !dialog.isShowing())) {
			return;
		}
		dialog.dismiss();
	}
}
