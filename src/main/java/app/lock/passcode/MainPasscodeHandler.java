package app.lock.passcode;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import crypto.Hasher;
import app.dialogs.DialogHelper;
import app.lock.LockPreferences;
import pattern.LockController;
import app.res.ResourceUtil;
import ui.BaseActivity.ToastType;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.act.AuthMainAct;

public class MainPasscodeHandler extends Handler {
	/** 화면 암호 Activity */
	private AuthMainAct activity = null;
	
	/** number of keys after which the activity is notified */
	private int expectedLength = 0;
	
	/**
	 * 사용자가 입력한 키 (숫자,패턴) 값들이 저장되는 공간
	 */
	private List<String> entered = null;
	
	private int failCount = 0;
	private boolean limitWarned = false;
	
	private boolean unlocked = false;
	
	public MainPasscodeHandler(AuthMainAct handleActivity, int length) {
		this.activity = handleActivity;
		this.expectedLength = length;
		
		entered = new ArrayList<String>();
	}
	
	
	private void deleteLast() {
		if (entered.size() > 0) {
			entered.remove(entered.size() - 1);
			updateMask();
		}
	}
	
	private synchronized void appendDigit(String digit) {
		if (entered.size() < 24) {
			entered.add(digit);
			updateMask();
			
			// ask the activity to check the keys once the expected length is reached
			if (entered.size() == expectedLength) {
				activity.authPasswd();
			}
		} else {
			if (!limitWarned) {
				activity.showToast(ToastType.TOAST_WARN, R.string.msg_password_info_plz_dont_over_24);
				limitWarned = true;
			}
		}
	}
	
	private void clearEntered() {
		entered.clear();
		if (activity.getTitleView() != null) {
			updateMask();
		}
	}
	
	private String joinEntered() {
		StringBuilder str = new StringBuilder();
		
		for (String strVal : entered) {
			str.append(strVal);
		}
		
		return str.toString();
	}
	
	
	/**
	 * Compares the entered keys with the stored password.
	 */
	private void checkEntered() {
		String passwordVal = joinEntered();
		
		try {
			// password hashing.
			String value = new Hasher("MD5").hash(passwordVal, "UTF-8");
			
			// 해쉬값 확인하여 암호 성공 여하 검사
			if (value.equals(LockPreferences.getExistingInstance(activity).getPasswd())) {
				
				// 해제 성공!!
				this.unlocked = true;
				activity.unlockSuccess();
				return;
			} else {
				// 패스워드 오입력 회수
				++failCount;
				
				if (failCount >= 5) {
					activity.onBackPressed();
					activity.showToast(ToastType.TOAST_WARN, R.string.msg_password_retry_count_exceeded);
					return;
				}
			}
		} catch (Exception e) {
			Log.e("safe_gallery", "message-digest error.", e);
			return;
		}
		
		// short pause after a wrong entry
		try {
			Thread.sleep(300L);
		} catch(Exception e) {}
	}
	
	
	private void checkPassword(String newPassword) {
		try {
			// password hashing.
			String newPasswordVal = new Hasher("MD5").hash(newPassword, "UTF-8");
			
			// 해쉬값 확인하여 암호 성공 여하 검사
			if (newPasswordVal.equals(LockPreferences.getExistingInstance(activity).getPatternPasswd())) {
				// 해제 성공!!
				activity.unlockSuccess();
			} else {
				// 패스워드 오입력 회수
				++failCount;
				
				if (failCount >= 5) {
					activity.onBackPressed();
					activity.showToast(ToastType.TOAST_WARN, R.string.msg_password_retry_count_exceeded);
					return;
				}
				
				// 패턴 초기화하여 다시 비밀번호 입력할 수 있도록 준비
				resetPattern();
			}
		} catch (Exception e) {
			Log.e("safe_gallery", "message-digest error.", e);
			return;
		}
	}
	
	
	private void resetPattern() {
		LockController view = activity.getPatternView();
		if (view != null) {
			view.getLockPattern().reset();
		}
	}
	
	
	private void updateMask() {
		StringBuffer strBuf = new StringBuffer();
		for (int i = 0; i < entered.size(); i++) {
			strBuf.append("*");
		}
		
		activity.getTitleView().setText(strBuf);
	}
	

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2131362488:
			// background bitmap loaded
			activity.getBackgroundImage().setImageBitmap((Bitmap) msg.obj);
			break;
			
		case 2131362509:
			// reset input
			clearEntered();
			resetPattern();
			limitWarned = false;
			break;
			
		case 2131362500:
			// check entered keys
			checkEntered();
			break;
			
		case 2131362504:
			// key entered (number in arg1)
			if (!unlocked) {
				activity.vibrate();
				appendDigit(String.valueOf(msg.arg1));
			}
			break;
			
		case 2131362505:
			// key entered (string in obj)
			if (!unlocked) {
				activity.vibrate();
				appendDigit((String) msg.obj);
			}
			break;
			
		case 2131362502:
			// delete last key
			deleteLast();
			break;
			
		case 2131362506:
			// check pattern password
			checkPassword((String) msg.obj);
			break;
		
		case 2131362503:
			// show password hint
			DialogHelper.showWithIcon(activity, R.drawable.btn_hint_2, ResourceUtil.getString(activity, R.string.dialog_title_password_hint), 
					LockPreferences.getExistingInstance(activity).getPasswdHint(), true, ResourceUtil.getString(activity, R.string.btn_ok), null);
			break;
		}
	}
}
