/*
 * Builds a full-width alert dialog without a platform title bar, from a fixed layout holding an
 * optional icon-and-title bar, a message and up to three buttons. Callers use the static
 * showDialog and showDialogWithTitle overloads. The shorter overloads pass nulls into the longest
 * one, which builds the dialog, applies each part and shows it unless the owner activity is
 * finishing, returning it either way. Each button setter stores the caller's listener in a field
 * and installs a click handler that dismisses the dialog and then calls whatever listener that
 * field holds at click time. An empty button name hides that button.
 */
package peltaren.android.gallerylocklite.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import peltaren.android.common.util.StringUtil;
import peltaren.android.gallerylocklite.R;

public class AlertCommonDialog extends Dialog {

	private ViewGroup lyTitle;
	private ImageView ivTitle;
	private TextView tvTitle;
	
	private Button btnNegative;
	private Button btnNeutral;
	private Button btnPositive;
	
	private TextView tvMsg;
	
	private OnClickListener onClickNegativeListener;
	private OnClickListener onClickNeutralListener;
	private OnClickListener onClickPositiveListener;
	
	/**
	 * The constructor is private, so instances come only from the static factories, and every view
	 * field is filled once initialize has run.
	 */
	private AlertCommonDialog(final Activity ownerActivity) {
		super(ownerActivity);
		initialize();
	}
	
	/**
	 * requestWindowFeature has to run before setContentView, since Android rejects feature
	 * requests once content is added. The transparent background lets the layout's own shape show
	 * instead of the default dialog frame.
	 */
	private void initialize() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		setContentView(R.layout.dialog_common_alert);
		// This is set after setContentView, so the window spans the screen width while its height
		// follows the content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		lyTitle = (ViewGroup) findViewById(R.id.lyTitle);
		ivTitle = (ImageView) findViewById(R.id.ivTitle);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvMsg = (TextView) findViewById(R.id.tvMsg);
		
