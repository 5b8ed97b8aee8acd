package peltaren.android.common.contents.audio;

/**
 * 파일 시스템 오디오 항목 (디렉토리 | 파일) 공통 - 선택 상태
 */
public abstract class AudioFileItem {
	/**
	 * Every new item starts unselected; directory and file entries share this flag.
	 */
	private boolean selected = false;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
