/*
 * Top bar that inflates a title and three image buttons into itself and sets them up from XML
 * attributes. Each button forwards clicks to one OnTopButtonClickListener with the clicked view's
 * ID, so an ID given in XML becomes the ID the listener receives. A button given no icon is
 * hidden, and white serves as the "not set" value for both tint and background color.
 */
package peltaren.android.gallerylocklite.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import peltaren.android.common.widget.imageview.ClickAlphaImageView;
import peltaren.android.gallerylocklite.R;

/**
 * @class public class CommonTopView extends ConstraintLayout
 * @brief 각 화면의 상단 바 View
 */
public class CommonTopView extends ConstraintLayout implements View.OnClickListener
{
	/** Title 표시 TextView */
	private TextView titleView;

	/** 첫번째 버튼 */
	private ImageView firstButton;
	/** 두번째 버튼 */
	private ClickAlphaImageView secondButton;
	/** 세번째 버튼 */
	private ClickAlphaImageView thirdButton;

	/**
	 * Holds a single listener; while it is null, clicks are ignored.
	 */
	private OnTopButtonClickListener clickListener;
	
	/**
	 * @public
	 * @brief Constructor
	 * @param context
	 */
	public CommonTopView(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
		// attrs may be null, in which case only inflation and listener setup happen, with no
		// title, icons or custom IDs.
		initViews(context, attrs);
	}
	
