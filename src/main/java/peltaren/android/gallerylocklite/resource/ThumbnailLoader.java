package peltaren.android.gallerylocklite.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;

import peltaren.android.common.util.DisplayUtil;
import peltaren.android.common.util.FileUtil;

/**
 * 입력된 이미지 경로(파일)을 Thumbnail용 Bitmap으로 변환하여 제공한다. 
 */
public class ThumbnailLoader {

	private int thumbnailSizePixel = 0;
	public static final int DEFAULT_THUMBNAIL_SIZE_DIP = 80;
	
	//region [ Constructor ] ------------------------------

	public ThumbnailLoader(Context context) {
		super();
		
		// The target is 80 dip in pixels, so the sample size depends on screen density.
		this.thumbnailSizePixel = 
				DisplayUtil.convertDipToPixel(context, DEFAULT_THUMBNAIL_SIZE_DIP);
	}
	
	//endregion
	
	//region [ Bitmap Convert ] ------------------------------
	
	/**
	 * 이미지 파일(imgFilePath 경로에 위치한 이미지)을 Thumbnail용 Bitmap파일로 변환하여 반환한다. 
	 * 
	 * @param imgFilePath 이미지파일 경로
	 * @return 변환완료된 Bitmap 객체
	 * @throws1 file not found 
	 * @throws2 out of memory
	 */
	public Bitmap loadThumbnailBitmap(String imgFilePath) 
			throws Exception, OutOfMemoryError {
		// 이미지 파일 존재 여부 확인
		if (!FileUtil.exists(imgFilePath)) {
			throw new FileNotFoundException("background-image file not found : " + imgFilePath);
		}
		
		// decoder option 설정 및 비트맵 변환
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;	// 색상 표시는 2byte 로 함.
		options.inJustDecodeBounds = true;		// image 파일 디코딩(정보만 decode)
		
		BitmapFactory.decodeFile(imgFilePath, options);
		
		// decode 된 이미지 파일의 정보를 이용하여 위의 sampleSize 값 계산
		float widthDepth = options.outWidth / this.thumbnailSizePixel;
		float heightDepth = options.outHeight / this.thumbnailSizePixel;
		float scaleDepth = (widthDepth > heightDepth) ? widthDepth : heightDepth;
		
		int scale = (int) (scaleDepth);
		if (scale == 0) {
			scale = 1;
		}
		
		// 홀수인 sampleSize 는 짝수로 변경한다.
		scale = ((scale % 2) == 1) ? (scale - 1) : scale;
		options.inSampleSize = scale;
		options.inJustDecodeBounds = false;		// decode
		
		return BitmapFactory.decodeFile(imgFilePath, options);
	}
	
	//endregion
}
