/*
 * Wraps a LockPatternView inflated from a layout and passes each finished pattern to an
 * OnPatternDetectedListener as the string from patternToString. The pattern view is sized only
 * when setAdHeight is called: the height the ad takes is removed from the screen height before the
 * square size is computed.
 */
package peltaren.android.gallerylocklite.view.auth;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.List;

import peltaren.android.common.util.DisplayUtil;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.resource.preference.AppInfoPreferencesManager;
import peltaren.android.gallerylocklite.view.pattern.LockPatternView;

public class AuthPatternView extends LinearLayout implements LockPatternView.OnPatternListener {
	
	private LockPatternView lockPattern = null;
	
	private OnPatternDetectedListener listener = null;
	
	/**
	 * Ad height in dp; it is converted to pixels before it is subtracted from the display height.
	 */
	private int adHeight = 0;
	
	public AuthPatternView(Context context) {
		super(context);
		initialize();
	}

	public AuthPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public AuthPatternView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}
	
	/**
     * initialize
     */
    private void initialize() {
    	LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.auth_pattern_view, this, true);
		
		lockPattern = (LockPatternView) findViewById(R.id.lockPattern);
		lockPattern.setOnPatternListener(this);
    }
    
	public void setOnPatternDetectedListener(OnPatternDetectedListener listener) {
		this.listener = listener;
	}

	private void setPatternViewSize() {
		Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		ViewGroup.LayoutParams lp = lockPattern.getLayoutParams();
		int orientation = DisplayUtil.getDisplayOrientation(getContext());
		int size = 0;
		switch (orientation) {
		case 1:
			// For orientation 1 the size is 85% of the screen height left after the ad: a 1920 px
			// display with an ad of 150 px gives (int)(1770 * 0.85) = 1504 px.
			size = (int) ((display.getHeight() - DisplayUtil.convertDipToPixel(getContext(), adHeight)) * 0.85);
			int convertSize = 0;
			// The smallest allowed side is 270 dp, or 300 dp when ads are removed by in-app
			// purchase.
			if (!AppInfoPreferencesManager.getManager(getContext()).isAdsFreeByInApp()) {
				convertSize = DisplayUtil.convertDipToPixel(getContext(), 270);
			} else {
				convertSize = DisplayUtil.convertDipToPixel(getContext(), 300);
			}
			// The larger of the computed size and that smallest side is used for both width and
			// height, so the view is always square.
			if (size > convertSize) {
				lp.height = size;
				lp.width = size;
			} else {
				lp.height = convertSize;
				lp.width = convertSize;
			}
			break;
		case 0:
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			break;
		}
		// For orientation values other than 1 and 0, the layout params are set back unchanged.
		lockPattern.setLayoutParams(lp);
	}

	public void setAdHeight(int adHeight) {
		this.adHeight = adHeight;
		
		// Sizing depends on adHeight, so it runs again each time the ad height changes.
		setPatternViewSize();
	}
	
	public void setVibrator(Vibrator vibrator) {
		lockPattern.setVibrator(vibrator);
	}
	
	public void setPatternType(int type) {
		lockPattern.setPattetnType(type);
	}

	public interface OnPatternDetectedListener {
		void patternDetected(String pattern);
	}

	@Override
	public void onPatternStart() {
		
	}

	@Override
	public void onPatternCleared() {
		
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		// The cell list is turned into a string before the listener gets it; with no listener set,
		// the pattern is dropped.
		String str = lockPattern.patternToString(pattern);
		if (listener != null) {
			listener.patternDetected(str);
		}
	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		
	}

	public LockPatternView getLockPattern() {
		return lockPattern;
	}
}
