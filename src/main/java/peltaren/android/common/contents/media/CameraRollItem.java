package peltaren.android.common.contents.media;

/**
 * 카메라롤 항목 (폴더 | 미디어) 공통 - 선택 상태
 */
public abstract class CameraRollItem {
    /** 선택 여부 */
    private boolean selected = false;

    /**
     * New items start unselected.
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Changes only the flag; nothing else reacts to selection here.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
