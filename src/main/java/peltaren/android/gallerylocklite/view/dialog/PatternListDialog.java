/*
 * Shows a titled list of patterns from PatternListAdapter, reports the tapped row's position to an
 * optional listener and then closes. The listener can be set or cleared at any time before a tap.
 * With none set, a tap only closes the dialog.
 */
package peltaren.android.gallerylocklite.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.view.list.PatternListAdapter;

/**
 * 리스트 타입 패턴 다이얼로그 클래스
 */
public class PatternListDialog extends Dialog implements AdapterView.OnItemClickListener
{
	/** 소유 액티비티 */
	private Activity ownerActivity = null;
	
	/** 리스트 뷰 */
	private ListView listButtons = null;
	/** 어댑터 */
	private PatternListAdapter adapter = null;
	
	/** 패턴 선택 리스너 */
	private OnPatternSelectedListener listener = null;

	/**
	 * 생성자
	 */
	public PatternListDialog(Activity ownerActivity)
	{
		super(ownerActivity);
		
		this.ownerActivity = ownerActivity;
		initial();
	}

	/**
	 * 초기화
	 */
	private void initial()
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_select_button);
		
		TextView textTitle = (TextView)findViewById(R.id.textTitle);
		textTitle.setText("Pattern List");
		
		listButtons = (ListView)findViewById(R.id.listButtons);
		adapter = new PatternListAdapter(ownerActivity);
		listButtons.setAdapter(adapter);
		// Single-choice mode lets the list mark the tapped row as checked.
		listButtons.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listButtons.setOnItemClickListener(this);
	}
	
	@Override
	public void show()
	{
		// Skipped when the owner activity is gone or finishing.
		if(ownerActivity == null || ownerActivity.isFinishing())
			return;
		
		super.show();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		// The position is the adapter index of the tapped row, and it is passed before dismiss, so
		// the listener runs while the dialog is still open.
		if(listener != null)
			listener.onPatternSelected(position);
		
		dismiss();
	}
	
	/**
	 * 패턴 선택 리스너 설정
	 */
	public void setOnPatternSelectedListener(OnPatternSelectedListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * 패턴 선택 리스너 삭제
	 */
	public void removeOnButtonSelectedListener()
	{
		// With the listener cleared, later taps just close the dialog without a callback.
		this.listener = null;
	}
	
	/**
	 * 패턴 선택 리스너
	 */
	public interface OnPatternSelectedListener
	{
		/**
		 * 선택시 호출
		 * 
		 * @param position	패턴 인덱스
		 */
		public void onPatternSelected(int position);
	}
}
