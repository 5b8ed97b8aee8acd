/*
 * Shows license notices for bundled libraries, each an HTML string resource rendered into its own
 * text view, and closes through a single button. The search key is swallowed in every key callback
 * and onSearchRequested returns false, so search is not started over the dialog. show() skips
 * showing when the activity is missing or finishing.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.R;
import util.HtmlUtils;
import app.ui.DialogUtils;
import peltaren.android.common.widget.textview.ClickAlphaTextView;

public class LicenseDialog extends Dialog implements View.OnClickListener {

  /**
   * Held only so show() can check the host activity's state.
   */
  private Activity activity;

  public LicenseDialog(final Activity activity) {
    super(activity);
    this.activity = activity;
    initViews();
  }

  private void initViews() {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    setContentView(R.layout.dialog_licenses);

    DialogUtils.setLayout(this, WindowManager.LayoutParams.MATCH_PARENT, -2);

    TextView textView = findViewById(R.id.license_material_library);
    textView.setText(HtmlUtils.parseHtml(getContext().getString(R.string.license_material_library)));
    // Only this notice gets LinkMovementMethod; without it, links parsed from its HTML would
    // render but not respond to taps.
    textView.setMovementMethod(LinkMovementMethod.getInstance());

    textView = findViewById(R.id.license_glide);
    textView.setText(HtmlUtils.parseHtml(getContext().getString(R.string.license_glide)));

    textView = findViewById(R.id.license_greenrobot_eventbus);
    textView.setText(HtmlUtils.parseHtml(getContext().getString(R.string.license_greenrobot_eventbus)));

    textView = findViewById(R.id.license_gson);
    textView.setText(HtmlUtils.parseHtml(getContext().getString(R.string.license_gson)));

    textView = findViewById(R.id.license_ckchameleon);
    textView.setText(HtmlUtils.parseHtml(getContext().getString(R.string.license_ckchameleon)));

    textView = findViewById(R.id.license_roundcornerprogressbar);
    textView.setText(HtmlUtils.parseHtml(getContext().getString(R.string.license_roundcornerprogressbar)));

    textView = findViewById(R.id.license_apache_commonsnet);
    textView.setText(HtmlUtils.parseHtml(getContext().getString(R.string.license_apache_commonsnet)));

    textView = findViewById(R.id.license_opencsv);
    textView.setText(HtmlUtils.parseHtml(getContext().getString(R.string.license_opencsv)));

    // The close control is a ClickAlphaTextView rather than a Button, but it is wired the same
    // way.
    ClickAlphaTextView button = findViewById(R.id.dialog_close_button);
    button.setOnClickListener(this);
  }

  public static LicenseDialog showLicenses(final Activity activity) {
    LicenseDialog dialog = new LicenseDialog(activity);
    dialog.show();

    return dialog;
  }

  @Override
  public void onClick(final View v) {
    // The close button is the only view registered with this listener, so one case covers every
    // click.
    switch (v.getId()) {
      case R.id.dialog_close_button:
        dismiss();
        break;
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Every key except search gets the default handling; for search, false is returned without
    // calling super, so the default handling is skipped.
    if (keyCode != KeyEvent.KEYCODE_SEARCH) {
      return super.onKeyDown(keyCode, event);
    } else {
      return false;
    }
  }

  @Override
  public boolean onKeyLongPress(int keyCode, KeyEvent event) {
    if (keyCode != KeyEvent.KEYCODE_SEARCH) {
      return super.onKeyLongPress(keyCode, event);
    } else {
      return false;
    }
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (keyCode != KeyEvent.KEYCODE_SEARCH) {
      return super.onKeyUp(keyCode, event);
    } else {
      return false;
    }
  }

  /**
   * False reports that no search was started.
   */
  @Override
  public boolean onSearchRequested() {
    return false;
  }

  @Override
  public void show() {
    // A finishing activity cannot take a new window, so the dialog stays hidden.
    if (activity == null || activity.isFinishing()) {
      return;
    }
    super.show();
  }
}
