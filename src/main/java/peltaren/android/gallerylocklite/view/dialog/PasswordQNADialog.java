/*
 * Registers or checks a password recovery question and answer, depending on the type passed in.
 * Register stores the selected question index and an MD5 hex digest of the answer in preferences.
 * Confirm digests the typed answer and compares both values with the stored ones; on a match it
 * resets authentication to a default numeric password and tells the owning activity to switch
 * mode. The positive button closes the dialog only when this succeeds.
 */
package peltaren.android.gallerylocklite.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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

import peltaren.android.common.context.ResourceGetter;
import peltaren.android.common.security.MessageDigest;
import peltaren.android.common.util.StringUtil;
import com.jaredrummler.materialspinner.MaterialSpinner;
import peltaren.android.common.widget.textview.IconEditText;
import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.act.AuthAct;
import peltaren.android.gallerylocklite.act.AuthMainAct;
import peltaren.android.gallerylocklite.resource.preference.PreferencesManager;

public class PasswordQNADialog extends Dialog implements View.OnClickListener {
	// data
	private Context context;

	// view
	private TextView txMessage;
	private MaterialSpinner spnQuestion;
	private IconEditText etAnswer;
	private Button btnPositive, btnCancel;
	/**
	 * Set in the constructor; its value decides both the labels and whether register or
	 * initializePasswd runs.
	 */
	private PasswordQaDialogType type = PasswordQaDialogType.REGISTER;

	public PasswordQNADialog(Context context, PasswordQaDialogType type) {
		super(context);
		this.context = context;
		this.type = type;

		initialize();
	}

	private void initialize() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_passwd_qna);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		txMessage = (TextView) findViewById(R.id.txMessage);
		spnQuestion = (MaterialSpinner) findViewById(R.id.spnQuestion);
		etAnswer = (IconEditText) findViewById(R.id.etAnswer);
		btnPositive = (Button) findViewById(R.id.btnPositive);
		btnCancel = (Button) findViewById(R.id.btnCancel);

		// Questions come from a string array resource, and the spinner's index, not its text, is
		// what gets stored, so reordering that array changes which question a saved index means.
		String[] question = ResourceGetter.getStringArray(context, R.array.array_passwd_answer);
		List<String> questionList = new ArrayList<String>();
		for (String q : question) {
			questionList.add(q);
		}
		spnQuestion.setItems(questionList);
		// Selecting the first item puts the index at 0, which passes the non-negative index check
		// in register and initializePasswd.
		spnQuestion.setSelectedIndex(0);

		switch (type) {
			case REGISTER: {
				txMessage.setText(R.string.str_dlg_passwd_qna_regist_title);
				btnPositive.setText(R.string.str_btn_register);
				break;
			}
			case CONFIRM: {
				txMessage.setText(R.string.str_dlg_passwd_qna_confirm_title);
				btnPositive.setText(R.string.str_btn_reset);
				break;
			}
		}

		btnPositive.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void dismiss() {
		// the soft keyboard is hidden while the input is still attached; this does nothing when
		// it is already hidden
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etAnswer.getWindowToken(), 0);
		super.dismiss();
	}

	/**
	 * Shows nothing if the activity is finishing.
	 */
	public static void showDialog(Activity act, PasswordQaDialogType type) {
		if (!act.isFinishing()) {
			PasswordQNADialog dialog = new PasswordQNADialog(act, type);
			dialog.show();
		}
	}

	/**
	 * Returns false for any type other than the two handled, which leaves the dialog open.
	 */
	private boolean process() {
		boolean result = false;
		switch (type) {
			case REGISTER: {
				result = register();
				break;
			}
			case CONFIRM: {
				result = initializePasswd();
				break;
			}
		}
		return result;
	}

	/**
	 * Fails on an empty answer or on any digest or preference error. Only the digest, not the raw
	 * answer, is written; picking the third question, for example, stores index 2.
	 */
	private boolean register() {
		boolean result = true;
		int questionIdx = spnQuestion.getSelectedIndex();
		String answerStr = etAnswer.getText().toString();
		if (questionIdx < 0 || StringUtil.isEmpty(answerStr) || answerStr.length() <= 0) {
			return false;
		}
		try {
			MessageDigest messageDigest = new MessageDigest("MD5");
			answerStr = messageDigest.digestAsHex(answerStr, "UTF-8");

			PreferencesManager.getManager(context).setPasswordQuestion(questionIdx);
			PreferencesManager.getManager(context).setPasswordAnswer(answerStr);
		} catch (Exception e) {
			return false;
		}
		return result;
	}

	/**
	 * On a match it writes the default password from resources, a 4-digit length, turns off the
	 * pattern lock and sets PASSWORD auth, then updates AuthAct or AuthMainAct if one owns the
	 * dialog. A mismatch clears the answer field and shows a failure toast, and an exception
	 * returns false.
	 */
	private boolean initializePasswd() {
		boolean result = false;
		int questionIdx = spnQuestion.getSelectedIndex();
		String answerStr = etAnswer.getText().toString();
		if (questionIdx < 0 || answerStr == null || answerStr.length() <= 0) {
			return false;
		}
		try {
			MessageDigest messageDigest = new MessageDigest("MD5");
			answerStr = messageDigest.digestAsHex(answerStr, "UTF-8");

			if (questionIdx == PreferencesManager.getManager(context).getPasswordQuestion() && answerStr.equals(PreferencesManager.getManager(context).getPasswordAnswer())) {
				PreferencesManager.getManager(context).setPasswd(context.getString(R.string.preferences_passwd_defaultValue));
				PreferencesManager.getManager(context).setAuthPasswdDigit(4);
				PreferencesManager.getManager(context).setIsUsePatternPassword(false);
				PreferencesManager.getManager(context).setAuthType(AppConstants.AUTH_TYPE.PASSWORD);
				if (context instanceof AuthAct) {
					AuthAct authAct = (AuthAct) context;
					authAct.setAuthType(AppConstants.AUTH_TYPE.PASSWORD);
					authAct.changeAuthType();
				} else if (context instanceof AuthMainAct) {
					AuthMainAct authAct = (AuthMainAct) context;
					authAct.setAuthType(AppConstants.AUTH_TYPE.PASSWORD);
					authAct.changeAuthType();
				}
				result = true;
			} else {
				etAnswer.setText("");
				Toast.makeText(context, R.string.str_toast_failed_pwd_reset, Toast.LENGTH_SHORT).show();
				result = false;
			}
		} catch (Exception e) {
			return result;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnPositive: {
				// A false result keeps the dialog open so the user can retry.
				if (process()) {
					dismiss();
				}
				break;
			}
			case R.id.btnCancel: {
				dismiss();
				break;
			}
		}
	}

	/* inner calss, interface */
	public enum PasswordQaDialogType {
		REGISTER, CONFIRM
	}
}
