/*
 * Shows the unlock screen and turns every user input into a message for a Handler that does the
 * actual checking. Number buttons, typed characters, deletions, hint presses and detected patterns
 * all become messages keyed by R.id message codes. The Handler comes from createAuthHandler, which
 * subclasses override, and changeAuthType builds a new one each time the mode changes, so messages
 * go to a handler set up for the current digit count. Fingerprint auth runs between onResume and
 * onPause, and a success by either path goes through authSuccess.
 */
package peltaren.android.gallerylocklite.act;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import peltaren.android.common.android.FingerprintAuthenticateException;
import peltaren.android.common.android.FingerprintAuthenticator;
import peltaren.android.common.util.StringUtil;
import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.act.handler.AuthActHandler;
import peltaren.android.gallerylocklite.app.HandlerMessageConstants;
import peltaren.android.gallerylocklite.resource.preference.PreferencesManager;
import peltaren.android.gallerylocklite.view.auth.AuthNumberView;
import peltaren.android.gallerylocklite.view.auth.AuthPatternView;
import peltaren.android.gallerylocklite.view.dialog.PasswordQNADialog;
import peltaren.android.gallerylocklite.view.dialog.PasswordQNADialog.PasswordQaDialogType;

/**
 * 인증 화면 (런처): 저장된 인증 방식에 따라 숫자 비밀번호, 문자 비밀번호 또는 패턴을 입력받는다.
 */
