/*
 * Builds and shows a simple dialog with an optional icon, a title, a message and up to three
 * buttons. Instances come only from the static show methods, which fill the views and set
 * cancelability. Those methods always configure the third button, and configure the first and
 * second only when their text is non-empty. Every button dismisses the dialog before calling its
 * listener, and the listener is read from a field at click time, so a later set listener call
 * replaces it. The dialog is shown only while the activity is not finishing, but it is returned
 * either way.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.StringUtil;

public class DialogHelper extends Dialog {

	private ViewGroup contentLayout;

	private Button firstButton;
	private DialogClickListener firstListener;

	private Button secondButton;
	private DialogClickListener secondListener;

	private Button thirdButton;
	private DialogClickListener thirdListener;

	private TextView titleView;
	private TextView messageView;
	private ImageView icon;

	/**
	 * Private, so callers must go through the show methods. The views are looked up here, so the
	 * setters work before the dialog is shown.
	 */
	private DialogHelper(Activity activity) {
		super(activity);

		initViews();
	}

	private void initViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		setContentView(R.layout.dialog_helper);
		// Makes the window full width, with its height fitted to the content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		contentLayout = (ViewGroup) findViewById(R.id.layout_dialog_content);
		icon = (ImageView) findViewById(R.id.image_content_icon);
		titleView = (TextView) findViewById(R.id.text_title);
		messageView = (TextView) findViewById(R.id.text_message);
		firstButton = (Button) findViewById(R.id.button_1);
		secondButton = (Button) findViewById(R.id.button_2);
		thirdButton = (Button) findViewById(R.id.button_3);
	}

	public static interface DialogClickListener {
		public void onClick(View view);
	}

	/**
	 * Only the third button is set; the first and second buttons keep whatever state the layout
	 * gives them.
	 */
	public static DialogHelper showSimple(@NonNull Activity activity, @NonNull String message, @NonNull boolean cancelable, @NonNull String thirdText, DialogClickListener thirdListener) {
		return showThreeButtons(activity, message, cancelable, thirdText, thirdListener, null, null, null, null);
	}

	public static DialogHelper showTwoButtons(@NonNull Activity activity, @NonNull String message, @NonNull boolean cancelable, @NonNull String thirdText, DialogClickListener thirdListener,
			@NonNull String firstText, DialogClickListener firstListener) {
		return showThreeButtons(activity, message, cancelable, thirdText, thirdListener, firstText, firstListener, null, null);
	}

	public static DialogHelper showThreeButtons(@NonNull Activity activity, @NonNull String message, @NonNull boolean cancelable, @NonNull String thirdText, DialogClickListener thirdListener,
			@NonNull String firstText, DialogClickListener firstListener, @NonNull String secondText, DialogClickListener secondListener) {

		DialogHelper dialog = new DialogHelper(activity);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.setThirdButton(thirdText, thirdListener);

		if (StringUtil.hasText(firstText)) {
			dialog.setFirstButton(firstText, firstListener);
		}
		if (StringUtil.hasText(secondText)) {
			dialog.setSecondButton(secondText, secondListener);
		}

		// When the activity is finishing, the dialog is returned without being shown, so callers
		// receive an unshown dialog in that case.
		if (!(activity.isFinishing())) {
			dialog.show();
		}

		return dialog;
	}

	/**
	 * Same as showSimple but with an icon and a title; passing -1 as iconRes hides the icon, and
	 * an empty title hides the title block.
	 */
	public static DialogHelper showWithIcon(@NonNull Activity activity, int iconRes, @NonNull String title, @NonNull String message,
			@NonNull boolean cancelable, @NonNull String thirdText, DialogClickListener thirdListener) {
		return showWithIconAndThird(activity, iconRes, title, message, cancelable, thirdText, thirdListener, null, null, null, null);
	}

	public static DialogHelper showWithIconAndSecond(@NonNull Activity activity, int iconRes, @NonNull String title, @NonNull String message,
			@NonNull boolean cancelable, @NonNull String thirdText, DialogClickListener thirdListener,
			@NonNull String firstText, DialogClickListener firstListener) {
		return showWithIconAndThird(activity, iconRes, title, message, cancelable, thirdText, thirdListener, firstText, firstListener, null, null);
	}

	public static DialogHelper showWithIconAndThird(@NonNull Activity activity, int iconRes, @NonNull String title, @NonNull String message,
			@NonNull boolean cancelable, @NonNull String thirdText, DialogClickListener thirdListener,
			@NonNull String firstText, DialogClickListener firstListener, @NonNull String secondText, DialogClickListener secondListener) {

		DialogHelper dialog = new DialogHelper(activity);
		dialog.setIcon(iconRes);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.setThirdButton(thirdText, thirdListener);

		if (StringUtil.hasText(firstText)) {
			dialog.setFirstButton(firstText, firstListener);
		}

		if (StringUtil.hasText(secondText)) {
			dialog.setSecondButton(secondText, secondListener);
		}

		if (!(activity.isFinishing())) {
			dialog.show();
		}

		return dialog;
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setMessageTextSize(int unit, float size) {
		messageView.setTextSize(unit, size);
	}

	public void setMessageTextColor(int color) {
		messageView.setTextColor(color);
	}

	/**
	 * The listener is stored even when the text is empty. An empty text hides the button instead
	 * of wiring a click handler.
	 */
	public void setFirstButton(String text, DialogClickListener clickListener) {
		setFirstListener(clickListener);

		if (StringUtil.hasText(text)) {
			firstButton.setText(text);
			firstButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismisses before notifying, so the listener runs while the dialog is already
					// closing.
					dismiss();
					// Reads the field, not clickListener, so calling setFirstListener later
					// changes what runs on click.
					if (firstListener != null) {
						firstListener.onClick(v);
					}
				}
			});
			firstButton.setVisibility(View.VISIBLE);
		}
		else {
			firstButton.setVisibility(View.GONE);
		}
	}

	public void setSecondButton(String text, DialogClickListener clickListener) {
		setSecondListener(clickListener);

		if (StringUtil.hasText(text)) {
			secondButton.setText(text);
			secondButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (secondListener != null) {
						secondListener.onClick(v);
					}
				}
			});
			secondButton.setVisibility(View.VISIBLE);
		}
		else {
			secondButton.setVisibility(View.GONE);
		}
	}

	public void setFirstListener(DialogClickListener l) {
		this.firstListener = l;
	}

	public void setSecondListener(DialogClickListener l) {
		this.secondListener = l;
	}

	public void setThirdListener(DialogClickListener l) {
		this.thirdListener = l;
	}

	/**
	 * Follows the same pattern as setFirstButton. Every show method calls this one, so it is the
	 * one button that each shown dialog configures.
	 */
	public void setThirdButton(String text, DialogClickListener clickListener) {
		setThirdListener(clickListener);

		if (StringUtil.hasText(text)) {
			thirdButton.setText(text);
			thirdButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (thirdListener != null) {
						thirdListener.onClick(v);
					}
				}
			});
			thirdButton.setVisibility(View.VISIBLE);
		}
		else {
			thirdButton.setVisibility(View.GONE);
		}
	}

	/**
	 * This overload takes a String, so a CharSequence argument reaches Dialog's own setTitle
	 * instead. An empty title hides both the title view and the whole contentLayout.
	 */
	public void setTitle(String title) {
		titleView.setText(title);

		if (StringUtil.hasText(title)) {
			titleView.setVisibility(View.VISIBLE);

			contentLayout.setVisibility(View.VISIBLE);
		}
		else {
			titleView.setVisibility(View.GONE);

			contentLayout.setVisibility(View.GONE);
		}
	}

	public void setIcon(int iconRes) {
		// -1 is the sentinel for no icon, and any other value is used as a drawable resource id.
		if (iconRes == -1) {
			icon.setVisibility(View.GONE);
		}
		else {
			icon.setImageResource(iconRes);
			icon.setVisibility(View.VISIBLE);
		}
	}

}
