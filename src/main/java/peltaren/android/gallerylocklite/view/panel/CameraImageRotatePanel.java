/*
 * Presents a bottom panel whose buttons step a rotation angle by quarter turns and report it to a
 * CameraRotateListener. A caller seeds the angle with setInitialRotate, registers a listener with
 * setListener, then calls show. Each rotate click updates rotateDegree and fires
 * onRotationChanged, while the cancel and confirm buttons fire onCancel and onConfirm. confirm()
 * and hide() let the caller close the panel with the slide-out animation.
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

public class CameraImageRotatePanel extends LinearLayout implements View.OnClickListener {

	private ClickAlphaImageView cancelButton
		, rotateRightButton
		, rotateLeftButton
		, confirmButton;
	/**
	 * rotateDegree is the angle being edited; setInitialRotate writes both fields, and only
	 * rotateDegree changes on clicks.
	 */
	private int initialRotate
		, rotateDegree;
	private CameraRotateListener listener;
	
	public CameraImageRotatePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * 회전 상태 변경 알림
	 */
	private void notifyRotationChanged() {
		// Without a listener the angle still changes; the change is just not reported.
		if(listener != null) {
			listener.onRotationChanged(rotateDegree);
		}
	}
	
	
	/**
	 * 화면 초기화
	 */
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with attachToRoot true so the layout's views become children of this panel and
		// the findViewById calls below can find them.
		inflater.inflate(R.layout.c_rotate_panel, this, true);
		
		cancelButton = (ClickAlphaImageView) findViewById(R.id.c_cancel_button);
		cancelButton.setOnClickListener(this);
		
		rotateRightButton = (ClickAlphaImageView) findViewById(R.id.rotate_right);
		rotateRightButton.setOnClickListener(this);
		
		rotateLeftButton = (ClickAlphaImageView) findViewById(R.id.rotate_left);
		rotateLeftButton.setOnClickListener(this);
		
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
		// Reports the angle before hiding; the confirm button handled in onClick only reports and
		// leaves the panel visible.
		if(listener != null) {
			listener.onConfirm(rotateDegree);
		}
		hide();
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
	public CameraRotateListener getListener() {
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
					// Only reports rotateDegree; the panel stays shown unless the listener hides
					// it or calls confirm().
					listener.onConfirm(rotateDegree);
				}
				break;
			case R.id.rotate_right:
				rotateDegree += 90;
				// Wraps 270 + 90 = 360 back to 0, so a start value that is a multiple of 90 in
				// 0..270 stays among 0, 90, 180 and 270.
				if(rotateDegree >= 360) {
					rotateDegree = 0;
				}
				notifyRotationChanged();
				break;
			case R.id.rotate_left:
				rotateDegree -= 90;
				// Wraps 0 - 90 = -90 to 270.
				if(rotateDegree < 0) {
					rotateDegree += 360;
				}
				notifyRotationChanged();
				break;
		}
	}


	/**
	 * @param initialRotate the initialRotate to set
	 */
	public void setInitialRotate(int initialRotate) {
		this.initialRotate = initialRotate;
		// Also resets the edited angle, discarding rotation clicks not yet confirmed.
		this.rotateDegree = initialRotate;
	}


	/**
	 * @param listener the listener to set
	 */
	public void setListener(CameraRotateListener listener) {
		this.listener = listener;
	}



	public interface CameraRotateListener {
		public void onRotationChanged(int rotate);
		public void onConfirm(int rotate);
		public void onCancel();
	}
}
