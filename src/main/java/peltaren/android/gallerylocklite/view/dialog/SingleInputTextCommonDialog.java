package peltaren.android.gallerylocklite.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import peltaren.android.common.util.StringUtil;
import peltaren.android.common.widget.textview.IconEditText;
import peltaren.android.gallerylocklite.R;

/**
 * 단일 텍스트 입력이 가능한 Dialog<br>
 */
public class SingleInputTextCommonDialog extends Dialog {

	private IconEditText etInput;
	private ViewGroup lyTitle;
	private ImageView ivTitle;
	private TextView tvTitle;
	private TextView tvMsg;
	private Button btnPositive;
	private Button btnNegative;
	private Button btnNeutral;
	
	private SingleInputTextCommonDialog.OnClickListener onClickPositiveListener;
	private SingleInputTextCommonDialog.OnClickListener onClickNegativeListener;
	private SingleInputTextCommonDialog.OnClickListener onClickNeutralListener;
	
	/**
	 * Private constructor; instances come only from the static showDialog and showDialogWithTitle
	 * factories.
	 */
	private SingleInputTextCommonDialog(Activity activity) {
		super(activity);
		
		initialize();
	}
	
	private void initialize() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		this.setContentView(R.layout.dialog_common_single_input_text);
		// The window fills the whole screen, unlike layouts sized to wrap content.
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		lyTitle = (ViewGroup) findViewById(R.id.lyTitle);
		ivTitle = (ImageView) findViewById(R.id.ivTitle);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvMsg = (TextView) findViewById(R.id.tvMsg);
		etInput = (IconEditText) findViewById(R.id.etInput);

