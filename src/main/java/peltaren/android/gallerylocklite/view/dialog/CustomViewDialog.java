/*
 * A framed dialog with a title, a container for a view the caller supplies, and up to three text
 * buttons, all built from one fixed layout in the constructor. After construction, callers set the
 * title, the content view and the buttons. Each setter hides its part when the text fails
 * StringUtil.isNotEmpty. A button click first dismisses the dialog and then runs that button's
 * stored listener, if one is set. The dialog is not shown when the owner activity is null or
 * finishing.
 */
package peltaren.android.gallerylocklite.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import peltaren.android.common.util.StringUtil;
import peltaren.android.common.widget.textview.ClickAlphaTextView;
import peltaren.android.common.widget.util.DialogUtil;
import peltaren.android.gallerylocklite.R;

public class CustomViewDialog extends Dialog implements View.OnClickListener {

	/**
	 * Used by show() to check that the owner is still alive.
	 */
	private Activity ownerActivity;
	
	private TextView tvTitle;
	
	private RelativeLayout lyContent;
	/**
	 * The last view passed to setContentView(View), and null until that first call.
	 */
	private View vwContent;	
	
	private ClickAlphaTextView negativeButton;
	private ClickAlphaTextView neutralButton;
	private ClickAlphaTextView positiveButton;
	
	/**
	 * There is one listener per button. A null listener means the button only closes the dialog.
	 */
	private OnClickListener onClickNegativeButtonListener;
	private OnClickListener onClickNeutralButtonListener;
	private OnClickListener onClickPositiveButtonListener;
	
	public CustomViewDialog(Activity ownerActivity) {
		super(ownerActivity);
		
		this.ownerActivity = ownerActivity;
		
		initial();
	}
	
	/**
	 * Called from the constructor, so every lookup below is done before any setter runs. The
	 * no-title feature has to be requested before the content view is set.
	 */
	private void initial() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		// This is Dialog's layout-id overload, not the View override below, so it installs the
		// whole frame instead of adding into lyContent.
		setContentView(R.layout.dialog_custom_view);
		
		//====================================================
		// change dialog size
		//====================================================
		DialogUtil.changeDialogWindowSize(this, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		
		// This container receives the caller's view in setContentView(View).
		lyContent = (RelativeLayout)findViewById(R.id.lyContent);
		
		negativeButton = (ClickAlphaTextView)findViewById(R.id.negativeButton);
		negativeButton.setOnClickListener(this);
		neutralButton = (ClickAlphaTextView)findViewById(R.id.neutralButton);
		neutralButton.setOnClickListener(this);
		positiveButton = (ClickAlphaTextView)findViewById(R.id.positiveButton);
		positiveButton.setOnClickListener(this);
	}
	
	@Override
	public void show() {
		if(ownerActivity == null || ownerActivity.isFinishing())
			return;
		
		super.show();
	}
	
	@Override
	public void setTitle(int resId) {
		// Resolves the string and passes it to the String overload, so the same show/hide rule
		// applies.
		setTitle(getContext().getString(resId));
	}

	/**
	 * set title
	 * @param title
	 */
	public void setTitle(String title) {
		tvTitle.setText(title);
		
		// A title that fails the check sets the row to GONE, so it takes no space.
		if(StringUtil.isNotEmpty(title))
			tvTitle.setVisibility(View.VISIBLE);
		else
			tvTitle.setVisibility(View.GONE);
	}	
	
	/**
	 * set content view
	 * @param contentView Content View
	 */
	@Override
	public void setContentView(View contentView) {
		// Unlike Dialog's own method, this adds the view inside lyContent and keeps the title and
		// buttons. A second call adds another view, and vwContent tracks only the newest one.
		vwContent = contentView;

		lyContent.addView(vwContent);
		
		// addView gives a view default layout params if it had none, so params is not null here.
		// Its width is set to fill the container and its height to wrap.
		ViewGroup.LayoutParams params = vwContent.getLayoutParams();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;		
	}
	
	/**
	 * get content view
	 * @return
	 */
	public View getContentView() {
		return vwContent;
	}
	
	/**
	 * get content layout
	 * @return
	 */
	public RelativeLayout getContentLayout() {
		return lyContent;
	}
	
	/**
	 * set negative button
	 * @param buttonText button text
	 * @param clickListener
	 */
	public void setNegativeButton(String buttonText, OnClickListener clickListener) {
		negativeButton.setText(buttonText);

		// The listener is stored even when the button ends up hidden.
		onClickNegativeButtonListener = clickListener;
		
		if(StringUtil.isNotEmpty(buttonText))
			negativeButton.setVisibility(View.VISIBLE);
		else
			negativeButton.setVisibility(View.GONE);
	}
	
	/**
	 * find View for content
	 * @param id View id
	 * @return
	 */
	public View findViewForContentView(int id) {
		// Searches only the caller's view, so setContentView(View) must be called first.
		return vwContent.findViewById(id);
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

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before any listener runs, including when no listener is set for
		// the pressed button.
		dismiss();
		
		// Each button's view id selects its own listener. Clicks from any other id only dismiss
		// the dialog.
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
	
	/**
	 * The callback takes no arguments. Which listener runs tells which button was pressed.
	 */
	public interface OnClickListener {
		public void onClick();
	}
}
