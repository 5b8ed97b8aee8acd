/*
 * Builds a full-screen, untitled choice dialog with an optional icon, title and message, a spinner
 * of choices and up to three buttons, all configured through setters. The private constructor
 * leaves create and createAndShow as the only way in. Both apply the setters and show the dialog
 * unless the activity is finishing. The factories never fill the spinner, so callers add entries
 * with setItems and follow the choice with setItemSelectedListener. Empty text hides the matching
 * view instead of showing a blank one.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.R;
import app.util.StringUtil;
import peltaren.android.common.widget.spinner.MaterialSpinner;

public class ChoiceDialog extends Dialog {

  private ViewGroup container;
  private ImageView icon;
  private TextView title, message;
  private MaterialSpinner spinner;
  private Button confirmButton, cancelButton, neutralButton;
  /**
   * Read when a button is clicked, not when it is wired, so calling a set…Listener method later
   * changes what an already visible button does.
   */
  private ChoiceClickListener confirmListener, cancelListener, neutralListener;

  private ChoiceDialog(final Activity activity) {
    super(activity);
    initViews();
  }

  private void initViews() {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    setContentView(R.layout.dialog_choice);
    getWindow().setLayout(
        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

    container = findViewById(R.id.dialog_container);
    icon = findViewById(R.id.dialog_icon);
    title = findViewById(R.id.dialog_title);
    message = findViewById(R.id.dialog_message);
    spinner = findViewById(R.id.dialog_spinner);

    confirmButton = findViewById(R.id.dialog_confirm_button);
    cancelButton = findViewById(R.id.dialog_cancel_button);
    neutralButton = findViewById(R.id.dialog_neutral_button);
  }

  /**
   * Despite the name it shows the dialog too, because it delegates with null cancel text and
   * listener, so no cancel button is configured.
   */
  public static ChoiceDialog create(
      final @NonNull Activity activity,
      final int iconId,
      final @NonNull String titleStr,
      final @NonNull String msgStr,
      final @NonNull boolean cancelable,
      final @NonNull String neutralStr,
      final ChoiceClickListener neutralListener,
      final @NonNull String confirmStr,
      final ChoiceClickListener confirmListener) {

    return createAndShow(activity, iconId, titleStr, msgStr, cancelable, neutralStr,
        neutralListener, confirmStr, confirmListener, null, null);
  }

  public static ChoiceDialog createAndShow(
      final @NonNull Activity activity,
      final int iconId,
      final @NonNull String titleStr,
      final @NonNull String msgStr,
      final @NonNull boolean cancelable,
      final @NonNull String neutralStr,
      final ChoiceClickListener neutralListener,
      final @NonNull String confirmStr,
      final ChoiceClickListener confirmListener,
      final @NonNull String cancelStr,
      final ChoiceClickListener cancelListener) {

    ChoiceDialog dialog = new ChoiceDialog(activity);
    dialog.setIconRes(iconId);
    dialog.setTitleText(titleStr);
    dialog.setMessageText(msgStr);
    dialog.setCancelable(cancelable);
    // The neutral button is always configured, so empty neutral text hides it. Confirm and cancel
    // are touched only for non-empty text and otherwise keep the layout's own visibility.
    dialog.setNeutralButton(neutralStr, neutralListener);

    if (StringUtil.isNotEmpty(confirmStr)) {
      dialog.setConfirmButton(confirmStr, confirmListener);
    }
    if (StringUtil.isNotEmpty(cancelStr)) {
      dialog.setCancelButton(cancelStr, cancelListener);
    }
    // A finishing activity cannot host a new window, so the dialog is returned unshown; any
    // exception from show is swallowed the same way.
    if (!activity.isFinishing()) {
      try {
        dialog.show();
      } catch (Exception e) {
      }
    }
    return dialog;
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

  /**
   * The listener is stored before the button is wired; with empty text the button is hidden and no
   * new click handler is installed.
   */
  public void setConfirmButton(final String confirmStr, final ChoiceClickListener listener) {
    setConfirmListener(listener);
    if (StringUtil.isNotEmpty(confirmStr)) {
      confirmButton.setText(confirmStr);
      confirmButton.setOnClickListener(
          new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
              // Dismisses before calling back, so the listener runs with the dialog already closed
              // and receives the clicked button.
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

  public void setCancelButton(final String cancelStr, final ChoiceClickListener listener) {
    setCancelListener(listener);
    if (StringUtil.isNotEmpty(cancelStr)) {
      cancelButton.setText(cancelStr);
      cancelButton.setOnClickListener(
          new View.OnClickListener() {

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

  public void setConfirmListener(final ChoiceClickListener listener) {
    confirmListener = listener;
  }

  public void setCancelListener(final ChoiceClickListener listener) {
    cancelListener = listener;
  }

  public void setNeutralListener(final ChoiceClickListener listener) {
    neutralListener = listener;
  }

  /**
   * The dialog keeps no copy of the selection; callers learn of it only through this spinner
   * listener.
   */
  public void setItemSelectedListener(final MaterialSpinner.OnItemSelectedListener listener) {
    spinner.setOnItemSelectedListener(listener);
  }

  public void setNeutralButton(final String neutralStr, final ChoiceClickListener listener) {
    setNeutralListener(listener);
    if (StringUtil.isNotEmpty(neutralStr)) {
      neutralButton.setText(neutralStr);
      neutralButton.setOnClickListener(
          new View.OnClickListener() {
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

  public void setSelectedIndex(final int index) {
    spinner.setSelectedIndex(index);
  }

  public void setItems(final String... items) {
    spinner.setItems(items);
  }

  /**
   * The text is always set, then the title and its container are shown or hidden together, so an
   * empty title also hides everything else inside that container.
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
   * One callback type serves all three buttons; the view passed in tells which one fired.
   */
  public interface ChoiceClickListener {
    public void onClick(View view);
  }
}
