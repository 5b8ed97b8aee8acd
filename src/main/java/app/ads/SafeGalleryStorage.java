/*
 * Manages a hidden media vault. It builds a .SafeGallery tree with media and share folders on
 * primary storage and, when a card root is configured, a second tree on the card, then moves or
 * copies media into and out of it. Locking either moves a file whole under a millisecond-based
 * name (.slv, .sla) or writes a 1024-byte text header followed by the original bytes (.slm, .slw),
 * plus an optional JPEG thumbnail (.slt). Copies and shares drop those first 1024 bytes. Most
 * write paths retry under primary storage when the card target cannot be written. All paths are
 * fixed by the constructor, so every other method depends on it having succeeded.
 */
package app.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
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

import l7.LockableFile;
import app.camera.media.CameraPhotoInfo;
import app.util.FileUtils;
import app.util.StringUtil;
import peltaren.android.common.resource.NotFoundExternalStorageException;
import peltaren.android.gallerylocklite.data.NoWritePermissionException;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;

/**
 * PATH_SEPARATOR is not declared in this class, so it comes from the implemented constants
 * interface. The directory fields are set once during construction and only read afterwards.
 */
public class SafeGalleryStorage implements h8.StorageConstants {

	/**
	 * 내장 저장소 루트 경로
	 */
	private String externalStorageRoot;
	
	/**
	 * SafeGallery 디렉토리 경로
	 */
	private String safeGalleryDir;
	
	/**
	 * Media 디렉토리 경로
	 */
	private String mediaDir;
	
	/**
	 * Share Dir
	 */
	private String shareDir;
	
	/**
	 * 보안 파일 경로 SdCard
	 */
	private String externalLockRoot;
	
	/**
	 * 사용가능한 외장보안파일 공간이 존재하는가?
	 */
	private boolean externalLockEnabled = false;
	
	/**
	 * 잠금 미디어 저장 경로 SdCard
	 */
	private String externalSafeGalleryDir;
	/**
	 * Media folder inside externalSafeGalleryDir. It is null whenever externalLockEnabled is
	 * false, so callers must check that flag before using it.
	 */
	private String externalMediaDir;
	
	/**
	 * 숨김폴더 목록
	 */
	public final String[] lockFolderNames = {".SmartLock", "SmartLock", ".smart_lock"};
	
	/**
	 * Throws when primary storage is not mounted, so every instance has externalStorageRoot set.
	 * External locking starts enabled only when the settings hold a non-empty card root, and
	 * initDirectories may still turn it off.
	 */
	public SafeGalleryStorage() throws NotFoundExternalStorageException {
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			throw new NotFoundExternalStorageException("external storage not found.");
		}
		this.externalStorageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
		AppSettings appSettings = AppSettings.getInstance();
		this.externalLockRoot = appSettings.getSdCardRoot();
		if(StringUtil.isNotEmpty(externalLockRoot)) {
			externalLockEnabled = true;
		}
		
