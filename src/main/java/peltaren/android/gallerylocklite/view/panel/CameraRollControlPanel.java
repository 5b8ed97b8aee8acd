/*
 * Bottom control bar for the camera-roll grid that shows a different set of action buttons for
 * each GridViewType and passes every button click to one outside listener. setGridViewType records
 * the mode, applies that mode's visibility pattern, then sets the ad-related button from
 * AdsManager and always shows the bottom-bar button. setSelectAllMode swaps the select-all icon
 * between its enabled and disabled drawables, and getGeidViewType returns the last mode set.
 */
package peltaren.android.gallerylocklite.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import peltaren.android.gallerylocklite.data.AdsManager;

import peltaren.android.common.widget.imageview.ClickAlphaImageView;
import peltaren.android.gallerylocklite.R;

import peltaren.android.gallerylocklite.AppConstants.GridViewType;

/***
 * <pre>
 * 카메라 그리드에서 이동, 복원, 체크박스 표시를 제어할 수있는 패널
 * </pre>
 * 
 * @file CameraRollControlPanel.java
 */
public class CameraRollControlPanel extends LinearLayout implements View.OnClickListener {

	/**
	 * viewButton is the btnLock view, bottomBarButton btnCancel and editButton btnRemoveAds; the
	 * mode table below uses field names while listeners see these ids.
	 */
	private ClickAlphaImageView viewButton
			, moveButton
			, deleteButton
			, bottomBarButton
			, selectAllButton
			, renameButton
			, editButton;
	/**
	 * Defaults to VIEWTYPE_VIEW, but the buttons keep their layout visibility until
	 * setGridViewType is first called.
	 */
	private GridViewType viewType = GridViewType.VIEWTYPE_VIEW;
	private OnClickListener clickListener = null;
	
	
	public CameraRollControlPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}



	/**
	 * 인터페이스 초기화
	 */
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attached to this panel so the findViewById calls below resolve the inflated buttons.
		inflater.inflate(R.layout.c_roll_control_panel, this, true);
		
		viewButton = (ClickAlphaImageView) findViewById(R.id.btnLock);
		viewButton.setOnClickListener(this);
		
		moveButton = (ClickAlphaImageView) findViewById(R.id.btnMove);
		moveButton.setOnClickListener(this);
		
		deleteButton = (ClickAlphaImageView) findViewById(R.id.btnDelete);
		deleteButton.setOnClickListener(this);
		
		bottomBarButton = (ClickAlphaImageView) findViewById(R.id.btnCancel);
		bottomBarButton.setOnClickListener(this);
		
		selectAllButton = (ClickAlphaImageView) findViewById(R.id.btnSelectAll);
		selectAllButton.setOnClickListener(this);
		
		renameButton = (ClickAlphaImageView) findViewById(R.id.btnRename);
		renameButton.setOnClickListener(this);
		
		editButton = (ClickAlphaImageView) findViewById(R.id.btnRemoveAds);
		editButton.setOnClickListener(this);
	}

	/**
	 * @return the geidViewType
	 */
	public GridViewType getGeidViewType() {
		// Returns the last mode passed to setGridViewType, or VIEWTYPE_VIEW if none was.
		return viewType;
	}



	@Override
	public void onClick(View v) {
		// Clicks are dropped when no listener is set; the listener gets the child button and can
		// tell buttons apart with getId.
		if(clickListener != null) {
			clickListener.onClick(v);
		}
	}



	/**
	 * 그리드 이미지 타입 설정
	 * 
	 * @param viewType
	 */
	public void setGridViewType(GridViewType viewType) {
		this.viewType = viewType;
		// The switch only touches view, move, delete, rename and select-all; editButton and
		// bottomBarButton are set after it for every mode.
		switch(viewType) {
			// Plain viewing hides all five mode buttons, leaving only the bottom-bar and
			// ad-related buttons.
			case VIEWTYPE_VIEW:
				viewButton.setVisibility(View.GONE);
				moveButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);
				renameButton.setVisibility(View.GONE);
				selectAllButton.setVisibility(View.GONE);
				break;
			case VIEWTYPE_MEDIA_SELECT_SINGLE:
				viewButton.setVisibility(View.VISIBLE);
				moveButton.setVisibility(View.VISIBLE);
				deleteButton.setVisibility(View.VISIBLE);
				renameButton.setVisibility(View.VISIBLE);
				selectAllButton.setVisibility(View.VISIBLE);
				break;
			// Each audio mode shows the same buttons as its non-audio form minus move and rename.
			case VIEWTYPE_MEDIA_SELECT_SINGLE_AUDIO:
				viewButton.setVisibility(View.VISIBLE);
				moveButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.VISIBLE);
				renameButton.setVisibility(View.GONE);
				selectAllButton.setVisibility(View.VISIBLE);
				break;
			case VIEWTYPE_FOLDER_SELECT_SINGLE:
				viewButton.setVisibility(View.VISIBLE);
				moveButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.VISIBLE);
				renameButton.setVisibility(View.VISIBLE);
				selectAllButton.setVisibility(View.VISIBLE);
				break;
			case VIEWTYPE_FOLDER_SELECT_SINGLE_AUDIO:
				viewButton.setVisibility(View.VISIBLE);
				moveButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.VISIBLE);
				renameButton.setVisibility(View.GONE);
				selectAllButton.setVisibility(View.VISIBLE);
				break;
			case VIEWTYPE_MEDIA_SELECT:
				viewButton.setVisibility(View.VISIBLE);
				moveButton.setVisibility(View.VISIBLE);
				deleteButton.setVisibility(View.VISIBLE);
				renameButton.setVisibility(View.GONE);
				selectAllButton.setVisibility(View.VISIBLE);
				break;
			case VIEWTYPE_MEDIA_SELECT_AUDIO:
				viewButton.setVisibility(View.VISIBLE);
				moveButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.VISIBLE);
				renameButton.setVisibility(View.GONE);
				selectAllButton.setVisibility(View.VISIBLE);
				break;
			case VIEWTYPE_FOLDER_SELECT:
				viewButton.setVisibility(View.VISIBLE);
				moveButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.VISIBLE);
				renameButton.setVisibility(View.GONE);
				selectAllButton.setVisibility(View.VISIBLE);
				break;
			case VIEWTYPE_FOLDER_SELECT_AUDIO:
				viewButton.setVisibility(View.VISIBLE);
				moveButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.VISIBLE);
				renameButton.setVisibility(View.GONE);
				selectAllButton.setVisibility(View.VISIBLE);
				break;
			// Single-action modes show only their own action plus select-all, except rename which
			// shows rename alone; e.g. VIEWTYPE_MOVE leaves move and select-all visible.
			case VIEWTYPE_LOCK:
				viewButton.setVisibility(View.VISIBLE);
				moveButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);
				renameButton.setVisibility(View.GONE);
				selectAllButton.setVisibility(View.VISIBLE);
				break;
			case VIEWTYPE_DELETE:
				viewButton.setVisibility(View.GONE);
				moveButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.VISIBLE);
				renameButton.setVisibility(View.GONE);
				selectAllButton.setVisibility(View.VISIBLE);
				break;
			case VIEWTYPE_MOVE:
				viewButton.setVisibility(View.GONE);
				moveButton.setVisibility(View.VISIBLE);
				deleteButton.setVisibility(View.GONE);
				renameButton.setVisibility(View.GONE);
				selectAllButton.setVisibility(View.VISIBLE);
				break;
			case VIEWTYPE_RENAME:
				viewButton.setVisibility(View.GONE);
				moveButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);
				renameButton.setVisibility(View.VISIBLE);
				selectAllButton.setVisibility(View.GONE);
				break;
			// An unlisted mode is still stored in viewType but leaves the five buttons as they
			// were.
			default:
				break;
		}
		
		// Read on every call, so a change in ad-free status shows up the next time a mode is set.
		if(AdsManager.getManager().isAdsFree()) {
			editButton.setVisibility(View.GONE);
		} else {
			editButton.setVisibility(View.VISIBLE);
		}
		
		// Forced visible in every mode, including VIEWTYPE_VIEW.
		bottomBarButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		// Stores the listener for forwarding rather than registering it on the panel, so only
		// child button clicks reach it.
		this.clickListener = listener;
	}
	
	/**
	 * 전체 선택 버튼 설정
	 * 
	 * @param bSelectAll 전체선택 모드
	 */
	public void setSelectAllMode(boolean bSelectAll) {
		// Only the icon changes; the panel keeps no select-all flag of its own.
		if(bSelectAll) {
			selectAllButton.setImageResource(R.drawable.btn_select_enable);
		} else {
			selectAllButton.setImageResource(R.drawable.btn_select_disabled);
		}
	}
}
