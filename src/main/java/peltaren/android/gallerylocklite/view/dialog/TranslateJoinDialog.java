/*
 * Shows a borderless dialog whose two text views are filled from HTML resource strings; tapping
 * the first opens a mail composer through sendTranslateJoin, and the confirm button closes the
 * dialog. The constructor builds and wires every view, so a dialog is ready to show as soon as it
 * exists. The overridden show displays it only while the owning activity exists and is not
 * finishing, and showDialog returns the instance even when nothing appeared.
 */
package peltaren.android.gallerylocklite.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import peltaren.android.common.android.HtmlUtil;
import peltaren.android.common.widget.util.DialogUtil;
import peltaren.android.gallerylocklite.R;

/**
 * 번역 동참 Dialog
 */
public class TranslateJoinDialog extends Dialog implements View.OnClickListener {

    /** Dialog를 띄운 Activity */
    private Activity ownerActivity;

    /**
     * 생성자
     * 
     * @param activity
     */
    public TranslateJoinDialog(Activity activity) {
        super(activity);
        ownerActivity = activity;
        initial();
    }

    /**
     * 초기화
     */
    private void initial() {
        // The window feature must be requested before setContentView, which Android requires; the
        // transparent background lets the layout draw its own frame.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.dialog_translate_support);
        // Sizing runs after setContentView so the window spans the full width while its height
        // follows the content.
        DialogUtil.changeDialogWindowSize(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 참여하기 클릭
        TextView textTranslateJoin = (TextView) findViewById(R.id.tvTranslateJoin);
        textTranslateJoin.setOnClickListener(this);
        textTranslateJoin.setText(HtmlUtil.fromHtml(getContext().getString(R.string.str_translate_support_msg)));
        // 번역자 목록
        TextView textTranslatePerson = (TextView) findViewById(R.id.tvTranslatePerson);
        textTranslatePerson.setOnClickListener(this);
        textTranslatePerson.setText(HtmlUtil.fromHtml(getContext().getString(R.string.str_translate_person_desc)));
        // Lets this text view scroll its own content when the text is taller than the view.
        textTranslatePerson.setMovementMethod(new ScrollingMovementMethod());
        // 확인
        ((Button) findViewById(R.id.btnConfirm)).setOnClickListener(this);
    }

    @Override
    public void show() {
        // Skips showing for a finishing or absent activity, so no window is added to a screen that
        // is closing.
        if(ownerActivity != null && !ownerActivity.isFinishing()) {
            super.show();
        }
    }

    /**
     * Dialog를 보여준다.
     *
     * @param activity
     * @return
     */
    public static TranslateJoinDialog showDialog(Activity activity) {
        TranslateJoinDialog dialog = new TranslateJoinDialog(activity);
        dialog.show();
        return dialog;
    }

    /**
     * 번역동참 관련 이메일 전송
     */
    private void sendTranslateJoin() {
        // ACTION_SENDTO with a mailto URI limits handlers to mail apps; the subject wraps the app
        // name in brackets, e.g. "[Name] Translation Support".
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:contact@app-support.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, String.format("[%s] Translation Support", getContext().getString(R.string.app_name)));
        intent.putExtra("exit_on_sent", true);
        // With no mail app installed the exception is caught and the dialog stays open unchanged.
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app can handle mail links, so the tap does nothing.
        }
    }

    @Override
    public void onClick(View view) {
        // Taps on the second text view reach here too but match no case, so they do nothing.
        switch(view.getId()){
            case R.id.btnConfirm:
                dismiss();
                break;
            case R.id.tvTranslateJoin:
                sendTranslateJoin();
                break;
        }
    }
}
