/*
 * Shows a borderless usage-guide dialog that fills eight text views with HTML resource strings and
 * closes when its confirm button is tapped. The constructor builds everything, and the overridden
 * show only displays the dialog while the owning activity exists and is not finishing. The search
 * hooks and the three key callbacks stop the search key from reaching the dialog's default
 * handling, while every other key passes through to the superclass. showDialog constructs, shows
 * and returns the dialog in one call.
 */
package peltaren.android.gallerylocklite.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import peltaren.android.common.android.HtmlUtil;
import peltaren.android.common.widget.textview.ClickAlphaTextView;
import peltaren.android.common.widget.util.DialogUtil;
import peltaren.android.gallerylocklite.R;

/**
 * 사용법 Dialog
 * 
 */
public class UseGuideDialog extends Dialog implements View.OnClickListener {

    /** Dialog를 띄운 Activity */
    private Activity ownerActivity;

    /**
     * 생성자
     * 
     * @param ownerActivity
     */
    public UseGuideDialog(Activity ownerActivity) {
        super(ownerActivity);
        this.ownerActivity = ownerActivity;
        initial();
    }

    /**
     * 초기화
     */
    private void initial() {
        // The feature request has to come before setContentView; the transparent background leaves
        // the layout's own frame visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_use_guide);
        // Applied after the content view is set so width fills the screen and height wraps the
        // guide text.
        DialogUtil.changeDialogWindowSize(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tvGuide1 = (TextView) findViewById(R.id.textGuide_1);
        tvGuide1.setText(HtmlUtil.fromHtml(getContext().getString(R.string.str_use_guide_1)));
        // Only this first guide text gets LinkMovementMethod, so links inside it respond to taps
        // while links in the other texts do not.
        tvGuide1.setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) findViewById(R.id.textGuide_3)).setText(HtmlUtil.fromHtml(getContext().getString(R.string.str_use_guide_3)));
        ((TextView) findViewById(R.id.textGuide_4)).setText(HtmlUtil.fromHtml(getContext().getString(R.string.str_use_guide_4)));
        ((TextView) findViewById(R.id.textGuide_5)).setText(HtmlUtil.fromHtml(getContext().getString(R.string.str_use_guide_5)));
        ((TextView) findViewById(R.id.textGuide_6)).setText(HtmlUtil.fromHtml(getContext().getString(R.string.str_use_guide_6)));
        ((TextView) findViewById(R.id.textGuide_7)).setText(HtmlUtil.fromHtml(getContext().getString(R.string.str_use_guide_7)));
        ((TextView) findViewById(R.id.textGuide_8)).setText(HtmlUtil.fromHtml(getContext().getString(R.string.str_use_guide_8)));
        ((TextView) findViewById(R.id.textGuide_9)).setText(HtmlUtil.fromHtml(getContext().getString(R.string.str_use_guide_9)));
        ((ClickAlphaTextView) findViewById(R.id.btnConfirm)).setOnClickListener(this);
    }

    @Override
    public void show() {
        // Prevents adding a window to an activity that is closing or absent; showDialog relies on
        // this check because it calls show unconditionally.
        if(ownerActivity != null && !ownerActivity.isFinishing()) {
            super.show();
        }
    }

    /**
     * 사용법 Dialog 표시
     *
     * @param activity
     * @return
     */
    public static UseGuideDialog showDialog(Activity activity) {
        UseGuideDialog dialog = new UseGuideDialog(activity);
        dialog.show();
        return dialog;
    }

    /**
     * Returning false reports that no search was started, so a search request made while the
     * dialog has focus does nothing.
     */
    @Override
    public boolean onSearchRequested() {
        // 기기 검색 불가
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps the search key from the dialog's default key
        // handling; every other key, including back, goes to the superclass.
        if(keyCode == KeyEvent.KEYCODE_SEARCH) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Same search-key filter for long presses, so holding the key triggers nothing either.
        if(keyCode == KeyEvent.KEYCODE_SEARCH) {
            return false;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-up for the search key is dropped as well, matching the down and long-press handlers.
        if(keyCode == KeyEvent.KEYCODE_SEARCH) {
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        // Only the confirm button is registered with this listener, so dismiss is the single
        // action here.
        switch(view.getId()){
            case R.id.btnConfirm:
                dismiss();
                break;
        }
    }
}
