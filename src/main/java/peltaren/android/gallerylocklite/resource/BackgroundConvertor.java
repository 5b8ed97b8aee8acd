package peltaren.android.gallerylocklite.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import peltaren.android.common.resource.NotFoundExternalStorageException;
import peltaren.android.common.util.FileUtil;

/**
 * BackgroundImage Library BackgroundConvertor
 * 선택된 이미지파일(경로)를 Background 용 Bitmap 으로 변환함.
 * 
 * 변환된 이미지는 외부저장소에 .gallery_lock/gallery_lock_bg.png 로 저장됨.
 * (외부저장소 Root 경로를 default 로 하고 파일의 위치가 external_sd 경로일 경우, 
 * external_sd/.gallery_lock/gallery_lock_bg.png 로 저장함 
 */
public class BackgroundConvertor {

	private String galleryLockFoldPath = null;
	private int thumbnailSizePixel = 0;
	
	private final String galleryLockRootPath = ".gallery_lock";
	private final String fileSpec = File.separator;
	private final String EXTERNAL_SD_FOLD_NAME = "external_sd";
	private final String BACKGROUND_FILE_NAME = "gallery_lock_bg.png";
	
	//region [ Constructor ] ------------------------------
	
	public BackgroundConvertor(Context context) {
		super();
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display= wm.getDefaultDisplay();
		
		@SuppressWarnings("deprecation")
		int screenWidth = display.getWidth();
		@SuppressWarnings("deprecation")
		int screenHeight = display.getHeight();
		
		// The longer screen side is the target size, so a background fills the screen in either
		// orientation.
		this.thumbnailSizePixel = (screenWidth > screenHeight) ? screenWidth : screenHeight;
	}
	
	//endregion
	
	//region [ Bitmap Convert ] ------------------------------
	
	/**
	 * 이미지 파일(imgFilePath 경로에 위치한 이미지)을 저장될 Bitmap 파일로 변환한 후, 
	 * 변환된 배경화면 Bitmap 파일(png)을 외부저장소에 저장한다.
	 * 
	 * @param imgFilePath 이미지파일 경로
	 * @return 변환완료된 Bitmap 파일(png)의 경로
	 * @throws1 sdcard가 장착되어 있지 않을 경우 throw
	 * @throws2 file not found 
	 * @throws3 out of memory
	 */
	public String saveBackgroundBitmap(String imgFilePath) 
			throws Exception, OutOfMemoryError {
		Bitmap bgBitmap = convertBackgroundBitmap(imgFilePath);
		return (bgBitmap != null) ? saveBackgroundBitmap(imgFilePath, bgBitmap) : null;
	}
	
	/**
	 * 이미지 파일(imgFilePath 경로에 위치한 이미지)을 BackgroundImage 로 사용될 Bitmap 파일로 변환
	 * 
	 * @param imgFilePath 이미지파일 경로
	 * @return 변환된 Bitmap 파일
	 * @throws1 file not fount
	 * @throws2 out of memory
	 */
	public Bitmap convertBackgroundBitmap(String imgFilePath) 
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
		// An image smaller than the target gives 0, and the sample size is raised to 1 so it
		// decodes at full size.
		if (scale == 0) {
			scale = 1;
		}
		
		// 홀수인 sampleSize 는 짝수로 변경한다.
		scale = ((scale % 2) == 1) ? (scale - 1) : scale;
		options.inSampleSize = scale;
		options.inJustDecodeBounds = false;		// decode
		
		// Returns null if the file cannot be decoded; saveBackgroundBitmap then returns null and
		// writes nothing.
		return BitmapFactory.decodeFile(imgFilePath, options);
	}
	
	/**
	 * 변환된 배경화면 Bitmap 파일(png)을 외부저장소에 저장한다.
	 * 
	 * imgFilePath 이미지의 위치가 external_sd 경로인 경우, 
	 * 해당 경로를 포함할 시 external_sd/.gallery_lock/gallery_lock_bg.png 로 저장한다.
	 * 
	 * @param bgBitmap 변환된 Bitmap 파일
	 * @param imgFilePath 변환될 이미지파일 경로
	 * @return 변환완료된 Bitmap 파일(png)의 경로
	 * @throws1 sdcard not fount
	 */
	public String saveBackgroundBitmap(String imgFilePath, Bitmap bgBitmap) throws Exception {
		// 외부저장소 경로확인
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			throw new NotFoundExternalStorageException("external storage not found.");
		}
		
		// 외부저장소의 .gallery_lock 폴더 설정
		this.galleryLockFoldPath = Environment.
					getExternalStorageDirectory().getAbsolutePath();
		
		// 이미지의 경로가 external sd 인지 확인하여 외부저장소 폴더 설정
		if (imgFilePath.contains(EXTERNAL_SD_FOLD_NAME)) {
			this.galleryLockFoldPath += (fileSpec + EXTERNAL_SD_FOLD_NAME + fileSpec + galleryLockRootPath);
		} else {
			this.galleryLockFoldPath += (fileSpec + galleryLockRootPath);
		}
		
		// 외부저장소 폴더 유무 확인
		if (!FileUtil.exists(this.galleryLockFoldPath)) {
			// 외부저장소 폴더 생성(새로운 Bitmap 으로 변환된)
			File file = new File(galleryLockFoldPath);
            // mkdirs does not throw on failure; the FileOutputStream below will throw instead if
            // the folder is missing.
            file.mkdirs();
            
            // .nomedia 파일 생성 시도
            try {
            	// .nomedia is only tried when the folder is first made, so an existing folder is
            	// never given one.
            	FileUtil.touchFile(galleryLockFoldPath + "/.nomedia");
            } catch (Exception ignored) {
            	// .nomedia 생성 실패는 무시한다.
            }
		}
		
		// 새로운 Bitmap 생성
		String bgPath = galleryLockFoldPath + fileSpec + BACKGROUND_FILE_NAME;
		// Any existing background file is overwritten; the stream is not closed if compress
		// throws.
		FileOutputStream filestream = new FileOutputStream(bgPath);
		// PNG is lossless, so the quality value 100 has no effect on the output.
		bgBitmap.compress(Bitmap.CompressFormat.PNG, 100, filestream);
		filestream.close();
		
		return bgPath;
	}
	
	//endregion
}
