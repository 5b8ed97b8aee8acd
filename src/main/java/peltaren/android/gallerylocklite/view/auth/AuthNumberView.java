/*
 * Builds a numeric keypad with ten digit buttons, a delete button and a hint button, and reports
 * presses through OnNumberButtonClickListener. The numList list maps each button slot to the digit
 * it shows and reports, so the image drawn on a slot and the value sent on click always come from
 * the same entry. The order is 0 to 9, or rearranged by RandomNumberComparator when random
 * placement is chosen, either from preferences at construction or later through setNumberRandom.
 * Row heights start from the layout's height for the first row, scaled by a user preference, and
 * can be reset with changeButtonSize.
 */
package peltaren.android.gallerylocklite.view.auth;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.sort.RandomNumberComparator;
import peltaren.android.gallerylocklite.resource.preference.PreferencesManager;

public class AuthNumberView extends LinearLayout implements View.OnClickListener {

	/**
	 * Index is the button slot (btnPasswdNo0 to btnPasswdNo9), value is the digit that slot shows
	 * and reports; with no rearrangement slot i holds digit i.
	 */
	private List<Integer> numList = null;
	
	private LinearLayout[] layoutNumberArray = null;
	private ImageButton[] btnPasswd = null;
	
	/**
	 * Unscaled height of the first keypad row as set in the layout, kept so callers can compute
	 * new sizes relative to it.
	 */
	private int btnOriginalHeight = 0;
	
	private OnNumberButtonClickListener listener = null;
	
	public AuthNumberView(Context context) {
		super(context);
		initialize();
	}

