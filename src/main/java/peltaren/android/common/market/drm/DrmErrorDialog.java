/*
 * Shows a title-less error dialog with a title, a message and one button whose click dismisses it
 * and finishes the activity that opened it. Cancelling is turned off and the back key does
 * nothing, so the back and search keys do not close it.
 */
package peltaren.android.common.market.drm;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import peltaren.android.common.R;

/**
 *
 * DRM ERROR발생 관련 대화상자
 *
 */
public class DrmErrorDialog extends Dialog {

	/**
	 * Kept so the button handler can finish the activity that opened the dialog.
	 */
	private Activity ownerAct = null;
	private String title = null;
	private String message = null;
	private String btnStr = null;
	
	public DrmErrorDialog(Activity ownerAct, final String title, final String message, final String btnStr) {
		super(ownerAct);

		this.ownerAct = ownerAct;
		this.title = title;
		this.message = message;
		this.btnStr = btnStr;
		
		// Runs after the fields are set, because initial() reads them to fill the views.
		initial();
	}

	private void initial() {
		// 대화상자 초기화
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must come before setContentView, since Android rejects a window
        // feature request once content has been added.
        setContentView(R.layout.dialog_drm_error);
        // Together with the empty onBackPressed, this keeps the back key and outside touches from
        // closing the dialog.
        setCancelable(false);
        
        ((TextView) this.findViewById(R.id.textTitle)).setText(title);
        ((TextView) this.findViewById(R.id.textMessage)).setText(message);
        
        Button confirmBtn = (Button) this.findViewById(R.id.btnConfirm);
        confirmBtn.setText(btnStr);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Dismissing first lets the dialog window close before its owner activity
            	// finishes.
            	dismiss();
            	ownerAct.finish();
            }
        });
	}
	
	/* 검색 호출 방지 */
	public boolean onKeyDown (int keyCode, KeyEvent event) {
		if ((KeyEvent.KEYCODE_SEARCH == keyCode)) {
			return false;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyLongPress (int keyCode, KeyEvent event) {
		if ((KeyEvent.KEYCODE_SEARCH == keyCode)) {
			return false;
		}
		
		return super.onKeyLongPress(keyCode, event);
	}

	@Override
	public boolean onKeyUp (int keyCode, KeyEvent event) {
		if ((KeyEvent.KEYCODE_SEARCH == keyCode)) {
			return false;
		}
		
		return super.onKeyUp(keyCode, event);
	}


	/**
	 * Empty override, so the back key neither cancels nor dismisses the dialog.
	 */
	public void onBackPressed() {
		return;
	}

	public boolean onSearchRequested() {
		return false;
	}

}
