/*
 * Shows the stored password hint, read from the preferences manager, as a short toast.
 */
package peltaren.android.gallerylocklite.view;

import android.content.Context;
import android.widget.Toast;

import peltaren.android.gallerylocklite.resource.preference.PreferencesManager;

public class ToastHelper {

	public static void showPasswordHint(Context context) {
		Toast.makeText(context, PreferencesManager.getManager(context).getPasswdHint(), Toast.LENGTH_SHORT).show();
	}

}
