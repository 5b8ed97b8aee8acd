package peltaren.android.gallerylocklite.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import peltaren.android.common.context.ResourceGetter;
import peltaren.android.common.widget.BasePopupWindow;
import peltaren.android.gallerylocklite.R;

/**
 * 사용자 에러 메시지 표시를 위한 Toast PopupWindow
 */
public class ToastPopupWindow extends BasePopupWindow {
	/**
	 * Toast 간략도에 따른 메시지 표시 시간
	 */
	static final int TOAST_DURATION_NORMAL = 3000;
	static final int TOAST_DURATION_SUCCESS = 3000;
	static final int TOAST_DURATION_WARN = 3000;
	/**
	 * Fatal messages stay up 5000 ms; every other type uses 3000 ms through getDuration().
	 */
	static final int TOAST_DURATION_FATAL = 5000;

	/**
	 * Toast 메시지 표시 TextView
	 */
	private TextView tvToastMsg;

	/**
	 * 현재 Toast 간략도 설정
	 */
	private ToastType toastType;

	/**
	 * Toast 간략도에 따른 메시지 표시 색깔 열거
	 */
	public enum ToastType {
		TOAST_INFO,
		TOAST_SUCCESS,
		TOAST_WARN,
		TOAST_FATAL
	}

	@Override
	public boolean onBackPressed() {
		// Returns false for the back key, as opposed to true.
		return false;
	}

	/**
	 * 생성자
	 * 
	 * @param activity Activity
	 */
	public ToastPopupWindow(Activity activity) {
		// Full width, wrapped height, so the message spans the bottom edge of the screen.
		super(activity, R.layout.ppw_toast, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		initialize();
	}

	@Override
	protected void initialize() {
		// A transparent background lets only the text view's own drawable show.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setAnimationStyle(R.style.style_anim_ppw_fade);

		// 메시지 클릭 시 닫기
		tvToastMsg = (TextView) findViewById(R.id.tvToastMsg);
		// Tapping the message dismisses the popup before its display time runs out.
		tvToastMsg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public void show(View view) {
		// Anchored to the bottom of the window holding the given view, with no offset.
		showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Toast 간략도 반환
	 * 
	 * @return Toast 간략도
	 */
	public ToastType getToastType() {
		return toastType;
	}

	/**
	 * Toast 간략도 설정
	 * 
	 * @param toastType Toast 간략도
	 */
	public void setToastType(ToastType toastType) {
		this.toastType = toastType;
		// Throws NullPointerException on a null type. Leaves the text and background unchanged
		// when a type has no case.
		switch (toastType) {
		case TOAST_INFO:
			tvToastMsg.setTextColor(ResourceGetter.getColor(ownerActivity, R.color.clr_text_toast_info));
			tvToastMsg.setBackgroundResource(R.drawable.bg_ppw_toast_info);
			break;
		case TOAST_SUCCESS:
			tvToastMsg.setTextColor(ResourceGetter.getColor(ownerActivity, R.color.clr_text_toast_success));
			tvToastMsg.setBackgroundResource(R.drawable.bg_ppw_toast_success);
			break;
		case TOAST_WARN:
			tvToastMsg.setTextColor(ResourceGetter.getColor(ownerActivity, R.color.clr_text_toast_warn));
			tvToastMsg.setBackgroundResource(R.drawable.bg_ppw_toast_warn);
			break;
		case TOAST_FATAL:
			tvToastMsg.setTextColor(ResourceGetter.getColor(ownerActivity, R.color.clr_text_toast_fatal));
			tvToastMsg.setBackgroundResource(R.drawable.bg_ppw_toast_fatal);
			break;
		default:
			break;
		}
	}

	/**
	 * Toast 메시지 설정
	 * 
	 * @param messageId Toast 메시지 리소스 ID
	 */
	public void setMessage(int messageId) {
		tvToastMsg.setText(messageId);
	}

	/**
	 * Toast 메시지 설정
	 * 
	 * @param message Toast 메시지
	 */
	public void setMessage(String message) {
		tvToastMsg.setText(message);
	}

	/**
	 * Toast 메시지 표시 시간 (msec)
	 * 
	 * @return 표시 시간
	 */
	public int getDuration() {
		// Call setToastType first: a null toastType throws NullPointerException here.
		switch (toastType) {
		case TOAST_FATAL:
			return TOAST_DURATION_FATAL;
		default:
			return TOAST_DURATION_NORMAL;
		}
	}
}
