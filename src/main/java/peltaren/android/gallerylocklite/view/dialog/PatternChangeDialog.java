/*
 * Walks the user through drawing a new unlock pattern twice and saves it when both drawings match.
 * The pattern view reports each finished drawing to onPatternDetected, and inputIndex tracks
 * whether it is the first drawing or the confirmation. The first drawing is kept in newPatternStr.
 * On a match, the pattern string is digested with MessageDigest and stored through
 * PreferencesManager, together with the flags that make pattern the active authentication type.
 * The dialog then closes, a toast appears and the optional listener is told. A mismatch shows an
 * error message and starts over from the first drawing.
 */
package peltaren.android.gallerylocklite.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import peltaren.android.common.security.MessageDigest;
import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.resource.preference.PreferencesManager;
import peltaren.android.gallerylocklite.view.pattern.LockPatternView;
import peltaren.android.gallerylocklite.view.pattern.LockPatternView.Cell;

/**
 * 패턴 변경 다이얼로그 클래스
 */
public class PatternChangeDialog extends Dialog implements LockPatternView.OnPatternListener
{
	/** 변경 패턴 문자열(소스) */
	private String newPatternStr = null;
	
	/** 패턴 변경 입력 인덱스(새 비밀번호 입력 및 새 비밀번호 확인) */
	private int inputIndex = 0;
	
	/** 소유 액티비티 */
	private Activity ownerActivity = null;
	
	/** 변경 결과 전달 리스너 */
	private OnChangedPatternListener listener = null;
	
	/** 패턴 뷰어 */
	private LockPatternView viewPattern = null;
	/** 메세지 */
	private TextView textMessage = null;
	
	/**
	 * 생성자
	 */
	public PatternChangeDialog(Activity ownerActivity, OnChangedPatternListener listener)
	{
		super(ownerActivity);
		
		this.ownerActivity = ownerActivity;
		this.listener = listener;
		initialize();
	}

	/**
	 * 초기화
	 */
	private void initialize()
	{
		// Window features must be requested before setContentView adds content, so this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_view_change_pattern);
		
		textMessage = (TextView)findViewById(R.id.textMessage);
		textMessage.setText(R.string.str_app_pattenr_passwd_change_success_init);
		
		viewPattern = (LockPatternView)findViewById(R.id.viewPattern);
		viewPattern.setOnPatternListener(this);
		
		Button btnCancel = (Button)findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				PatternChangeDialog.this.dismiss();
			}
		});
	}
	
	@Override
	public void show()
	{
		// Showing is skipped when the owner activity is missing or finishing, since its window may
		// no longer accept a new dialog.
		if(ownerActivity == null || ownerActivity.isFinishing())
			return;
		
		super.show();
	}
	
	/**
	 * 다이얼로그 보여주기
	 * 
	 * @param activity	부모 Activity
	 * 
	 * @return	다이얼로그
	 */
	public static PatternChangeDialog showDialog(Activity activity, OnChangedPatternListener listener)
	{
		PatternChangeDialog dlg = new PatternChangeDialog(activity, listener);
		dlg.show();
		
		return dlg;
	}
	
	@Override
	public void onPatternStart() {}

	@Override
	public void onPatternCleared() {}

	@Override
	public void onPatternCellAdded(List<Cell> pattern) {}

	@Override
	public void onPatternDetected(List<Cell> pattern)
	{
		String inputPatternStr = viewPattern.patternToString(pattern);
		
		// Two-step cycle: at 0 the drawing is stored and the user is asked to draw it again; at 1
		// the second drawing is compared with the stored one.
		if(inputIndex == 0)
		{
			newPatternStr = inputPatternStr;
			inputIndex = 1;
			textMessage.setText(R.string.str_app_passwd_reinput);
		} else
		{
			// The index is reset before comparing, so a match, a mismatch or a caught exception
			// all send the next drawing back to the first step.
			inputIndex = 0;
			if(inputPatternStr.equals(newPatternStr))
			{
				// Only the digest string is stored, not the drawn pattern. Any exception here is
				// only logged, and because inputIndex is already 0 the user simply draws again.
				try {
					MessageDigest md = new MessageDigest("MD5");
					String digestPasswd = md.digestAsHex(newPatternStr, "UTF-8");
					PreferencesManager.getManager(ownerActivity).setPatternPasswd(digestPasswd);
					PreferencesManager.getManager(ownerActivity).setIsUsePatternPassword(true);	// 패턴 비밀번호 사용
					PreferencesManager.getManager(ownerActivity).setAuthType(AppConstants.AUTH_TYPE.PATTERN);	// 인증방식 - 패턴
					dismiss();
					Toast.makeText(ownerActivity, R.string.str_toast_pattern_save_ok, Toast.LENGTH_SHORT).show();
					
					if(listener != null)
						listener.onChangedPattern();
				} catch(Exception e) { Log.e("safe_gallery", "message-digest error.", e); }
			} else
			{
				textMessage.setText(R.string.str_app_pattern_passwd_not_match);
			}
		}
		
		// The grid is cleared after every drawing so the next input starts from an empty pattern.
		viewPattern.clearPattern();
	}

	/**
	 * 변경 결과 전달 리스너
	 */
	public interface OnChangedPatternListener
	{
		public void onChangedPattern();
	}
}
