/*
 * Bottom control bar for the locked-media grid that shows a set of action buttons chosen by
 * GridViewType and forwards every button click to one outside listener. setGridViewType stores the
 * mode, applies its visibility pattern to six buttons, then sets the ad-related button from
 * AdsManager and always shows the btnCancel button. setSelectAllMode swaps the select-all icon,
 * and getGeidViewType returns the last mode set.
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
 * 그리드에서 이동, 복원, 체크박스 표시를 제어할 수있는 패널
 * </pre>
 * 
 * @file LockMediaControlPanel.java
 */
public class LockMediaControlPanel extends LinearLayout implements View.OnClickListener {

	/**
	 * Field names differ from their layout ids: selectButton is btnUnlock, unlockButton btnDelete,
	 * exportButton btnCancel, deleteButton btnExport and editButton btnRemoveAds; the mode table
	 * uses field names, while listeners see the ids.
	 */
	private ClickAlphaImageView selectButton
			, moveButton
			, unlockButton
			, exportButton
			, selectAllButton
			, renameButton
			, deleteButton
			, editButton;
	/**
	 * Defaults to VIEWTYPE_VIEW, but the buttons keep their layout visibility until
	 * setGridViewType is first called.
	 */
	private GridViewType viewType = GridViewType.VIEWTYPE_VIEW;
	private OnClickListener clickListener = null;
	
	
	public LockMediaControlPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}



	/**
	 * 인터페이스 초기화
	 */
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attached to this panel so the findViewById calls below find the inflated buttons.
		inflater.inflate(R.layout.l_control_panel, this, true);
		
		selectButton = (ClickAlphaImageView) findViewById(R.id.btnUnlock);
		selectButton.setOnClickListener(this);
		
		moveButton = (ClickAlphaImageView) findViewById(R.id.btnMove);
		moveButton.setOnClickListener(this);
		
		unlockButton = (ClickAlphaImageView) findViewById(R.id.btnDelete);
		unlockButton.setOnClickListener(this);
		
		exportButton = (ClickAlphaImageView) findViewById(R.id.btnCancel);
		exportButton.setOnClickListener(this);
		
		selectAllButton = (ClickAlphaImageView) findViewById(R.id.btnSelectAll);
		selectAllButton.setOnClickListener(this);
		
		renameButton = (ClickAlphaImageView) findViewById(R.id.btnRename);
		renameButton.setOnClickListener(this);
		
		deleteButton = (ClickAlphaImageView) findViewById(R.id.btnExport);
		deleteButton.setOnClickListener(this);
		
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
		// Clicks are dropped with no listener set; the listener gets the child button and can tell
		// buttons apart with getId.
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
		// The switch touches six buttons; editButton and exportButton are set after it for every
		// mode.
		switch(viewType) {
			case VIEWTYPE_VIEW:
				selectButton.setVisibility(View.GONE);
				moveButton.setVisibility(View.GONE);
				unlockButton.setVisibility(View.GONE);
				renameButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);
				selectAllButton.setVisibility(View.GONE);
				break;
			case VIEWTYPE_MEDIA_SELECT_SINGLE:
				selectButton.setVisibility(View.VISIBLE);
				moveButton.setVisibility(View.VISIBLE);
				unlockButton.setVisibility(View.VISIBLE);
				renameButton.setVisibility(View.VISIBLE);
				deleteButton.setVisibility(View.VISIBLE);
				selectAllButton.setVisibility(View.VISIBLE);
				break;
			// Folder modes match their media counterparts except that moveButton is hidden.
			case VIEWTYPE_FOLDER_SELECT_SINGLE:
				selectButton.setVisibility(View.VISIBLE);
				moveButton.setVisibility(View.GONE);
				unlockButton.setVisibility(View.VISIBLE);
				renameButton.setVisibility(View.VISIBLE);
				deleteButton.setVisibility(View.VISIBLE);
				selectAllButton.setVisibility(View.VISIBLE);
				break;
			case VIEWTYPE_MEDIA_SELECT:
				selectButton.setVisibility(View.VISIBLE);
				moveButton.setVisibility(View.VISIBLE);
				unlockButton.setVisibility(View.VISIBLE);
				renameButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.VISIBLE);
				selectAllButton.setVisibility(View.VISIBLE);
				break;
			case VIEWTYPE_FOLDER_SELECT:
				selectButton.setVisibility(View.VISIBLE);
				moveButton.setVisibility(View.GONE);
				unlockButton.setVisibility(View.VISIBLE);
				renameButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.VISIBLE);
				selectAllButton.setVisibility(View.VISIBLE);
				break;
			// Single-action modes keep one button plus select-all: VIEWTYPE_UNLOCK shows
			// selectButton, VIEWTYPE_DELETE unlockButton, VIEWTYPE_MOVE moveButton,
			// VIEWTYPE_LOCK_MEDIA_EXPORT deleteButton, while VIEWTYPE_RENAME shows renameButton
			// alone.
			case VIEWTYPE_UNLOCK:
				selectButton.setVisibility(View.VISIBLE);
				moveButton.setVisibility(View.GONE);
				unlockButton.setVisibility(View.GONE);
				renameButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);
				selectAllButton.setVisibility(View.VISIBLE);
				break;
			case VIEWTYPE_DELETE:
				selectButton.setVisibility(View.GONE);
				moveButton.setVisibility(View.GONE);
				unlockButton.setVisibility(View.VISIBLE);
				renameButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);
				selectAllButton.setVisibility(View.VISIBLE);
				break;
			case VIEWTYPE_MOVE:
				selectButton.setVisibility(View.GONE);
				moveButton.setVisibility(View.VISIBLE);
				unlockButton.setVisibility(View.GONE);
				renameButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);
				selectAllButton.setVisibility(View.VISIBLE);
				break;
			case VIEWTYPE_RENAME:
				selectButton.setVisibility(View.GONE);
				moveButton.setVisibility(View.GONE);
				unlockButton.setVisibility(View.GONE);
				renameButton.setVisibility(View.VISIBLE);
				deleteButton.setVisibility(View.GONE);
				selectAllButton.setVisibility(View.GONE);
				break;
			case VIEWTYPE_LOCK_MEDIA_EXPORT:
				selectButton.setVisibility(View.GONE);
				moveButton.setVisibility(View.GONE);
				unlockButton.setVisibility(View.GONE);
				renameButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.VISIBLE);
				selectAllButton.setVisibility(View.VISIBLE);
				break;
			// Any other mode is still stored in viewType but leaves the six buttons as they were.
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
		exportButton.setVisibility(View.VISIBLE);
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
