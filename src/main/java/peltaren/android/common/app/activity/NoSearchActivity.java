package peltaren.android.common.app.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Search key가 없는 장치에서 Search 기능을 비활성 시킨다.
 * 
 *
 */
public class NoSearchActivity extends AppCompatActivity {
	/**
	 * disable search action
	 */
	@Override
	public boolean onSearchRequested() {
		// Returning false tells the framework the request was not handled, so no search UI opens.
		return false;
	}
}
