/*
 * Shows a transparent, untitled About dialog asked for at full width, with two HTML-formatted
 * texts and a close button; every click lands in one onClick switch. Tapping the guide text opens
 * a mail composer from a mailto URI, with a subject built from the app name, and tapping close
 * dismisses the dialog. showAbout builds and shows the dialog in one call. show() does nothing
 * once the owning activity is missing or finishing.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.R;
import util.HtmlUtils;
import app.ui.DialogUtils;

public class AboutDialog extends Dialog implements View.OnClickListener {

  /**
   * Kept so show() can check the owning activity before attaching a window to it.
   */
  private Activity activity;

  public AboutDialog(final Activity activity) {
    super(activity);
    this.activity = activity;
    initViews();
  }

  private void initViews() {
    // The no-title feature has to be requested before setContentView, or the platform throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    setContentView(R.layout.dialog_about);

    DialogUtils.setLayout(this, WindowManager.LayoutParams.MATCH_PARENT, -2);

    TextView textView = findViewById(R.id.debug_about_guide);
    textView.setOnClickListener(this);
    textView.setText(HtmlUtils.parseHtml(getContext().getString(R.string.debug_about_guide)));

    textView = findViewById(R.id.debug_privacy_policy);
    textView.setOnClickListener(this);
    textView.setText(HtmlUtils.parseHtml(getContext().getString(R.string.debug_privacy_policy)));
    // Lets the privacy text scroll inside its own view when it is longer than the space it gets.
    textView.setMovementMethod(new ScrollingMovementMethod());

    Button closeButton = findViewById(R.id.dialog_close_button);
    closeButton.setOnClickListener(this);
  }

  private void sendFeedbackEmail() {
    Intent intent =
        new Intent(
            Intent.ACTION_SENDTO,
            Uri.parse("mailto:support@developer.example"));
    // An app named Foo gives the subject "[Foo] Translation Support".
    intent.putExtra(
        Intent.EXTRA_SUBJECT,
        String.format("[%s] Translation Support",
            getContext().getString(com.inmobi.ads.R.string.app_name)));

    intent.putExtra("exit_on_sent", true);
    try {
      getContext().startActivity(intent);
    } catch (ActivityNotFoundException e) {
      // No app can handle mail links, so the tap does nothing.
    }
  }

  public static AboutDialog showAbout(final Activity activity) {
    AboutDialog dialog = new AboutDialog(activity);
    dialog.show();
    return dialog;
  }

  @Override
  public void onClick(final View v) {
    // Ids without a case fall through, and the click is ignored.
    switch (v.getId()) {
      case R.id.dialog_close_button:
        dismiss();
        break;
      case R.id.debug_about_guide:
        sendFeedbackEmail();
        break;
    }
  }

  @Override
  public void show() {
    // Adding a window for a finishing activity can fail, so the call is skipped and the dialog
    // stays hidden.
    if (activity == null || activity.isFinishing()) {
      return;
    }
    super.show();
  }
}
