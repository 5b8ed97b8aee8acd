/*
 * Bottom panel for editing a rotation angle and horizontal and vertical flip values, each change
 * reported to a LockRotateListener. The caller seeds all three with setInitialState, registers a
 * listener and calls show. Rotate clicks step the angle by quarter turns, flip clicks toggle a
 * value between 0 and 1, and each fires onRotationChanged with the full current state. Cancel and
 * confirm buttons fire onCancel and onConfirm, and confirm() also slides the panel out.
 */
package peltaren.android.gallerylocklite.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import peltaren.android.common.widget.imageview.ClickAlphaImageView;
import peltaren.android.gallerylocklite.R;

public class LockImageRotatePanel extends LinearLayout implements View.OnClickListener {

	private ClickAlphaImageView rotateLeftButton
			, rotateRightButton
			, flipHorizontalButton
			, flipVerticalButton
			, confirmButton
			, cancelButton;
	/**
	 * Flip values are treated as off when 0 and on otherwise; the initial* copies are written only
	 * by setInitialState and never change on clicks.
	 */
	private int initialRotate
		, rotateDegree
		, initialFlipHorizontal
		, initialFlipVertical
		, flipHorizontal
		, flipVertical;
	private LockRotateListener listener;
	
	public LockImageRotatePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * 회전/반전 상태 변경 알림
	 */
	private void notifyRotationChanged() {
		if(listener != null) {
			// All three values go out together, so the listener gets the whole state after any
			// single change.
			listener.onRotationChanged(rotateDegree, flipHorizontal, flipVertical);
		}
	}
	
	
	/**
	 * 화면 초기화
	 */
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attached to this panel so the findViewById calls below find the inflated buttons.
		inflater.inflate(R.layout.l_rotate_panel, this, true);
		
		rotateLeftButton = (ClickAlphaImageView) findViewById(R.id.rotate_left);
		rotateLeftButton.setOnClickListener(this);
		
		rotateRightButton = (ClickAlphaImageView) findViewById(R.id.rotate_right);
		rotateRightButton.setOnClickListener(this);
		
		flipHorizontalButton = (ClickAlphaImageView) findViewById(R.id.flip_horizontal);
		flipHorizontalButton.setOnClickListener(this);
		
		flipVerticalButton = (ClickAlphaImageView) findViewById(R.id.flip_vertical);
		flipVerticalButton.setOnClickListener(this);

		cancelButton = (ClickAlphaImageView) findViewById(R.id.c_cancel_button);
		cancelButton.setOnClickListener(this);
		
		confirmButton = (ClickAlphaImageView) findViewById(R.id.c_confirm_button);
		confirmButton.setOnClickListener(this);
	}
	
	/**
	 * 패널 숨기기
	 */
	public void hide() {
		setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.panel_close));
		setVisibility(View.GONE);
	}
	
	/**
	 * 설정 확인
	 */
	public void confirm() {
		if(listener != null) {
			// Reports before hiding; the confirm button handled in onClick reports without hiding.
			listener.onConfirm(rotateDegree, flipHorizontal, flipVertical);
		}
		hide();
	}
	
	/**
	 * 회전 초기 상태 설정
	 * 
	 * @param rotate 회전 상태
	 * @param horizontal 수평 반전 상태
	 * @param vertical 수직 반전 상태 
	 */
	public void setInitialState(int rotate, int horizontal, int vertical) {
		initialRotate = rotate;
		initialFlipHorizontal = horizontal;
		initialFlipVertical = vertical;
		// The current values are overwritten too, discarding edits not yet confirmed.
		rotateDegree = rotate;
		flipHorizontal = horizontal;
		flipVertical = vertical;
	}
	
	/**
	 * 패널 바닥에서 나타나기
	 */
	public void show() {
		setVisibility(View.VISIBLE);
		setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.panel_open));
	}
	
	
	/**
	 * @return the listener
	 */
	public LockRotateListener getListener() {
		return listener;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.c_cancel_button:
				if(listener != null) {
					listener.onCancel();
				}
				break;
			case R.id.c_confirm_button:
				if(listener != null) {
					// Reports the current state only; the panel stays visible unless the listener
					// hides it or confirm() is used.
					listener.onConfirm(rotateDegree, flipHorizontal, flipVertical);
				}
				break;
			case R.id.rotate_right:
				rotateDegree += 90;
				// 270 + 90 = 360 wraps to 0.
				if(rotateDegree >= 360) {
					rotateDegree = 0;
				}
				notifyRotationChanged();
				break;
			case R.id.rotate_left:
				rotateDegree -= 90;
				// 0 - 90 = -90 becomes 270.
				if(rotateDegree < 0) {
					rotateDegree += 360;
				}
				notifyRotationChanged();
				break;
			case R.id.flip_horizontal:
				// Any nonzero value counts as on and toggles to 0; an initial 2 goes 2, 0, 1 over
				// two clicks.
				flipHorizontal = (flipHorizontal != 0) ? 0 : 1;
				notifyRotationChanged();
				break;
			case R.id.flip_vertical:
				flipVertical = (flipVertical != 0) ? 0 : 1;
				notifyRotationChanged();
				break;
		}
	}


	/**
	 * @param listener the listener to set
	 */
	public void setListener(LockRotateListener listener) {
		this.listener = listener;
	}


	public interface LockRotateListener {
		public void onRotationChanged(int rotate, int horizontal, int vertical);
		public void onConfirm(int rotate, int horizontal, int vertical);
		public void onCancel();
	}
}
