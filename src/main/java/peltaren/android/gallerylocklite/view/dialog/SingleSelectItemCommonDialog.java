package peltaren.android.gallerylocklite.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import peltaren.android.common.util.StringUtil;
import com.jaredrummler.materialspinner.MaterialSpinner;
import peltaren.android.gallerylocklite.R;

/**
 * 확인/취소와 아이템이 선택가능한 공통 Dialog
 */
public class SingleSelectItemCommonDialog extends Dialog {

    /** 타이틀 영역 */
    private ViewGroup lyTitle;
    /** 타이틀 아이콘 */
    private ImageView ivTitle;
    /** 타이틀 */
    private TextView tvTitle;
    /** 메세지 */
    private TextView tvMsg;
    /** 아이템 목록 */
    private MaterialSpinner spnItem;
    /** 부정버튼 */
    private Button btnNegative;
    /** 중립버튼 */
    private Button btnNeutral;
    /** 긍정버튼 */
    private Button btnPositive;

    /** 부정버튼 클릭시 클릭이벤트 리스너 */
    private OnClickListener onClickNegativeListener;
    /** 중립버튼 클릭시 클릭이벤트 리스너 */
    private OnClickListener onClickNeutralListener;
    /** 긍정버튼 클릭시 클릭이벤트 리스너 */
    private OnClickListener onClickPositiveListener;

    /**
     * 생성자
     * 
     * @param activity
     */
    private SingleSelectItemCommonDialog(Activity activity) {
        // Construction is private, so instances come only from the static showDialog and
        // showDialogWithTitle factories, which fill in message, buttons and title before showing.
        super(activity);
        initialize();
    }

    /**
     * 초기화
     */
    private void initialize() {
        // requestWindowFeature must run before setContentView; called afterwards, the framework
        // throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout draw its own dialog frame instead of the
        // default window frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_common_single_select_item);
        // The size is set after setContentView so that the full-screen layout params apply to the
        // already attached content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Every view lookup depends on setContentView having run first; before it, findViewById
        // returns null and later setters would throw.
        lyTitle = (ViewGroup) findViewById(R.id.lyTitle);
        ivTitle = (ImageView) findViewById(R.id.ivTitle);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvMsg = (TextView) findViewById(R.id.tvMsg);
        spnItem = (MaterialSpinner) findViewById(R.id.spnItem);
        btnNegative = (Button) findViewById(R.id.btnNegative);
        btnNeutral = (Button) findViewById(R.id.btnNeutral);
        btnPositive = (Button) findViewById(R.id.btnPositive);
    }

    /**
     * 기본 확인/취소 Dialog 표시
     * 
     * @param activity
     * @param msg
     * @param cancelable
     * @param positiveText
     * @param onClickPositiveListener
     * @return
     */
    public static SingleSelectItemCommonDialog showDialog(Activity activity, String msg, boolean cancelable, String positiveText,
            OnClickListener onClickPositiveListener) {
        // Passing null for the negative and neutral texts leaves those buttons in their layout
        // state, because the full overload skips them when the text is empty.
        return showDialog(activity, msg, cancelable, positiveText, onClickPositiveListener, null, null, null, null);
    }

    /**
     * 기본 확인/취소 Dialog 표시
     * 
     * @param activity
     * @param msg
     * @param cancelable
     * @param positiveText
     * @param onClickPositiveListener
     * @param negativeText
     * @param onClickNegativeListener
     * @return
     */
    public static SingleSelectItemCommonDialog showDialog(Activity activity, String msg, boolean cancelable, String positiveText,
            OnClickListener onClickPositiveListener, String negativeText, OnClickListener onClickNegativeListener) {
        return showDialog(activity, msg, cancelable, positiveText, onClickPositiveListener, negativeText, onClickNegativeListener, null,
                null);
    }

