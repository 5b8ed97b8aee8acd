/*
 * Shows a dialog whose body is an HTML string resource with tappable links, plus a close control
 * that dismisses it. show is guarded so that nothing appears while the activity is finishing.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import util.HtmlUtils;
import ui.DialogUtils;
import peltaren.android.common.widget.textview.ClickAlphaTextView;

public class TextLinkDialog extends Dialog {
    private Activity activity;

    public TextLinkDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        initViews();
    }

    private void initViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.dialog_text_link);
        DialogUtils.setLayout(this, -1, -1);
        TextView text_intro = (TextView) findViewById(R.id.text_intro);
        text_intro.setText(HtmlUtils.parseHtml(getContext().getString(R.string.msg_faq_text_link3)));
        // LinkMovementMethod makes the parsed link spans respond to taps; without it they would
        // display but do nothing.
        text_intro.setMovementMethod(LinkMovementMethod.getInstance());
        ClickAlphaTextView text_close = (ClickAlphaTextView) findViewById(R.id.button_close);
        text_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Builds and shows the dialog in one call, and returns it even when show skipped it because
     * the activity was finishing.
     */
    public static TextLinkDialog showDialog(Activity activity) {
        TextLinkDialog dialog = new TextLinkDialog(activity);
        dialog.show();
        return dialog;
    }

    @Override
    public void show() {
        if (activity != null && !activity.isFinishing()) {
            super.show();
        }
    }
}
