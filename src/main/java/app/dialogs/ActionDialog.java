/*
 * Builds a borderless, full-width dialog from one layout, with an optional title, scrollable
 * message and detail text, and up to three text buttons. Callers set it up through the setters
 * after construction. Each setter shows its view only when the text is not empty, and otherwise
 * hides it with GONE so unused parts take no space. A button click closes the dialog first, then
 * runs the listener stored for that button if one was set.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import ui.DialogUtils;
import peltaren.android.common.widget.textview.ClickAlphaTextView;
import peltaren.android.gallerylocklite.R;
import app.util.StringUtil;

public class ActionDialog extends Dialog implements View.OnClickListener {

    private ClickAlphaTextView button1, button2, button3;
    private TextView titleText, messageText, detailText;

    /**
     * One listener per button, read by onClick; a null listener makes that button only close the
     * dialog.
     */
    private OnActionListener callback1, callback2, callback3;

    public ActionDialog(Context context) {
        super(context);
        setupViews();
    }

    private void setupViews() {
        // Android rejects a window feature requested after setContentView, so this call comes
        // first. The transparent window background leaves the look to the layout itself.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dlg_action);

        // Stretches the window to the screen width while its height follows the content.
        DialogUtils.setWindowLayout(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        titleText = (TextView) findViewById(R.id.dlg_act_title_tv);
        messageText = (TextView) findViewById(R.id.dlg_act_msg_tv);
        // Scrolling movement lets text taller than the view be scrolled by touch instead of being
        // cut off.
        messageText.setMovementMethod(new ScrollingMovementMethod());
        detailText = (TextView) findViewById(R.id.dlg_act_detail_tv);
        detailText.setMovementMethod(new ScrollingMovementMethod());
        button1 = (ClickAlphaTextView) findViewById(R.id.dlg_act_btn_1);
        button1.setOnClickListener(this);
        button2 = (ClickAlphaTextView) findViewById(R.id.dlg_act_btn_2);
        button2.setOnClickListener(this);
        button3 = (ClickAlphaTextView) findViewById(R.id.dlg_act_btn_3);
        button3.setOnClickListener(this);
    }

    /**
     * Sends a resource title to the layout's own title view, because setupViews removed the
     * window's title bar.
     */
    @Override
    public void setTitle(int stringResId) {
        setTitleText(getContext().getString(stringResId));
    }

    public void setMessageRes(int stringResId) {
        setMessage(getContext().getString(stringResId));
    }

    public void setMessage(String message) {
        messageText.setText(message);
        // Text that StringUtil judges empty removes the view from the layout rather than leaving a
        // blank line.
        if (StringUtil.isNotEmpty(message)) {
            messageText.setVisibility(View.VISIBLE);
        } else {
            messageText.setVisibility(View.GONE);
        }
    }

    public void setButton1Res(int stringResId, OnActionListener callback) {
        setButton1(getContext().getString(stringResId), callback);
    }

    public void setButton1(String title, OnActionListener callback) {
        button1.setText(title);
        // The listener is stored even when an empty title hides the button, so it stays until the
        // next call replaces it.
        this.callback1 = callback;

        if (StringUtil.isNotEmpty(title)) {
            button1.setVisibility(View.VISIBLE);
        } else {
            button1.setVisibility(View.GONE);
        }
    }

    public void setButton3Res(int stringResId, OnActionListener callback) {
        setButton3(getContext().getString(stringResId), callback);
    }

    public void setButton3(String title, OnActionListener callback) {
        button3.setText(title);
        this.callback3 = callback;

        if (StringUtil.isNotEmpty(title)) {
            button3.setVisibility(View.VISIBLE);
        } else {
            button3.setVisibility(View.GONE);
        }
    }

    public void setTitleText(String title) {
        titleText.setText(title);
        if (StringUtil.isNotEmpty(title)) {
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
        }
    }

    public interface OnActionListener {
        void onAction();
    }

    @Override
    public void onClick(View view) {
        // Dismissing before the switch means every button closes the dialog, including one with no
        // listener.
        dismiss();
        switch (view.getId()) {
            case R.id.dlg_act_btn_1:
                if(callback1 != null) {
                    callback1.onAction();
                }
                break;
            case R.id.dlg_act_btn_2:
                if(callback2 != null) {
                    callback2.onAction();
                }
                break;
            case R.id.dlg_act_btn_3:
                if(callback3 != null) {
                    callback3.onAction();
                }
                break;
        }
    }
}