	public AuthNumberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public AuthNumberView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}
	
	/**
     * initialize
     */
    private void initialize() {
    	// Inflating must come first, because every findViewById below looks up children of this
    	// layout.
    	LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.auth_number_view, this, true);
		
    	// make number list
    	numList = new ArrayList<Integer>(10);
    	for (int i = 0; i < 10; i++) {
    		numList.add(i);
    	}
    	// random number sort
    	if (PreferencesManager.getManager(getContext()).isPasswordRandomPlacement()) {
	    	try {
	    		// A sort that throws is ignored, and the keypad is still built from numList as it
	    		// stands.
	    		Collections.sort(numList, new RandomNumberComparator());
			} catch (Exception e) {
			}
    	}
    	
    	// number layout list (for resize);
    	layoutNumberArray = new LinearLayout[4];
    	layoutNumberArray[0] = (LinearLayout) findViewById(R.id.layoutNumber1);
		layoutNumberArray[1] = (LinearLayout) findViewById(R.id.layoutNumber2);
		layoutNumberArray[2] = (LinearLayout) findViewById(R.id.layoutNumber3);
		layoutNumberArray[3] = (LinearLayout) findViewById(R.id.layoutNumber4);
		// resize button
		btnOriginalHeight = layoutNumberArray[0].getLayoutParams().height;
		// The height is taken from the first row before any row is resized, so btnOriginalHeight
		// keeps the unscaled value, and all four rows then get the same scaled height.
		int newHeight = getButtonHeight(btnOriginalHeight);
		for (LinearLayout layout : layoutNumberArray) {
			ViewGroup.LayoutParams lp = layout.getLayoutParams();
			lp.height = newHeight; 
	        layout.setLayoutParams(lp);
		}
		
    	// number button list
    	btnPasswd = new ImageButton[12];
		btnPasswd[0] = (ImageButton) findViewById(R.id.btnPasswdNo0);
		btnPasswd[1] = (ImageButton) findViewById(R.id.btnPasswdNo1);
		btnPasswd[2] = (ImageButton) findViewById(R.id.btnPasswdNo2);
		btnPasswd[3] = (ImageButton) findViewById(R.id.btnPasswdNo3);
		btnPasswd[4] = (ImageButton) findViewById(R.id.btnPasswdNo4);
		btnPasswd[5] = (ImageButton) findViewById(R.id.btnPasswdNo5);
		btnPasswd[6] = (ImageButton) findViewById(R.id.btnPasswdNo6);
		btnPasswd[7] = (ImageButton) findViewById(R.id.btnPasswdNo7);
		btnPasswd[8] = (ImageButton) findViewById(R.id.btnPasswdNo8);
		btnPasswd[9] = (ImageButton) findViewById(R.id.btnPasswdNo9);
		btnPasswd[10] = (ImageButton) findViewById(R.id.btnPasswdDel);
		btnPasswd[11] = (ImageButton) findViewById(R.id.btnPasswdHint);
		// set click listener
		for (int i = 0; i < btnPasswd.length; i++) {
			// Delete and hint (slots 10 and 11) only get the listener; they keep the image given
			// in the layout.
			btnPasswd[i].setOnClickListener(this);
			if (i < 10) {
				btnPasswd[i].setImageResource(getPasswdNumResource(numList.get(i)));
			}
		}
    }
    
    /**
     * set number button click listener
     * 
     * @param listener
     */
    public void setOnNumberButtonClickListener(OnNumberButtonClickListener listener) {
    	this.listener = listener;
    }
    
    /**
     * set number button resource
     */
    public void setButtonResource() {
    	// number button list
    	for (int i = 0; i < btnPasswd.length; i++) {
			// Redraws the digit images from the current numList without rearranging it, and
			// registers the click listener again.
			btnPasswd[i].setOnClickListener(this);
			if (i < 10) {
				btnPasswd[i].setImageResource(getPasswdNumResource(numList.get(i)));
			}
		}
    }
    
    /**
     * set number random order
     * 
     * @param isRandom
     */
    public void setNumberRandom(boolean isRandom) {
    	// clear before data
    	numList.clear();
    	
    	// reset
    	for (int i = 0; i < 10; i++) {
    		// The list is rebuilt as 0 to 9 and the stored preference is not read; only the
    		// isRandom argument decides whether it is rearranged.
    		numList.add(i);
    	}
    	// random number sort
		if (isRandom) {
			try {
				Collections.sort(numList, new RandomNumberComparator());
			} catch (Exception e) {
			}
		}
    	// Only slots 0 to 9 are redrawn, so a later click on slot i reports the new
    	// numList.get(i).
    	for (int i = 0; i < btnPasswd.length; i++) {
			if (i < 10) {
				btnPasswd[i].setImageResource(getPasswdNumResource(numList.get(i)));
			}
		}
    }
    
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnPasswdDel) {
			if (listener != null) {
				listener.clickDelButton();
			}
		} else if (v.getId() == R.id.btnPasswdHint) {
			if (listener != null) {
				listener.clickHintButton();
			}
		} else {
			// Stays 0 for a view id that matches no digit button.
			int number = 0;
			switch (v.getId()) {
			case R.id.btnPasswdNo0:
				// With numList = [3, 7, ...], pressing btnPasswdNo0 reports 3 and btnPasswdNo1
				// reports 7, matching the images set from the same list.
				number = numList.get(0);
				break;
			case R.id.btnPasswdNo1:
				number = numList.get(1);
				break;
			case R.id.btnPasswdNo2:
				number = numList.get(2);
				break;
			case R.id.btnPasswdNo3:
				number = numList.get(3);
				break;
			case R.id.btnPasswdNo4:
				number = numList.get(4);
				break;
			case R.id.btnPasswdNo5:
				number = numList.get(5);
				break;
			case R.id.btnPasswdNo6:
				number = numList.get(6);
				break;
			case R.id.btnPasswdNo7:
				number = numList.get(7);
				break;
			case R.id.btnPasswdNo8:
				number = numList.get(8);
				break;
			case R.id.btnPasswdNo9:
				number = numList.get(9);
				break;
			default:
				break;
			}
			if (listener != null) {
				listener.clickNumberButton(number);
			}
		}
		
	}

	/**
	 * get height by user config
	 * 
	 * @param orgHeight
	 * @return
	 */
	private int getButtonHeight(int orgHeight) {
		// Each scale step adds 5%, and the cast truncates: an original height of 100 px with scale
		// 3 gives (int)(100 * 1.15) = 115, and scale 0 leaves it at 100.
		return (int) (orgHeight * (1 + (0.05f * PreferencesManager.getManager(getContext()).getPasswordButtonScale())));
	}

	/**
	 * change button size
	 * 
	 * @param newHeight
	 */
	public void changeButtonSize(int newHeight) {
		// The height is applied to all four rows as given; it is not scaled by the preference
		// here.
		for (LinearLayout layout : layoutNumberArray) {
			ViewGroup.LayoutParams lp = layout.getLayoutParams();
			lp.height = newHeight;
			layout.setLayoutParams(lp);
		}
	}
	
	/**
	 * get original button height
	 * 
	 * @return
	 */
	public int getBtnOriginalHeight() {
		return btnOriginalHeight;
	}

	/**
	 * password button icon
	 * 
	 * @param id
	 * @return
	 */
	private int getPasswdNumResource(int id) {
		// Any value outside 0 to 9 returns -1.
		int resId = -1;
		 switch (id) {
		 case 0:
			resId = R.drawable.ic_keyboard_num_0;
			break;
		 case 1:
			resId = R.drawable.ic_keyboard_num_1;
			break;
		 case 2:
			resId = R.drawable.ic_keyboard_num_2;
			break;
		 case 3:
			resId = R.drawable.ic_keyboard_num_3;
			break;
		 case 4:
			resId = R.drawable.ic_keyboard_num_4;
			break;
		 case 5:
			resId = R.drawable.ic_keyboard_num_5;
			break;
		 case 6:
			resId = R.drawable.ic_keyboard_num_6;
			break;
		 case 7:
			resId = R.drawable.ic_keyboard_num_7;
			break;
		 case 8:
			resId = R.drawable.ic_keyboard_num_8;
			break;
		 case 9:
			resId = R.drawable.ic_keyboard_num_9;
			break;
		 }
		 return resId;
	}

	public interface OnNumberButtonClickListener {
		void clickNumberButton(int number);
		void clickDelButton();
		void clickHintButton();
	}
}
