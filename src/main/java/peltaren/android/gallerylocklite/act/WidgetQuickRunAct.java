package peltaren.android.gallerylocklite.act;

import android.app.Activity;
import android.os.Bundle;

import peltaren.android.gallerylocklite.AppConstants;

/**
 * 1x1 위젯에서 인증 화면으로 가는 진입점 (아이콘을 숨겨도 동작하는 인증 화면)
 */
public class WidgetQuickRunAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityController.getController().callIntent(AppConstants.ACTIVITY_INTENT_TYPE.MAIN_AUTH, this, null);
		// Finishes at once, so this pass-through screen never stays in the back stack.
		finish();
	}
}
