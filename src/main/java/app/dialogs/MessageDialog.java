/*
 * Builds a full-screen, untitled message dialog with an optional icon, title and message, a text
 * input and up to three buttons, all configured through setters. The private constructor leaves
 * create and createAndShow as the only way in. Both apply the setters and show the dialog unless
 * the activity is finishing. Each button click dismisses first and then calls the listener held in
 * its field, and dismiss() hides the soft keyboard before the window goes away.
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.R;
import app.util.StringUtil;
import peltaren.android.common.widget.textview.IconEditText;

public class MessageDialog extends Dialog {

    private ViewGroup container;
    private ImageView icon;
    private TextView title, message;
    private IconEditText input;
    private Button confirmButton, cancelButton, neutralButton;
    /**
     * Read at click time, so a later set…Listener call changes what an already visible button
     * does.
     */
    private MessageClickListener confirmListener, cancelListener, neutralListener;

    private MessageDialog(final Activity activity) {
        super(activity);
        initViews();
    }

    private void initViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_message);
        getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        container = (ViewGroup) findViewById(R.id.dialog_container);
        icon = (ImageView) findViewById(R.id.dialog_icon);
        title = (TextView) findViewById(R.id.dialog_title);
        message = (TextView) findViewById(R.id.dialog_message);
        input = (IconEditText) findViewById(R.id.dialog_input_text);
        confirmButton = (Button) findViewById(R.id.dialog_confirm_button);
        cancelButton = (Button) findViewById(R.id.dialog_cancel_button);
        neutralButton = (Button) findViewById(R.id.dialog_neutral_button);
        setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // the soft keyboard is hidden in dismiss(), while the input is still attached
            }
        });
    }

    /**
     * Despite the name it shows the dialog too, because it delegates with null cancel text and
     * listener, so no cancel button is configured.
     */
    public static MessageDialog create(final @NonNull Activity activity, final int iconId,
            final @NonNull String titleStr, final @NonNull String msgStr,
            final @NonNull boolean cancelable,
            final @NonNull String neutralStr, final MessageClickListener neutralListener,
            final @NonNull String confirmStr, final MessageClickListener confirmListener) {

        return createAndShow(activity, iconId, titleStr, msgStr, cancelable, neutralStr,
                neutralListener, confirmStr, confirmListener, null, null);
    }

    public static MessageDialog createAndShow(final @NonNull Activity activity, final int iconId,
            final @NonNull String titleStr, final @NonNull String msgStr,
            final @NonNull boolean cancelable,
            final @NonNull String neutralStr, final MessageClickListener neutralListener,
            final @NonNull String confirmStr, final MessageClickListener confirmListener,
            final @NonNull String cancelStr, final MessageClickListener cancelListener) {

        MessageDialog dialog = new MessageDialog(activity);
        dialog.setIconRes(iconId);
        dialog.setTitleText(titleStr);
        dialog.setMessageText(msgStr);
        dialog.setCancelable(cancelable);
        // The neutral button is always configured, so empty text hides it; confirm and cancel are
        // touched only for non-empty text and otherwise keep the layout's visibility.
        dialog.setNeutralButton(neutralStr, neutralListener);

        if (StringUtil.isNotEmpty(confirmStr)) {
            dialog.setConfirmButton(confirmStr, confirmListener);
        }

        if (StringUtil.isNotEmpty(cancelStr)) {
            dialog.setCancelButton(cancelStr, cancelListener);
        }

        // A finishing activity gets back an unshown dialog.
        if (!activity.isFinishing()) {
            dialog.show();
        }

        return dialog;
    }

    /**
     * @return current input
     */
    public String getInput() {
        // Reads the input's live text, which dismissal does not clear, so button listeners, which
        // run after dismiss, can still call it.
        return input.getText().toString();
    }

    /**
     * Dialog.cancel ends in dismiss, so back and outside taps hide the keyboard here, as the
     * button handlers do.
     */
    @Override
    public void dismiss() {
        // hide the soft keyboard before the input dialog goes away; this does nothing when the
        // keyboard is already hidden
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(input.getWindowToken(), 0);
        super.dismiss();
    }

    /**
     * Overwrites whatever is in the input, including text the user typed.
     */
    public void setInput(final String inputStr) {
        input.setText(inputStr);
    }

    /**
     * When StringUtil reports the text empty, the view is hidden and keeps its old text; otherwise
     * the text is set and shown.
     */
    public void setMessageText(final String msgStr) {
        if (StringUtil.isEmpty(msgStr)) {
            message.setVisibility(View.GONE);
        } else {
            this.message.setText(msgStr);
            message.setVisibility(View.VISIBLE);
        }
    }

    public void setConfirmButton(final String confirmStr, final MessageClickListener listener) {
        // The listener is stored before the button is wired; empty text hides the button and
        // installs no new click handler.
        setConfirmListener(listener);

        if (StringUtil.isNotEmpty(confirmStr)) {
            confirmButton.setText(confirmStr);
            confirmButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Dismissing first hides the keyboard and closes the dialog before the
                    // listener runs.
                    dismiss();
                    if (confirmListener != null) {
                        confirmListener.onClick(v);
                    }
                }
            });
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setVisibility(View.GONE);
        }
    }

    public void setCancelButton(final String cancelStr, final MessageClickListener listener) {
        setCancelListener(listener);

        if (StringUtil.isNotEmpty(cancelStr)) {
            cancelButton.setText(cancelStr);
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    dismiss();
                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    }
                }
            });

            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
    }

    public void setConfirmListener(final MessageClickListener listener) {
        confirmListener = listener;
    }

    public void setCancelListener(final MessageClickListener listener) {
        cancelListener = listener;
    }

    public void setNeutralListener(final MessageClickListener listener) {
        neutralListener = listener;
    }

    /**
     * Resolves the string with the dialog's context and follows the same empty-hides rule as
     * setNeutralButton.
     */
    public void setNeutralButtonRes(final int stringRes, final MessageClickListener listener) {
        setNeutralButton(getContext().getString(stringRes), listener);
    }

    public void setNeutralButton(final String neutralStr, final MessageClickListener listener) {
        // Same pattern as the other buttons: the listener is stored first, and empty text hides
        // the button.
        setNeutralListener(listener);

        if (StringUtil.isNotEmpty(neutralStr)) {
            neutralButton.setText(neutralStr);
            neutralButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    dismiss();
                    if (neutralListener != null) {
                        neutralListener.onClick(v);
                    }
                }
            });

            neutralButton.setVisibility(View.VISIBLE);
        } else {
            neutralButton.setVisibility(View.GONE);
        }
    }

    /**
     * The text is always set, then title and container are shown or hidden together, so an empty
     * title also hides everything else in that container.
     */
    public void setTitleText(final String titleStr) {
        title.setText(titleStr);

        if (StringUtil.isNotEmpty(titleStr)) {
            title.setVisibility(View.VISIBLE);
            container.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Any id other than -1 is passed to setImageResource and the icon is shown.
     */
    public void setIconRes(final int resId) {
        // -1 means no icon
        if (resId == -1) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setImageResource(resId);
            icon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One callback type serves all three buttons; the clicked view tells which one fired.
     */
    public interface MessageClickListener {

        public void onClick(View view);
    }
}
