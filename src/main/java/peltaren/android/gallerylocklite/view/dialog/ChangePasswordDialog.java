/*
 * Shows a dialog where the user types a new password twice, in a numeric or text layout chosen by
 * the auth type. Pressing change compares the two trimmed entries. On a match it stores the
 * entry's MD5 hex digest and its length through the preferences manager, turns the pattern
 * password off, closes the dialog and then notifies the listener. An empty or mismatched entry
 * clears both fields and leaves the dialog open. Cancel only closes it.
 */
package peltaren.android.gallerylocklite.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import peltaren.android.common.security.MessageDigest;
import peltaren.android.common.widget.textview.IconEditText;
import peltaren.android.gallerylocklite.AppConstants.AUTH_TYPE;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.resource.preference.PreferencesManager;

public class ChangePasswordDialog extends Dialog implements View.OnClickListener {

	private OnChangedPasswordListener listener;
	private Activity ownerActivity;
	private Button btnChange;
	private Button btnCancel;
	private IconEditText etFirstPasswd;
	private IconEditText etSecondPasswd;
	private AUTH_TYPE authType;

	public ChangePasswordDialog(Activity ownerActivity,
			AUTH_TYPE authType,
			OnChangedPasswordListener listener) {
		super(ownerActivity);
		this.ownerActivity = ownerActivity;
		this.authType = authType;
		this.listener = listener;
		initialize();
	}

	private void initialize() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// The auth type selects the layout, and every chosen layout must contain both fields and
		// both buttons, because the lookups below cast them and attach listeners.
		switch (authType) {
		case PASSWORD:
			setContentView(R.layout.dialog_view_change_number_passwd);
			break;
		case TEXT_PASSWORD:
			setContentView(R.layout.dialog_view_change_text_passwd);
			break;
		default:
			break;
		}

		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		etFirstPasswd = (IconEditText)findViewById(R.id.etFirstPasswd);
		etSecondPasswd = (IconEditText)findViewById(R.id.etSecondPasswd);
		
		btnChange = (Button)findViewById(R.id.btnChange);
		btnCancel = (Button)findViewById(R.id.btnCancel);
		
		btnChange.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void dismiss() {
		// the soft keyboard is hidden while the input is still attached; this does nothing when
		// it is already hidden
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etFirstPasswd.getWindowToken(), 0);
		super.dismiss();
	}

	@Override
	public void show() {
		// The dialog appears only while its owner activity exists and is not finishing, so a late
		// call does nothing.
		if(ownerActivity != null && !ownerActivity.isFinishing())
			super.show();
	}

	public static void showDialog(Activity ownerActivity,
			AUTH_TYPE authType,
			OnChangedPasswordListener listener) {
		ChangePasswordDialog dialog =
			new ChangePasswordDialog(ownerActivity, authType, listener);
		dialog.show();
	}
	
	/**
	 * Example: the entries " 1234" and "1234 " trim to the same string, so the digest of "1234" is
	 * saved with a digit count of 4.
	 */
	private void changePassword() {
		String passwd1 = etFirstPasswd.getText().toString().trim();
		String passwd2 = etSecondPasswd.getText().toString().trim();
		
		if(passwd1.length() > 0 && passwd1.equals(passwd2)) {
			try {
				MessageDigest md = new MessageDigest("MD5");
				String passwdStr = md.digestAsHex(passwd1, "UTF-8");
				
				PreferencesManager.getManager(ownerActivity).setPasswd(passwdStr);
				PreferencesManager.getManager(ownerActivity).setAuthPasswdDigit(passwd1.length());
				PreferencesManager.getManager(ownerActivity).setIsUsePatternPassword(false);
				
				// The preferences are written before the dialog is dismissed and the listener runs
				// after, so the listener already sees the new password stored.
				dismiss();
				
				if(listener != null)
					listener.onChangedPassword(authType);
				
				Toast.makeText(ownerActivity, R.string.str_toast_number_passwd_save_ok, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				// If hashing or saving throws, the dialog stays open and only an error toast
				// appears.
				Toast.makeText(ownerActivity, R.string.str_internal_error, Toast.LENGTH_SHORT).show();
			}
		} else {
			// An empty first entry or a mismatch ends up here. Both fields are cleared and focus
			// returns to the first field.
			etFirstPasswd.setText("");
			etSecondPasswd.setText("");
			etFirstPasswd.requestFocus();
			Toast.makeText(ownerActivity, R.string.str_app_passwd_not_match, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View view) {
		// Clicks are matched by view id, and any id other than the two buttons is ignored.
		switch (view.getId()) {
		case R.id.btnChange:
			changePassword();
			break;
		case R.id.btnCancel:
			dismiss();
			break;
		}
	}

	public interface OnChangedPasswordListener {
		public void onChangedPassword(AUTH_TYPE authType);
	}
}
