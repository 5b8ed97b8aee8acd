package peltaren.android.common.contents.audio;

/**
 * 오디오 항목 (앨범 | 폴더 | 오디오) 공통 - 선택 상태
 */
public abstract class AudioItem {
	/**
	 * Every new item starts unselected; album, folder and audio entries share this flag.
	 */
	private boolean selected = false;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
