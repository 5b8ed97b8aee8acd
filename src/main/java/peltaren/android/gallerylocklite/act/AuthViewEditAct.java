/*
 * Lets the user adjust the unlock screen, saving each change to preferences as soon as it is made,
 * with no separate save step. Two seek bars map their 0..8 progress to a scale of -4..4. Check
 * boxes toggle random number placement, vibration and hidden pattern path, and a dialog picks the
 * pattern type. A picked gallery image is scaled, saved and stored as the background path. The
 * number button preview follows button size and random placement at once; the rest applies when
 * the unlock screen next reads the preferences.
 */
package peltaren.android.gallerylocklite.act;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.LockMediaFileHandler;
import peltaren.android.gallerylocklite.resource.AuthBackgroundHandler;
import peltaren.android.gallerylocklite.resource.BackgroundConvertor;
import peltaren.android.gallerylocklite.resource.preference.PreferencesManager;
import peltaren.android.gallerylocklite.view.ToastPopupWindow.ToastType;
import peltaren.android.gallerylocklite.view.auth.AuthNumberView;
import peltaren.android.gallerylocklite.view.dialog.PatternListDialog;

/**
 * 인증 화면 꾸미기: 배경 이미지, 패턴 모양, 버튼 크기, 숫자 무작위 배치, 진동, 패턴 경로 숨기기
 */
public class AuthViewEditAct extends BaseAct implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		SeekBar.OnSeekBarChangeListener {
	/**
	 * Matched in onActivityResult to tell the gallery pick result apart from other results.
	 */
	private static final int REQUEST_CODE_PICK_BACKGROUND = 1;
	/** 크기 단계 (-SCALE_STEPS ~ SCALE_STEPS, 한 단계 5%) */
	private static final int SCALE_STEPS = 4;

	private PreferencesManager prefs;
	private AuthNumberView viewAuthNumber;
	private SeekBar sbButtonScale;
	private SeekBar sbInputScale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_auth_view_edit);
		prefs = PreferencesManager.getManager(this);

		viewAuthNumber = (AuthNumberView) findViewById(R.id.viewAuthNumber);
		findViewById(R.id.btnBackground).setOnClickListener(this);
		findViewById(R.id.btnBackgroundReset).setOnClickListener(this);
		findViewById(R.id.btnPatternType).setOnClickListener(this);

		sbButtonScale = (SeekBar) findViewById(R.id.sbButtonScale);
		// A max of 8 gives nine positions, one for each step from -4 to 4.
		sbButtonScale.setMax(SCALE_STEPS * 2);
		// The stored scale is shifted into seek bar range: -4 becomes progress 0, 0 becomes 4 and
		// 4 becomes 8.
		sbButtonScale.setProgress(prefs.getPasswordButtonScale() + SCALE_STEPS);
		// The listener is attached after setProgress, so restoring the saved value does not write
		// it back through onProgressChanged.
		sbButtonScale.setOnSeekBarChangeListener(this);
		sbInputScale = (SeekBar) findViewById(R.id.sbInputScale);
		sbInputScale.setMax(SCALE_STEPS * 2);
		sbInputScale.setProgress(prefs.getPasswordInputViewScale() + SCALE_STEPS);
		sbInputScale.setOnSeekBarChangeListener(this);

		initCheckBox(R.id.cbRandom, prefs.isPasswordRandomPlacement());
		initCheckBox(R.id.cbVibrate, prefs.isAuthVibrateFeedback());
		initCheckBox(R.id.cbHidePatternPath, prefs.isHidePatternPath());
	}

	private void initCheckBox(int id, boolean checked) {
		CheckBox checkBox = (CheckBox) findViewById(id);
		// setChecked runs before the listener is attached, so restoring saved values does not
		// trigger onCheckedChanged.
		checkBox.setChecked(checked);
		checkBox.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnBackground:
				ActivityController.getController().callIntent(AppConstants.ACTIVITY_INTENT_TYPE.INTENT_EXTERNAL_GALLERY,
						this, null, REQUEST_CODE_PICK_BACKGROUND);
				break;
			case R.id.btnBackgroundReset:
				// An empty path means no custom background; AuthAct then shows the wallpaper,
				// because it uses the path only when isNotEmpty is true.
				prefs.setAuthViewBackgroundImage("");
				showToast(ToastType.TOAST_SUCCESS, R.string.auth_edit_saved);
				break;
			case R.id.btnPatternType:
				PatternListDialog dialog = new PatternListDialog(this);
				dialog.setOnPatternSelectedListener(new PatternListDialog.OnPatternSelectedListener() {
					@Override
					public void onPatternSelected(int position) {
						// The position in the dialog list is stored as the pattern type that
						// AuthAct passes to setPatternType.
						prefs.setAuthViewPatternType(position);
						showToast(ToastType.TOAST_SUCCESS, R.string.auth_edit_saved);
					}
				});
				dialog.show();
				break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.cbRandom:
				prefs.setPasswordRandomPlacement(isChecked);
				// The preview number view shows the new placement at once; vibration and path
				// hiding have no preview on this screen.
				viewAuthNumber.setNumberRandom(isChecked);
				break;
			case R.id.cbVibrate:
				prefs.setAuthVibrateFeedback(isChecked);
				break;
			case R.id.cbHidePatternPath:
				prefs.setHidePatternPath(isChecked);
				break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress maps back to scale by subtracting SCALE_STEPS: progress 6 gives scale 2, and
		// the button height becomes the original times 1.1.
		int scale = progress - SCALE_STEPS;
		if (seekBar == sbButtonScale) {
			prefs.setPasswordButtonScale(scale);
			// The cast truncates: an original height of 90 px at scale 1 gives 94.5, so the
			// buttons become 94 px.
			viewAuthNumber.changeButtonSize((int) (viewAuthNumber.getBtnOriginalHeight() * (1 + 0.05f * scale)));
		} else {
			// Only these two seek bars register this listener in onCreate, so any bar that is not
			// the button bar is the input size bar.
			prefs.setPasswordInputViewScale(scale);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/** 고른 이미지를 화면 크기로 줄여 잠금 폴더에 저장하고 배경으로 쓴다. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes, cancelled picks and results without a Uri change nothing.
		if (requestCode != REQUEST_CODE_PICK_BACKGROUND || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		try {
			// Any exception from conversion or saving ends in the error toast, and the stored
			// background path is changed only after both succeed.
			Bitmap background = new BackgroundConvertor(this).convertBackgroundBitmap(imagePath(data.getData()));
			new LockMediaFileHandler(); // makes the lock folder the background is saved in
			prefs.setAuthViewBackgroundImage(AuthBackgroundHandler.saveAuthBackgroundBitmap(background));
			showToast(ToastType.TOAST_SUCCESS, R.string.auth_edit_saved);
		} catch (Exception e) {
			showToast(ToastType.TOAST_FATAL, R.string.str_toast_occurred_error);
		}
	}

	private String imagePath(Uri uri) {
		// A file Uri carries the path itself; any other Uri is resolved through the DATA column of
		// the first row of a content query.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
		try {
			// Gives null when the query returns no cursor or no rows; the finally block closes the
			// cursor on every path.
			return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
