/*
 * Shows a title-less dialog with a single-choice list of buttons supplied by ButtonListAdapter.
 * Tapping a row reports its position to an optional OnButtonSelectedListener and then closes the
 * dialog. The layout, adapter and click wiring are all built once in the constructor. Over-scroll
 * on the list is turned off through reflection, so the lookup is resolved at runtime.
 */
package peltaren.android.gallerylocklite.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Method;

import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.view.list.ButtonListAdapter;

/**
 * 버튼 목록 띄우기
 * 
 * 
 */
public class ButtonListDialog extends Dialog implements
        AdapterView.OnItemClickListener {
    /** 컨텍스트 */
    private Context                   context          = null;
    /** 라디오 버튼 목록 */
    private ListView                  listButtons      = null;
    /** 라디오 버튼 목록 어댑터 */
    private ButtonListAdapter         adapter          = null;
    /** 버튼 선택 리스너 */
    private OnButtonSelectedListener  listener         = null;

    /**
     * 생성자
     * 
     * @param context
     */
    public ButtonListDialog(Context context) {
        // The context is assigned before initial() because the adapter is built from it.
        super(context);
        this.context = context;
        initial();
    }

    /**
     * 초기화 수행
     */
    private void initial() {
        // The window feature must be requested before setContentView; Android rejects
        // requestFeature once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_button_dialog);
        ((TextView) this.findViewById(R.id.textTitle)).setText("Button List");

        // LIST 목록 설정
        listButtons = (ListView) this.findViewById(R.id.listButtons);
        adapter = new ButtonListAdapter(context);
        listButtons.setAdapter(adapter);
        // Single choice mode lets the list mark the most recently tapped row as checked.
        listButtons.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listButtons.setOnItemClickListener(this);

        @SuppressWarnings("rawtypes")
        Class vclass = listButtons.getClass();

        @SuppressWarnings({ "unchecked" })
        Method m;
        try {
            // setOverScrollMode is looked up by reflection. If it is missing or the call fails,
            // the exception is caught and the list keeps its default over-scroll behaviour.
            m = vclass.getMethod("setOverScrollMode", new Class[] { int.class });
            m.invoke(listButtons, new Object[] { View.OVER_SCROLL_NEVER });
        } catch (Exception e) {

        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // A listener is optional; with none set, or after removeOnButtonSelectedListener, a tap
        // only dismisses the dialog.
        if (listener != null) {
            listener.onButtonSelected(position);
        }
        dismiss();
    }

    /**
     * 버튼 선택 리스너 세팅
     * 
     * @param listener
     */
    public void setOnButtonSelectedListener(OnButtonSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 버튼 선택 리스너 제거
     */
    public void removeOnButtonSelectedListener() {
        // Clearing the listener drops the dialog's reference to the caller, so later taps are not
        // reported.
        this.listener = null;
    }

    /**
     * 
     *  버튼 선택 리스너
     * 
     */
    public interface OnButtonSelectedListener {
        /**
         * 버튼 선택 변경 시
         * 
         * @param position 선택 포지션
         */
        public void onButtonSelected(int position);
    }
}
