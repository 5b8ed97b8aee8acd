package peltaren.android.common.lock.media;

import java.io.File;

/**
 * 파일 잠금시 공용으로 사용하는 상수 관리 인터페이스
 *
 *
 */
public interface LockMediaFileConstants {

	// 잠금된 미디어 파일이 포함되어 있는 폴더명
	public final static String LOCK_MEDIA_FOLDNAME = "media";
	
	// 일반 미디어 잠금 폴더
	public final static String SHARE_MEDIA_FOLDNAME = "share";

	// 파일경로 지시자 설정
	public final static String FILE_SPEC = File.separator;

	// 미디어파일 잠금시 헤더 DIV 구분자
	public final static String MEDIA_LOCK_HEADER_DIV = "|";
	
	// 미디어파일 잠금시 헤더 길이
	public final static int LOCK_MEDIA_HEADER_LENGTH = 1024;

}
