package peltaren.android.gallerylocklite.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import peltaren.android.common.util.StringUtil;
import peltaren.android.common.widget.textview.ClickAlphaTextView;
import peltaren.android.common.widget.util.DialogUtil;
import peltaren.android.gallerylocklite.R;

/**
 * Custom-layout message dialog with a title, a message, a sub message and up to three buttons.
 * Each part keeps the visibility from dialog_confirm_msg until its setter runs. After that it is
 * visible only when StringUtil.isNotEmpty accepts the text, and GONE otherwise, so hidden parts
 * take no space.
 */
public class ConfirmMessageDialog extends Dialog implements View.OnClickListener {

	private TextView tvTitle;
	private TextView tvMessage;
	private TextView tvSubMessage;
	
	private ClickAlphaTextView negativeButton;
	private ClickAlphaTextView neutralButton;
	private ClickAlphaTextView positiveButton;
	
	private OnClickListener onClickNegativeButtonListener;
	private OnClickListener onClickNeutralButtonListener;
	private OnClickListener onClickPositiveButtonListener;
	
	public interface OnClickListener {
		public void onClick();
	}
	
	public ConfirmMessageDialog(Context context) {
		super(context);
		
		initial();
	}
	
	/**
	 * show confirm dialog
	 * @param context Context
	 * @param messageResId message resource id
	 * @param positiveText positive button text
	 * @param onClickPositiveButtonListener positive button click listener
	 * @return ConfirmMessageDialog
	 */
	public static ConfirmMessageDialog showDefaultConfirmMessageDialog(Context context, int messageResId,
			int positiveText, OnClickListener onClickPositiveButtonListener) {
		// The dialog is already showing when returned, so later setters change a visible dialog.
		ConfirmMessageDialog confirmDialog =
				new ConfirmMessageDialog(context);
		confirmDialog.setMessage(messageResId);
		confirmDialog.setPositiveButton(positiveText, onClickPositiveButtonListener);
		confirmDialog.show();
		
		return confirmDialog;
	}
	
	/**
	 * show confirm dialog
	 * @param context Context
	 * @param message confirm message string
	 * @param positiveText positive button text
	 * @param onClickPositiveButtonListener positive button click listener
	 * @return ConfirmMessageDialog
	 */
	public static ConfirmMessageDialog showDefaultConfirmMessageDialog(Context context, String message,
			String positiveText, OnClickListener onClickPositiveButtonListener) {
		ConfirmMessageDialog confirmDialog =
				new ConfirmMessageDialog(context);
		confirmDialog.setMessage(message);
		confirmDialog.setPositiveButton(positiveText, onClickPositiveButtonListener);
		confirmDialog.show();
		
		return confirmDialog;
	}
	
