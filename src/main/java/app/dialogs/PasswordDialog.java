/*
 * Handles a security question and answer for the lock. In REGISTER mode it stores the chosen
 * question index and an MD5 hash of the answer; in CONFIRM mode it checks both against the stored
 * values. A matching confirm resets the lock to the default password with 4 digits, turns off
 * pattern unlock and sets password authentication. It also switches a hosting AuthAct or
 * AuthMainAct off its pattern view. The OK button closes the dialog only when submit succeeds.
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
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import app.crypto.Hasher;
import app.lock.LockPreferences;
import app.model.AuthMethod;
import app.res.ResourceUtil;
import app.util.StringUtil;
import peltaren.android.common.widget.spinner.MaterialSpinner;
import peltaren.android.common.widget.textview.IconEditText;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.act.AuthAct;
import peltaren.android.gallerylocklite.act.AuthMainAct;

/**
 * PasswordDialog
 *
 */

public class PasswordDialog extends Dialog implements View.OnClickListener {

    public enum Mode { REGISTER, CONFIRM }

    /** Context */
    private Context context = null;
    /** Mode */
    private Mode mode = Mode.REGISTER;

    /** TextView: title */
    private TextView titleView = null;
    /** Spinner: question */
    private MaterialSpinner spinner = null;
    /** IconEditText: password field */
    private IconEditText passwordField = null;
    /** Button: ok */
    private Button okButton = null;
    /** Button: cancel */
    private Button cancelButton = null;

    /**
     * mode picks the title, OK label and which path submit takes; it stays fixed for the dialog's
     * life.
     */
    public PasswordDialog(Context context, Mode mode) {
        super(context);
        this.context = context;
        this.mode = mode;

        initView();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_password);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        titleView = (TextView) findViewById(R.id.textTitle);

        spinner = (MaterialSpinner) findViewById(R.id.questionSpinner);
        passwordField = (IconEditText) findViewById(R.id.pwdText);

        okButton = (Button) findViewById(R.id.btnOk);
        cancelButton = (Button) findViewById(R.id.close_btn);

        // Spinner entries come from the question array and index 0 is preselected, so the stored
        // question is the index in that array.
        String[] questions = ResourceUtil.getStringArray(context, R.array.passwd_question_array);
        List<String> items = new ArrayList<>();
        for (String question : questions) {
            items.add(question);
        }
        spinner.setItems(items);
        spinner.setSelectedIndex(0);

        switch (mode) {
            case REGISTER:
                titleView.setText(R.string.passwd_set_question);
                okButton.setText(R.string.ok);
                break;
            case CONFIRM:
                titleView.setText(R.string.passwd_confirm_question);
                okButton.setText(R.string.passwd_confirm);
                break;
        }

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Toggles the soft keyboard on every dismissal, whether through OK or close.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        });
    }

    /**
     * Returns true only when the selected index and the hashed answer both equal the stored ones.
     * Empty input returns false silently, while a mismatch clears the field and shows a
     * wrong-answer toast.
     */
    private boolean confirmPassword() {
        int index = spinner.getSelectedIndex();
        String passwd = passwordField.getText().toString();
        if (index < 0) {
            return false;
        }
        if ((passwd == null) || (passwd.length() <= 0)) {
            return false;
        }
        try {
            // Hashed the same way register stores it, so the same answer text yields an equal
            // string for the comparison.
            passwd = new Hasher("MD5").hash(passwd, "UTF-8");
            // check password
            if ((index == LockPreferences.getExistingInstance(context).getPasswdQuestion())
                    && ((passwd.equals(LockPreferences.getExistingInstance(context).getPasswdAnswer())))) {
                // reset password
                LockPreferences.getExistingInstance(context).setPasswd(context.getString(R.string.default_password));
                LockPreferences.getExistingInstance(context).setPasswdDigit(4);
                // disable pattern authentication
                LockPreferences.getExistingInstance(context).setUsePattern(false);
                // update authentication type
                LockPreferences.getExistingInstance(context).setAuthType(AuthMethod.PASSWORD);
                // The host screen is switched only when it currently shows pattern input, so its
                // view matches the auth type just stored.
                if (context instanceof AuthAct) {
                    AuthAct authAct = (AuthAct) context;
                    if (authAct.getAuthType() == AuthMethod.PATTERN) {
                        authAct.setAuthType(AuthMethod.PASSWORD);
                        authAct.updateAuthView();
                    }
                } else if (context instanceof AuthMainAct) {
                    AuthMainAct authMainAct = (AuthMainAct) context;
                    if (authMainAct.getAuthType() == AuthMethod.PATTERN) {
                        authMainAct.setAuthType(AuthMethod.PASSWORD);
                        authMainAct.updateAuthView();
                    }
                }
                return true;
            }
            passwordField.setText("");
            Toast.makeText(context, R.string.passwd_wrong, Toast.LENGTH_SHORT).show();
        } catch (Exception ignore) {
            // do nothing
        }
        // Reached on a wrong answer or any exception, which keeps the dialog open.
        return false;
    }

    /**
     * Dispatches on mode; returning true is what lets onClick dismiss the dialog.
     */
    private boolean submit() {
        switch (mode) {
            case REGISTER:
                return register();
            case CONFIRM:
                return confirmPassword();
        }
        return false;
    }

    /**
     * Saves the question index and hashed answer; an empty answer or a hashing exception returns
     * false without saving anything.
     */
    private boolean register() {
        int index = this.spinner.getSelectedIndex();
        String passwd = this.passwordField.getText().toString();
        if (index < 0) {
            return false;
        }
        if (!StringUtil.isNotEmpty(passwd) || (passwd.length() <= 0)) {
            return false;
        }
        try {
            passwd = new Hasher("MD5").hash(passwd, "UTF-8");
            LockPreferences.getExistingInstance(context).setPasswdQuestion(index);
            LockPreferences.getExistingInstance(context).setPasswdAnswer(passwd);
            return true;
        } catch (Exception ignore) {
            // do nothing
        }
        return false;
    }

    /**
     * Does nothing for a finishing activity; this class has no show override, so this check is its
     * only such guard.
     */
    public static void showDialog(Activity activity, Mode mode) {
        if (activity.isFinishing()) {
            return;
        }
        PasswordDialog dialog = new PasswordDialog(activity, mode);
        dialog.show();
    }

    /**
     * OK keeps the dialog open on failure so the user can retry; close always dismisses.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOk:
                if (submit()) {
                    dismiss();
                }
                break;
            case R.id.close_btn:
                dismiss();
                break;
        }
    }
}
