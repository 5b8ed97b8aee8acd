/*
 * Shows a full-screen dialog with the app info string rendered from HTML with tappable links, and
 * a confirm button that dismisses it; showing is skipped while the owner activity is null or
 * finishing.
 */
package peltaren.android.gallerylocklite.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import peltaren.android.common.android.HtmlUtil;
import peltaren.android.common.widget.textview.ClickAlphaTextView;
import peltaren.android.common.widget.util.DialogUtil;
import peltaren.android.gallerylocklite.R;

public class AppInfoDialog extends Dialog {

	private Activity ownerActivity;
	
	public AppInfoDialog(Activity ownerActivity) {
		super(ownerActivity);
		this.ownerActivity = ownerActivity;
		initial();
	}

	private void initial() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_app_info);
		
		//가변.
		DialogUtil.changeDialogWindowSize(this, LayoutParams.MATCH_PARENT
				, LayoutParams.MATCH_PARENT);
		
		TextView tvInfo = (TextView) findViewById(R.id.textAppInfo);
		// HtmlUtil.fromHtml turns the markup of str_app_info into styled text. LinkMovementMethod
		// on the next line is what makes its link spans react to taps.
		tvInfo.setText(HtmlUtil.fromHtml(getContext().getString(R.string.str_app_info)));
		tvInfo.setMovementMethod(LinkMovementMethod.getInstance());
		
		((ClickAlphaTextView) findViewById(R.id.btnConfirm)).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * This prevents showing on a finishing activity, where attaching the window would fail.
	 */
	@Override
	public void show() {
		if(ownerActivity != null && !ownerActivity.isFinishing())
			super.show();
	}
	
	/**
	 * The dialog is returned even when show() skipped it.
	 */
	public static AppInfoDialog showDialog(Activity ownerActivity) {
		AppInfoDialog dialog = new AppInfoDialog(ownerActivity);
		dialog.show();
		return dialog;
	}
}
