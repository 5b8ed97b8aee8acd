/*
 * Checked exception for a missing write permission; it can carry the underlying cause and the path
 * of the input file.
 */
package peltaren.android.gallerylocklite.data;

/**
 * 쓰기 권한 문제 EXCEPTION
 */
public class NoWritePermissionException extends Exception {
	private String filePath;			// 입력 파일
	
	public NoWritePermissionException() {
		super();
	}
	
	public NoWritePermissionException(Throwable throwable, String filePath) {
		super(throwable);
		
		this.filePath = filePath;
	}
}
