/*
 * Shows the extra settings screen from an XML preference resource and reacts to two of its
 * checkboxes: device admin and icon hiding. Turning device admin on opens the system's add-admin
 * screen and refuses the click, and onResume then sets the box from whether the admin receiver is
 * really active. Hiding needs a stored quick-launch number and the outgoing-call permission. When
 * the permission is missing, the change is refused, the permission is requested, and the change is
 * applied from onRequestPermissionsResult. setAppIconHide toggles the AuthAct component and writes
 * the same choice to preferences.
 */
package peltaren.android.gallerylocklite.act;

import android.Manifest;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import peltaren.android.common.app.PackageManagerHelper;
import peltaren.android.common.util.StringUtil;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.receiver.SGDeviceAdminReceiver;
import peltaren.android.gallerylocklite.resource.preference.PreferencesManager;

/**
 * 추가 설정: 아이콘 숨기기(비밀 다이얼 번호), 기기 관리자, 비밀번호 힌트, 잠금 폴더 썸네일, 슬라이드 쇼 간격
 */
public class SettingsAct extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
	/**
	 * The request code sent with requestPermissions and matched in onRequestPermissionsResult;
	 * results that carry any other code are ignored there.
	 */
	private static final int REQUEST_CODE_OUTGOING_CALLS = 5905;
	private CheckBoxPreference deviceAdminPreference;
	private ComponentName deviceAdminCompName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		deviceAdminCompName = new ComponentName(this, SGDeviceAdminReceiver.class);
		findPreference("preferences.app.icon.hide").setOnPreferenceChangeListener(this);
		deviceAdminPreference = (CheckBoxPreference) findPreference("settings.device.admin");
		deviceAdminPreference.setOnPreferenceChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every return, including the return from the add-admin screen, so the box
		// shows the system's real state rather than the user's last click.
		deviceAdminPreference.setChecked(
				((DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE)).isAdminActive(deviceAdminCompName));
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Both preferences that use this listener are checkboxes, so the new value is always a
		// Boolean.
		boolean checked = (Boolean) newValue;
		if (preference == deviceAdminPreference) {
			if (checked) {
				Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
				intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, deviceAdminCompName);
				startActivity(intent);
				// checked again in onResume once the system screen answers
				return false;
			}
			((DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE)).removeActiveAdmin(deviceAdminCompName);
			// Unchecking removes the admin at once, so the change can be accepted here.
			return true;
		}

		// 아이콘 숨기기: 런처의 인증 화면을 끄고, 다이얼 번호로만 들어온다.
		if (checked && StringUtil.isEmpty(PreferencesManager.getManager(this).getQuickLanunchNumber())) {
			Toast.makeText(this, R.string.settings_app_icon_hide_need_number, Toast.LENGTH_SHORT).show();
			// Returning false leaves the box unchecked and the icon as it was.
			return false;
		}
		// 비밀 다이얼은 발신 전화를 받아야 하므로, 권한이 허용된 뒤에 숨긴다.
		if (checked && ContextCompat.checkSelfPermission(this, Manifest.permission.PROCESS_OUTGOING_CALLS)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.PROCESS_OUTGOING_CALLS},
					REQUEST_CODE_OUTGOING_CALLS);
			// The box stays unchecked for now; the permission callback applies the hide and checks
			// it only if the permission is granted.
			return false;
		}
		setAppIconHide(checked);
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CODE_OUTGOING_CALLS && grantResults.length == 1
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// The earlier change was refused, so the box has to be checked here by hand to match
			// the hidden state.
			setAppIconHide(true);
			((CheckBoxPreference) findPreference("preferences.app.icon.hide")).setChecked(true);
		}
	}

	private void setAppIconHide(boolean hide) {
		PackageManagerHelper helper = new PackageManagerHelper(this);
		// The component disabled or enabled is AuthAct, and the preference flag is written after
		// it so both record the same choice.
		ComponentName launcher = new ComponentName(this, AuthAct.class);
		if (hide) {
			helper.componentDisabled(launcher);
		} else {
			helper.componentEnabled(launcher);
		}
		PreferencesManager.getManager(this).setAppIconHide(hide);
	}
}
