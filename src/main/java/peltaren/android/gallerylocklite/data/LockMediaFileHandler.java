/*
 * Moves or copies media files into a hidden lock folder tree on external storage, and brings them
 * back out again. The constructor resolves the primary storage root and an optional second card,
 * then creates the lock, media and share folders; every lock and unlock method depends on those
 * paths. Images and web images are copied behind a fixed-length text header and get a JPEG
 * thumbnail beside them, while videos and audio are moved unchanged; each locked file is named
 * after the current time in milliseconds plus a type suffix. Unlocking reverses this, choosing a
 * destination that does not clash and retrying on primary storage when the second card refuses
 * writes. The scan methods walk folders recursively and collect files carrying the lock suffixes.
 */
package peltaren.android.gallerylocklite.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import peltaren.android.common.contents.audio.AudioFileInfo;
import peltaren.android.common.contents.media.CameraMediaInfo;
import peltaren.android.common.lock.media.LockMediaFileConstants;
import peltaren.android.common.resource.NotFoundExternalStorageException;
import peltaren.android.common.util.FileUtil;
import peltaren.android.common.util.StringUtil;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;

/**
 * Holds the storage paths resolved for one instance. The image and web-image formats share the
 * header layout written by createLockImageHeader and parsed by readLockMediaHeader.
 */
public class LockMediaFileHandler implements DataConstants, LockMediaFileConstants {
	/**
	 * Top-level folder name; the leading dot hides it from ordinary directory listings.
	 */
	public final static String LOCK_FOLD = ".SafeGallery";
	/**
	 * Edge length in pixels of the square thumbnail cut from web images.
	 */
	public final static int THUMB_SIZE = 150;
	/**
	 * Pixel threshold above which loadBitmapForThumbnail asks the decoder to subsample.
	 */
	public final static int BITMAP_SIZE_FOR_CONVERT_THUMB = 1024;

	/**
	 * Directory names that isLockedMediaFile never descends into; they are compared
	 * case-insensitively, so ".SMARTLOCK" also matches.
	 */
	public final String[] SMART_LOCK_FOLD = { ".SmartLock", "SmartLock", ".smart_lock" };
	
	/**
	 * storage folder paths
	 */
	private String sdcardFolderPath;
	/**
	 * <primary root>/.SafeGallery, the parent of the media and share folders and the home of the
	 * .nomedia marker.
	 */
	private String lockFolderPath;
	/**
	 * Root of the per-album folders that hold locked files on primary storage.
	 */
	private String lockMediaFolderPath;
	/**
	 * Destination for the unlocked copies written by saveShareLockImage and emptied by
	 * deleteShareLockImages.
	 */
	private String lockShareFolderPath;
	
	/**
	 * True only when a second card path was reported and its folders were prepared without an
	 * exception; it gates every fallback to primary storage.
	 */
	private boolean existAdditionalSDCard = false;
	/**
	 * Second card root as reported by AppDataManager. It is kept even when folder setup there
	 * fails, and it serves as the prefix in path tests and replacements.
	 */
	private String additionalSDCardFolderPath;
	/**
	 * Null whenever the second card is absent or its setup threw.
	 */
	private String additionalLockFolderPath;
	/**
	 * Null in the same cases; getLockMediaFiles skips the second card when this is empty.
	 */
	private String additionalLockMediaFolderPath;

	/**
	 * Constructor
	 * @throws NotFoundExternalStorageException 
	 */
	public LockMediaFileHandler() throws NotFoundExternalStorageException {
		// Only MEDIA_MOUNTED counts as usable, so read-only or unmounted storage ends construction
		// with an exception.
		boolean mExternalStorageAvailable = false;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			mExternalStorageAvailable = true;
		} else {
			// Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
			mExternalStorageAvailable = false;
		}
		
		// Thrown before any path is set, so no instance ever exists without its storage roots.
		if(!mExternalStorageAvailable) throw new NotFoundExternalStorageException("external storage not found.");

		sdcardFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		// A null or empty result means there is no second card, and existAdditionalSDCard stays
		// false.
		additionalSDCardFolderPath = AppDataManager.getManager().getAdditionalSDCardPath();
		
		if (StringUtil.isNotEmpty(additionalSDCardFolderPath)) {
			existAdditionalSDCard = true;
		}

