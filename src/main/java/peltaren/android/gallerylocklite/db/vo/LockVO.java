/*
 * Base record shared by locked folders and files. It adds two flags to BaseLockVO: whether the
 * item sits on an additional SD card and whether it is currently selected.
 * LockFolderVO.cloneObject copies both flags.
 */
package peltaren.android.gallerylocklite.db.vo;

import peltaren.android.common.data.db.vo.BaseLockVO;

/**
 * 잠금 데이터 VO
 */
public class LockVO extends BaseLockVO {
	protected boolean isAdditionalSDCard = false;	// 외부 SD카드 유무
	protected boolean isSelected = false;			// 선택 유무
	
	public boolean isAdditionalSDCard() {
		return isAdditionalSDCard;
	}
	
	public boolean isSelected() {
		return isSelected;
	}
	
	public void setAdditionalSDCard(boolean isAdditionalSDCard) {
		this.isAdditionalSDCard = isAdditionalSDCard;
	}
	
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