		// Must run after externalLockEnabled is decided, because that flag controls whether the
		// card-side tree is built.
		initDirectories();
	}
	
	/**
	 * Creates <root>/.SafeGallery with media and share folders and an empty .nomedia marker, which
	 * tells the Android media scanner to skip the tree. Existing entries are left alone, so
	 * constructing the class repeatedly is harmless.
	 */
	private void initDirectories() {
		//내부저장소 초기화
		this.safeGalleryDir = new StringBuffer(externalStorageRoot).append(PATH_SEPARATOR).append(".SafeGallery").toString();
		this.mediaDir = new StringBuffer(safeGalleryDir).append(PATH_SEPARATOR).append("media").toString();
		this.shareDir = new StringBuffer(safeGalleryDir).append(PATH_SEPARATOR).append("share").toString();
		
		//디렉토리 생성
		File sgDir = new File(safeGalleryDir);
		if(!sgDir.exists()) {
			sgDir.mkdirs();
		}
		
		//.nomedia 파일 생성
		File noMediaFile = new File(new StringBuffer(safeGalleryDir).append(PATH_SEPARATOR).append(".nomedia").toString());
		if(!noMediaFile.exists()) {
			// A failure to create the marker is ignored, and the folders are still created.
			try {
				FileUtils.createFile(noMediaFile.getAbsolutePath());
			} catch (Exception e) {}
		}
		
		File mDir = new File(mediaDir);
		if(!mDir.exists()) {
			mDir.mkdirs();
		}
		
		// Builds the same layout on the card, except for the share folder, which exists only on
		// primary storage.
		if(externalLockEnabled) {
			try {
				//외부저장소 초기화
				this.externalSafeGalleryDir = new StringBuffer(externalLockRoot).append(PATH_SEPARATOR).append(".SafeGallery").toString();
				this.externalMediaDir = new StringBuffer(externalSafeGalleryDir).append(PATH_SEPARATOR).append("media").toString();
	
				//디렉토리 생성
				File externalSgDir = new File(externalSafeGalleryDir);
				if(!externalSgDir.exists()) {
					externalSgDir.mkdirs();
				}
				
				//.nomedia 파일 생성
				File externalNoMediaFile = new File(new StringBuffer(externalSafeGalleryDir).append(PATH_SEPARATOR).append(".nomedia").toString());
				if(!externalNoMediaFile.exists()) {
					try {
						FileUtils.createFile(externalNoMediaFile.getAbsolutePath());
					} catch (Exception e) {}
				}
				File externalMDir = new File(externalMediaDir);
				if(!externalMDir.exists()) {
					externalMDir.mkdirs();
				}
			} catch(Exception e) {
				externalLockEnabled = false;
				externalMediaDir = null;
				externalSafeGalleryDir = null;
			}
		} else {
			externalMediaDir = null;
			externalSafeGalleryDir = null;
		}
		
		//share 디렉토리 생성
		File shareDirFile = new File(shareDir);
		if(!shareDirFile.exists()) {
			shareDirFile.mkdirs();
		}
	}
	
	/**
	 * 미디어 보안 파일 이동
	 * @param lockFile : 잠금 파일
	 * @param destDir : 이동 대상 디렉토리 경로
	 * @throws Exception
	 */
	public String moveMedia(LockFileVO lockFile, String destDir) throws Exception {
		// Moves the locked file out as it is, header included, and puts the lock file's
		// modification time on the result.
		File srcFile = new File(lockFile.getPath());
		if(!srcFile.exists()) {
			throw new Exception("not found lock media file.");
		}
		
		// With a non-empty destDir, the name comes from the original path. Otherwise the original
		// location is used, with _<millis> inserted before the extension if a file is already
		// there.
		File destFile = getTargetFile(lockFile, destDir);
		
		//파일 이동
		long time = srcFile.lastModified();
		boolean isOk = false;
		
		try {
			isOk = FileUtils.moveFile(srcFile, destFile);
		} catch(Exception e) {
			// If the first move throws, the card root in the original path is replaced with the
			// primary root and a fresh target is resolved, so the file lands at the matching place
			// on primary storage. The lockFile object is changed in place.
			lockFile.setOriPath(lockFile.getOriPath().replace(externalLockRoot, externalStorageRoot));
			destFile = makeUniqueFile(lockFile);
			isOk = FileUtils.moveFile(srcFile, destFile);
		}
		
		// A false result from either attempt is reported as FileNotFoundException naming the last
		// target tried.
		if(!isOk) {
			throw new FileNotFoundException("media file move error : "+destFile.getAbsolutePath());
		} else {
			destFile.setLastModified(time);
		}
		return destFile.getAbsolutePath();
	}
	
	/**
	 * 잠금 파일 복사
	 * @param lockFile
	 * @param destDirPath
	 * @return
	 * @throws Exception
	 */
	public String copyMedia(LockFileVO lockFile, String destDirPath) throws Exception {
		// Copies instead of moving, through copyFile, so the lock file stays and the copy lacks
		// the first 1024 bytes of the source.
		File srcFile = new File(lockFile.getPath());
		if(!srcFile.exists()) {
			throw new Exception("not found lock media file : "+lockFile.getPath());
		}
		
		//복사 대상 파일
		File destFile = getTargetFile(lockFile, destDirPath);
		
		long time = srcFile.lastModified();
		try {
			copyFile(srcFile, destFile);
		} catch(NoWritePermissionException e) {
			lockFile.setOriPath(lockFile.getOriPath().replace(externalLockRoot, externalStorageRoot));
			destFile = makeUniqueFile(lockFile);
			copyFile(srcFile, destFile);
		}
		destFile.setLastModified(time);
		return destFile.getAbsolutePath();
	}
	
	/**
	 * 미디어 보안 파일 이동(썸네일제외)
	 * @param lockFile : 미디어 보안 파일
	 * @param destDir : 이동 대상 디렉토리 경로
	 * @throws Exception
	 */
	public String moveMediaToFolder(LockFileVO lockFile, String destDir) throws Exception {
		//옮기고자 하는 대상
		File srcFile = new File(lockFile.getPath());
		// Uses the same move, fallback and timestamp steps as moveMedia.
		if(!srcFile.exists()) {
			throw new Exception("not found lock media file.");
		}
		
		File destFile = getTargetFile(lockFile, destDir);
		
		//파일 이동
		long time = srcFile.lastModified();
		boolean isOk = false;
		try {
			isOk = FileUtils.moveFile(srcFile, destFile);
		} catch(Exception e) {
			lockFile.setOriPath(lockFile.getOriPath().replace(externalLockRoot, externalStorageRoot));
			destFile = makeUniqueFile(lockFile);
			isOk = FileUtils.moveFile(srcFile, destFile);
		}
		
		if(!isOk) {
			throw new FileNotFoundException("media file move error : "+destFile.getAbsolutePath());
		} else {
			destFile.setLastModified(time);
		}
		return destFile.getAbsolutePath();
	}
	
	/**
	 * 지정 영역에 잠금 파일 복사
	 * @param lockFile
	 * @return
	 * @throws Exception
	 */
	public File exportToShare(LockFileVO lockFile) throws Exception {
		// Copies into the share folder, dropping the header through copyFile. There is no fallback
		// here, so any copy error reaches the caller. Entries stay until clearShareDir runs.
		File output = getTargetFile(lockFile, shareDir);
		copyFile(new File(lockFile.getPath()), output);
		return output;
	}
	
	/**
	 * Deletes every file and subfolder in the share folder. Any failure, including a null listing,
	 * is swallowed, so this never throws but may leave entries behind.
	 */
	public void clearShareDir() {
		try {
			File shareDirFile = new File(shareDir);
			if(shareDirFile.exists()) {
				File[] files = shareDirFile.listFiles();
				for(File file : files) {
					if(file.exists()) {
						if(file.isFile()) {
							FileUtils.deleteFile(file.getAbsolutePath());
						} else if(file.isDirectory()) {
							FileUtils.deleteDirectory(file.getAbsolutePath());
						}
					}
				}
			}
		} catch(Exception e) {}
	}
	
	/**
	 * 잠금파일 생성
	 * @param srcFile
	 * @param folder
	 * @return
	 * @throws Exception
	 */
	public String[] lockImageItem(Context context, CameraPhotoInfo srcFile, String folder) throws Exception {
		// paths[0] receives the new .slm file and paths[1] the thumbnail, which stays null when
		// MediaStore returns no bitmap.
		String[] paths = new String[2];
		
		// The vault folder follows the source: a file under the card root is locked on the card,
		// and anything else on primary storage.
		String tempPath = getMediaDir(srcFile.getPath(), folder);
		
		FileOutputStream out = null;
		FileOutputStream thumbOut = null;
		
		FileChannel source = null;
		FileChannel destination = null;
		FileInputStream in = null;
		
		//잠금준비
		String mediaName = new StringBuffer(tempPath).append(PATH_SEPARATOR).append(System.currentTimeMillis()).toString();
		
		File mediaFile = new File(srcFile.getPath());
		if(!mediaFile.exists()) {
			throw new FileNotFoundException("not found media file : "+srcFile.getPath());
		}
		
		try {
			long time = mediaFile.lastModified();
			
			paths[0] = mediaName+".slm";
			File safeFile = new File(paths[0]);
			
			//Write Item Info
			byte[] buffer = buildItemHeader(srcFile);
			
			// One 4096-byte direct buffer carries the header first and then the file in chunks.
			// The flip before each write and the clear after it keep position and limit in step.
			ByteBuffer byteBuffer = ByteBuffer.allocateDirect(4096);
			
			in = new FileInputStream(mediaFile);
			source = in.getChannel();
			
			try {
				out = new FileOutputStream(safeFile);
				destination = out.getChannel();
			} catch(FileNotFoundException e) {
				if(externalLockEnabled && safeFile.getAbsolutePath().startsWith(externalLockRoot)) {
					tempPath = getMainMediaDir(srcFile.getPath(), folder);
					mediaName = new StringBuffer(tempPath).append(PATH_SEPARATOR).append(System.currentTimeMillis()).toString();
					paths[0] = mediaName+".slm";
					safeFile = new File(paths[0]);
					out = new FileOutputStream(safeFile);
					destination = out.getChannel();
				} else {
					throw e;
				}
			}

			// The full 1024-byte header goes in before any media byte, so readHeaderFields and
			// copyFile can find or skip it at a fixed offset.
			byteBuffer.put(buffer, 0, buffer.length);
			byteBuffer.flip();
			destination.write(byteBuffer);
			byteBuffer.clear();
			
			while(source.read(byteBuffer) > 0) {
				byteBuffer.flip();
				destination.write(byteBuffer);
				byteBuffer.clear();
			}

			// Copies the source's modification time onto the vault file.
			safeFile.setLastModified(time);
			
			// The streams are closed before the thumbnail step. The finally block closes them
			// again, which has no effect on streams that are already closed.
			in.close();
			source.close();
			
			out.close();
			destination.close();
			
			Bitmap resized = null;
			try {
				// The thumbnail is looked up by MediaStore id, not by path, so only indexed media
				// get one. Thumbnail errors are swallowed so they never undo the lock.
				resized = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), srcFile.getId(), MediaStore.Images.Thumbnails.MICRO_KIND, null);
				if(resized != null) {
					try {
						paths[1] = mediaName+".slt";
						thumbOut = new FileOutputStream(paths[1]);
						resized.compress(Bitmap.CompressFormat.JPEG, 100, thumbOut);
						thumbOut.flush();
					} catch(Exception e) {} finally {
						if(thumbOut != null) thumbOut.close();
					}
				}
			} catch(Exception e) {
			} finally {
				// Recycling frees the bitmap's pixel memory as soon as the JPEG has been written.
				if(resized != null) resized.recycle();
			}
		} finally {
			if(in != null) in.close();
			if(source != null) source.close();
			if(out != null) out.close();
			if(destination != null) destination.close();
		}
		
		return paths;
	}
	
	/**
	 * 동영상 파일을 잠금 폴더로 이동하고 썸네일 생성
	 * @param srcFile
	 * @param folder
	 * @return
	 * @throws Exception
	 */
	public String[] lockVideoItem(Context context, CameraPhotoInfo srcFile, String folder) throws Exception {
		// Videos are moved whole, with no header, so the source file leaves its folder.
		String[] paths = new String[2];
		String tempPath = getMediaDir(srcFile.getPath(), folder);
		
		//잠금준비
		String mediaName = new StringBuffer(tempPath).append(PATH_SEPARATOR).append(System.currentTimeMillis()).toString();
		String ext = FileUtils.getFileExtension(srcFile.getPath());
		
		File mediaFile = new File(srcFile.getPath());
		if(!mediaFile.exists()) {
			throw new FileNotFoundException("not found media file : "+srcFile.getPath());
		}
		
		// The original extension stays in the name, so clip.mp4 becomes <millis>.mp4.slv.
		// resolveOriginalPath later strips .slv to get <millis>.mp4.
		paths[0] = mediaName+"."+ext+".slv";
		File safeFile = new File(paths[0]);
		
		long time = mediaFile.lastModified();
		boolean isOk = false;
		try {
			isOk = FileUtils.moveFile(mediaFile, safeFile);
		} catch(FileNotFoundException e) {
			if(externalLockEnabled && safeFile.getAbsolutePath().startsWith(externalLockRoot)) {
				tempPath = getMainMediaDir(srcFile.getPath(), folder);
				mediaName = new StringBuffer(tempPath).append(PATH_SEPARATOR).append(System.currentTimeMillis()).toString();
				paths[0] = mediaName+"."+ext+".slv";
				safeFile = new File(paths[0]);
				isOk = FileUtils.moveFile(mediaFile, safeFile);
			} else {
				throw e;
			}
		}
		if(!isOk) {
			throw new FileNotFoundException(String.format("media file move error : %s, %s", srcFile.getPath(), paths[0]));
		} else {
			safeFile.setLastModified(time);
		}
		
		Bitmap resized = null;
		FileOutputStream thumbOut = null;
		try {
			resized = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), srcFile.getId(), MediaStore.Video.Thumbnails.MICRO_KIND, null);
			if(resized != null) {
				try {
					// The thumbnail shares the base name, as <millis>.slt, without the media
					// extension.
					paths[1] = mediaName+".slt";
					thumbOut = new FileOutputStream(paths[1]);
					resized.compress(Bitmap.CompressFormat.JPEG, 100, thumbOut);
					thumbOut.flush();
				} catch(Exception e) {} finally {
					if(thumbOut != null) thumbOut.close();
				}
			}
		} catch(Exception e) {
		} finally {
			if(resized != null) resized.recycle();
		}
		return paths;
	}
	
	/**
	 * Locks a file known only by its path. The header carries the path, zero width, height and
	 * orientation, and the current time for both dates.
	 */
	public String[] lockMediaPath(Context context, String mediaPath, String folder) throws Exception {
		String[] paths = new String[2];
		String tempPath = getMediaDir(mediaPath, folder);
		
		String mediaName = new StringBuffer(tempPath).append(PATH_SEPARATOR).append(System.currentTimeMillis()).toString();
		
		File mediaFile = new File(mediaPath);
		if(!mediaFile.exists()) {
			throw new FileNotFoundException("not found media file : "+mediaPath);
		}
		
		//Write Item Info
		Bitmap resized = decodeSampledBitmap(mediaPath);
		byte[] buffer = buildEmptyHeader(mediaPath);
		
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(4096);
		
		FileInputStream in = null;
		FileOutputStream out = null;
		
		try {
			long time = mediaFile.lastModified();
			FileChannel source = null;
			FileChannel destination = null;
			
			paths[0] = mediaName+".slw";
			File safeFile = new File(paths[0]);
			
			in = new FileInputStream(mediaFile);
			source = in.getChannel();
			
			try {
				out = new FileOutputStream(safeFile);
				destination = out.getChannel();
			} catch(FileNotFoundException e) {
				// Uses the same card-to-primary retry as lockImageItem.
				if(externalLockEnabled && safeFile.getAbsolutePath().startsWith(externalLockRoot)) {
					tempPath = getMainMediaDir(mediaPath, folder);
					mediaName = new StringBuffer(tempPath).append(PATH_SEPARATOR).append(System.currentTimeMillis()).toString();
					paths[0] = mediaName+".slm";
					safeFile = new File(paths[0]);
					out = new FileOutputStream(safeFile);
					destination = out.getChannel();
				} else {
					throw e;
				}
			}
			
			byteBuffer.put(buffer, 0, buffer.length);
			byteBuffer.flip();
			destination.write(byteBuffer);
			byteBuffer.clear();
			
			while(source.read(byteBuffer) > 0) {
				byteBuffer.flip();
				destination.write(byteBuffer);
				byteBuffer.clear();
			}
			
			safeFile.setLastModified(time);
			in.close();
			source.close();
			out.close();
			destination.close();
			
			//썸네일
			if(resized != null) {
				paths[1] = mediaName+".slt";
				Bitmap thumb = null;
				try {
					BufferedOutputStream thumbOut = new BufferedOutputStream(new FileOutputStream(paths[1]));
					// extractThumbnail scales and center-crops the image to 150 by 150 pixels.
					thumb = ThumbnailUtils.extractThumbnail(resized, 150, 150);
					thumb.compress(Bitmap.CompressFormat.JPEG, 100, thumbOut);
					thumbOut.close();
				} catch(Exception e) {
				} finally {
					// Both bitmaps are recycled here whether or not the JPEG was written.
					resized.recycle();
					if(thumb != null) {
						thumb.recycle();
					}
				}
			}
		} finally {
			if(in != null) in.close();
			if(out != null) out.close();
		}
		return paths;
	}
	
	/**
	 * Moves a file whole into the vault as <millis>.<ext>.sla and returns its final path.
	 */
	public String moveMediaFile(Context context, LockableFile srcFile, String newFolder) throws Exception {
		//잠금준비
		String toPath = getMediaDir(srcFile.getPath(), newFolder);
		String mediaName = new StringBuffer(toPath).append(PATH_SEPARATOR).append(System.currentTimeMillis()).toString();
		String ext = FileUtils.getFileExtension(srcFile.getPath());
		
		File mediaFile = new File(srcFile.getPath());
		if(!mediaFile.exists()) {
			throw new Exception("not found media file : "+srcFile.getPath());
		}
		
		// The assignment inside the constructor call switches toPath from the folder to the full
		// file path, and that path is what gets returned.
		File safeFile = new File(toPath = mediaName+"."+ext+".sla");
		
		long time = mediaFile.lastModified();
		boolean isOk = false;
		try {
			isOk = FileUtils.moveFile(mediaFile, safeFile);
		} catch(Exception e) {
			// Any exception, not only FileNotFoundException, triggers the primary-storage retry
			// when the target was on the card.
			if(externalLockEnabled && safeFile.getAbsolutePath().startsWith(externalLockRoot)) {
				toPath = getMainMediaDir(srcFile.getPath(), newFolder);
				mediaName = new StringBuffer(toPath).append(PATH_SEPARATOR).append(System.currentTimeMillis()).toString();
				toPath = mediaName+"."+ext+".sla";
				safeFile = new File(toPath);
				isOk = FileUtils.moveFile(mediaFile, safeFile);
			} else {
				throw e;
			}
		}
		
		if(!isOk) {
			throw new Exception(String.format("media file move error : %s, %s", srcFile.getPath(), toPath));
		} else {
			safeFile.setLastModified(time);
		}
		return toPath;
	}
	
	
	/**
	 * Removes only direct subfolders of the primary media folder that have no entries. Nested
	 * folders and the card-side tree are not touched, and errors are ignored.
	 */
	public void deleteEmptyDirs() {
		try {
			//미디어 폴더 비우고
			File dir = new File(mediaDir);
			File[] files = dir.listFiles();
			if(files != null) {
				for(File file : files) {
					if(file.isDirectory()) {
						if(file.list().length == 0) {
							file.delete();
						}
					}
				}
			}
		} catch(Exception e) {
		}
	}
	
	/**
	 * 잠금 파일 삭제. 잠금 미디어를 포함한 관련 파일 모두 삭제
	 * @param xSlx
	 * @param thumbPath
	 */
	public void deleteLockFiles(String xSlx, String thumbPath) {
		//확장자 잠금 파일 삭제
		File xslxFile = new File(xSlx);
		if(xslxFile.exists()) {
			xslxFile.delete();
		}
		// thumbPath is null for items that were locked without a thumbnail.
		if(thumbPath != null) {
			File thumbFile = new File(thumbPath);
			if(thumbFile.exists()) {
				thumbFile.delete();
			}
		}
		
		//상위 폴더가 비어있으면 상위 폴더 삭제
		String parentPath = FileUtils.getParentPath(xslxFile.getAbsolutePath());
		File parentFile = new File(parentPath);
		if(parentFile.exists()) {
			if(parentFile.listFiles().length == 0) {
				parentFile.delete();
			}
		}
	}
	
	public void deleteLockFile(LockFileVO lockFile) {
		deleteLockFiles(lockFile.getPath(), lockFile.getThumPath());
	}
	
	/**
	 * Returns null unless the file exists and its first read yields exactly 1024 bytes. Any parse
	 * error also yields null.
	 */
	public static String[] readHeaderFields(String filePath) {
		String[] data = null;
		File file = new File(filePath);
		if(file.exists()) {
			BufferedInputStream in = null;
			try {
				in = new BufferedInputStream(new FileInputStream(file));
				byte[] buffer = new byte[1024];
				String temp = null;
				if(in.read(buffer) == 1024) {
					temp = new String(buffer, 0 , buffer.length);
				}
				
				if(StringUtil.isNotEmpty(temp)) {
					// The header layout is <length>|<fields>, zero-padded. For
					// 16|/x.jpg|0|0|5|5|0, index is 2 and headerSize is 16, so substring(3, 19)
					// keeps the field text. That text splits into six tokens: path, width, height,
					// date taken, date modified and orientation.
					int index = temp.indexOf("|");
					int headerSize = Integer.parseInt(temp.substring(0, index));
					temp = temp.substring(index+1, index+headerSize+1);
					// StringTokenizer skips empty tokens, so an empty field shifts every later
					// field down one place.
					StringTokenizer token = new StringTokenizer(temp, "|");
					data = new String[token.countTokens()];
					for(int x=0;x<data.length;x++) {
						data[x] = token.nextToken();
					}
				}
			} catch(Exception e) {
			} finally {
				if(in != null) {
					try {
						in.close();
					} catch (Exception e) {}
				}
			}
		}
		return data;
	}
	
	/**
	 * 미디어 파일 복사
	 * @param srcFile
	 * @param destFile
	 * @throws Exception
	 */
	private void copyFile(File srcFile, File destFile) throws Exception {
		FileChannel source = null;
		FileChannel destination = null;
		FileInputStream in = null;
		FileOutputStream out = null;
		
		try {
			ByteBuffer buffer = ByteBuffer.allocateDirect(4096);
			long time = srcFile.lastModified();
			
			in = new FileInputStream(srcFile);
			source = in.getChannel();
			
			try {
				out = new FileOutputStream(destFile);
				destination = out.getChannel();
			} catch(FileNotFoundException e) {
				// A target under the card root that cannot be opened becomes
				// NoWritePermissionException, which lets callers retry elsewhere. Off the card,
				// the original error is rethrown.
				if(externalLockEnabled && destFile.getAbsolutePath().startsWith(externalLockRoot)) {
					throw new NoWritePermissionException(e, destFile.getAbsolutePath());
				} else {
					throw e;
				}
			}

			// Skipping on the stream also advances its channel, which shares the file position, so
			// the copy starts right after the 1024-byte header.
			long pos = 1024;
			in.skip(pos);
			
			while(source.read(buffer) > 0) {
				buffer.flip();
				destination.write(buffer);
				buffer.clear();
			}

			// Keeps the source's modification time on the copy.
			destFile.setLastModified(time);
		} finally {
			if(in != null) in.close();
			if(source != null) source.close();
			if(out != null) out.close();
			if(destination != null) destination.close();
		}
	}
	
	/**
	 * 잠금 파일 복사 목적지 반환. 이미 파일이 존재하면 추가 서픽스 붙임
	 * @param lockFile
	 * @return
	 */
	private File getTargetFile(LockFileVO lockFile, String destDir) {
		File destFile = null;
		//목적지 폴더가 지정된 경우
		if(StringUtil.isNotEmpty(destDir)) {
			String oriPath = resolveOriginalPath(lockFile);
			File oriFile = new File(oriPath);
			destFile = new File(new StringBuffer(destDir).append(FileUtils.fileSeparator).append(oriFile.getName()).toString());
		} else {
			String oriPath = getLockFilePath(lockFile);
			destFile = new File(oriPath);
		}
		//파일이 이미 존재할때 이름을 변경함
		if(destFile.exists()) {
			// If /sd/Pictures/a.jpg already exists, the result is /sd/Pictures/a_<millis>.jpg.
			// Only one suffix attempt is made.
			String path = destFile.getAbsolutePath();
			int index = path.lastIndexOf(".");
			path = path.substring(0, index)+"_"+System.currentTimeMillis()+path.substring(index);
			destFile = new File(path);
		}
		return destFile;
	}
	
	private File makeUniqueFile(LockFileVO lockFile) {
		File destFile;
		// Applies the same collision rule as getTargetFile, but always starts from the restore
		// location given by getLockFilePath.
		String path = getLockFilePath(lockFile);
		destFile = new File(path);
		//파일이 이미 존재할때 이름을 변경함
		if(destFile.exists()) {
			path = destFile.getAbsolutePath();
			int index = path.lastIndexOf(".");
			path = path.substring(0, index)+"_"+System.currentTimeMillis()+path.substring(index);
			destFile = new File(path);
		}
		return destFile;
	}
	
	/**
	 * 잠금 파일 정보로부터 원본 파일의 절대 경로를 구함
	 * @param lockFile
	 * @return
	 */
	private String resolveOriginalPath(LockFileVO lockFile) {
		// A stored original path takes priority. When it is empty, types 1 and 3 map to
		// Pictures/SafeGallery/<display name>.jpg and type 2 maps to Movies/SafeGallery/<lock name
		// without its last extension>. Other types return the empty value unchanged.
		String oriPath = lockFile.getOriPath();
		if(StringUtil.isEmpty(oriPath)) {
			switch(lockFile.getType()) {
				case 1 :
				case 3 :
					oriPath = String.format("%s/%s/%s/%s.jpg", externalStorageRoot, Environment.DIRECTORY_PICTURES, "SafeGallery", lockFile.getDisplayName());
					break;
				case 2 : 
					File file = new File(lockFile.getPath());
					String fileName = file.getName();
					// For <millis>.mp4.slv, this yields <millis>.mp4.
					fileName = fileName.substring(0, fileName.lastIndexOf("."));
					oriPath = String.format("%s/%s/%s/%s", externalStorageRoot, Environment.DIRECTORY_MOVIES, "SafeGallery", fileName);
					break;
			}
		}
		return oriPath;
	}
	
	
	/**
	 * 잠금 파일 정보로부터 복호화 원본 파일을 생성할 절대 경로를 구함
	 * @param lockFile
	 * @return
	 */
	private String getLockFilePath(LockFileVO lockFile) {
		//원본파일의 경로를 추출해 낸다.
		String oriPath = resolveOriginalPath(lockFile);
		// Tries to create the original folder. Only if it still does not exist does the target
		// move to Pictures/SafeGallery or Movies/SafeGallery on primary storage, keeping the file
		// name from the stored original path.
		File fOri = new File(oriPath);
		File dirTarget = fOri.getParentFile();
		
		//원본 파일의 폴더가 없으면
		if(!dirTarget.exists()) {
			dirTarget.mkdirs();
			
			//그래도 생성되지 않을때는 외부저장소의 미디어 폴더 위치로 지정
			if(!dirTarget.exists()) {
				switch(lockFile.getType()) {
					case 1 :
					case 3 :
						dirTarget = new File(String.format("%s/%s/%s", externalStorageRoot, Environment.DIRECTORY_PICTURES, "SafeGallery"));
						break;
					case 2 : 
						dirTarget = new File(String.format("%s/%s/%s", externalStorageRoot, Environment.DIRECTORY_MOVIES, "SafeGallery"));
						break;
				}
				if(!dirTarget.exists()) {
					dirTarget.mkdirs();
				}
				oriPath = String.format("%s/%s", dirTarget.getAbsolutePath(), FileUtils.getFileName(lockFile.getOriPath()));
			}
		}
		
		return oriPath;
	}
	
	/**
	 * 잠금 파일 헤더 정보 생성
	 * @param srcFile
	 * @return
	 */
	private byte[] buildItemHeader(CameraPhotoInfo srcFile) {
		// The result is always exactly 1024 bytes: the field text's length, a bar, then path,
		// width, height, date taken, date modified and orientation joined by bars. The bytes are
		// zero-padded or cut off at 1024.
		byte[] buffer = new byte[1024];
		
		StringBuffer infoBuf = new StringBuffer(srcFile.getPath()).append("|")
										   .append(srcFile.getWidth())
										   .append("|")
										   .append(srcFile.getHeight())
										   .append("|")
										   .append(srcFile.getDateTaken())
										   .append("|")
										   .append(srcFile.getDateModified())
										   .append("|")
										   .append(srcFile.getOrientation());
		
		// The length prefix counts the characters of infoBuf, and readHeaderFields uses it to cut
		// the fields out of the zero padding.
		StringBuffer buf = new StringBuffer(String.valueOf(infoBuf.length())).append("|").append(infoBuf.toString());
		byte[] b = buf.toString().getBytes();
		System.arraycopy(b, 0, buffer, 0, b.length < 1024 ? b.length : 1024);
		return buffer;
	}
	
	/**
	 * 잠금 파일 헤더 정보 생성 (기본값)
	 * @param displayName
	 * @return
	 */
	private byte[] buildEmptyHeader(String displayName) {
		// Uses the same layout as buildItemHeader, with the given string as the path, zeros for
		// width, height and orientation, and one timestamp for both dates.
		byte[] buffer = new byte[1024];
		long time = System.currentTimeMillis();
		StringBuffer infoBuf = new StringBuffer(displayName).append("|")
										   .append(0)
										   .append("|")
										   .append(0)
										   .append("|")
										   .append(time)
										   .append("|")
										   .append(time)
										   .append("|")
										   .append(0);
		StringBuffer buf = new StringBuffer(String.valueOf(infoBuf.length())).append("|").append(infoBuf.toString());
		byte[] b = buf.toString().getBytes();
		System.arraycopy(b, 0, buffer, 0, b.length < 1024 ? b.length : 1024);
		return buffer;
	}
	
	/**
	 * sdCard 사용 가능 여부
	 * @return
	 */
	public boolean isExternalLockEnabled() {
		return externalLockEnabled;
	}
	
	/**
	 * 외장 SDCard에 잠금파일 저장하기 위한 절대경로
	 * @return
	 */
	public String getExternalMediaDir() {
		return externalMediaDir;
	}
	
	/**
	 * 외장 SDCard 잠금파일 루트
	 * @return
	 */
	public String getExternalLockRoot() {
		return externalLockRoot;
	}
	
	/**
	 * Walks every folder on primary storage and, whenever a card root string is set, on the card,
	 * returning vault files matched by suffix. Thumbnail .slt files are not included.
	 */
	public List<File> listLockFiles() {
		List<File> fileList = new ArrayList<File>();
		File extSgDir = new File(externalStorageRoot);
		if(extSgDir.exists()) {
			File[] files = extSgDir.listFiles();
			if(files != null && files.length > 0) {
				for(File file : files) {
					collectLockFiles(file, fileList);	
				}
			}
		}
		
		if(StringUtil.isNotEmpty(externalLockRoot)) {
			File lockDir = new File(externalLockRoot);
			if(lockDir.exists()) {
				File[] files = lockDir.listFiles();
				if(files != null && files.length > 0) {
					for(File file : files) {
						collectLockFiles(file, fileList);	
					}
				}
			}
		}
		
		return fileList;
	}
	
	/**
	 * 디렉토리 재귀 탐색
	 * @param file
	 * @param fileList
	 */
	private void collectLockFiles(File file, List<File> fileList) {
		// Directories are walked depth first, except those named in lockFolderNames (compared
		// ignoring case), which are neither entered nor listed. Files match only by their .slm,
		// .slv, .slw or .sla suffix.
		if(file.exists()) {
			if(file.isDirectory() && (!file.getName().equalsIgnoreCase(lockFolderNames[0])
						&& !file.getName().equalsIgnoreCase(lockFolderNames[1])
						&& !file.getName().equalsIgnoreCase(lockFolderNames[2]))) {
				File[] files = file.listFiles();
				if(files != null && files.length > 0) {
					for(File f : files) {
						collectLockFiles(f, fileList);
					}
				}
			} else if(file.getName().endsWith(".slm")
					|| file.getName().endsWith(".slv")
					|| file.getName().endsWith(".slw")
					|| file.getName().endsWith(".sla")){
				fileList.add(file);
			}
		}
	}
	
	/**
	 * Returns <media>/<newFolder> on the card when external locking is on and the source path
	 * contains the card root, and on primary storage otherwise. The folder is created if missing.
	 */
	private String getMediaDir(String path, String newFolder) {
		String dir = null;
		if(externalLockEnabled) {
			if(path.contains(externalLockRoot)) {
				dir = new StringBuffer(externalMediaDir).append(PATH_SEPARATOR).append(newFolder).toString();
			} else {
				dir = new StringBuffer(mediaDir).append(PATH_SEPARATOR).append(newFolder).toString();
			}
		} else {
			dir = new StringBuffer(mediaDir).append(PATH_SEPARATOR).append(newFolder).toString();
		}
		
		if(!FileUtils.fileExists(dir)) {
			new File(dir).mkdirs();
		}
		return dir;
	}
	
	/**
	 * Always resolves under the primary media folder, creating it if needed. The card-to-primary
	 * retries rely on this.
	 */
	private String getMainMediaDir(String path, String newFolder) {
		String dir = new StringBuffer(mediaDir).append(PATH_SEPARATOR).append(newFolder).toString();
		
		if(!FileUtils.fileExists(dir)) {
			new File(dir).mkdirs();
		}
		return dir;
	}
	
	/**
	 * The first decode reads only the dimensions. When either side exceeds 1024, the sample size
	 * comes from the shorter side: 4000x3000 gives round(3000/1024) = 3, while 1500x800 gives
	 * round(0.78) = 1, meaning no reduction. RGB_565 stores two bytes per pixel.
	 */
	private Bitmap decodeSampledBitmap(String mediaPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mediaPath, options);
		final int width = options.outWidth;
		final int height = options.outHeight;
		if(width > 1024 || height > 1024) {
			if(width > height) {
				options.inSampleSize = Math.round((float)height / (float) 1024);
			} else {
				options.inSampleSize = Math.round((float)width / (float) 1024);
			}
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(mediaPath, options);
	}
	
	public String getMediaDirPath() {
		return mediaDir;
	}
	
	public String getExternalStorageRoot() {
		return externalStorageRoot;
	}
}