		// create folders
		initializeLockFold();
	}
	
	/**
	 * Returns the '|'-separated fields of a locked image's header, or null when the file is
	 * missing, shorter than the header, or malformed. Example: the stored text
	 * "22|/a/b.jpg|0.0|0.0|5|6|0" followed by zero padding gives the length 22, then the 22
	 * characters after the first '|', and then the six fields
	 * {"/a/b.jpg","0.0","0.0","5","6","0"}.
	 */
	public static String[] readLockMediaHeader(String path) {
		String[] mediaHeader = null;
		File file = new File(path);

		if(file.exists()) {
			BufferedInputStream bis = null;
			try {
				bis = new BufferedInputStream(new FileInputStream(file));
				
				byte[] buffer = new byte[LOCK_MEDIA_HEADER_LENGTH];
				// If this read does not return exactly the header length, headerStr stays null and
				// the method returns null.
				int readLength = bis.read(buffer);
				
				String headerStr = null;
				if(readLength==LOCK_MEDIA_HEADER_LENGTH) {
					// Decoded with the platform default charset, the same one getBytes() uses in
					// createLockImageHeader.
					headerStr = new String(buffer, 0, readLength);
				}
				
				if(StringUtil.isNotEmpty(headerStr)) {
					// The number before the first '|' counts only the real fields, so the
					// substring drops the zero padding. A missing '|', a non-numeric prefix or a
					// length past the end throws, and the catch turns that into null.
					int headerIdx = headerStr.indexOf("|");
					int headerLength = Integer.parseInt(headerStr.substring(0, headerIdx));
					String realHeaderStr = headerStr.substring(headerIdx+1, headerIdx+1+headerLength);
					
					// StringTokenizer skips empty tokens, so an empty field would shift every
					// later field down one position.
					StringTokenizer tokens = new StringTokenizer(realHeaderStr, "|");
					int count = tokens.countTokens();
					mediaHeader = new String[count];
					for(int i=0; i<count; i++) {
						mediaHeader[i] = tokens.nextToken();
					}
				}
			} catch(Exception e) {
				
			} finally {
				// The stream is closed on every path, and close errors are ignored.
				if(bis!=null) try { bis.close(); bis = null; } catch(Exception e2) {}
			}
		}
		
		return mediaHeader;
	}

	/**
	 * initialize lock media folders
	 */
	private void initializeLockFold() {
		// Builds <root>/.SafeGallery with its media and share subfolders, joining the parts with
		// FILE_SPEC.
		lockFolderPath = new StringBuffer(sdcardFolderPath).append(FILE_SPEC).append(LOCK_FOLD).toString();
		lockMediaFolderPath = new StringBuffer(lockFolderPath).append(FILE_SPEC).append("media").toString();
		lockShareFolderPath = new StringBuffer(lockFolderPath).append(FILE_SPEC).append("share").toString();

		File lockFilePath = new File(lockFolderPath);
		if (!lockFilePath.exists()) {
			// The mkdirs result is not checked; if the folder is still missing, that surfaces
			// later when files are opened in it.
			lockFilePath.mkdirs();
		}
		
		// create nomedia file
		File nomediaFile = new File(new StringBuffer(lockFolderPath).append(FILE_SPEC).append(".nomedia").toString());
		// The empty .nomedia file tells the Android media scanner to skip this tree, so locked
		// files stay out of gallery listings.
		if (!nomediaFile.exists()) {
			try { FileUtil.touchFile(nomediaFile.getAbsolutePath()); } catch (Exception ignore) {}
		}

		File lockMediaFilePath = new File(lockMediaFolderPath);
		if (!lockMediaFilePath.exists()) {
			lockMediaFilePath.mkdirs();
		}

		// check additional SDCard
		if (existAdditionalSDCard) {
			// Any exception while preparing the second card clears the flag and both lock paths,
			// so later lock calls use only primary-storage folders.
			try {
				additionalLockFolderPath = new StringBuffer(additionalSDCardFolderPath).append(FILE_SPEC).append(LOCK_FOLD).toString();
				additionalLockMediaFolderPath = new StringBuffer(additionalLockFolderPath).append(FILE_SPEC).append("media").toString();
				
				File additionalLockFile = new File(additionalLockFolderPath);
				if (!additionalLockFile.exists()) {
					additionalLockFile.mkdirs();
				}
				
				// create additional sdcard nomedia file
				nomediaFile = new File(new StringBuffer(additionalLockFolderPath).append(FILE_SPEC).append(".nomedia").toString());
				if (!nomediaFile.exists()) {
					try { FileUtil.touchFile(nomediaFile.getAbsolutePath()); } catch (Exception ignore) {}
				}
				
				File additionalLockMediaFile = new File(additionalLockMediaFolderPath);
				if (!additionalLockMediaFile.exists()) {
					additionalLockMediaFile.mkdirs();
				}
			} catch (Exception e) { 
				existAdditionalSDCard = false;
				additionalLockFolderPath = null;
				additionalLockMediaFolderPath = null;
			}
		} else {
			// With no second card, both paths stay null; getLockMediaFiles and getTargetFoldName
			// rely on that.
			additionalLockFolderPath = null; 
			additionalLockMediaFolderPath = null;
		}

		// share files path
		File lockShareFile = new File(lockShareFolderPath);
		// The share folder is created on primary storage only, and it comes last.
		if (!lockShareFile.exists()) {
			lockShareFile.mkdirs();
		}
	}

	/**
	 * lock audio media file
	 * @param context
	 * @param mediaFileInfo
	 * @param folderName
	 * @return
	 * @throws Exception
	 */
	public String lockAudioMediaFile(Context context, AudioFileInfo mediaFileInfo, String folderName) throws Exception {
		// Moves the audio file unchanged into the album folder and returns the new path
		// <album>/<millis>.<ext>.sla. Example: a.mp3 locked at 1234 ms becomes
		// <album>/1234.mp3.sla. The album folder sits on the same card as the source.
		String folderPath = getTargetFoldName(mediaFileInfo.getPath(), folderName);
		
		// The base name is the current time in milliseconds; the extension and the .sla suffix are
		// appended once the source is confirmed to exist.
		String lockFileName = new StringBuffer(folderPath).append(FILE_SPEC).append(String.valueOf(System.currentTimeMillis())).toString();
		String ext = FileUtil.getExtension(mediaFileInfo.getPath());
		
		// lock file
		File oriMediaFile = new File(mediaFileInfo.getPath());
		if(!oriMediaFile.exists()) {
			throw new Exception("not found media file : " + mediaFileInfo.getPath());
		}
		lockFileName = lockFileName+"."+ext+".sla";
		File lockFile = new File(lockFileName);
		// Read before the move, so that the locked file can be given the source's timestamp
		// afterwards.
		long lastModified = oriMediaFile.lastModified();

		// move media file into the lock folder
		boolean transResult = false;
		// An exception from the move leads to the fallback below; a false return is checked after
		// the catch.
		try {
			transResult = FileUtil.moveFile(oriMediaFile, lockFile);
		} catch(Exception e) {
			// android device higher kitkat(4.4+) 확장 sdcard 접근 권한 문제 trans to internal sdcard
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT && 
					existAdditionalSDCard && lockFile.getAbsolutePath().startsWith(additionalSDCardFolderPath)) {

				// make internal sdcard media file
				folderPath = getTargetFoldNameOnlySdcard(mediaFileInfo.getPath(), folderName);
				
				// On Android 4.4+ apps can be refused writes to a secondary card. When the target
				// was on the second card, the move is retried into the same album name under
				// primary storage with a fresh timestamp; any other failure is rethrown.
				lockFileName = new StringBuffer(folderPath).append(FILE_SPEC).append(String.valueOf(System.currentTimeMillis())).toString();
				lockFileName = lockFileName+"."+ext+".sla";
				lockFile = new File(lockFileName);
				
				// move file
				transResult = FileUtil.moveFile(oriMediaFile, lockFile);
			} else { throw e; }
		}
		
		// A false result from either move attempt becomes an exception naming the source and the
		// target.
		if(!transResult) {
			throw new Exception(String.format("media file move error : %s, %s", mediaFileInfo.getPath(), lockFileName));
		}
		
		// set lock media file's last modified
		lockFile.setLastModified(lastModified);
		
		// The returned path may be the primary-storage fallback rather than the first target.
		return lockFileName;
	}
	
	/**
	 * lock image media file
	 * @param context
	 * @param mediaFileInfo
	 * @param folderName
	 * @return
	 * @throws Exception
	 */
	public String[] lockImageMediaFile(Context context, CameraMediaInfo mediaFileInfo, String folderName) throws Exception {
		// result array -> 0 : real media file path, 1 : thumbnail file path
		String[] resultPath = new String[2];
		
		// Copies the image into the album folder as <millis>.slm, behind a
		// LOCK_MEDIA_HEADER_LENGTH-byte header. It also writes a JPEG thumbnail <millis>.slt taken
		// from the media store and returns {locked path, thumbnail path or null}. The source file
		// itself is left in place.
		String folderPath = getTargetFoldName(mediaFileInfo.getData(), folderName);
		
		String lockFileName = new StringBuffer(folderPath).append(FILE_SPEC).append(String.valueOf(System.currentTimeMillis())).toString();
		
		// lock file
		File oriMediaFile = new File(mediaFileInfo.getData());
		
		if(!oriMediaFile.exists()) {
			throw new FileNotFoundException("not found media file : " + mediaFileInfo.getData());
		}
		
		// The header is built from the media-store fields before any file is opened.
		byte[] header = createLockImageHeader(mediaFileInfo);
		
		ByteBuffer bufferHeader = null;
		FileInputStream fis = null;
		FileChannel srcChannel = null;
		FileOutputStream fos = null;
		FileChannel destChannel = null;
		
		try {
			// Read before copying, so that the new file can carry the original timestamp.
			long lastModified = oriMediaFile.lastModified();
			resultPath[0] = lockFileName+".slm";

			File lockFile = new File(resultPath[0]);
			
			// One 4096-byte direct buffer carries the header first and then each copy chunk; the
			// header must fit in it, or put throws BufferOverflowException.
			bufferHeader = ByteBuffer.allocateDirect(1024*4);
			fis = new FileInputStream(oriMediaFile);
			srcChannel = fis.getChannel();
			
			// open lock file, falling back to internal sdcard
			try {
				// FileOutputStream throws FileNotFoundException when the path cannot be opened for
				// writing; that exception starts the primary-storage retry.
				fos = new FileOutputStream(lockFile);
				destChannel = fos.getChannel();
			} catch(FileNotFoundException e) {
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT && 
						existAdditionalSDCard && lockFile.getAbsolutePath().startsWith(additionalSDCardFolderPath)) {
					
					// make internal sdcard media file
					folderPath = getTargetFoldNameOnlySdcard(mediaFileInfo.getData(), folderName);
					
					// The same fallback as for audio. lockFileName is reassigned so that the
					// thumbnail lands beside the fallback copy.
					lockFileName = new StringBuffer(folderPath).append(FILE_SPEC).append(String.valueOf(System.currentTimeMillis())).toString();
					resultPath[0] = lockFileName+".slm";
					lockFile = new File(resultPath[0]);
					fos = new FileOutputStream(lockFile);
					destChannel = fos.getChannel();
				} else { throw e; }
			}
			
			// write header to trans file
			bufferHeader.put(header, 0, header.length);
			// flip limits the write to the header bytes just put; clear then makes the whole
			// buffer available to the copy loop.
			bufferHeader.flip();
			destChannel.write(bufferHeader);
			bufferHeader.clear();
			
			// trans file
            while(srcChannel.read(bufferHeader) > 0) {
            	// Each pass fills up to 4096 bytes from the source, flips so that only the bytes
            	// read are written, and clears; the loop stops when read returns -1.
            	bufferHeader.flip();
                destChannel.write(bufferHeader);
                bufferHeader.clear();
            }

            // set lock media file's last modified
            lockFile.setLastModified(lastModified);
		} finally {
			// Closing a stream also closes its channel, so the second close of each pair does
			// nothing extra. An exception from close propagates to the caller.
			if(fis!=null) fis.close();
			if(srcChannel!=null) srcChannel.close();
			if(fos!=null) fos.close();
			if(destChannel!=null) destChannel.close();
		}
		
		// make thumbnail file
		Bitmap thumbImg = null;
		try {
			// The thumbnail is looked up by the media-store id of the source, in the kind
			// configured in AppDataManager. Any failure is swallowed, leaving resultPath[1] null
			// while the lock still succeeds.
			thumbImg = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), 
					mediaFileInfo.getId().longValue(), AppDataManager.getManager().getCameraRollImageThumbnailType(), null);
			
			if(thumbImg!=null) {
				// Shares the timestamp base with the locked file, e.g. 1234.slm and 1234.slt.
				resultPath[1] = lockFileName+".slt";
				
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(resultPath[1]);

					// JPEG at quality 100; flush pushes the data out before the stream is closed.
					thumbImg.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.flush();
				} finally {
					if(out!=null) try { out.close(); out = null; } catch(Exception e) {}
				}
			}
		} catch(Exception ignore) {} finally {
			// recycle frees the bitmap's pixel memory whether or not writing succeeded.
			if(thumbImg!=null) try { thumbImg.recycle(); thumbImg = null; } catch(Exception ignore) {}
		}
		
		// Index 0 always holds the copy; index 1 is null when no thumbnail was written.
		return resultPath;
	}
	
	/**
	 * lock video media file
	 * @param context
	 * @param mediaFileInfo
	 * @param folderName
	 * @return
	 * @throws Exception
	 */
	public String[] lockVideoMediaFile(Context context, CameraMediaInfo mediaFileInfo, String folderName) throws Exception {
		// result array -> 0 : real media file path, 1 : thumbnail file path
		String[] resultPath = new String[2];

		// Moves the video unchanged to <album>/<millis>.<ext>.slv and writes the media store's
		// video thumbnail as <millis>.slt. It returns {locked path, thumbnail path or null}.
		String folderPath = getTargetFoldName(mediaFileInfo.getData(), folderName);
		
		String lockFileName = new StringBuffer(folderPath).append(FILE_SPEC).append(String.valueOf(System.currentTimeMillis())).toString();
		// The extension is kept inside the locked name; getOriginalMediaPath later rebuilds a name
		// like 1234.mp4 by cutting the .slv from 1234.mp4.slv.
		String ext = FileUtil.getExtension(mediaFileInfo.getData());
		
		// lock file
		File oriMediaFile = new File(mediaFileInfo.getData());
		
		if(!oriMediaFile.exists()) {
			throw new FileNotFoundException("not found media file : " + mediaFileInfo.getData());
		}
		resultPath[0] = lockFileName+"."+ext+".slv";
		File lockFile = new File(resultPath[0]);
		
		// Read before the move, so that the locked file keeps the source timestamp.
		long lastModified = oriMediaFile.lastModified();
		
		// move media file into the lock folder
		boolean transResult = false;
		try {
			// Unlike the audio path, only a FileNotFoundException from the move starts the
			// fallback; other exceptions propagate.
			transResult = FileUtil.moveFile(oriMediaFile, lockFile);
		} catch(FileNotFoundException e) {
			// android device higher kitkat(4.4+) 확장 sdcard 접근 권한 문제 trans to internal sdcard
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT && 
					existAdditionalSDCard && lockFile.getAbsolutePath().startsWith(additionalSDCardFolderPath)) {
				
				// make internal sdcard media file
				folderPath = getTargetFoldNameOnlySdcard(mediaFileInfo.getData(), folderName);
				
				// Retries under primary storage with a fresh timestamp, for the same second-card
				// write restriction as in the audio path.
				lockFileName = new StringBuffer(folderPath).append(FILE_SPEC).append(String.valueOf(System.currentTimeMillis())).toString();
				
				String filePath = lockFileName+"."+ext+".slv";
				resultPath[0] = filePath;
				lockFile = new File(resultPath[0]);
				
				// move file
				transResult = FileUtil.moveFile(oriMediaFile, lockFile);
			} else { throw e; }
		}
		
		// A false move result is reported as a FileNotFoundException carrying both paths.
		if(!transResult) {
			throw new FileNotFoundException(String.format("media file move error : %s, %s", mediaFileInfo.getData(), resultPath[0]));
		}

		// set lock media file's last modified
		lockFile.setLastModified(lastModified);
		
		Bitmap thumbImg = null;
		try {
			thumbImg = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), mediaFileInfo.getId().longValue(), 
					AppDataManager.getManager().getCameraRollVideoThumbnailType(), null);
			
			if(thumbImg!=null) {
				// The thumbnail name leaves out the media extension, e.g. 1234.slt beside
				// 1234.mp4.slv.
				lockFileName = lockFileName+".slt";
				resultPath[1] = lockFileName;
				
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(lockFileName);
	
					thumbImg.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.flush();
				} finally {
					if(out!=null) try { out.close(); out = null; } catch(Exception e) {}
				}
			}
		} catch(Exception ignore) {} finally {
			// The bitmap is released on every path, and a failed thumbnail never fails the lock.
			if(thumbImg!=null) try { thumbImg.recycle(); thumbImg = null; } catch(Exception e) {}
		}
		
		return resultPath;
	}
	
	/**
	 * lock web image media file
	 * @param context
	 * @param imageURL
	 * @param folderName
	 * @return
	 * @throws Exception
	 */
	public String[] lockWebImageFile(Context context, String imageURL, String folderName) throws Exception {
		// result array -> 0 : real media file path, 1 : thumbnail file path
		String[] resultPath = new String[2];
		
		// Uses the same header-and-copy format as lockImageMediaFile, but the source is the local
		// file at imageURL and the name ends in .slw. The header holds zero coordinates and
		// orientation, with the current time for both dates. The thumbnail is cut from the decoded
		// file rather than taken from the media store, and the source stays in place.
		String folderPath = getTargetFoldName(imageURL, folderName);
		
		String lockFileName = new StringBuffer(folderPath).append(FILE_SPEC).append(String.valueOf(System.currentTimeMillis())).toString();
		
		// lock file
		File oriMediaFile = new File(imageURL);
		
		if(!oriMediaFile.exists()) {
			throw new FileNotFoundException("not found media file : " + imageURL);
		}
		
		// Decoded before the copy; a null result, when decoding fails, skips the thumbnail step
		// later.
		Bitmap thumbBitmap = loadBitmapForThumbnail(imageURL);
		
		// Built from the path string alone, since no media-store record is available for this
		// source.
		byte[] header = createLockImageHeader(imageURL);
		
		ByteBuffer bufferHeader = null;
		FileInputStream fis = null;
		FileChannel srcChannel = null;
		FileOutputStream fos = null;
		FileChannel destChannel = null;
		
		try {
			long lastModified = oriMediaFile.lastModified();
			resultPath[0] = lockFileName+".slw";

			File lockFile = new File(resultPath[0]);
			
			bufferHeader = ByteBuffer.allocateDirect(1024*4);
			fis = new FileInputStream(oriMediaFile);
			srcChannel = fis.getChannel();
			
			// open lock file, falling back to internal sdcard
			try {
				fos = new FileOutputStream(lockFile);
				destChannel = fos.getChannel();
			} catch(FileNotFoundException e) {
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT && 
						existAdditionalSDCard && lockFile.getAbsolutePath().startsWith(additionalSDCardFolderPath)) {

					// make internal sdcard media file
					folderPath = getTargetFoldNameOnlySdcard(imageURL, folderName);
					
					// The same primary-storage retry as in lockImageMediaFile, taken when the
					// second card refuses the write on 4.4+.
					lockFileName = new StringBuffer(folderPath).append(FILE_SPEC).append(String.valueOf(System.currentTimeMillis())).toString();
					resultPath[0] = lockFileName+".slm";
					lockFile = new File(resultPath[0]);
					fos = new FileOutputStream(lockFile);
					destChannel = fos.getChannel();
				} else { throw e; }
			}
			
			// write header to trans file
			bufferHeader.put(header, 0, header.length);
			// Writes exactly the header bytes first, so the image data starts at offset
			// LOCK_MEDIA_HEADER_LENGTH.
			bufferHeader.flip();
			destChannel.write(bufferHeader);
			bufferHeader.clear();
			
			// trans file
            while(srcChannel.read(bufferHeader) > 0) {
            	// Copies the source in chunks of up to 4096 bytes until read returns -1.
            	bufferHeader.flip();
                destChannel.write(bufferHeader);
                bufferHeader.clear();
            }

            // set lock media file's last modified
            lockFile.setLastModified(lastModified);
		} finally {
			// Both streams and both channels are closed even if the copy throws.
			if(fis!=null) fis.close();
			if(srcChannel!=null) srcChannel.close();
			if(fos!=null) fos.close();
			if(destChannel!=null) destChannel.close();
		}

		// web image thumbnail modify
		if(thumbBitmap != null) {
			// The thumbnail shares the locked file's timestamp base.
			resultPath[1] = lockFileName+".slt";
			
			BufferedOutputStream bos = null;
			Bitmap bitmap = null;
			try {
				bos = new BufferedOutputStream(new FileOutputStream(resultPath[1]));
				
			 	// extractThumbnail scales and center-crops the decoded image to a 150x150 square.
			 	bitmap = ThumbnailUtils.extractThumbnail(thumbBitmap,THUMB_SIZE,THUMB_SIZE);
			 	bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			} catch(Exception ignore) {
				// On failure both bitmaps are recycled and nulled here, so the finally block below
				// skips them instead of recycling twice.
				if(thumbBitmap != null) {
					try { thumbBitmap.recycle(); thumbBitmap = null; } catch(Exception ignore1) {}
				}
				
				if(bitmap != null) {
					try { bitmap.recycle(); bitmap = null; } catch(Exception ignore1) {}
				}
			} finally {
				if(bos != null) {
					try { bos.close(); bos = null; } catch(Exception ignore1) {}
				}
				
				if(thumbBitmap != null) {
					try { thumbBitmap.recycle(); thumbBitmap = null; } catch(Exception ignore1) {}
				}
				
				if(bitmap != null) {
					try { bitmap.recycle(); bitmap = null; } catch(Exception ignore1) {}
				}
			}
		}
		
		// The thumbnail path is null when decoding failed.
		return resultPath;
	}
	
	/**
	 * unlock image media file
	 * @param lockFileVO
	 * @param customMediaFolderPath
	 * @return
	 * @throws Exception
	 */
	public String unlockImageMediaFile(LockFileVO lockFileVO, String customMediaFolderPath) throws Exception {
		// Restores a locked image by copying it, without its header, to a destination chosen by
		// getOriginalMediaFile, and returns that path. The locked file itself is not deleted here.
		File lockFile = new File(lockFileVO.getPath());
		if(!lockFile.exists()) {
			throw new Exception("not found lock media file : " + lockFileVO.getPath());
		}
		
		// Uses customMediaFolderPath when it is non-empty, otherwise the recorded original
		// location; a clashing name gets a _<millis> suffix.
		File oriMediaFile = getOriginalMediaFile(lockFileVO, customMediaFolderPath);
		
		// The restored file takes the locked file's timestamp, which matches the source timestamp
		// set when it was locked.
		long lastModified = lockFile.lastModified();
		
		try {
			// unlockImageFile raises NoWritePermissionException only for a destination on the
			// second card under 4.4+. The retry then rewrites the record's original path onto
			// primary storage and resolves the destination again, this time without the custom
			// folder. The caller's lockFileVO is changed by this.
			unlockImageFile(lockFile, oriMediaFile);
		} catch(NoWritePermissionException e) {
			String oriPath = lockFileVO.getOriPath();
			// Example: oriPath "/ext/DCIM/a.jpg" with second card "/ext" and primary "/sd" becomes
			// "/sd/DCIM/a.jpg"; every occurrence of the prefix is replaced.
			oriPath = oriPath.replace(additionalSDCardFolderPath, sdcardFolderPath);
			lockFileVO.setOriPath(oriPath);
			
			oriMediaFile = getOriginalMediaFile(lockFileVO);
			unlockImageFile(lockFile, oriMediaFile);
		}
		
		// Set again after unlockImageFile, which has already applied the same time.
		oriMediaFile.setLastModified(lastModified);
		
		return oriMediaFile.getAbsolutePath();
	}
	
	/**
	 * unlock video media file
	 * @param lockFileVO
	 * @param customMediaFolderPath
	 * @return
	 * @throws Exception
	 */
	public String unlockVideoMediaFile(LockFileVO lockFileVO, String customMediaFolderPath) throws Exception {
		// Moves the locked video back to a destination from getOriginalMediaFile and returns its
		// path. Unlike the image path, any exception from the first move triggers the
		// primary-storage retry, whichever card the destination was on.
		File lockFile = new File(lockFileVO.getPath());
		if(!lockFile.exists()) {
			throw new Exception("not found lock media file.");
		}
		
		// The destination name is made unique with _<millis> if a file already exists there.
		File oriMediaFile = getOriginalMediaFile(lockFileVO, customMediaFolderPath);
		
		long lastModified = lockFile.lastModified();
		
		boolean transResult = false;
		try {
			transResult = FileUtil.moveFile(lockFile, oriMediaFile);
		} catch(Exception e) {
			String oriPath = lockFileVO.getOriPath();
			oriPath = oriPath.replace(additionalSDCardFolderPath, sdcardFolderPath);
			// Changes the caller's record, so a later save of lockFileVO would keep the
			// primary-storage path.
			lockFileVO.setOriPath(oriPath);
			
			oriMediaFile = getOriginalMediaFile(lockFileVO);
			transResult = FileUtil.moveFile(lockFile, oriMediaFile);
		}
		
		// A false result from either attempt becomes a FileNotFoundException naming the
		// destination.
		if(!transResult) {
			throw new FileNotFoundException("media file move error : "+oriMediaFile.getAbsolutePath());
		}
		
		// Restores the timestamp the locked file carried, which was copied from the original.
		oriMediaFile.setLastModified(lastModified);
		
		return oriMediaFile.getAbsolutePath();
	}
	
	/**
	 * unlock audio media file
	 * @param lockFileVO
	 * @param customMediaFolderPath
	 * @return
	 * @throws Exception
	 */
	public String unlockAudioMediaFile(LockFileVO lockFileVO, String customMediaFolderPath) throws Exception {
		// Same flow as unlockVideoMediaFile: move back, retry onto primary storage after any
		// exception, and restore the timestamp.
		File lockFile = new File(lockFileVO.getPath());
		if(!lockFile.exists()) {
			throw new Exception("not found lock media file.");
		}
		
		File oriMediaFile = getOriginalMediaFile(lockFileVO, customMediaFolderPath);
		
		long lastModified = lockFile.lastModified();
		
		boolean transResult = false;
		try {
			transResult = FileUtil.moveFile(lockFile, oriMediaFile);
		} catch(Exception e) {
			String oriPath = lockFileVO.getOriPath();
			oriPath = oriPath.replace(additionalSDCardFolderPath, sdcardFolderPath);
			// Rewrites the record's original path from the second card root to the primary root,
			// e.g. /ext/Music/a.mp3 to /sd/Music/a.mp3.
			lockFileVO.setOriPath(oriPath);
			
			oriMediaFile = getOriginalMediaFile(lockFileVO);
			transResult = FileUtil.moveFile(lockFile, oriMediaFile);
		}
		
		// Either move attempt returning false ends in this exception.
		if(!transResult) {
			throw new FileNotFoundException("media file move error : "+oriMediaFile.getAbsolutePath());
		}
		
		oriMediaFile.setLastModified(lastModified);
		
		return oriMediaFile.getAbsolutePath();
	}
	
	/**
	 * get original media file
	 * @param lockFileVO
	 * @return
	 */
	private File getOriginalMediaFile(LockFileVO lockFileVO) {
		// Resolves the destination from the record alone; processOriginalMediaPath also creates
		// missing parent folders.
		String oriFilePath = processOriginalMediaPath(lockFileVO);
		
		File oriMediaFile = new File(oriFilePath);
		
		// check exists for same name file modify name
		if(oriMediaFile.exists()) {
			// If the path is taken, _<millis> goes before the last dot, e.g. /sd/DCIM/a.jpg
			// becomes /sd/DCIM/a_1234.jpg. The new name is not checked again.
			String toPath = oriMediaFile.getAbsolutePath();
			int index = toPath.lastIndexOf(".");
			oriFilePath = toPath.substring(0, index);
			String fileExt = toPath.substring(index);
			
			oriFilePath = new StringBuffer(oriFilePath)
				.append("_").append(String.valueOf(System.currentTimeMillis())).append(fileExt).toString();

			oriMediaFile = new File(oriFilePath);
		}
		
		return oriMediaFile;
	}
	
	/**
	 * get origin file with custom folder path
	 * @param lockFileVO
	 * @param customMediaFolderPath
	 * @return
	 */
	private File getOriginalMediaFile(LockFileVO lockFileVO, String customMediaFolderPath) {
		// With a custom folder, only the file name of the original path is kept, e.g. custom
		// /sd/Out and original /sd/DCIM/a.jpg give /sd/Out/a.jpg. The custom folder is not created
		// here.
		File oriMediaFile = null;
		
		if(StringUtil.isNotEmpty(customMediaFolderPath)) {
			String oriPath = getOriginalMediaPath(lockFileVO);
			File tempFile = new File(oriPath);
			
			String temp = new StringBuffer(customMediaFolderPath).append(FileUtil.FILE_SEPARATOR).append(tempFile.getName()).toString();
			oriMediaFile = new File(temp);
		} else {
			// Without a custom folder, the recorded location is used and its folders are created
			// as needed.
			String oriFilePath = processOriginalMediaPath(lockFileVO);
			oriMediaFile = new File(oriFilePath);
		}
		
		// check exists for same name file modify name
		if(oriMediaFile.exists()) {
			// The same clash rule as the one-argument overload: _<millis> is inserted before the
			// last dot.
			String toPath = oriMediaFile.getAbsolutePath();
			int index = toPath.lastIndexOf(".");
			String oriFilePath = toPath.substring(0, index);
			String fileExt = toPath.substring(index);
			
			oriFilePath = new StringBuffer(oriFilePath)
				.append("_").append(String.valueOf(System.currentTimeMillis())).append(fileExt).toString();

			oriMediaFile = new File(oriFilePath);
		}
		
		return oriMediaFile;
	}

	/**
	 * get original media file path by origin file path save in lock file db
	 * @param lockFileVO
	 * @return
	 */
	private String getOriginalMediaPath(LockFileVO lockFileVO) {
		// Returns the recorded original path, or builds one when it is empty, based on the
		// record's type code.
		String oriFilePath = lockFileVO.getOriPath();
		
		// Types other than 1, 2 and 3 leave the empty value unchanged.
		if(StringUtil.isEmpty(oriFilePath)) {
			switch(lockFileVO.getType()) {
				// Types 1 and 3 get <root>/Pictures/SafeGallery/<displayName>.jpg.
				case 1:
				case 3:
					/* set display name file title -> 평문 file name 없을경우 임시 display name 지정 */
					oriFilePath = String.format("%s/%s/%s/%s.jpg", sdcardFolderPath, 
							Environment.DIRECTORY_PICTURES, "SafeGallery", lockFileVO.getDisplayName());
					break;
				// Type 2 uses the locked file name minus its last suffix, e.g. 1234.mp4.slv gives
				// <root>/Movies/SafeGallery/1234.mp4.
				case 2:
					String video_lockfile = new File(lockFileVO.getPath()).getName();
					oriFilePath = String.format("%s/%s/%s/%s", sdcardFolderPath, 
							Environment.DIRECTORY_MOVIES, "SafeGallery", 
							video_lockfile.substring(0, video_lockfile.lastIndexOf(".")));
					break;
			}
		}
		
		return oriFilePath;
	}

	/**
	 * process real original media path (media folder create and absolute path setting)
	 * @param lockFileVO
	 * @return
	 */
	private String processOriginalMediaPath(LockFileVO lockFileVO) {
		// Makes sure the parent folder of the original path exists. If it cannot be created, the
		// path is moved into the SafeGallery folder under Pictures or Movies, chosen by type,
		// keeping only the file name.
		String resultPath = getOriginalMediaPath(lockFileVO);
		File oriFolder = new File(resultPath).getParentFile();
		
		if(!oriFolder.exists()) {
			oriFolder.mkdirs();
			
			// Reached only when mkdirs failed to create the parent; for other type codes oriFolder
			// stays the folder that failed.
			if(!oriFolder.exists()) {
				switch(lockFileVO.getType()) {
					case 1:
					case 3:
						oriFolder = new File(String.format("%s/%s/%s", sdcardFolderPath, 
									Environment.DIRECTORY_PICTURES, "SafeGallery"));
						break;
					case 2:
						oriFolder = new File(String.format("%s/%s/%s", sdcardFolderPath, 
								Environment.DIRECTORY_MOVIES, "SafeGallery"));
						break;
				}
			
				if(!oriFolder.exists()) oriFolder.mkdirs();

				// The file name comes from the recorded original path, not from the rebuilt
				// default name.
				resultPath = String.format("%s/%s", oriFolder.getAbsolutePath(), FileUtil.getName(lockFileVO.getOriPath()));
			}
		}
		
		return resultPath;
	}
	
	/**
	 * get target lock media folder
	 * @param sourcePath
	 * @param folderName
	 * @return
	 */
	private String getTargetFoldName(String sourcePath, String folderName) {
		// Picks the album folder on the same card as the source: a path that contains the second
		// card root goes to that card's media folder, everything else to primary storage. Example:
		// source /ext/DCIM/a.jpg with second card /ext gives
		// <ext>/.SafeGallery/media/<folderName>.
		String targetFolderPath = null;
		
		if(existAdditionalSDCard) {
			// contains matches the root anywhere in the source path, not only as a prefix.
			if(sourcePath.contains(additionalSDCardFolderPath)) {
				targetFolderPath = new StringBuffer(additionalLockMediaFolderPath).append(FILE_SPEC).append(folderName).toString();
			} else {
				targetFolderPath = new StringBuffer(lockMediaFolderPath).append(FILE_SPEC).append(folderName).toString();
			}	
		} else {
			targetFolderPath = new StringBuffer(lockMediaFolderPath).append(FILE_SPEC).append(folderName).toString();
		}
		
		// The album folder is created on first use; the mkdirs result is not checked.
		if(!FileUtil.exists(targetFolderPath)) new File(targetFolderPath).mkdirs();
		
		return targetFolderPath;
	}
	
	/**
	 * get target lock folder only sdcard
	 * @param mediaOriginalPath
	 * @param folderName
	 * @return
	 */
	private String getTargetFoldNameOnlySdcard(String mediaOriginalPath, String folderName) {
		// Always builds the album folder under primary storage; the lock methods use it as the
		// fallback target when the second card refuses writes.
		String targetFolderPath = null;

		targetFolderPath = new StringBuffer(lockMediaFolderPath).append(FILE_SPEC).append(folderName).toString();
		
		if(!FileUtil.exists(targetFolderPath)) new File(targetFolderPath).mkdirs();
		
		return targetFolderPath;
	}
	
	/**
	 * delete lock media file
	 * @param mediaFileVO
	 */
	public void deleteLockMediaFile(LockFileVO mediaFileVO) {
		// Deletes using the record's locked path and thumbnail path.
		deleteLockMediaFile(mediaFileVO.getPath(), mediaFileVO.getThumPath());
	}
	
	/**
	 * delete lock media file
	 * @param filePath
	 * @param thumPath
	 */
	public void deleteLockMediaFile(String filePath, String thumPath) {
		// delete lock media file
		File lockFile = new File(filePath);
		// Missing files are skipped, and delete results are ignored.
		if(lockFile.exists()) lockFile.delete();

		// delete lock thumbnail file
		if(thumPath != null) {
			// A null thumbnail path skips this step, e.g. for audio, which has no thumbnail.
			File lockThum = new File(thumPath);
			if(lockThum.exists()) lockThum.delete();
		}
		
		// check album folder empty
		String folder_path = FileUtil.getParentDirectory(lockFile.getAbsolutePath());
		// Afterwards the album folder holding the locked file is removed if it is now empty. A
		// null listing, from an I/O error or a non-directory, leaves it alone.
		File folder = new File(folder_path);
		if(folder.exists()) {
			File[] children = folder.listFiles();
			if(children != null && children.length == 0) folder.delete();
		}
	}
	
	/**
	 * get lock media file list
	 * @return
	 */
	public List<File> getLockMediaFiles() {
		// Collects locked files from the primary media folder first, then from the second card's
		// media folder, searching recursively through isLockedMediaFile.
		List<File> files = new ArrayList<File>();

		// check main storage
		File mediaFolder = new File(lockMediaFolderPath);
		if(mediaFolder.exists()) {
			File[] mediaFoldersFile = mediaFolder.listFiles();
			
			if(mediaFoldersFile!=null && mediaFoldersFile.length>0) {
				for(File mediaFile : mediaFoldersFile) isLockedMediaFile(mediaFile, files);
			}
		}
		
		// check additional storage
		if(StringUtil.isNotEmpty(additionalLockMediaFolderPath)) {
			File additionalMediaFolder = new File(additionalLockMediaFolderPath);
			
			if(additionalMediaFolder.exists()) {
				File[] mediaFoldersFile = additionalMediaFolder.listFiles();
				
				if(mediaFoldersFile!=null && mediaFoldersFile.length>0) {
					for(File mediaFile : mediaFoldersFile) isLockedMediaFile(mediaFile, files);
				}
			}
		}
		
		return files;
	}
	
	/**
	 * get all stoage lock media file list for detail info
	 * @return
	 */
	public List<File> getLockMediaFilesForDetail() {
		// Walks the whole primary and second-card roots rather than only the lock folders, so
		// files with lock suffixes anywhere on the cards are found, except inside SmartLock-named
		// folders.
		List<File> files = new ArrayList<File>();

		// check main storage
		File mediaFolder = new File(sdcardFolderPath);
		if(mediaFolder.exists()) {
			File[] mediaFoldersFile = mediaFolder.listFiles();
			
			if(mediaFoldersFile!=null && mediaFoldersFile.length>0) {
				for(File mediaFile : mediaFoldersFile) isLockedMediaFile(mediaFile, files);
			}
		}
		
		// check additional storage
		if(StringUtil.isNotEmpty(additionalSDCardFolderPath)) {
			File additionalMediaFolder = new File(additionalSDCardFolderPath);
			
			if(additionalMediaFolder.exists()) {
				File[] mediaFoldersFile = additionalMediaFolder.listFiles();
				
				if(mediaFoldersFile!=null && mediaFoldersFile.length>0) {
					for(File mediaFile : mediaFoldersFile) isLockedMediaFile(mediaFile, files);
				}
			}
		}
		
		return files;
	}

	/**
	 * analyize locked media file
	 * @param file
	 * @param files
	 */
	private void isLockedMediaFile(File file, List<File> files) {
		// Recursive scan. Directories with a SmartLock name are not entered; they fall through to
		// the suffix test, which their names do not match. Other directories are descended into,
		// and then the method returns.
		if(file.exists()) {
			if(file.isDirectory()) {
				// The three names are compared case-insensitively.
				if(file.getName().equalsIgnoreCase(SMART_LOCK_FOLD[0]) || file.getName().equalsIgnoreCase(SMART_LOCK_FOLD[1]) || 
						file.getName().equalsIgnoreCase(SMART_LOCK_FOLD[2])) {
					// smart lock folders are not searched, only checked by name below
				} else {
					File[] mediaFoldersFile = file.listFiles();
					
					if(mediaFoldersFile!=null && mediaFoldersFile.length>0) {
						for(File mediaFile : mediaFoldersFile) {
							isLockedMediaFile(mediaFile, files);
						}
					}
					
					// Returning here keeps a directory whose name happens to end in a lock suffix
					// from being added itself.
					return;
				}
			}
			
			// only img, vid, web img, audio -> mediaFile.slm, mediaFile.slv, mediaFile.slw, mediaFile.sla
			if(file.getName().endsWith(".slm") || file.getName().endsWith(".slv") || 
					file.getName().endsWith(".slw") || file.getName().endsWith(".sla")) {
				// Only .slm, .slv, .slw and .sla files are added, with case-sensitive matching;
				// .slt thumbnails are left out.
				files.add(file);
			}
		}
	}
	
	/**
	 * save share lock file
	 * @param lockFileVO
	 * @return
	 * @throws Exception
	 */
	public File saveShareLockImage(LockFileVO lockFileVO) throws Exception {
		// Writes an unlocked copy of a locked image into the share folder, named after the
		// original file with _<millis> added on a clash, and returns it. The locked file is kept.
		File oriMediaFile = getOriginalMediaFile(lockFileVO, lockShareFolderPath);
		unlockImageFile(new File(lockFileVO.getPath()), oriMediaFile);
		
		return oriMediaFile;
	}
	
	/**
	 * delete all share lock media files
	 */
	public void deleteShareLockImages() {
		// Removes every file and subfolder in the share folder. A null listing or any other
		// exception is swallowed, so the call never fails.
		try {
			File shareFolder = new File(lockShareFolderPath);
			if(shareFolder.exists()) {
				File[] shareFiles = shareFolder.listFiles();
				
				for(File shareFile : shareFiles) {
					if(shareFile.exists()) {
						if(shareFile.isFile()) {
							FileUtil.delete(shareFile.getAbsolutePath());
						} else if(shareFile.isDirectory()) {
							FileUtil.deleteDir(shareFile.getAbsolutePath());
						}
					}
				}
			}
		} catch(Exception ignore) {}
	}
	
	/**
	 * delete lock folder -> is empty
	 */
	public void deleteEmptyLockFolder() {
		// Deletes empty album folders directly under the primary media folder only; the second
		// card's media folder is not touched.
		try {
			// delete empty lock folder
			File lockMedia = new File(lockMediaFolderPath);
			
			File[] lockFolderFile = lockMedia.listFiles();
			if(lockFolderFile != null) {
				int length = lockFolderFile.length;
			
				for(int i=0; i<length; i++) {
					if(lockFolderFile[i].isDirectory()) {
						// A folder that has any entry, even a hidden one, is kept; errors are
						// swallowed by the outer catch.
						if(lockFolderFile[i].list().length == 0) {
							lockFolderFile[i].delete();
						}
					}
				}
			}
		} catch(Exception ignore) {}
	}
	
	/**
	 * unlock image real file -> jpg, png, gif
	 * @param lockFile
	 * @param oriMediaFile
	 * @throws Exception
	 */
	private void unlockImageFile(File lockFile, File oriMediaFile) throws Exception {
		// Copies a locked image back to oriMediaFile without its header. The locked file stays,
		// and the copy takes the locked file's timestamp.
		ByteBuffer bufferHeader = null;
		FileInputStream fis = null;
		FileChannel srcChannel = null;
		FileOutputStream fos = null;
		FileChannel destChannel = null;
		
		try {
			bufferHeader = ByteBuffer.allocateDirect(1024*4);
			// Read before copying, so that the restored file can carry it.
			long lastModified = lockFile.lastModified();
			fis = new FileInputStream(lockFile);
			
			srcChannel = fis.getChannel();
			
			// open original media file
			try {
				fos = new FileOutputStream(oriMediaFile);
				destChannel = fos.getChannel();
			} catch(FileNotFoundException e) {
				// On 4.4+, a destination on the second card that cannot be opened becomes
				// NoWritePermissionException, which unlockImageMediaFile catches to retry on
				// primary storage. Other open failures are rethrown unchanged.
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT && 
						existAdditionalSDCard && oriMediaFile.getAbsolutePath().startsWith(additionalSDCardFolderPath)) {
					// can't write extension sdcard (kitkat+)
					throw new NoWritePermissionException(e, oriMediaFile.getAbsolutePath());
				} else {
					throw e;
				}
			}
			
			// skip trans header
			fis.skip(LOCK_MEDIA_HEADER_LENGTH);
			
			// trans file
            while(srcChannel.read(bufferHeader) > 0) {
            	// The stream and its channel share one file position, so skipping on the stream
            	// makes the channel's first read start right after the header. The loop then
            	// copies 4096-byte chunks until read returns -1.
            	bufferHeader.flip();
                destChannel.write(bufferHeader);
                bufferHeader.clear();
            }
            
			// set lock media file's last modified
			oriMediaFile.setLastModified(lastModified);
		} finally {
			// Everything is closed even when the copy throws; closing a stream also closes its
			// channel.
			if(fis!=null) fis.close();
			if(srcChannel!=null) srcChannel.close();
			if(fos!=null) fos.close();
			if(destChannel!=null) destChannel.close();
		}
	}
	
	/**
	 * create lock image file's header using camera media file info
	 * @param mediaFileInfo
	 * @return
	 */
	private byte[] createLockImageHeader(CameraMediaInfo mediaFileInfo) {
		// Lays the header out as "<length>|<path>|<lat>|<lon>|<added>|<modified>|<orientation>",
		// zero-padded to LOCK_MEDIA_HEADER_LENGTH bytes. Example: /sd/a.jpg, 37.5, 127.0, 10, 20,
		// 90 give the fields text "/sd/a.jpg|37.5|127.0|10|20|90" of length 29, stored as
		// "29|/sd/a.jpg|37.5|127.0|10|20|90".
		byte[] header = new byte[LOCK_MEDIA_HEADER_LENGTH];
		StringBuffer sb = new StringBuffer();
		sb.append(mediaFileInfo.getData()).append("|");
		sb.append(String.valueOf(mediaFileInfo.getLatitude())).append("|");
		sb.append(String.valueOf(mediaFileInfo.getLongitude())).append("|");
		sb.append(String.valueOf(mediaFileInfo.getDateAdded())).append("|");
		sb.append(String.valueOf(mediaFileInfo.getDateModified())).append("|");
		sb.append(String.valueOf(mediaFileInfo.getOrientation()));
		String realHeader = sb.toString();
		sb = new StringBuffer();
		// The prefix counts characters; readLockMediaHeader cuts by the same character count after
		// decoding.
		sb.append(String.valueOf(realHeader.length())).append("|").append(realHeader);
		byte[] writeHeader = sb.toString().getBytes();
		// Bytes past LOCK_MEDIA_HEADER_LENGTH are dropped; a shorter header leaves the remaining
		// bytes at zero.
		System.arraycopy(writeHeader, 0, header, 0, (writeHeader.length<LOCK_MEDIA_HEADER_LENGTH)?writeHeader.length:LOCK_MEDIA_HEADER_LENGTH);
		
		return header;
	}
	
	/**
	 * create lock web media file's header using photo url
	 * @param photo_url
	 * @return
	 */
	private byte[] createLockImageHeader(String photo_url) {
		// Same layout as the media-info overload, with zero coordinates and orientation, and the
		// current time for both dates.
		byte[] header = new byte[LOCK_MEDIA_HEADER_LENGTH];
		StringBuffer sb = new StringBuffer();
		long time_now = System.currentTimeMillis();
		sb.append(photo_url).append("|");
		sb.append(String.valueOf(0)).append("|");
		sb.append(String.valueOf(0)).append("|");
		sb.append(String.valueOf(time_now)).append("|");
		sb.append(String.valueOf(time_now)).append("|");
		sb.append(String.valueOf(0));
		String realHeader = sb.toString();
		sb = new StringBuffer();
		sb.append(String.valueOf(realHeader.length())).append("|").append(realHeader);
		// Encoded with the platform default charset, the same one readLockMediaHeader decodes
		// with.
		byte[] writeHeader = sb.toString().getBytes();
		System.arraycopy(writeHeader, 0, header, 0, (writeHeader.length<LOCK_MEDIA_HEADER_LENGTH)?writeHeader.length:LOCK_MEDIA_HEADER_LENGTH);
		
		return header;
	}
	
	/**
	 * decode bitmap
	 * @param path
	 * @return
	 */
	private Bitmap loadBitmapForThumbnail(String path) {
		// Decodes in two passes: a bounds-only pass to read the size, then a subsampled decode at
		// 2 bytes per pixel. Returns null when the file cannot be decoded.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
	 	options.inJustDecodeBounds = true;
	 	
	 	// get options image width
	 	BitmapFactory.decodeFile(path, options);
	 	
	 	// check option's width height
	 	int imageHeight = options.outWidth;
	    int imageWidth = options.outHeight;
	    
	    // The sample size comes from the smaller side divided by 1024, rounded. Example: 4000x3000
	    // gives round(2.93)=3, which the decoder lowers to a power of two (2), producing
	    // 2000x1500. At 3000x800, round(0.78)=1 keeps full size.
	    if (imageHeight > BITMAP_SIZE_FOR_CONVERT_THUMB || imageWidth > BITMAP_SIZE_FOR_CONVERT_THUMB) {
	    	if (imageHeight > imageWidth) {
	    		options.inSampleSize = Math.round((float)imageWidth / (float)BITMAP_SIZE_FOR_CONVERT_THUMB);    		
	    	} else {
	    		options.inSampleSize = Math.round((float)imageHeight / (float)BITMAP_SIZE_FOR_CONVERT_THUMB);    		
	    	}
	    }

	 	// Switching this back makes the second decodeFile call return real pixels, using the
	 	// sample size set above.
	 	options.inJustDecodeBounds = false;
		Bitmap bitImg = BitmapFactory.decodeFile(path, options);
		
		return bitImg;
	}
	
	/**
	 * @return the sdcardFolderPath
	 */
	public String getSdcardFolderPath() {
		return sdcardFolderPath;
	}

	/**
	 * @return the lockFolderPath
	 */
	public String getLockFolderPath() {
		return lockFolderPath;
	}

	/**
	 * @return the lockMediaFolderPath
	 */
	public String getLockMediaFolderPath() {
		return lockMediaFolderPath;
	}

	/**
	 * @return the additionalSDCardFolderPath
	 */
	public String getAdditionalSDCardFolderPath() {
		// Null or empty when no second card was reported; kept even if its folder setup failed.
		return additionalSDCardFolderPath;
	}

	/**
	 * @return the additionalLockMediaFolderPath
	 */
	public String getAdditionalLockMediaFolderPath() {
		// Null when there is no usable second card.
		return additionalLockMediaFolderPath;
	}

	/**
	 * @return the additionalLockFolderPath
	 */
	public String getAdditionalLockFolderPath() {
		// Null when there is no usable second card.
		return additionalLockFolderPath;
	}

	/**
	 * @return the existAdditionalSDCard
	 */
	public boolean existAdditionalSDCard() {
		// False when no card was reported or its folder setup threw during construction.
		return existAdditionalSDCard;
	}
}
