/*
 * Lets the user type a new password twice. When both entries match and are not empty, it stores
 * the password's hash, its length and a switch away from pattern unlock in LockPreferences. The
 * auth mode chooses the layout and is passed to the listener after a successful save.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import crypto.Hasher;
import app.model.AuthMethod;
import app.lock.LockPreferences;
import peltaren.android.common.widget.textview.IconEditText;
import peltaren.android.gallerylocklite.R;

public class PasswordSetupDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    /**
     * Chooses the layout in setupView and is passed back to the listener on success.
     */
    private AuthMethod mode;

    private IconEditText passwordField;
    private IconEditText confirmField;
    private Button confirmButton;
    private Button cancelButton;
    private OnPasswordSetListener listener;

    public PasswordSetupDialog(Activity activity, AuthMethod mode, OnPasswordSetListener listener) {
        super(activity);
        this.activity = activity;
        this.mode = mode;
        this.listener = listener;
        setupView();
    }

    private void savePassword() {
        // Both entries are trimmed, so surrounding spaces are neither compared nor stored.
        String newPassword = passwordField.getText().toString().trim();
        String confirmPassword = confirmField.getText().toString().trim();

        if (!newPassword.isEmpty() && newPassword.equals(confirmPassword)) {
            try {
                // Only the hash from Hasher, built with the MD5 algorithm name and UTF-8 charset
                // name, is saved; of the plain text only its length is kept.
                Hasher hasher = new Hasher("MD5");
                String encrypted = hasher.hash(newPassword, "UTF-8");
                LockPreferences.getExistingInstance(activity).setPasswd(encrypted);
                LockPreferences.getExistingInstance(activity).setPasswdDigit(newPassword.length());
                LockPreferences.getExistingInstance(activity).setUsePattern(false);
                // The dialog closes before the listener runs and before the success toast appears.
                dismiss();

                if (listener != null) {
                    listener.onPasswordSet(mode);
                }

                Toast.makeText(activity, R.string.password_change_success, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                // A failure while hashing or saving leaves the dialog open with its input and
                // shows an error toast.
                Toast.makeText(activity, R.string.password_reg_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            // A mismatch or an empty entry clears both fields and returns focus to the first.
            passwordField.setText("");
            confirmField.setText("");
            passwordField.requestFocus();
            Toast.makeText(activity, R.string.password_reg_confirm_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void setupView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Both layouts must provide the same view ids, because the lookups below are shared.
        switch (mode) {
            case PASSWORD:
                setContentView(R.layout.dlg_password);
                break;
            case TEXT_PASSWORD:
                setContentView(R.layout.dlg_text_pwd);
                break;
        }

        // Full width, with the height wrapped to the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        passwordField = (IconEditText) findViewById(R.id.dlg_pwd_et);
        confirmField = (IconEditText) findViewById(R.id.dlg_pwd_chk_et);
        confirmButton = (Button) findViewById(R.id.dlg_pwd_ok_btn);
        cancelButton = (Button) findViewById(R.id.dlg_sel_cancel_btn);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Toggles the soft keyboard on each dismissal, whether the dialog closes by save
                // or by cancel.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        });
    }

    /**
     * Builds and shows the dialog in one call; show still skips an activity that is missing or
     * finishing.
     */
    public static void display(Activity activity, AuthMethod mode, OnPasswordSetListener listener) {
        new PasswordSetupDialog(activity, mode, listener).show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dlg_sel_cancel_btn:
                dismiss();
                break;
            case R.id.dlg_pwd_ok_btn:
                savePassword();
                break;
        }
    }

    @Override
    public void show() {
        // Avoids attaching to an activity that is missing or closing.
        if (activity != null && !activity.isFinishing()) {
            super.show();
        }
    }

    public interface OnPasswordSetListener {
        void onPasswordSet(AuthMethod mode);
    }
}
