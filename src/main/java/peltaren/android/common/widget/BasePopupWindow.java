/*
 * Base class for popup windows whose content view is inflated from a layout or passed in, and
 * which notify an optional listener when shown and dismissed. Each constructor sets ownerActivity
 * and contentView, installs the view, then calls the subclass's initialize hook, so that hook can
 * look up child views through findViewById. The show methods notify the listener after the
 * platform shows the window, and dismiss notifies it before the window closes. Subclasses supply
 * show, onBackPressed and initialize.
 */
package peltaren.android.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

public abstract class BasePopupWindow extends PopupWindow
{ 
	/**
	 * Listener that hears when one of these popups is shown or dismissed.
	 */
	public interface OnChangeVisibleListener
	{		
		public void onShowPopupWindow(BasePopupWindow popupWindow);
		public void onDismissPopupWindow(BasePopupWindow popupWindow);
	}
	
	protected final Activity ownerActivity;
	protected final View contentView;
	/**
	 * When this is null, showing and dismissing notify no one.
	 */
	protected OnChangeVisibleListener onChangeVisibleListener;
	
	public BasePopupWindow(Activity activity, int layoutResId)
	{		
		// The two activity-only constructors pass the activity as the context; the sized ones use
		// PopupWindow(width, height) instead.
		super(activity);
		
		ownerActivity = activity;
		
		LayoutInflater inflater = (LayoutInflater)ownerActivity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		
		// Inflating with a null parent means the layout's root layout_ attributes are not applied.
		contentView = inflater.inflate(layoutResId, null);
		setContentView(contentView);
		
		// Only this constructor sets a transparent background; the other three keep PopupWindow's
		// default.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		// initialize runs inside the base constructor, before any subclass field initializers or
		// constructor bodies.
		initialize();
	}
	
	public BasePopupWindow(Activity activity, int layoutResId, int width, int height) 
	{
		super(width, height);
		
		ownerActivity = activity;
		
		LayoutInflater inflater = (LayoutInflater)ownerActivity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(layoutResId, null);
		setContentView(contentView);
		
		initialize();
	}
	
	public BasePopupWindow(Activity activity, View contentView, int width, int height)
	{
		super(width, height);
		
		this.ownerActivity = activity;
		this.contentView = contentView;
		
		setContentView(contentView);
		
		initialize();
	}
	
	public BasePopupWindow(Activity activity,  View contentView) 
	{
		super(activity);
		
		this.ownerActivity = activity;
		this.contentView = contentView;
		
		setContentView(contentView);
		
		initialize();
	}
	
	public View findViewById(int id)
	{
		// Searches only the popup's own content view and returns null when it has none.
		return contentView == null ? null : contentView.findViewById(id);
	}
	
	public Activity getOwnerActivity() 
	{
		return ownerActivity;
	} 

	public View getContentView() 
	{
		return contentView;
	}

	public void showAsDropDown(View anchor) 
	{
		super.showAsDropDown(anchor);
		
		if (onChangeVisibleListener != null)	
			onChangeVisibleListener.onShowPopupWindow(this);
	}
	
	public void showAsDropDown(View anchor, int xoff, int yoff) 
	{
		super.showAsDropDown(anchor, xoff, yoff);
		
		if (onChangeVisibleListener != null)	
			onChangeVisibleListener.onShowPopupWindow(this);
	}

	public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) 
	{
		super.showAsDropDown(anchor, xoff, yoff, gravity);
		
		if (onChangeVisibleListener != null)	
			onChangeVisibleListener.onShowPopupWindow(this);
	}

	public void showAtLocation(View contentView, int gravity, int x, int y)
	{
		try
		{
			// Any exception thrown while showing is swallowed, and the listener is then not
			// notified.
			super.showAtLocation(contentView, gravity, x, y);
		
			if (onChangeVisibleListener != null)	
				onChangeVisibleListener.onShowPopupWindow(this);
		}
		catch (Exception e)
		{
			//IGNORE
		}
	}

	public abstract void show(View view);

	public abstract boolean onBackPressed();

	protected abstract void initialize();
	
	public void dismiss() 
	{
		// The listener is told of the dismissal while the window is still showing.
		if (onChangeVisibleListener != null)	
			onChangeVisibleListener.onDismissPopupWindow(this);
		
		super.dismiss();
	}

	public OnChangeVisibleListener getOnChangeVisibleListener() 
	{
		return onChangeVisibleListener;
	}

	public void setOnChangeVisibleListener(
			OnChangeVisibleListener onChangeVisibleListener) 
	{
		this.onChangeVisibleListener = onChangeVisibleListener;
	}
}