public class AuthAct extends BaseAct implements AuthNumberView.OnNumberButtonClickListener,
		AuthPatternView.OnPatternDetectedListener {

	private AppConstants.AUTH_TYPE authType;
	/** 인증 처리 핸들러 (AuthActHandler | AuthMainActHandler) */
	protected Handler authHandler;
	private ImageView imgBackground;
	private TextView textPasswd;
	private AuthNumberView viewAuthNumber;
	private AuthPatternView viewAuthPattern;
	private EditText etTextPasswd;
	private FingerprintAuthenticator fingerprintAuthenticator;
	/** 코드로 입력칸을 비우는 중에는 입력으로 보지 않는다. */
	private boolean clearingText = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_auth);

		imgBackground = (ImageView) findViewById(R.id.imgBackground);
		textPasswd = (TextView) findViewById(R.id.textPasswd);
		viewAuthNumber = (AuthNumberView) findViewById(R.id.viewAuthNumber);
		viewAuthNumber.setOnNumberButtonClickListener(this);
		viewAuthPattern = (AuthPatternView) findViewById(R.id.viewAuthPattern);
		viewAuthPattern.setOnPatternDetectedListener(this);
		etTextPasswd = (EditText) findViewById(R.id.etTextPasswd);
		// Mirrors every edit of the text field as handler messages, so the handler rebuilds the
		// input one character at a time.
		etTextPasswd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clears made by code set clearingText around setText(null), so they do not turn
				// into delete messages.
				if (clearingText) {
					return;
				}
				// Deletes come first, then inserts: replacing "ab" with "x" (start 0, before 2,
				// count 1) sends two delete messages, then one "x".
				for (int i = 0; i < before; i++) {
					authHandler.sendEmptyMessage(R.id.msg_passwd_del_btn_click);
				}
				for (int i = start; i < start + count; i++) {
					authHandler.sendMessage(authHandler.obtainMessage(R.id.msg_passwd_text_btn_click, String.valueOf(s.charAt(i))));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		findViewById(R.id.btnTextPasswdHint).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickHintButton();
			}
		});
		findViewById(R.id.tvForgotPasswd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PasswordQNADialog.showDialog(AuthAct.this, PasswordQaDialogType.CONFIRM);
			}
		});

		// Display settings are read from preferences once, here; the input text size factor is 1 +
		// 0.05 × scale, so a stored scale of -2 gives 0.9, or 90% of the layout size.
		PreferencesManager prefs = PreferencesManager.getManager(this);
		authType = prefs.getAuthType();
		// 입력 표시 크기: 버튼 크기와 같이 한 단계 5%
		textPasswd.setTextSize(TypedValue.COMPLEX_UNIT_PX, textPasswd.getTextSize() * (1 + 0.05f * prefs.getPasswordInputViewScale()));
		viewAuthPattern.setPatternType(prefs.getAuthViewPatternType());
		viewAuthPattern.getLockPattern().setPathHidden(prefs.isHidePatternPath());
		// The vibrator is attached only when feedback is on; because this runs only in onCreate, a
		// changed setting applies the next time the screen is created.
		if (prefs.isAuthVibrateFeedback()) {
			viewAuthPattern.setVibrator((Vibrator) getSystemService(Context.VIBRATOR_SERVICE));
		}
		// Must run before setAuthBackground, because that method may send to authHandler, which is
		// created in changeAuthType.
		changeAuthType();
		setAuthBackground(prefs.getAuthViewBackgroundImage());

		initializeAd();
		if (!isGrantPermissions()) {
			requestGrantPermission();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		viewAuthPattern.setAdHeight(getAdHeight());
		// Started on every resume and stopped in onPause, so a fingerprint session runs only while
		// the screen is in front.
		startFingerprintAuth();
	}

	@Override
	protected void onPause() {
		if (fingerprintAuthenticator != null) {
			fingerprintAuthenticator.stopAuth();
			// Cleared after stopping, so a second onPause does nothing and the next resume builds
			// a fresh authenticator.
			fingerprintAuthenticator = null;
		}
		super.onPause();
	}

	/** 인증 처리 핸들러 */
	protected Handler createAuthHandler(int passwdDigit) {
		// Subclasses return another handler type; passwdDigit tells the handler how many inputs
		// make a full password.
		return new AuthActHandler(this, passwdDigit);
	}

	/** 저장된 배경 이미지, 없으면 바탕화면 */
	private void setAuthBackground(String backgroundPath) {
		// An empty path and a file that cannot be decoded both fall back to the wallpaper, because
		// decodeFile returns null on failure.
		Bitmap background = StringUtil.isNotEmpty(backgroundPath) ? BitmapFactory.decodeFile(backgroundPath) : null;
		if (background != null) {
			// The bitmap is handed over by message, so it is applied when the handler processes
			// it, not during this call.
			authHandler.sendMessage(authHandler.obtainMessage(R.id.msg_change_background, background));
		} else {
			baseActHandler.sendMessage(baseActHandler.obtainMessage(HandlerMessageConstants.HANDLER_MSG_GET_WALLPAPER_BACKGROUND, imgBackground));
		}
	}

	/** 지문 인증 (설정에서 켜져 있고 기기가 지원하는 경우) */
	private void startFingerprintAuth() {
		// Leaves fingerprintAuthenticator null when the setting is off, so onPause has nothing to
		// stop.
		if (!PreferencesManager.getManager(this).enableFingerprint()) {
			return;
		}
		fingerprintAuthenticator = new FingerprintAuthenticator(this);
		try {
			fingerprintAuthenticator.startAuth(new FingerprintManager.AuthenticationCallback() {
				@Override
				public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
					authSuccess();
				}
			});
		} catch (FingerprintAuthenticateException e) {
			// If starting fails, the reference is cleared so onPause skips stopAuth; password and
			// pattern input keep working.
			fingerprintAuthenticator = null;
		}
	}

	public AppConstants.AUTH_TYPE getAuthType() {
		return authType;
	}

	public void setAuthType(AppConstants.AUTH_TYPE authType) {
		this.authType = authType;
	}

	/** 인증 방식에 맞는 입력 화면으로 바꾼다. */
	public void changeAuthType() {
		// Pattern mode uses 1 as the digit count, because a detected pattern arrives as one whole
		// message; the other modes use the stored digit count.
		authHandler = createAuthHandler(authType == AppConstants.AUTH_TYPE.PATTERN ? 1
				: PreferencesManager.getManager(this).getAuthPasswdDigit());
		textPasswd.setText(null);
		// Raised around the clear so the field's watcher does not send delete messages to the
		// handler just created.
		clearingText = true;
		etTextPasswd.setText(null);
		clearingText = false;
		// Each of the three modes shows only its own input view; in pattern mode textPasswd is
		// INVISIBLE, not GONE, so it keeps its place in the layout.
		viewAuthNumber.setVisibility(authType == AppConstants.AUTH_TYPE.PASSWORD ? View.VISIBLE : View.GONE);
		findViewById(R.id.lyTextPasswd).setVisibility(authType == AppConstants.AUTH_TYPE.TEXT_PASSWORD ? View.VISIBLE : View.GONE);
		viewAuthPattern.setVisibility(authType == AppConstants.AUTH_TYPE.PATTERN ? View.VISIBLE : View.GONE);
		textPasswd.setVisibility(authType == AppConstants.AUTH_TYPE.PATTERN ? View.INVISIBLE : View.VISIBLE);
	}

	public void vibrate() {
		if (PreferencesManager.getManager(this).isAuthVibrateFeedback()) {
			((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(AppConstants.AUTH_VIBRATOR_DELAY);
		}
	}

	/** 입력이 자리수를 채웠을 때: 인증하고, 틀렸으면 입력을 비운다. */
	public void authPasswd() {
		// The queue handles the auth message first, then the reset, and only then the posted
		// runnable, so the text field is emptied after both are processed.
		authHandler.sendEmptyMessage(R.id.msg_passwd_auth);
		authHandler.sendEmptyMessage(R.id.msg_reset_password);
		authHandler.post(new Runnable() {
			@Override
			public void run() {
				clearingText = true;
				etTextPasswd.setText(null);
				clearingText = false;
			}
		});
	}

	/** 인증 성공: 메인 화면으로 */
	public void authSuccess() {
		// Finishing this activity keeps back navigation from the main screen from returning to the
		// lock screen.
		ActivityController.getController().callIntent(AppConstants.ACTIVITY_INTENT_TYPE.MAIN, this, null);
		finish();
	}

	public ImageView getBackgroundImageView() {
		return imgBackground;
	}

	public TextView getTextPasswd() {
		return textPasswd;
	}

	public AuthPatternView getViewAuthPattern() {
		return viewAuthPattern;
	}

	@Override
	public void clickNumberButton(int number) {
		// The digit travels in arg1; the text and pattern messages carry their data in obj
		// instead.
		Message msg = authHandler.obtainMessage(R.id.msg_passwd_no_btn_click);
		msg.arg1 = number;
		authHandler.sendMessage(msg);
	}

	@Override
	public void clickDelButton() {
		authHandler.sendEmptyMessage(R.id.msg_passwd_del_btn_click);
	}

	@Override
	public void clickHintButton() {
		authHandler.sendEmptyMessage(R.id.msg_passwd_hint_btn_click);
	}

	@Override
	public void patternDetected(String pattern) {
		// The whole pattern goes in a single message, unlike text input, which is split into one
		// message per character.
		authHandler.sendMessage(authHandler.obtainMessage(R.id.msg_pattern_passwd_auth, pattern));
	}
}
