package peltaren.android.common.net.http;

/**
 * HTTP request 진행 상태 리스너 인터페이스
 */
public interface ProgressHttpEntityListener {
	/**
	 * 현재 progress 진행상태를(percent) 반환
	 * 
	 * @param progress 현재 progress 진행상태(0~100)
	 */
	void progressHttpEntity(final float progress);
}
