package peltaren.android.gallerylocklite.view.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class CommonDialogHelper {

	public static AlertDialog.Builder createAlertDialogBuilder(Context context) {
		return new AlertDialog.Builder(context);
	}
}
