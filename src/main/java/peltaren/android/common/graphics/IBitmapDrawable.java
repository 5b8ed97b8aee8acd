package peltaren.android.common.graphics;

import android.graphics.Bitmap;

/**
 * <pre>
 * 비트맵 접근자 제공 인터페이스
 * 
 * </pre>
 * 
 */
public interface IBitmapDrawable {

	/**
	 * 비트맵 가져오기
	 * 
	 * @return
	 */
	public Bitmap getBitmap();
}
