/*
 * Text-entry dialog with a title, input field, progress bar and two buttons, whose clicks are
 * forwarded to an InputDialogListener. Callers open it with showWithButtons, read or drive the
 * field and progress bar through the getters, and can call lockButtons while work runs. The
 * positive button does not dismiss, so the caller closes the dialog itself.
 */
package app.dialogs;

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

import app.ui.DialogUtils;
import peltaren.android.gallerylocklite.R;

/**
 * InputDialog
 *
 */
public class InputDialog extends Dialog implements View.OnClickListener {

    /**
     * onConfirm runs on the positive button with the dialog still open; onCancel runs after the
     * close button has already dismissed it.
     */
    public interface InputDialogListener {
        void onConfirm();
        void onCancel();
    }

    /** Listener */
    private final InputDialogListener listener;
    /** Activity */
    private Activity activity = null;

    /** TextView: title */
    private TextView titleView = null;
    /** EditText */
    private EditText inputField = null;
    /** Button: negative */
    private Button negativeButton = null;
    /** Button: positive */
    private Button positiveButton = null;
    /** ProgressBar */
    private RoundCornerProgressBar progressBar = null;

    public InputDialog(Activity activity, InputDialogListener listener) {
        super(activity);

        this.activity = activity;
        this.listener = listener;

        initView();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final int width = ViewGroup.LayoutParams.MATCH_PARENT;
        final int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setContentView(R.layout.dialog_input);
        DialogUtils.setLayout(this, width, height);

        this.titleView = (TextView) findViewById(R.id.dialogTitle);
        this.progressBar = (RoundCornerProgressBar) findViewById(R.id.progressBar);
        this.inputField = (EditText) findViewById(R.id.inputField);

        this.negativeButton = (Button) findViewById(R.id.close_btn);
        this.negativeButton.setOnClickListener(this);

        this.positiveButton = (Button) findViewById(R.id.positiveButton);
        this.positiveButton.setOnClickListener(this);
    }

    public EditText getInputField() { return inputField; }
    public RoundCornerProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Sets the title and confirm label before showing; show does nothing for a null or finishing
     * activity.
     */
    public void showWithButtons(String title, String confirm) {
        this.titleView.setText(title);
        this.positiveButton.setText(confirm);
        show();
    }

    /**
     * Disables both buttons and back-key cancel, so after this only code calling dismiss can close
     * the dialog.
     */
    public void lockButtons() {
        setCancelable(false);
        this.negativeButton.setEnabled(false);
        this.positiveButton.setEnabled(false);
    }

    @Override
    public void onClick(View v)
    {
        // With no listener every click is ignored, including the close button, which then does not
        // dismiss.
        if (listener == null)
            return;

        switch (v.getId())
        {
            case R.id.positiveButton:   listener.onConfirm();   break;
            case R.id.close_btn:
                dismiss();
                listener.onCancel();
                break;
        }
    }

    @Override
    public void show() {
        if (activity != null && (!activity.isFinishing())) {
            super.show();
        }
    }
}