	private void initial() {
		// Must come before setContentView(); window features cannot be requested after content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		setContentView(R.layout.dialog_confirm_msg);
		
		//====================================================
		// change dialog size
		//====================================================
		DialogUtil.changeDialogWindowSize(this, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvMessage = (TextView)findViewById(R.id.tvMessage);
		// A ScrollingMovementMethod lets long text scroll inside the TextView when the layout
		// bounds its height.
		tvMessage.setMovementMethod(new ScrollingMovementMethod());
		tvSubMessage = (TextView)findViewById(R.id.tvSubMessage);
		tvSubMessage.setMovementMethod(new ScrollingMovementMethod());
		
		negativeButton = (ClickAlphaTextView)findViewById(R.id.negativeButton);
		negativeButton.setOnClickListener(this);
		neutralButton = (ClickAlphaTextView)findViewById(R.id.neutralButton);
		neutralButton.setOnClickListener(this);
		positiveButton = (ClickAlphaTextView)findViewById(R.id.positiveButton);
		positiveButton.setOnClickListener(this);
	}
	
	/**
	 * Routes the framework's setTitle to the custom tvTitle, since FEATURE_NO_TITLE removes the
	 * window title.
	 */
	@Override
	public void setTitle(int resId) {
		setTitle(getContext().getString(resId));
	}

	/**
	 * set title
	 * @param title
	 */
	public void setTitle(String title) {
		tvTitle.setText(title);
		
		if(StringUtil.isNotEmpty(title))
			tvTitle.setVisibility(View.VISIBLE);
		else
			tvTitle.setVisibility(View.GONE);
	}
	
	/**
	 * set message
	 * @param resId
	 */
	public void setMessage(int resId) {
		// getString throws Resources.NotFoundException for an unknown id.
		setMessage(getContext().getString(resId));
	}
	
	/**
	 * set message
	 * @param message
	 */
	public void setMessage(String message) {
		tvMessage.setText(message);
		
		if(StringUtil.isNotEmpty(message))
			tvMessage.setVisibility(View.VISIBLE);
		else
			tvMessage.setVisibility(View.GONE);		
	}
	
	/**
	 * set sub message
	 * @param resId
	 */
	public void setSubMessage(int resId) {
		setSubMessage(getContext().getString(resId));
	}
	
	/**
	 * set sub message
	 * @param message
	 */
	public void setSubMessage(String message) {
		tvSubMessage.setText(message);
		
		if(StringUtil.isNotEmpty(message))
			tvSubMessage.setVisibility(View.VISIBLE);
		else
			tvSubMessage.setVisibility(View.GONE);		
	}
	
	/**
	 * set negative button
	 * @param buttonText button text
	 * @param clickListener
	 */
	public void setNegativeButton(String buttonText, OnClickListener clickListener) {
		negativeButton.setText(buttonText);

		// The listener is stored even when the text hides the button, so a later visibility change
		// on getNegativeButton() reuses it.
		onClickNegativeButtonListener = clickListener;
		
		if(StringUtil.isNotEmpty(buttonText))
			negativeButton.setVisibility(View.VISIBLE);
		else
			negativeButton.setVisibility(View.GONE);
	}
	
	/**
	 * set negative button
	 * @param textId Android String Resource ID
	 * @param clickListener
	 */
	public void setNegativeButton(int textId, OnClickListener clickListener) {
		setNegativeButton(getContext().getString(textId), clickListener);
	}
	
	/**
	 * set positive button
	 * @param buttonText button text
	 * @param clickListener
	 */
	public void setPositiveButton(String buttonText, OnClickListener clickListener) {
		positiveButton.setText(buttonText);

		onClickPositiveButtonListener = clickListener;
		
		if(StringUtil.isNotEmpty(buttonText))
			positiveButton.setVisibility(View.VISIBLE);
		else
			positiveButton.setVisibility(View.GONE);
	}
	
	/**
	 * set positive button
	 * @param textId Android String Resource ID
	 * @param clickListener
	 */
	public void setPositiveButton(int textId, OnClickListener clickListener) {
		setPositiveButton(getContext().getString(textId), clickListener);
	}
	
	/**
	 * set neutral button
	 * @param buttonText button text
	 * @param clickListener
	 */
	public void setNeutralButton(String buttonText, OnClickListener clickListener) {
		neutralButton.setText(buttonText);

		onClickNeutralButtonListener = clickListener;
		
		if(StringUtil.isNotEmpty(buttonText))
			neutralButton.setVisibility(View.VISIBLE);
		else
			neutralButton.setVisibility(View.GONE);
	}
	
	/**
	 * set neutral button
	 * @param textId Android String Resource ID
	 * @param clickListener
	 */
	public void setNeutralButton(int textId, OnClickListener clickListener) {
		setNeutralButton(getContext().getString(textId), clickListener);
	}

	/**
	 * get title TextView
	 * @return title TextView
	 */
	public TextView getTitleTextView() {
		// Views are returned for direct styling. A later setter call overwrites their text and
		// visibility.
		return tvTitle;
	}

	/**
	 * get message TextView
	 * @return message TextView
	 */
	public TextView getMessageTextView() {
		return tvMessage;
	}
	
	/**
	 * get sub message TextView
	 * @return sub message TextView
	 */
	public TextView getSubMessageTextView() {
		return tvSubMessage;
	}
	
	/**
	 * get negative button
	 * @return ClickAlphaTextView
	 */
	public ClickAlphaTextView getNegativeButton() {
		return negativeButton;
	}
	
	/**
	 * get neutral button
	 * @return ClickAlphaTextView
	 */
	public ClickAlphaTextView getNeutralButton() {
		return neutralButton;
	}
	
	/**
	 * get positive button
	 * @return ClickAlphaTextView
	 */
	public ClickAlphaTextView getPositiveButton() {
		return positiveButton;
	}
	
	@Override
	public void onClick(View v) {
		// Dismissal happens before the listener runs, so the listener may open another dialog.
		// Every button closes the dialog, even without a listener.
		dismiss();
		
		switch(v.getId()) {
		case R.id.negativeButton:
			if(onClickNegativeButtonListener != null)
				onClickNegativeButtonListener.onClick();
			break;
		case R.id.neutralButton:
			if(onClickNeutralButtonListener != null)
				onClickNeutralButtonListener.onClick();
			break;
		case R.id.positiveButton:
			if(onClickPositiveButtonListener != null)
				onClickPositiveButtonListener.onClick();
			break;
		}
	}
}