	/**
	 * @private
	 * @fn private void initViews(Context context, AttributeSet attrs)
	 * @brief View initialize
	 */
	private void initViews(Context context, AttributeSet attrs)
	{
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the bar's children sit directly under this view and the
		// findViewById calls below find them.
		inflater.inflate(R.layout.layout_common_top_bar, this, true);

		titleView = this.findViewById(R.id.textViewTitle);
		titleView.setSingleLine(true);

		firstButton = this.findViewById(R.id.btn_first);
		// Listeners are attached before the IDs are replaced; onClick reads the ID at click time,
		// so it reports the replaced ID.
		firstButton.setOnClickListener(this);
		secondButton = this.findViewById(R.id.btn_second);
		secondButton.setOnClickListener(this);
		thirdButton = this.findViewById(R.id.btn_third);
		thirdButton.setOnClickListener(this);

		if(attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonTopView);
			try {
				if(typedArray.hasValue(R.styleable.CommonTopView_CustomIdFirst)) {
					int resId = typedArray.getResourceId(R.styleable.CommonTopView_CustomIdFirst, View.NO_ID);
					// setId replaces the layout's ID, so the button is no longer found by
					// R.id.btn_first.
					firstButton.setId(resId);
				}

				Drawable drawable = typedArray.getDrawable(R.styleable.CommonTopView_CustomSrcFirst);
				if(drawable != null) {
					int colorFilter = typedArray.getColor(R.styleable.CommonTopView_CustomSrcFirstColorFilter, Color.WHITE);
					// White is both the default and the "no tint" marker, so a white tint cannot
					// be requested; a red value such as 0xFFFF0000 recolors the icon's opaque
					// pixels red through SRC_IN.
					if(colorFilter != Color.WHITE)
						drawable.setColorFilter(colorFilter, PorterDuff.Mode.SRC_IN);
					firstButton.setImageDrawable(drawable);
				}
				else
					firstButton.setVisibility(View.GONE);

				Drawable background = typedArray.getDrawable(R.styleable.CommonTopView_CustomSrcFirstBackground);
				if(background != null)
					firstButton.setBackground(background);
				else {
					// Without a drawable, the same attribute is read as an integer color; white
					// counts as unset and keeps the layout's background.
					int color = typedArray.getInt(R.styleable.CommonTopView_CustomSrcFirstBackground, Color.WHITE);
					if(color != Color.WHITE)
						firstButton.setBackgroundColor(color);
				}

				// The second and third buttons repeat the same steps as the first: custom ID, icon
				// with tint, then background.
				if(typedArray.hasValue(R.styleable.CommonTopView_CustomIdSecond)) {
					int resId = typedArray.getResourceId(R.styleable.CommonTopView_CustomIdSecond, View.NO_ID);
					secondButton.setId(resId);
				}

				drawable = typedArray.getDrawable(R.styleable.CommonTopView_CustomSrcSecond);
				if(drawable != null) {
					int colorFilter = typedArray.getColor(R.styleable.CommonTopView_CustomSrcSecondColorFilter, Color.WHITE);
					if(colorFilter != Color.WHITE)
						drawable.setColorFilter(colorFilter, PorterDuff.Mode.SRC_IN);
					secondButton.setImageDrawable(drawable);
				}
				else
					secondButton.setVisibility(View.GONE);

				background = typedArray.getDrawable(R.styleable.CommonTopView_CustomSrcSecondBackground);
				if(background != null)
					secondButton.setBackground(background);
				else {
					int color = typedArray.getInt(R.styleable.CommonTopView_CustomSrcSecondBackground, Color.WHITE);
					if(color != Color.WHITE)
						secondButton.setBackgroundColor(color);
				}

				if(typedArray.hasValue(R.styleable.CommonTopView_CustomIdThird)) {
					int resId = typedArray.getResourceId(R.styleable.CommonTopView_CustomIdThird, View.NO_ID);
					thirdButton.setId(resId);
				}

				drawable = typedArray.getDrawable(R.styleable.CommonTopView_CustomSrcThird);
				if(drawable != null) {
					int colorFilter = typedArray.getColor(R.styleable.CommonTopView_CustomSrcThirdColorFilter, Color.WHITE);
					if(colorFilter != Color.WHITE)
						drawable.setColorFilter(colorFilter, PorterDuff.Mode.SRC_IN);
					thirdButton.setImageDrawable(drawable);
				}
				else
					thirdButton.setVisibility(View.GONE);

				background = typedArray.getDrawable(R.styleable.CommonTopView_CustomSrcThirdBackground);
				if(background != null)
					thirdButton.setBackground(background);
				else {
					int color = typedArray.getInt(R.styleable.CommonTopView_CustomSrcThirdBackground, Color.WHITE);
					if(color != Color.WHITE)
						thirdButton.setBackgroundColor(color);
				}

				// When the attribute is absent, the title is null and the view shows an empty
				// title.
				String title = typedArray.getString(R.styleable.CommonTopView_CustomTitle);
				titleView.setText(title);
			}
			finally {
				// recycle in finally releases the TypedArray even if a lookup throws.
				typedArray.recycle();
			}
		}
	}
	
	/**
	 * @public
	 * @fn public String getTitle()
	 * @brief Get the Title string
	 * @return String
	 */
	public String getTitle()
	{
		return titleView.getText().toString();
	}

	@Override
	public void onClick(View v)
	{
		// The listener gets only the view ID, either the layout ID or the custom one set from XML.
		if(clickListener != null)
			clickListener.onButtonClick(v.getId());
	}
	
	/**
	 * @public
	 * @fn public void setOnClickListener(OnTopButtonClickListener listener)
	 * @brief Set Button click listener
	 * @param listener
	 */
	public void setOnClickListener(OnTopButtonClickListener listener)
	{
		// This is an overload with a different parameter type, so View's own setOnClickListener is
		// left untouched.
		clickListener = listener;
	}
	
	/**
	 * @public
	 * @fn public void setTitle(String title)
	 * @brief Set the Title
	 * @param title
	 */
	public void setTitle(String title)
	{
		titleView.setText(title);
	}

	/**
	 * 두번째 버튼의 Visibility Set
	 * @param visibility
	 */
	public void setVisibilityOption1(int visibility) {
		// Option1 controls the second button and Option2 the third; the first button has no
		// visibility setter.
		secondButton.setVisibility(visibility);
	}

	/**
	 * 세번째 버튼의 Visibility Set
	 * @param visibility
	 */
	public void setVisibilityOption2(int visibility) {
		thirdButton.setVisibility(visibility);
	}

	/**
	 * @interface public interface OnTopButtonClickListener
	 * @brief 상단 바 버튼 클릭 리스너
	 */
	public interface OnTopButtonClickListener
	{
		/**
		 * @public
		 * @fn public void onButtonClick(int viewID)
		 * @brief Button click listener
		 * @param viewID 버튼의 View ID
		 */
		void onButtonClick(int viewID);
	}
}
