package peltaren.android.gallerylocklite.act.handler;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import peltaren.android.common.context.ResourceGetter;
import peltaren.android.common.security.MessageDigest;
import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.act.AuthAct;
import peltaren.android.gallerylocklite.resource.preference.PreferencesManager;
import peltaren.android.gallerylocklite.view.ToastPopupWindow;
import peltaren.android.gallerylocklite.view.auth.AuthPatternView;
import peltaren.android.gallerylocklite.view.dialog.AlertCommonDialog;

/**
 * 인증 Activity 핸들러 클래스
 *
 */
public class AuthActHandler extends Handler {

	private int passwdDigit = 4; // 패스워드 자리 수 (기본값 4)
	/**
	 * Each entry is one button value; the entries are joined in order to form the password that
	 * gets hashed.
	 */
	private List<String> passwdList = null; // 입력받은 패스워드 목록
	private int authFailCount = 0; // 인증 실패 횟수
	private boolean isShowMaxInputToast = false; // 최대 입력 알림 처리 여부
	private boolean isAuthSuccess = false; // 인증 성공 여부

	private AuthAct ownerActivity;

	/**
	 * 생성자
	 * 
	 * @param activity
	 * 			인증 Activity
	 * @param passwdDigit
	 * 			인증에서 사용할 패스워드 자리수
	 */
	public AuthActHandler(AuthAct activity, int passwdDigit) {
		this.ownerActivity = activity;
		this.passwdDigit = passwdDigit;
		passwdList = new ArrayList<String>();
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case R.id.msg_passwd_no_btn_click: // 숫자 버튼 클릭
			// Digit presses that arrive after a successful PIN check are ignored, so the list
			// cannot grow after success.
			if (!isAuthSuccess) {
				ownerActivity.vibrate();
				inputPasswdAuth(String.valueOf(msg.arg1));	
			}
			break;
		case R.id.msg_pattern_passwd_auth: // 패턴 인증 요청
			authPatternPasswd((String) msg.obj);
			break;
		case R.id.msg_passwd_text_btn_click: // 패스워드 버튼 클릭
			if (!isAuthSuccess) {
				ownerActivity.vibrate();
				inputPasswdAuth((String) msg.obj);
			}
			break;
		case R.id.msg_passwd_del_btn_click: // 삭제 버튼 클릭
			deletePasswd();
			break;
		case R.id.msg_passwd_hint_btn_click: // 패스워드 힌트 클릭 
			AlertCommonDialog.showDialogWithTitle(ownerActivity, R.drawable.ic_info,
					ResourceGetter.getString(ownerActivity, R.string.str_dlg_title_passwd_hint),
					PreferencesManager.getManager(ownerActivity).getPasswdHint(),
					true, ResourceGetter.getString(ownerActivity, R.string.str_btn_confirm), null);
			break;
		case R.id.msg_passwd_auth: // 패스워드 인증수행
			authPasswd();
			break;
		case R.id.msg_reset_password: // 패스워드 초기화
			resetPasswd();
			resetPatternPasswd();
			// Clearing the flag lets the max-input warning show again the next time input
			// overflows.
			isShowMaxInputToast = false;
			break;
		case R.id.msg_change_background: // 배경화면 변경
			ownerActivity.getBackgroundImageView().setImageBitmap((Bitmap) msg.obj);
			break;
		}
	}
	
	/**
	 * 입력된 패스워드 처리 (데이터 반영)
	 * 
	 * @param btnIndex
	 * 			버튼 인덱스 (한 자리씩 추가된다)
	 */
	private synchronized void inputPasswdAuth(String btnIndex) {

		// 패스워드 최대 입력값 체크
		if (passwdList.size() >= AppConstants.PASSWD_MAX_COUNT) {
			// The warning shows only once. Further presses at the limit are dropped silently until
			// a reset message clears the flag.
			if (!isShowMaxInputToast) {
				ownerActivity.showToast(ToastPopupWindow.ToastType.TOAST_WARN, R.string.str_toast_passwd_max_input);
				isShowMaxInputToast = true;
			}
			return;
		}

		passwdList.add(btnIndex);
		showInputPasswd();

		// 세팅된 자리수와 비교
		if (passwdList.size() == passwdDigit) {
			// The check runs only when the count equals passwdDigit exactly, e.g. on the 4th entry
			// when it is 4. It is passed to the activity rather than checked here.
			ownerActivity.authPasswd();
		}
	}
	
	/**
	 * 한자리 삭제
	 */
	private void deletePasswd() {
		if (passwdList.size() > 0) { // 기존 입력 데이터 삭제
			passwdList.remove(passwdList.size()-1);
			showInputPasswd();
		}
	}
	
	/**
	 * 패스워드 인증 수행
	 */
	private void authPasswd() {
		String passwd = getFullPasswd();
		
		MessageDigest md;
		try {
			// prefs Passwd 객체 생성
			PreferencesManager prefsPasswd = PreferencesManager.getManager(ownerActivity);
			
			md = new MessageDigest("MD5");
			// The hex MD5 of the joined entries' UTF-8 bytes must equal the stored value, e.g.
			// entries "1","2","3","4" are hashed as "1234".
			if (md.digestAsHex(passwd, "UTF-8").equals(prefsPasswd.getPasswd())) { // Success Passwd
				isAuthSuccess = true;
				ownerActivity.authSuccess();
			} else { // Fail Passwd
				// This counter is shared by PIN and pattern failures. Reaching AUTH_FAIL_LIMIT
				// leaves the screen through a back press.
				if (++authFailCount >= AppConstants.AUTH_FAIL_LIMIT) {
					ownerActivity.onBackPressed();
					ownerActivity.showToast(ToastPopupWindow.ToastType.TOAST_WARN, R.string.str_toast_auth_fail_limit_over);
					return;
				}

				// This blocks the handler's thread for 300 ms, delaying every queued message after
				// a wrong PIN.
				try { Thread.sleep(300); } catch (Exception e) {}
			}

		} catch (Exception e) {
			// A digest or preference error is only logged; no failure is counted and the entries
			// stay.
			Log.e("safe_gallery", "message-digest error.", e);
		}
	}

	/**
	 * 패턴 비밀번호 인증 처리
	 * 
	 * @param passwd
	 * 			입력한 패턴 비밀번호
	 */
	private void authPatternPasswd(String passwd) {
		
		MessageDigest md;
		try {
			PreferencesManager prefsPasswd = PreferencesManager.getManager(ownerActivity);
			
			md = new MessageDigest("MD5");
			if (md.digestAsHex(passwd, "UTF-8").equals(prefsPasswd.getPatternPasswd())) {
				ownerActivity.authSuccess();
			} else {
				if (++authFailCount >= AppConstants.AUTH_FAIL_LIMIT) {
					ownerActivity.onBackPressed();
					ownerActivity.showToast(ToastPopupWindow.ToastType.TOAST_WARN, R.string.str_toast_auth_fail_limit_over);
					return;
				}
				
				// A wrong pattern is cleared so it can be redrawn. The PIN entry list is left
				// untouched.
				resetPatternPasswd();
			}
			
		} catch (Exception e) {
			Log.e("safe_gallery", "message-digest error.", e);
		}
	}

	/**
	 * 기존에 입력된 데이터 구성하여 화면에 표시
	 */
	private void showInputPasswd() {
		StringBuffer buf = new StringBuffer();
		// This writes one '*' per entry, not per character, so a multi-character text entry shows
		// as a single mark.
		for (int i=0; i<passwdList.size(); i++) {
			buf.append("*");
		}
		ownerActivity.getTextPasswd().setText(buf);
	}
	
	/**
	 * 패스워드 목록 데이터를 패스워드 포맷 문자열로 반환
	 * 
	 * @return 패스워드 포맷 문자열
	 */
	private String getFullPasswd() {
		StringBuilder formatPasswd = new StringBuilder();
		for (String idx : passwdList) {
			formatPasswd.append(idx);
		}
		return formatPasswd.toString();
	}
	
	/**
	 * 패스워드 리셋
	 */
	private void resetPasswd() {
		passwdList.clear();
		// The text view may be null, and showInputPasswd uses it without a check.
		if (ownerActivity.getTextPasswd() != null) {
			showInputPasswd();
		}
	}

	/**
	 * 입력한 패턴 비밀번호 초기화
	 */
	private void resetPatternPasswd() {
		AuthPatternView authPatternView = ownerActivity.getViewAuthPattern();
		if (authPatternView != null) {
			authPatternView.getLockPattern().clearPattern();
		}
	}

}