    /**
     * 기본 확인/취소 Dialog 표시
     * 
     * @param activity
     * @param msg
     * @param cancelable
     * @param positiveText
     * @param onClickPositiveListener
     * @param negativeText
     * @param onClickNegativeListener
     * @param neutralText
     * @param onClickNeutralListener
     * @return
     */
    public static SingleSelectItemCommonDialog showDialog(Activity activity, String msg, boolean cancelable, String positiveText,
            OnClickListener onClickPositiveListener, String negativeText, OnClickListener onClickNegativeListener, String neutralText,
            OnClickListener onClickNeutralListener) {

        // The positive button is always configured, even with empty text, so it is hidden
        // explicitly; the negative and neutral buttons are only touched when their text is
        // non-empty.
        SingleSelectItemCommonDialog dialog = new SingleSelectItemCommonDialog(activity);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.setPositiveButton(positiveText, onClickPositiveListener);
        if(StringUtil.isNotEmpty(negativeText)) {
            dialog.setNegativeButton(negativeText, onClickNegativeListener);
        }
        if(StringUtil.isNotEmpty(neutralText)) {
            dialog.setNeutralButton(neutralText, onClickNeutralListener);
        }
        // Showing a dialog for a finishing activity can fail because its window is going away, so
        // the dialog is built but not shown; the caller still gets the instance back.
        if(!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 제목있는 기본 확인/취소 Dialog 표시
     * 
     * @param activity
     * @param titleIconResId
     * @param title
     * @param msg
     * @param cancelable
     * @param positiveText
     * @param onClickPositiveListener
     * @return
     */
    public static SingleSelectItemCommonDialog showDialogWithTitle(Activity activity, int titleIconResId, String title, String msg,
            boolean cancelable, String positiveText, OnClickListener onClickPositiveListener) {
        return showDialogWithTitle(activity, titleIconResId, title, msg, cancelable, positiveText, onClickPositiveListener, null, null,
                null, null);

    }

    /**
     * 제목있는 기본 확인/취소 Dialog 표시
     * 
     * @param activity
     * @param titleIconResId
     * @param title
     * @param msg
     * @param cancelable
     * @param positiveText
     * @param onClickPositiveListener
     * @return
     */
    public static SingleSelectItemCommonDialog showDialogWithTitle(Activity activity, int titleIconResId, String title, String msg,
            boolean cancelable, String positiveText, OnClickListener onClickPositiveListener, String negativeText,
            OnClickListener onClickNegativeListener) {
        return showDialogWithTitle(activity, titleIconResId, title, msg, cancelable, positiveText, onClickPositiveListener, negativeText,
                onClickNegativeListener, null, null);
    }

    /**
     * 제목있는 기본 확인/취소 Dialog 표시
     * 
     * @param activity
     * @param titleIconResId
     * @param title
     * @param msg
     * @param cancelable
     * @param positiveText
     * @param onClickPositiveListener
     * @return
     */
    public static SingleSelectItemCommonDialog showDialogWithTitle(Activity activity, int titleIconResId, String title, String msg,
            boolean cancelable, String positiveText, OnClickListener onClickPositiveListener, String negativeText,
            OnClickListener onClickNegativeListener, String neutralText, OnClickListener onClickNeutralListener) {

        // Same sequence as showDialog, plus the icon and title, which hide the title area when
        // they are empty.
        SingleSelectItemCommonDialog dialog = new SingleSelectItemCommonDialog(activity);
        dialog.setTitleIcon(titleIconResId);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.setPositiveButton(positiveText, onClickPositiveListener);
        if(StringUtil.isNotEmpty(negativeText)) {
            dialog.setNegativeButton(negativeText, onClickNegativeListener);
        }
        if(StringUtil.isNotEmpty(neutralText)) {
            dialog.setNeutralButton(neutralText, onClickNeutralListener);
        }
        if(!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 아이콘 설정
     * 
     * @param resId
     */
    public void setTitleIcon(int resId) {
        // -1 is the marker for no icon and hides the image view; any other value is passed on as a
        // drawable resource id.
        if(resId == -1) {
            ivTitle.setVisibility(View.GONE);
        }
        else {
            ivTitle.setImageResource(resId);
            ivTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 타이틀 설정
     * 
     * @param title
     */
    public void setTitle(String title) {
        // The text is set even when empty, and an empty title hides both the text and its whole
        // title area.
        tvTitle.setText(title);
        if(StringUtil.isNotEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            lyTitle.setVisibility(View.VISIBLE);
        }
        else {
            tvTitle.setVisibility(View.GONE);
            lyTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Dialog에 표시할 아이템 목록 설정
     *
     * @param items
     */
    public void setSpinnerItems(String... items) {
        // The spinner starts empty; callers fill it after the factory has already shown the
        // dialog.
        spnItem.setItems(items);
    }

    /**
     * Dialog에 표시할 아이템 목록 설정
     *
     * @param items
     */
    public void setSpinnerItems(List<String> items) {
        spnItem.setItems(items);
    }

    /**
     * 선택한 아이템의 인덱스를 가져온다.
     *
     * @return
     */
    public int getSelectedItemIndex() {
        // Read this before the button callback if the choice is needed; the button handlers
        // dismiss the dialog and pass only the clicked view.
        return spnItem.getSelectedIndex();
    }

    /**
     * 특정 인덱스의 아이템을 설정
     *
     * @param index
     */
    public void setSelectedItemIndex(int index) {
        spnItem.setSelectedIndex(index);
    }

    /**
     * 아이템 선택 이벤트 리스너 설정
     *
     * @param listener
     */
    public void setOnItemSelectedListener(MaterialSpinner.OnItemSelectedListener listener) {
        spnItem.setOnItemSelectedListener(listener);
    }

    /**
     * 메세지 설정
     * 
     * @param resId
     */
    public void setMessage(int resId) {
        // getString throws if resId is not a string resource.
        setMessage(getContext().getString(resId));
    }

    /**
     * 메세지 설정
     * 
     * @param msg
     */
    public void setMessage(String msg) {
        // When the message is empty, the old text stays in the view and only the view is hidden.
        if(StringUtil.isEmpty(msg)) {
            tvMsg.setVisibility(View.GONE);
        }
        else {
            tvMsg.setText(msg);
            tvMsg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 메세지 글자 색 설정
     * 
     * @param color
     */
    public void setMessageTextColor(int color) {
        tvMsg.setTextColor(color);
    }

    /**
     * 메세지 글자 크기 설정
     * 
     * @param unit
     * @param size
     */
    public void setMessageFontSize(int unit, float size) {
        tvMsg.setTextSize(unit, size);
    }

    /**
     * 긍정버튼 클릭 리스너 설정
     * 
     * @param resId
     * @param onClickPositiveListener
     */
    public void setPositiveButton(int resId, OnClickListener onClickPositiveListener) {
        setPositiveButton(getContext().getString(resId), onClickPositiveListener);
    }

    /**
     * 긍정버튼 클릭 리스너 설정
     * 
     * @param text
     * @param onClickPositiveListener
     */
    public void setPositiveButton(String text, OnClickListener onClickPositiveListener) {
        // The listener is stored even when text is empty, so getOnClickPositiveListener reflects
        // the last call while the button itself is hidden.
        setOnClickPositiveListener(onClickPositiveListener);

        if(StringUtil.isNotEmpty(text)) {
            btnPositive.setText(text);
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss runs before the callback, so the callback sees a closed dialog but
                    // can still read the spinner selection.
                    dismiss();
                    // The stored field is read at click time, so a later
                    // setOnClickPositiveListener replaces the action without rebinding the button.
                    if(SingleSelectItemCommonDialog.this.onClickPositiveListener != null) {
                        SingleSelectItemCommonDialog.this.onClickPositiveListener.onClick(v);
                    }
                }
            });
            btnPositive.setVisibility(View.VISIBLE);
        }
        else {
            btnPositive.setVisibility(View.GONE);
        }
    }

    /**
     * 부정버튼 클릭 리스너 설정
     * 
     * @param resId
     * @param onClickNegativeListener
     */
    public void setNegativeButton(int resId, OnClickListener onClickNegativeListener) {
        setNegativeButton(getContext().getString(resId), onClickNegativeListener);
    }

    /**
     * 부정버튼 클릭 리스너 설정
     * 
     * @param text
     * @param onClickNegativeListener
     */
    public void setNegativeButton(String text, OnClickListener onClickNegativeListener) {
        // Same contract as the positive button: store the listener, then show or hide the button
        // by text.
        setOnClickNegativeListener(onClickNegativeListener);

        if(StringUtil.isNotEmpty(text)) {
            btnNegative.setText(text);
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if(SingleSelectItemCommonDialog.this.onClickNegativeListener != null) {
                        SingleSelectItemCommonDialog.this.onClickNegativeListener.onClick(v);
                    }
                }
            });
            btnNegative.setVisibility(View.VISIBLE);
        }
        else {
            btnNegative.setVisibility(View.GONE);
        }
    }

    /**
     * 중립버튼 클릭 리스너 설정
     * 
     * @param resId
     * @param onClickNeutralListener
     */
    public void setNeutralButton(int resId, OnClickListener onClickNeutralListener) {
        setNeutralButton(getContext().getString(resId), onClickNeutralListener);
    }

    /**
     * 중립버튼 클릭 리스너 설정
     * 
     * @param text
     * @param onClickNeutralListener
     */
    public void setNeutralButton(String text, OnClickListener onClickNeutralListener) {
        // Same contract as the positive button: store the listener, then show or hide the button
        // by text.
        setOnClickNeutralListener(onClickNeutralListener);

        if(StringUtil.isNotEmpty(text)) {
            btnNeutral.setText(text);
            btnNeutral.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if(SingleSelectItemCommonDialog.this.onClickNeutralListener != null) {
                        SingleSelectItemCommonDialog.this.onClickNeutralListener.onClick(v);
                    }
                }
            });
            btnNeutral.setVisibility(View.VISIBLE);
        }
        else {
            btnNeutral.setVisibility(View.GONE);
        }
    }

    /**
     * 부정버튼 클릭리스너를 반환한다
     * 
     * @return the onClickNegativeListener
     */
    public OnClickListener getOnClickNegativeListener() {
        return onClickNegativeListener;
    }

    /**
     * 부정버튼 클릭리스너를 설정한다
     * 
     * @param onClickNegativeListener the onClickNegativeListener to set
     */
    public void setOnClickNegativeListener(OnClickListener onClickNegativeListener) {
        this.onClickNegativeListener = onClickNegativeListener;
    }

    /**
     * 중립버튼 클릭리스너를 반환한다
     * 
     * @return the onClickNeutralListener
     */
    public OnClickListener getOnClickNeutralListener() {
        return onClickNeutralListener;
    }

    /**
     * 중립버튼 클릭리스너를 설정한다
     * 
     * @param onClickNeutralListener the onClickNeutralListener to set
     */
    public void setOnClickNeutralListener(OnClickListener onClickNeutralListener) {
        this.onClickNeutralListener = onClickNeutralListener;
    }

    /**
     * 긍정버튼 클릭리스너를 반환한다
     * 
     * @return the onClickPositiveListener
     */
    public OnClickListener getOnClickPositiveListener() {
        return onClickPositiveListener;
    }

    /**
     * 긍정버튼 클릭리스너 설정한다.
     * 
     * @param onClickPositiveListener the onClickPositiveListener to set
     */
    public void setOnClickPositiveListener(OnClickListener onClickPositiveListener) {
        this.onClickPositiveListener = onClickPositiveListener;
    }

    /**
     * 클릭 리스너
     * 
     */
    public interface OnClickListener {
        void onClick(View view);
    }
}
