/*
 * Shows a message, a progress bar, a text field and Cancel and Confirm buttons for a multi-item
 * operation whose work runs elsewhere. The caller sets the message and button text through
 * show(String, String) and drives the progress bar and text field through the getters. It calls
 * startProcess to lock the dialog while work runs, and button presses go to the listener.
 */
package peltaren.android.gallerylocklite.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;

import peltaren.android.common.widget.util.DialogUtil;
import peltaren.android.gallerylocklite.R;

public class MultiMediaProcessDialog extends Dialog implements View.OnClickListener {

	/* View */
	private TextView tvDialogMessage;
	private RoundCornerProgressBar progress;
	private EditText editText;
	private Button btnCancel, btnConfirm;

	/* data */
	private Activity ownerActivity; // dialog owner instance
	/**
	 * May be null, in which case neither button does anything, not even Cancel.
	 */
	private final OnClickMultiMediaProcesskDialogListener listener;

	public MultiMediaProcessDialog(Activity ownerActivity, OnClickMultiMediaProcesskDialogListener listener) {
		super(ownerActivity);
		this.ownerActivity = ownerActivity;
		this.listener = listener;
		initial();
	}

	private void initial() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_multi_media_progress);
		DialogUtil.changeDialogWindowSize(MultiMediaProcessDialog.this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		tvDialogMessage = (TextView) findViewById(R.id.tvDialogMessage);
		progress = (RoundCornerProgressBar) findViewById(R.id.progress);
		editText = (EditText) findViewById(R.id.editText);

		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		btnConfirm.setOnClickListener(this);
	}

	/**
	 * Labels are set before the guarded show, so they change even when the window is not shown.
	 */
	public void show(String message, String confirmButtonText) {
		tvDialogMessage.setText(message);
		btnConfirm.setText(confirmButtonText);

		show();
	}

	@Override
	public void show() {
		if (ownerActivity != null && !ownerActivity.isFinishing()) {
			super.show();
		}
	}

	/**
	 * Makes the dialog non-cancelable and disables both buttons; nothing in this class re-enables
	 * them, so the caller ends the dialog with dismiss.
	 */
	public void startProcess() {
		setCancelable(false);
		btnCancel.setEnabled(false);
		btnConfirm.setEnabled(false);
	}

	public RoundCornerProgressBar getRoundCornerProgressBar() {
		return progress;
	}

	public EditText getEditText() {
		return editText;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			switch (v.getId()) {
				case R.id.btnCancel: {
					// Cancel dismisses before notifying the listener; Confirm leaves closing to
					// the listener.
					dismiss();
					listener.onClickCancel();
					break;
				}
				case R.id.btnConfirm: {
					listener.onClickConfirm();
					break;
				}
			}
		}
	}

	/* inner class, interface */
	public interface OnClickMultiMediaProcesskDialogListener {
		public void onClickCancel();

		public void onClickConfirm();
	}
}