		btnNegative = (Button) findViewById(R.id.btnNegative);
		btnNeutral = (Button) findViewById(R.id.btnNeutral);
		btnPositive = (Button) findViewById(R.id.btnPositive);
	}
	
	/**
	 * This is the positive-button-only form. Its nulls make the longest overload skip the negative
	 * and neutral setters, so those buttons stay as the layout defines them.
	 */
	public static AlertCommonDialog showDialog(Activity ownerActivity
			, String msg
			, boolean cancelable
			, String positiveButtonName
			, OnClickListener listenerPositive) {
		
		return showDialog(ownerActivity, msg, cancelable
				, positiveButtonName, listenerPositive
				, null, null, null, null);
	}
	
	public static AlertCommonDialog showDialog(Activity ownerActivity
			, String msg
			, boolean cancelable
			, String positiveButtonName
			, OnClickListener listenerPositive
			, String negativeButtonName
			, OnClickListener listenerNegative) {
		
		return showDialog(ownerActivity, msg, cancelable
				, positiveButtonName, listenerPositive
				, negativeButtonName, listenerNegative
				, null, null);
	}
	
	public static AlertCommonDialog showDialog(Activity ownerActivity
			, String msg
			, boolean cancelable
			, String positiveButtonName
			, OnClickListener listenerPositive
			, String negativeButtonName
			, OnClickListener listenerNegative
			, String neutralButtonName
			, OnClickListener listenerNeutral) {
		
		// The positive setter is always called, so an empty positiveButtonName hides the positive
		// button. Empty negative or neutral names only skip their setters.
		AlertCommonDialog dialog = new AlertCommonDialog(ownerActivity);
		dialog.setMessage(msg);
		dialog.setCancelable(cancelable);
		dialog.setPositiveButton(positiveButtonName, listenerPositive);
		if(StringUtil.isNotEmpty(negativeButtonName))
			dialog.setNegativeButton(negativeButtonName, listenerNegative);
		
		if(StringUtil.isNotEmpty(neutralButtonName))
			dialog.setNeutralButton(neutralButtonName, listenerNeutral);
		
		// Nothing is shown for a finishing activity, but the dialog is still returned, so callers
		// cannot assume it is showing.
		if(!ownerActivity.isFinishing())
			dialog.show();
		
		return dialog;
	}
	
	public static AlertCommonDialog showDialogWithTitle(Activity ownerActivity
			, int resIdTitleIcon
			, String title
			, String msg
			, boolean cancelable
			, String positiveButtonName
			, OnClickListener listenerPositive) {
		
		return showDialogWithTitle(ownerActivity, resIdTitleIcon, title, msg, cancelable
				, positiveButtonName, listenerPositive
				, null, null, null, null);
	}
	
	public static AlertCommonDialog showDialogWithTitle(Activity ownerActivity
			, int resIdTitleIcon
			, String title
			, String msg
			, boolean cancelable
			, String positiveButtonName
			, OnClickListener listenerPositive
			, String negativeButtonName
			, OnClickListener listenerNegative) {
		
		return showDialogWithTitle(ownerActivity, resIdTitleIcon, title, msg, cancelable
				, positiveButtonName, listenerPositive
				, negativeButtonName, listenerNegative
				, null, null);
	}
	
	public static AlertCommonDialog showDialogWithTitle(Activity ownerActivity
			, int resIdTitleIcon
			, String title
			, String msg
			, boolean cancelable
			, String positiveButtonName
			, OnClickListener listenerPositive
			, String negativeButtonName
			, OnClickListener listenerNegative
			, String neutralButtonName
			, OnClickListener listenerNeutral) {
		
		AlertCommonDialog dialog = new AlertCommonDialog(ownerActivity);
		// setTitle runs after the icon, and an empty title hides the whole lyTitle bar, so an icon
		// passed with an empty title ends up hidden together with its bar.
		dialog.setTitleIcon(resIdTitleIcon);
		dialog.setTitle(title);
		dialog.setMessage(msg);
		dialog.setCancelable(cancelable);
		dialog.setPositiveButton(positiveButtonName, listenerPositive);
		if(StringUtil.isNotEmpty(negativeButtonName))
			dialog.setNegativeButton(negativeButtonName, listenerNegative);
		
		if(StringUtil.isNotEmpty(neutralButtonName))
			dialog.setNeutralButton(neutralButtonName, listenerNeutral);
		
		if(!ownerActivity.isFinishing())
			dialog.show();
		
		return dialog;
	}
	
	/**
	 * -1 is the only value that hides the icon; any other value goes to setImageResource, so it
	 * must be a valid drawable id. Visibility is only changed when it differs from the current
	 * state.
	 */
	public void setTitleIcon(int resId) {
		if(resId == -1) {
			if(ivTitle.getVisibility() != View.GONE)
				ivTitle.setVisibility(View.GONE);
		} else {
			ivTitle.setImageResource(resId);
			if(ivTitle.getVisibility() != View.VISIBLE)
				ivTitle.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The text is set even when empty, so an earlier title does not linger. The bar and the text
	 * view are shown or hidden together.
	 */
	public void setTitle(String title) {
		tvTitle.setText(title);
		if(StringUtil.isNotEmpty(title)) {
			tvTitle.setVisibility(View.VISIBLE);
			lyTitle.setVisibility(View.VISIBLE);
		} else {
			tvTitle.setVisibility(View.GONE);
			lyTitle.setVisibility(View.GONE);
		}
	}
	
	/**
	 * msg is a string resource id resolved through the context; an unknown id makes getString
	 * throw.
	 */
	public void setMessage(int msg) {
		setMessage(getContext().getString(msg));
	}
	
	public void setMessage(String msg) {
		tvMsg.setText(msg);
	}
	
	public void setMessageTextColor(int color) {
		tvMsg.setTextColor(color);
	}
	
	/**
	 * unit is one of the TypedValue COMPLEX_UNIT constants, as TextView.setTextSize(int, float)
	 * expects.
	 */
	public void setMessageFontSize(int unit, float size) {
		tvMsg.setTextSize(unit, size);
	}
	
	public void setPositiveButton(int nameResId, OnClickListener listenerPositive) {
		setPositiveButton(getContext().getString(nameResId), listenerPositive);
	}
	
	/**
	 * The listener field is replaced before the name check, so it changes, even to null, when the
	 * button ends up hidden. dismiss() runs before the caller's listener, so that listener sees a
	 * dialog that is already dismissing.
	 */
	public void setPositiveButton(String name, OnClickListener listenerPositive) {
		setOnClickPositiveListener(listenerPositive);
		if(StringUtil.isNotEmpty(name)) {
			btnPositive.setText(name);
			btnPositive.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					
					if(onClickPositiveListener != null)
						onClickPositiveListener.onClick(v);
				}
			});
			if(btnPositive.getVisibility() != View.VISIBLE)
				btnPositive.setVisibility(View.VISIBLE);
		} else {
			if(btnPositive.getVisibility() != View.GONE)
				btnPositive.setVisibility(View.GONE);
		}
	}
	
	public void setNegativeButton(int nameResId, OnClickListener listenerNegative) {
		setNegativeButton(getContext().getString(nameResId), listenerNegative);
	}
	
	/**
	 * This follows the same rules as setPositiveButton, applied to the negative button and its
	 * listener field.
	 */
	public void setNegativeButton(String name, OnClickListener listenerNegative) {
		setOnClickNegativeListener(listenerNegative);
		if(StringUtil.isNotEmpty(name)) {
			btnNegative.setText(name);
			btnNegative.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					
					if(onClickNegativeListener != null)
						onClickNegativeListener.onClick(v);
				}
			});
			if(btnNegative.getVisibility() != View.VISIBLE)
				btnNegative.setVisibility(View.VISIBLE);
		} else {
			if(btnNegative.getVisibility() != View.GONE)
				btnNegative.setVisibility(View.GONE);
		}
	}
	
	public void setNeutralButton(int nameResId, OnClickListener listenerNeutral) {
		setNeutralButton(getContext().getString(nameResId), listenerNeutral);
	}

	/**
	 * This follows the same rules as setPositiveButton, applied to the neutral button and its
	 * listener field.
	 */
	public void setNeutralButton(String name, OnClickListener listenerNeutral) {
		setOnClickNeutralListener(listenerNeutral);
		if(StringUtil.isNotEmpty(name)) {
			btnNeutral.setText(name);
			btnNeutral.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					
					if(onClickNeutralListener != null)
						onClickNeutralListener.onClick(v);
				}
			});
			if(btnNeutral.getVisibility() != View.VISIBLE)
				btnNeutral.setVisibility(View.VISIBLE);
		} else {
			if(btnNeutral.getVisibility() != View.GONE)
				btnNeutral.setVisibility(View.GONE);
		}
	}
	
	public OnClickListener getOnClickNegativeListener() {
		return onClickNegativeListener;
	}

	public void setOnClickNegativeListener(OnClickListener onClickNegativeListener) {
		this.onClickNegativeListener = onClickNegativeListener;
	}

	public OnClickListener getOnClickNeutralListener() {
		return onClickNeutralListener;
	}

	public void setOnClickNeutralListener(OnClickListener onClickNeutralListener) {
		this.onClickNeutralListener = onClickNeutralListener;
	}

	public OnClickListener getOnClickPositiveListener() {
		return onClickPositiveListener;
	}

	/**
	 * The installed click handlers read these fields at click time, so calling a setter after a
	 * button is set changes what that button does without reinstalling anything.
	 */
	public void setOnClickPositiveListener(OnClickListener onClickPositiveListener) {
		this.onClickPositiveListener = onClickPositiveListener;
	}

	/**
	 * This callback receives the clicked Button view and is separate from View.OnClickListener,
	 * which the buttons use internally to dismiss first.
	 */
	public interface OnClickListener {
		public void onClick(View v);
	}
}