		btnNegative = (Button) findViewById(R.id.btnNegative);
		btnNeutral = (Button) findViewById(R.id.btnNeutral);
		btnPositive = (Button) findViewById(R.id.btnPositive);
	}
	
	/**
	 * 확인 Dialog 표시<br>
	 * 
	 * @param activity Activity
	 * @param message 메시지
	 * @param cancelable Dialog 취소가능 여부
	 * @param positiveButtonText 긍정 버튼 텍스트
	 * @param onPositiveListener 긍정 버튼 Listener
	 * @return SingleInputTextCommonDialog
	 */
	public static SingleInputTextCommonDialog showDialog(final Activity activity,
			String message, boolean cancelable, String positiveButtonText,
			SingleInputTextCommonDialog.OnClickListener onPositiveListener) {
		// Passing null for the negative and neutral texts leaves those buttons in their layout
		// state, because the full overload sets them only for non-empty text.
		return showDialog(activity, message, cancelable, positiveButtonText, onPositiveListener,
				null, null, null, null);
	}
	
	/**
	 * 확인/취소 Dialog 표시<br>
	 * 
	 * @param activity Activity
	 * @param message 메시지
	 * @param cancelable Dialog 취소가능 여부
	 * @param positiveButtonText 긍정 버튼 텍스트
	 * @param onPositiveListener 긍정 버튼 Listener
	 * @param negativeButtonText 부정 버튼 텍스트
	 * @param onNegativeListener 부정 버튼 Listener
	 * @return SingleInputTextCommonDialog
	 */
	public static SingleInputTextCommonDialog showDialog(Activity activity,
			String message, boolean cancelable,
			String positiveButtonText,
			SingleInputTextCommonDialog.OnClickListener onPositiveListener,
			String negativeButtonText,
			SingleInputTextCommonDialog.OnClickListener onNegativeListener) {
		return showDialog(activity, message, cancelable, positiveButtonText, onPositiveListener,
				negativeButtonText, onNegativeListener, null, null);
	}
	
	/**
	 * 확인/취소/중립 Dialog 표시<br>
	 * 
	 * @param activity Activity
	 * @param message 메시지
	 * @param cancelable Dialog 취소가능 여부
	 * @param positiveButtonText 긍정 버튼 텍스트
	 * @param onPositiveListener 긍정 버튼 Listener
	 * @param negativeButtonText 부정 버튼 텍스트
	 * @param onNegativeListener 부정 버튼 Listener
	 * @param neutralButtonText 중립 버튼 텍스트
	 * @param onNeutralListener 중립 버튼 Listener
	 * @return SingleInputTextCommonDialog
	 */
	public static SingleInputTextCommonDialog showDialog(Activity activity,
			String message, boolean cancelable,
			String positiveButtonText,
			SingleInputTextCommonDialog.OnClickListener onPositiveListener,
			String negativeButtonText,
			SingleInputTextCommonDialog.OnClickListener onNegativeListener,
			String neutralButtonText,
			SingleInputTextCommonDialog.OnClickListener onNeutralListener) {
		// The dialog is always built and returned, even when the activity is finishing and show is
		// skipped, so callers can get a dialog that is not showing.
		SingleInputTextCommonDialog dialog = new SingleInputTextCommonDialog(activity);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.setPositiveButton(positiveButtonText, onPositiveListener);
		if (StringUtil.isNotEmpty(negativeButtonText)) {
			dialog.setNegativeButton(negativeButtonText, onNegativeListener);
		}
		if (StringUtil.isNotEmpty(neutralButtonText)) {
			dialog.setNeutralButton(neutralButtonText, onNeutralListener);
		}

		// Showing on a finishing activity can throw a window token error, so show is skipped then.
		if(!activity.isFinishing()) {
			dialog.show();
		}
		
		return dialog;
	}
	
	/**
	 * 확인 Dialog 표시<br>
	 * 
	 * @param activity Activity
	 * @param iconResId 아이콘 리소스 ID
	 * @param title 제목
	 * @param message 메시지
	 * @param cancelable Dialog 취소가능 여부
	 * @param positiveButtonText 긍정 버튼 텍스트
	 * @param onPositiveListener 긍정 버튼 Listener
	 * @return SingleInputTextCommonDialog
	 */
	public static SingleInputTextCommonDialog showDialogWithTitle(final Activity activity,
			int iconResId, String title,
			String message, boolean cancelable,
			String positiveButtonText,
			SingleInputTextCommonDialog.OnClickListener onPositiveListener) {
		return showDialogWithTitle(activity, iconResId, title,
				message, cancelable, positiveButtonText, onPositiveListener,
				null, null, null, null);
	}
	
	/**
	 * 확인/취소 Dialog 표시<br>
	 * 
	 * @param activity Activity
	 * @param iconResId 아이콘 리소스 ID
	 * @param title 제목
	 * @param message 메시지
	 * @param cancelable Dialog 취소가능 여부
	 * @param positiveButtonText 긍정 버튼 텍스트
	 * @param onPositiveListener 긍정 버튼 Listener
	 * @param negativeButtonText 부정 버튼 텍스트
	 * @param onNegativeListener 부정 버튼 Listener
	 * @return SingleInputTextCommonDialog
	 */
	public static SingleInputTextCommonDialog showDialogWithTitle(Activity activity,
			int iconResId, String title,
			String message, boolean cancelable,
			String positiveButtonText,
			SingleInputTextCommonDialog.OnClickListener onPositiveListener,
			String negativeButtonText,
			SingleInputTextCommonDialog.OnClickListener onNegativeListener) {
		return showDialogWithTitle(activity, iconResId, title,
				message, cancelable, positiveButtonText, onPositiveListener,
				negativeButtonText, onNegativeListener, null, null);
	}
	
	/**
	 * 확인/취소/중립 Dialog 표시<br>
	 * 
	 * @param activity Activity
	 * @param iconResId 아이콘 리소스 ID
	 * @param title 제목
	 * @param message 메시지
	 * @param cancelable Dialog 취소가능 여부
	 * @param positiveButtonText 긍정 버튼 텍스트
	 * @param onPositiveListener 긍정 버튼 Listener
	 * @param negativeButtonText 부정 버튼 텍스트
	 * @param onNegativeListener 부정 버튼 Listener
	 * @param neutralButtonText 중립 버튼 텍스트
	 * @param onNeutralListener 중립 버튼 Listener
	 * @return SingleInputTextCommonDialog
	 */
	public static SingleInputTextCommonDialog showDialogWithTitle(Activity activity,
			int iconResId, String title,
			String message, boolean cancelable,
			String positiveButtonText,
			SingleInputTextCommonDialog.OnClickListener onPositiveListener,
			String negativeButtonText,
			SingleInputTextCommonDialog.OnClickListener onNegativeListener,
			String neutralButtonText,
			SingleInputTextCommonDialog.OnClickListener onNeutralListener) {
		SingleInputTextCommonDialog dialog = new SingleInputTextCommonDialog(activity);

		// An iconResId of -1 hides the title icon; a null or empty title hides the whole title
		// bar.
		dialog.setTitleIcon(iconResId);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.setPositiveButton(positiveButtonText, onPositiveListener);
		if (StringUtil.isNotEmpty(negativeButtonText)) {
			dialog.setNegativeButton(negativeButtonText, onNegativeListener);
		}
		if (StringUtil.isNotEmpty(neutralButtonText)) {
			dialog.setNeutralButton(neutralButtonText, onNeutralListener);
		}

		if(!activity.isFinishing()) {
			dialog.show();
		}
		
		return dialog;
	}
	
	/**
	 * 입력 키패드 지우기: the soft keyboard is hidden while the input is still attached; this does
	 * nothing when it is already hidden. The button handlers call dismiss through it.
	 */
	@Override
	public void dismiss() {
		((InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etInput.getWindowToken(), 0);
		super.dismiss();
	}
	
	/**
	 * 제목 아이콘 설정<br>
	 * 
	 * @param resId 아이콘 리소스 ID(-1이면 미설정)
	 */
	public void setTitleIcon(int resId) {
		// -1 is the sentinel for no icon; any other value is passed to setImageResource as it is.
		if(resId == -1) {
			ivTitle.setVisibility(View.GONE);
		} else {
			ivTitle.setImageResource(resId);
			ivTitle.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 제목 설정<br>
	 * 주의:: null 설정 시 사용안함으로 설정됨
	 * 
	 * @param title 제목 텍스트
	 */
	public void setTitle(String title) {
		// The text is set even when empty, so an empty title clears any earlier text before the
		// view is hidden.
		this.tvTitle.setText(title);
		if(StringUtil.isNotEmpty(title)) {
			this.tvTitle.setVisibility(View.VISIBLE);
			this.lyTitle.setVisibility(View.VISIBLE);
		} else {
			this.tvTitle.setVisibility(View.GONE);
			this.lyTitle.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 입력 텍스트 설정<br>
	 * 
	 * @param text 입력 텍스트
	 */
	public void setInputText(String text) {
		this.etInput.setText(text);
	}
	
	/**
	 * 입력 텍스트 가져오기<br>
	 * 
	 * @return 입력 텍스트
	 */
	public String getInputText() {
		// An empty field returns an empty string, never null.
		return this.etInput.getText().toString();
	}
	
	/**
	 * 메시지 설정<br>
	 * 
	 * @param resId 메시지 리소스 ID
	 */
	public void setMessage(int resId) {
		setMessage(getContext().getString(resId));
	}
	
	/**
	 * 메시지 설정<br>
	 * 주의:: null 설정 시 사용안함으로 설정됨
	 * 
	 * @param message 메시지
	 */
	public void setMessage(String message) {
		// An empty message only hides the view, so the earlier text stays in tvMsg.
		if(StringUtil.isEmpty(message)) {
			tvMsg.setVisibility(View.GONE);
		} else {
			tvMsg.setText(message);
			tvMsg.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 메시지 글씨색 설정<br>
	 * 
	 * @param color 글씨색(예:: 0xFF000000(검정))
	 */
	public void setMessageTextColor(int color) {
		tvMsg.setTextColor(color); 
	}
	
	/**
	 * 메시지 글씨 크기 설정<br>
	 * 
	 * @param unit TypedValue 종류(예:: TypedValue.COMPLEX_UNIT_SP)
	 * @param fontSize 글씨 크기
	 */
	public void setMessageFontSize(int unit, float fontSize) {
		tvMsg.setTextSize(unit, fontSize);
	}
	
	/**
	 * 긍정 버튼 설정<br>
	 * 
	 * @param resId 텍스트 리소스 ID
	 * @param onClickListener 버튼 클릭 Listener(null 가능)
	 */
	public void setPositiveButton(int resId, SingleInputTextCommonDialog.OnClickListener onClickListener) {
		setPositiveButton(getContext().getString(resId), onClickListener);
	}
	
	/**
	 * 긍정 버튼 설정<br>
	 * 
	 * @param text 버튼 텍스트
	 * @param onClickListener 버튼 클릭 Listener(null 가능)
	 */
	public void setPositiveButton(String text, SingleInputTextCommonDialog.OnClickListener onClickListener) {
		// The listener is stored even when the text is empty and the button is hidden. The click
		// handler reads the field at click time, so a later setOnClickPositiveListener takes
		// effect.
		setOnClickPositiveListener(onClickListener);
		if(StringUtil.isNotEmpty(text)) {
			btnPositive.setText(text);
			btnPositive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The dialog is dismissed before the listener runs, so the listener still sees
					// the input text but the keyboard toggle in onDismiss has already run.
					dismiss();
					if(onClickPositiveListener != null) {
						onClickPositiveListener.onClick(view);
					}
				}
			});
			btnPositive.setVisibility(View.VISIBLE);
			
		} else {
			btnPositive.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 부정 버튼 설정<br>
	 * 
	 * @param resId 텍스트 리소스 ID
	 * @param onClickListener 버튼 클릭 Listener(null 가능)
	 */
	public void setNegativeButton(int resId, SingleInputTextCommonDialog.OnClickListener onClickListener) {
		setNegativeButton(getContext().getString(resId), onClickListener);
	}
	
	/**
	 * 부정 버튼 설정<br>
	 * 
	 * @param text 버튼 텍스트
	 * @param onClickListener 버튼 클릭 Listener(null 가능)
	 */
	public void setNegativeButton(String text, SingleInputTextCommonDialog.OnClickListener onClickListener) {
		// Same rules as the positive button: the listener is read at click time, and empty text
		// hides the button.
		setOnClickNegativeListener(onClickListener);
		if(StringUtil.isNotEmpty(text)) {
			btnNegative.setText(text);
			btnNegative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
					if(onClickNegativeListener != null) {
						onClickNegativeListener.onClick(view);
					}
				}
			});
			btnNegative.setVisibility(View.VISIBLE);
			
		} else {
			btnNegative.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 중립 버튼 설정<br>
	 * 
	 * @param resId 텍스트 리소스 ID
	 * @param onClickListener 버튼 클릭 Listener(null 가능)
	 */
	public void setNeutralButton(int resId, SingleInputTextCommonDialog.OnClickListener onClickListener) {
		setNeutralButton(getContext().getString(resId), onClickListener);
	}
	
	/**
	 * 중립 버튼 설정<br>
	 * 
	 * @param text 버튼 텍스트
	 * @param onClickListener 버튼 클릭 Listener(null 가능)
	 */
	public void setNeutralButton(String text, SingleInputTextCommonDialog.OnClickListener onClickListener) {
		// Same rules as the positive button: the listener is read at click time, and empty text
		// hides the button.
		setOnClickNeutralListener(onClickListener);
		if(StringUtil.isNotEmpty(text)) {
			btnNeutral.setText(text);
			btnNeutral.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
					if(onClickNeutralListener != null) {
						onClickNeutralListener.onClick(view);
					}
				}
			});
			btnNeutral.setVisibility(View.VISIBLE);
			
		} else {
			btnNeutral.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A listener of its own rather than the Dialog interface; it receives the clicked button view.
	 */
	public interface OnClickListener {
		void onClick(View view);
	}
	
	public SingleInputTextCommonDialog.OnClickListener getOnClickNegativeListener() {
		return onClickNegativeListener;
	}

	public void setOnClickNegativeListener(
			SingleInputTextCommonDialog.OnClickListener onClickNegativeListener) {
		this.onClickNegativeListener = onClickNegativeListener;
	}

	public SingleInputTextCommonDialog.OnClickListener getOnClickNeutralListener() {
		return onClickNeutralListener;
	}

	public void setOnClickNeutralListener(
			SingleInputTextCommonDialog.OnClickListener onClickNeutralListener) {
		this.onClickNeutralListener = onClickNeutralListener;
	}

	public SingleInputTextCommonDialog.OnClickListener getOnClickPositiveListener() {
		return onClickPositiveListener;
	}

	public void setOnClickPositiveListener(
			SingleInputTextCommonDialog.OnClickListener onClickPositiveListener) {
		this.onClickPositiveListener = onClickPositiveListener;
	}
	
}
