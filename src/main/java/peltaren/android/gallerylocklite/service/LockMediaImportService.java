/*
 * Imports a zip archive of locked media into the app's database as a started service.
 * onStartCommand reads the archive path from the intent, and startImport posts a progress
 * notification and runs ImportTask on a thread pool. The task extracts entries into a work
 * directory named by its start time. If the archive has an export_data.json entry, the task
 * restores that folder layout; otherwise it pairs loose media files with their thumbnails and
 * files them under new "import (time)" folders. Progress, error and stop requests reach the
 * service as ImportHandler messages, and onDestroy replaces the progress notification with a
 * finish or error message.
 */
package peltaren.android.gallerylocklite.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import peltaren.android.common.app.NotificationBuilder;
import peltaren.android.common.context.ResourceGetter;
import peltaren.android.common.os.ParallelAsyncTask;
import peltaren.android.common.util.DateUtil;
import peltaren.android.common.util.FileUtil;
import peltaren.android.common.util.StringUtil;

import peltaren.android.common.data.db.vo.BaseLockVO;
import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.data.LockMediaFileHandler;
import peltaren.android.gallerylocklite.db.DBAdapter;
import peltaren.android.gallerylocklite.db.dao.LockFileDAO;
import peltaren.android.gallerylocklite.db.dao.LockFolderDAO;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;

public class LockMediaImportService extends Service {
	/**
	 * Does all file and database work off the main thread. onPreExecute fixes startTime first, and
	 * that value names both the work directory and every folder this run creates, so one run
	 * yields one matching set.
	 */
	private class ImportTask extends ParallelAsyncTask<Void[], Integer, Void> {
		/**
		 * Set when a folder or file of the matching media type is processed. doInBackground
		 * refreshes only the cached folder lists whose flag is set, and sends the data-changed
		 * broadcast if any flag is set.
		 */
		boolean hasPhotos = false;
		boolean hasMovies = false;
		boolean hasPictures = false;
		boolean hasAudios = false;
		private long startTime = 0;
		private LockMediaFileHandler pathHelper = null;
		private File workDir = null;
		private List<LockFolderVO> folderList = null;
		/**
		 * Copy buffer shared by every extractEntry call. Extraction runs on the single task
		 * thread, so entries are copied one after another.
		 */
		private byte[] buf = new byte[4096];
		/**
		 * Import folders created lazily, one per media type, and reused for every later loose file
		 * of that type within the run.
		 */
		private LockFolderVO photoFolder;
		private LockFolderVO movieFolder;
		private LockFolderVO pictureFolder;
		private LockFolderVO audioFolder;

		/**
		 * Resolve a zip entry name inside the work directory
		 * @return target file, or null if the name points outside the work directory
		 */
		private File resolveEntryFile(String name) throws IOException {
			// Canonical paths resolve .. segments, so an entry such as ../x.slm lands outside
			// workDir and yields null. The trailing separator keeps a sibling directory such as
			// <workDir>5 from passing the prefix test.
			File file = new File(workDir, name);
			String basePath = workDir.getCanonicalPath() + File.separator;

			if (!file.getCanonicalPath().startsWith(basePath))
				return null;

			return file;
		}

		/**
		 * Write the current zip entry to the given file
		 */
		private void extractEntry(ZipInputStream zipInput, File file) throws Exception {
			BufferedOutputStream output = null;

			try {
				output = new BufferedOutputStream(new FileOutputStream(file));
				int c;

				// read returns -1 at the end of the current entry, not the whole archive, so only
				// this entry's bytes are written. zipInput stays open so the caller can move on
				// with getNextEntry.
				while ((c = zipInput.read(buf)) != -1)
					output.write(buf, 0, c);

				output.flush();
			}
			finally {
				if (output != null)
					output.close();
			}
		}

		/**
		 * Extract all entries from zip file and return list of unzipped files
		 * @return list of unzipped files
		 * @throws Exception
		 */
		private List<File> extractAllEntries() throws Exception {
			List<File> unzipedFileList = new ArrayList<File>();
			String name;
			ZipInputStream zipInput = null;
			ZipEntry entry;
			File outputFile = null;

			try {
				// Second pass over the archive. The metadata entry was already parsed in
				// doInBackground, so it is skipped here, and every other file entry is written
				// under workDir by its entry name.
				zipInput = new ZipInputStream(new FileInputStream(importFilePath));

				while ((entry = zipInput.getNextEntry()) != null) {
					//폴더의 경우 skip
					if (entry.isDirectory())
						continue;

					name = entry.getName();

					//메타데이터의 경우 skip
					if ("export_data.json".equals(name))
						continue;

					outputFile = resolveEntryFile(name);

					// Entries whose path leaves workDir are dropped without error.
					if (outputFile == null)
						continue;

					extractEntry(zipInput, outputFile);
					unzipedFileList.add(outputFile);
				}
			}
			finally {
				if (zipInput != null)
					zipInput.close();
			}

			return unzipedFileList;
		}

		/**
		 * Import the folder structure read from the JSON metadata
		 * @throws Exception
		 */
		private void importFoldersFromJson() throws Exception {
			// Extracts the archive first so that the existence checks below find the files.
			extractAllEntries();

			// A metadata entry that parsed to an empty list counts as an invalid archive: the work
			// directory is removed and the service shows an error toast. importSucceeded stays
			// false, so onDestroy reports an error.
			if ((folderList == null) || folderList.isEmpty()) {
				FileUtil.deleteDir(workDir.getAbsolutePath());
				handler.sendEmptyMessage(AppConstants.MSG_SERVICE_ERROR);
				return;
			}

			// Refreshes the cached folder lists so the by-name lookups below match the current
			// database rows.
			AppDataManager.getManager().refreshLockImageFolderList();
			AppDataManager.getManager().refreshLockVideoFolderList();
			AppDataManager.getManager().refreshLockWebImageFolderList();
			AppDataManager.getManager().refreshLockAudioFolderList();

			File oriFile;
			File thumFile;

			for (LockFolderVO folder : folderList) {
				for (LockFileVO file : folder.getMediaFileList()) {
					// Paths in the metadata name locations at export time. Only the base name is
					// kept and re-rooted under workDir, e.g. /a/b/photo.slm becomes
					// <workDir>/photo.slm.
					oriFile = new File(file.getPath());
					oriFile = new File(workDir, oriFile.getName());
					file.setPath(oriFile.getAbsolutePath());

					if (StringUtil.isNotEmpty(file.getThumPath())) {
						thumFile = new File(file.getThumPath());
						thumFile = new File(workDir, thumFile.getName());
						file.setThumPath(thumFile.getAbsolutePath());
					}

					// Each listed file gets the import time as its registration text. totalCount
					// counts every listed file, including ones skipped later, and serves as the
					// progress maximum.
					file.setRegDtText(DateUtil.format(new Date(), 1));
					totalCount++;
				}
			}

			DBAdapter dbSession = null;

			try {
				dbSession = new DBAdapter(LockMediaImportService.this);
				dbSession.open(true);

				LockFolderDAO folderDao = new LockFolderDAO(dbSession.getDB());
				LockFileDAO fileDao = new LockFileDAO(dbSession.getDB());
				BaseLockVO oriFolder;

				for (LockFolderVO folder : folderList) {
					// Types 1 to 4 select the image, video, web image and audio folder caches. A
					// folder of any other type gets no cached match, so it is inserted as new and
					// sets no refresh flag.
					switch (folder.getType()) {
						case 1:
							hasPhotos = true;
							oriFolder = AppDataManager.getManager().getLockImageFolderByFolderName(folder.getFoldName());
							break;
						case 2:
							hasMovies = true;
							oriFolder = AppDataManager.getManager().getLockVideoFolderByFolderName(folder.getFoldName());
							break;
						case 3:
							hasPictures = true;
							oriFolder = AppDataManager.getManager().getLockWebImageFolderByFolderName(folder.getFoldName());
							break;
						case 4:
							hasAudios = true;
							oriFolder = AppDataManager.getManager().getLockAudioFolderByFolderName(folder.getFoldName());
							break;
						default:
							oriFolder = null;
							break;
					}

					// An existing folder with the same name is reused, so imported files merge
					// into it. Otherwise the folder is inserted and read back to get the number
					// the database assigned.
					if (oriFolder == null) {
						folderDao.insertMediaFold(folder);
						oriFolder = folderDao.selectMediaFoldByName(folder.getType(), folder.getFoldName());
					}

					folder.setNo(oriFolder.getNo());

					for (LockFileVO file : folder.getMediaFileList()) {
						file.setFoldNo(folder.getNo());

						// A file row is written only when its extracted media exists and its
						// thumbnail is either absent from the metadata or also exists. Skipped
						// files still advance the progress count.
						if (new File(file.getPath()).exists()
								&& (!StringUtil.isNotEmpty(file.getThumPath()) || new File(file.getThumPath()).exists()))
							fileDao.insertMediaFile(file);

						++processedCount;
						handler.sendEmptyMessage(AppConstants.MSG_SERVICE_PROGRESS);
					}
				}

				// Reached only if no database call threw. An exception leaves importSucceeded
				// false, so onDestroy reports an error.
				importSucceeded = true;
			}
			finally {
				if (dbSession != null)
					dbSession.close();
			}
		}

		/**
		 * Collect media file pairs (original + thumbnail) from zip entries
		 * @return list of [mediaFile, thumbnailFile] pairs
		 * @throws Exception
		 */
		private List<File[]> collectFilePairs() throws Exception {
			List<File[]> processedList = new ArrayList<File[]>();
			List<File> fileList = new ArrayList<File>();
			File outputFile = null;
			Map<String, File> thumbFileList = new HashMap<String, File>();
			ZipInputStream zipInput = null;
			ZipEntry entry;
			String ext;
			String name;
			String thumName;
			String oriName;

			try {
				// Single pass used when the archive has no metadata entry. Media files (.slm,
				// .slv, .slw, .sla) and thumbnails (.slt) are extracted; other entries are passed
				// over without being written.
				zipInput = new ZipInputStream(new FileInputStream(importFilePath));

				while ((entry = zipInput.getNextEntry()) != null) {
					if (entry.isDirectory())
						continue;

					ext = "." + FileUtil.getExtension(entry.getName());
					outputFile = resolveEntryFile(entry.getName());

					if (outputFile == null)
						continue;

					if (ext.equalsIgnoreCase(".slm") || ext.equalsIgnoreCase(".slv") ||
							ext.equalsIgnoreCase(".slw") || ext.equalsIgnoreCase(".sla")) {
						extractEntry(zipInput, outputFile);
						fileList.add(outputFile);
					} else if (ext.equalsIgnoreCase(".slt")) {
						extractEntry(zipInput, outputFile);
						name = outputFile.getName();
						// Thumbnails are keyed by their name without the last extension, e.g.
						// img.slt is stored under img.
						thumName = name.substring(0, name.lastIndexOf("."));
						thumbFileList.put(thumName, outputFile);
					}
				}
			}
			finally {
				if (zipInput != null)
					zipInput.close();
			}

			for (File file : fileList) {
				name = file.getName();
				// Media names carry the original extension before the lock extension, so up to two
				// extensions are removed: img.jpg.slm gives img.jpg and then img, matching the
				// img.slt key. A media file with no matching thumbnail gets null as its second
				// element.
				oriName = name.substring(0, name.lastIndexOf("."));

				if (oriName.contains("."))
					oriName = oriName.substring(0, oriName.lastIndexOf("."));

				processedList.add(new File[]{file, thumbFileList.get(oriName)});
			}

			return processedList;
		}

		/**
		 * Import a single media file pair into the database
		 * @param filePair [mediaFile, thumbnailFile]
		 * @param folderDao folder data access object
		 * @param fileDao file data access object
		 */
		private void importFilePair(File[] filePair, LockFolderDAO folderDao, LockFileDAO fileDao) {
			// filePair[1] may be null, in which case the row gets a null thumbnail path.
			File oriFile = filePair[0];
			File thumFile = filePair[1];
			String mediaPath = oriFile.getAbsolutePath();
			String thumPath = (thumFile != null) ? thumFile.getAbsolutePath() : null;
			String oriPath = null;
			String name = null;
			int mediaType = 1;
			LockFileVO file = null;
			File oriFolder = null;
			String[] metadata = null;

			// The suffix picks the media type. A name not ending in .slv, .slw or .sla, which
			// among the collected files means .slm, stays type 1.
			if (mediaPath.endsWith(".slv"))
				mediaType = 2;
			else if (mediaPath.endsWith(".slw"))
				mediaType = 3;
			else if (mediaPath.endsWith(".sla"))
				mediaType = 4;

			switch (mediaType) {
				case 3:
					// The lock file header supplies the original path, then optional latitude,
					// longitude, date added, date modified and rotation, which are read by
					// position below.
					metadata = LockMediaFileHandler.readLockMediaHeader(mediaPath);

					// Without a usable header, a path under the storage Pictures folder named by
					// the current millis is made up, so the folder and display name can still be
					// derived.
					if ((metadata == null) || (metadata.length < 1))
						metadata = new String[]{
								String.format("%s/%s/%d.jpg", pathHelper.getSdcardFolderPath(), "Pictures", System.currentTimeMillis()),
						};

					oriPath = metadata[0];

					// Created once per run from the first file's original parent directory and
					// named import (startTime). It is then read back by type and name to get its
					// database number.
					if (pictureFolder == null) {
						oriFolder = new File(oriPath).getParentFile();
						pictureFolder = new LockFolderVO();
						pictureFolder.setType(AppConstants.WEB_IMAGE_TYPE);
						pictureFolder.setFoldName(String.format("import (%d)", startTime));
						pictureFolder.setOriFoldName(oriFolder.getAbsolutePath());
						pictureFolder.setRegDtText(DateUtil.format(new Date(), 1));
						folderDao.insertMediaFold(pictureFolder);
						pictureFolder = folderDao.selectMediaFoldByName(pictureFolder.getType(), pictureFolder.getFoldName());
					}

					name = new File(oriPath).getName();
					name = name.substring(0, name.lastIndexOf("."));
					file = new LockFileVO();
					file.setType(AppConstants.WEB_IMAGE_TYPE);
					file.setFoldNo(pictureFolder.getNo());
					file.setDisplayName(name);
					file.setPath(mediaPath);
					file.setThumPath(thumPath);
					file.setOriPath(oriPath);
					file.setRegDtText(DateUtil.format(new Date(), 1));

					// A non-numeric field throws before the insert, so this file gets no row. The
					// caller catches the exception and moves on.
					if (metadata.length > 1)
						file.setLatitude(Double.parseDouble(metadata[1]));

					if (metadata.length > 2)
						file.setLongitude(Double.parseDouble(metadata[2]));

					if (metadata.length > 3)
						file.setDateAdded(Long.parseLong(metadata[3]));

					if (metadata.length > 4)
						file.setDateModified(Long.parseLong(metadata[4]));

					if (metadata.length > 5)
						file.setRotation(Integer.parseInt(metadata[5]));

					fileDao.insertMediaFile(file);
					hasPictures = true;
					break;
				case 4:
					// Audio and video keep no header. The original path is rebuilt from the
					// storage folder and the name without its lock extension, e.g. song.mp3.sla
					// gives Audios/song.mp3 with display name song. A name with only one extension
					// throws at the second substring, and the caller catches it.
					oriPath = String.format("%s/%s/", pathHelper.getSdcardFolderPath(), "Audios");
					name = oriFile.getName();
					name = name.substring(0, name.lastIndexOf("."));
					oriFile = new File(oriPath);
					oriFile = new File(oriFile, name);
					// display name drops the remaining extension as well
					name = name.substring(0, name.lastIndexOf("."));

					if (audioFolder == null) {
						audioFolder = new LockFolderVO();
						audioFolder.setType(AppConstants.AUDIO_TYPE);
						audioFolder.setFoldName(String.format("import (%d)", startTime));
						audioFolder.setOriFoldName(oriPath);
						audioFolder.setRegDtText(DateUtil.format(new Date(), 1));
						folderDao.insertMediaFold(audioFolder);
						audioFolder = folderDao.selectMediaFoldByName(audioFolder.getType(), audioFolder.getFoldName());
					}

					file = new LockFileVO();
					file.setType(AppConstants.AUDIO_TYPE);
					file.setFoldNo(audioFolder.getNo());
					file.setDisplayName(name);
					file.setPath(mediaPath);
					file.setThumPath(thumPath);
					file.setOriPath(oriFile.getAbsolutePath());
					file.setRegDtText(DateUtil.format(new Date(), 1));
					fileDao.insertMediaFile(file);
					hasAudios = true;
					break;
				case 2:
					// Same derivation as the audio branch, under the Movies folder, with a
					// video-typed import folder.
					oriPath = String.format("%s/%s/", pathHelper.getSdcardFolderPath(), "Movies");
					name = oriFile.getName();
					name = name.substring(0, name.lastIndexOf("."));
					oriFile = new File(oriPath);
					oriFile = new File(oriFile, name);
					// display name drops the remaining extension as well
					name = name.substring(0, name.lastIndexOf("."));

					if (movieFolder == null) {
						movieFolder = new LockFolderVO();
						movieFolder.setType(AppConstants.VIDEO_TYPE);
						movieFolder.setFoldName(String.format("import (%d)", startTime));
						movieFolder.setOriFoldName(oriPath);
						movieFolder.setRegDtText(DateUtil.format(new Date(), 1));
						folderDao.insertMediaFold(movieFolder);
						movieFolder = folderDao.selectMediaFoldByName(movieFolder.getType(), movieFolder.getFoldName());
					}

					file = new LockFileVO();
					file.setType(AppConstants.VIDEO_TYPE);
					file.setFoldNo(movieFolder.getNo());
					file.setDisplayName(name);
					file.setPath(mediaPath);
					file.setThumPath(thumPath);
					file.setOriPath(oriFile.getAbsolutePath());
					file.setRegDtText(DateUtil.format(new Date(), 1));
					fileDao.insertMediaFile(file);
					hasMovies = true;
					break;
				default:
					// Same header handling as the web image branch, with the file placed in a
					// lazily created photo folder.
					metadata = LockMediaFileHandler.readLockMediaHeader(mediaPath);

					if ((metadata == null) || (metadata.length < 1))
						metadata = new String[]{
								String.format("%s/%s/%d.jpg", pathHelper.getSdcardFolderPath(), "Pictures", System.currentTimeMillis()),
						};

					oriPath = metadata[0];

					if (photoFolder == null) {
						oriFolder = new File(oriPath).getParentFile();
						photoFolder = new LockFolderVO();
						photoFolder.setFoldName(String.format("import (%d)", startTime));
						photoFolder.setOriFoldName(oriFolder.getAbsolutePath());
						photoFolder.setRegDtText(DateUtil.format(new Date(), 1));
						folderDao.insertMediaFold(photoFolder);
						photoFolder = folderDao.selectMediaFoldByName(photoFolder.getType(), photoFolder.getFoldName());
					}

					name = new File(oriPath).getName();
					name = name.substring(0, name.lastIndexOf("."));
					file = new LockFileVO();
					file.setFoldNo(photoFolder.getNo());
					file.setDisplayName(name);
					file.setPath(mediaPath);
					file.setThumPath(thumPath);
					file.setOriPath(oriPath);
					file.setRegDtText(DateUtil.format(new Date(), 1));

					if (metadata.length > 1)
						file.setLatitude(Double.parseDouble(metadata[1]));

					if (metadata.length > 2)
						file.setLongitude(Double.parseDouble(metadata[2]));

					if (metadata.length > 3)
						file.setDateAdded(Long.parseLong(metadata[3]));

					if (metadata.length > 4)
						file.setDateModified(Long.parseLong(metadata[4]));

					if (metadata.length > 5)
						file.setRotation(Integer.parseInt(metadata[5]));

					fileDao.insertMediaFile(file);
					hasPhotos = true;
					break;
			}
		}

		/**
		 * Import loose files (without JSON metadata) into the database
		 * @throws Exception
		 */
		private void importLooseFiles() throws Exception {
			List<File[]> filePairs = collectFilePairs();
			DBAdapter dbSession = null;

			try {
				// An archive with neither a metadata entry nor any recognized media file is
				// reported as invalid, and its work directory is removed.
				if (!filePairs.isEmpty()) {
					dbSession = new DBAdapter(LockMediaImportService.this);
					dbSession.open(true);

					LockFolderDAO folderDao = new LockFolderDAO(dbSession.getDB());
					LockFileDAO fileDao = new LockFileDAO(dbSession.getDB());

					for (File[] filePair : filePairs) {
						// Each pair is imported on its own, so one failing file does not stop the
						// rest. Progress advances either way.
						try {
							importFilePair(filePair, folderDao, fileDao);
						} catch (Exception e) {
						}

						++processedCount;
						handler.sendEmptyMessage(AppConstants.MSG_SERVICE_PROGRESS);
					}

					importSucceeded = true;
				} else {
					FileUtil.deleteDir(workDir.getAbsolutePath());
					handler.sendEmptyMessage(AppConstants.MSG_SERVICE_ERROR);
				}
			}
			finally {
				if (dbSession != null)
					dbSession.close();
			}
		}

		@Override
		protected Void doInBackground(Void[]... params) {
			ZipInputStream zipInput = null;
			ZipEntry entry;

			try {
				// workDir is named by startTime, which onPreExecute set before this method runs.
				pathHelper = new LockMediaFileHandler();
				workDir = new File(String.format("%s/%d", pathHelper.getLockMediaFolderPath(), startTime));
				workDir.mkdirs();

				try {
					// First pass looks only for the metadata entry. Gson reads it straight from
					// the zip stream, which ends at that entry's end, and the reader is left open
					// so the loop can continue to the next entry.
					zipInput = new ZipInputStream(new FileInputStream(importFilePath));

					while ((entry = zipInput.getNextEntry()) != null) {
						if (entry.isDirectory())
							continue;

						if ("export_data.json".equals(entry.getName()))
							folderList = new Gson().fromJson(
									new BufferedReader(new InputStreamReader(zipInput)),
									new TypeToken<ArrayList<LockFolderVO>>() {
									}.getType());
					}
				}
				finally {
					if (zipInput != null)
						zipInput.close();
				}

				try {
					// A missing or null-parsed metadata entry selects loose-file import. A parsed
					// list, even an empty one, selects the folder restore.
					if (folderList == null)
						importLooseFiles();
					else
						importFoldersFromJson();
				} catch (Exception e) {
				}

				// Exceptions from either import are caught above, so the caches of any types
				// already touched are still refreshed and listeners are still notified through the
				// broadcast.
				if (hasPhotos)
					AppDataManager.getManager().refreshLockImageFolderList();

				if (hasMovies)
					AppDataManager.getManager().refreshLockVideoFolderList();

				if (hasPictures)
					AppDataManager.getManager().refreshLockWebImageFolderList();

				if (hasAudios)
					AppDataManager.getManager().refreshLockAudioFolderList();

				if (hasPhotos || hasMovies || hasPictures || hasAudios)
					getApplicationContext().sendBroadcast(new Intent("gallery_lock.action.camera.data.changed"));
			} catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			// Runs on the main thread after the background work ends, whatever the outcome. It
			// asks the service to stop, which triggers the final notification in onDestroy.
			handler.sendEmptyMessage(AppConstants.MSG_SERVICE_STOP);
		}

		@Override
		protected void onPreExecute() {
			startTime = System.currentTimeMillis();
		}
	}

	/**
	 * Static and holding only a weak reference, so pending messages do not keep a destroyed
	 * service alive. Messages sent from the task thread are handled on the looper of the thread
	 * that constructed the service.
	 */
	static class ImportHandler extends Handler {
		WeakReference<LockMediaImportService> serviceRef;

		ImportHandler(LockMediaImportService service) {
			serviceRef = new WeakReference<LockMediaImportService>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			LockMediaImportService service = serviceRef.get();
			// Once the service is collected there is nothing left to update, so the message is
			// dropped.
			if(service == null)
				return;

			switch (msg.what) {
				case AppConstants.MSG_SERVICE_PROGRESS:
					service.updateProgressNotification();
					break;
				case AppConstants.MSG_SERVICE_STOP:
					service.stopSelf();
					break;
				case AppConstants.MSG_SERVICE_ERROR:
					Toast.makeText(service, R.string.BACKUP_MEDIA_INVALID, Toast.LENGTH_SHORT).show();
					break;
			}
		}
	}

	private final int notificationId = 421990471;
	private NotificationManager notificationManager = null;
	private NotificationCompat.Builder notificationBuilder = null;
	private String importFilePath = null;
	/**
	 * Progress maximum and current value shown in the notification. The task thread writes them,
	 * and updateProgressNotification reads them on the main thread.
	 */
	private int totalCount = 0;
	private int processedCount = 0;
	/**
	 * Decides whether onDestroy shows the finish or the error message. Only an import pass that
	 * completes without throwing sets it.
	 */
	private boolean importSucceeded = false;
	private ImportHandler handler = new ImportHandler(this);

	/**
	 * Updates the progress notification with current import status
	 */
	private void updateProgressNotification() {
		// Reuses the shared builder, so startImport must have created it before the first progress
		// message arrives.
		notificationBuilder
				.setContentText(String.format(getString(R.string.BACKUP_MEDIA_NOTI_TEXT), processedCount, totalCount))
				.setProgress(totalCount, processedCount, false);
		notificationManager.notify(notificationId, notificationBuilder.build());
	}

	/**
	 * Starts the import process by validating inputs and launching the import task
	 */
	private void startImport() {
		// Marks the import as running in the shared data manager; onDestroy clears the mark.
		AppDataManager.getManager().setImporting(true);

		notificationBuilder = new NotificationBuilder(this, "app", 
				ResourceGetter.getString(this, R.string.noti_channel_name)).builderWithProgress(
				R.drawable.noti_logo,
				ResourceGetter.getString(this, R.string.BACKUP_MEDIA_TITLE),
				String.format(ResourceGetter.getString(this, R.string.BACKUP_MEDIA_NOTI_TEXT), processedCount, totalCount),
				1,
				1,
				true,
				false,
				4,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
				PendingIntent.getBroadcast(this, 0, new Intent("gallery_lock.action.camera.data.changed"), PendingIntent.FLAG_IMMUTABLE),
				totalCount,
				processedCount,
				false);

		// With no path, as after a sticky restart that delivers a null intent, the notification is
		// still shown and the service stops after one second.
		if(StringUtil.isEmpty(importFilePath)){
			notificationManager.notify(notificationId, notificationBuilder.build());
			handler.sendEmptyMessageDelayed(AppConstants.MSG_SERVICE_STOP, 1000);
		} else {
			notificationManager.notify(notificationId, notificationBuilder.build());

			// A missing archive stops the service at once. onDestroy then reports an error because
			// importSucceeded is still false.
			if(new File(importFilePath).exists()){
				try {
					new ImportTask().executeOnExecutor(ParallelAsyncTask.THREAD_POOL_EXECUTOR);
				} catch (Exception e) {
				 	handler.sendEmptyMessage(AppConstants.MSG_SERVICE_STOP);
				}
			} else
				handler.sendEmptyMessage(AppConstants.MSG_SERVICE_STOP);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void onDestroy() {
		String title;
		String message;

		if (importSucceeded) {
			title = getString(R.string.BACKUP_MEDIA_TITLE);
			message = getString(R.string.BACKUP_MEDIA_FINISH_MSG);
		}
		else{
			title = getString(R.string.BACKUP_MEDIA_TITLE);
			message = getString(R.string.BACKUP_MEDIA_ERROR_MSG);
		}

		// Cancelling and then re-posting under the same id replaces the progress notification with
		// a dismissible one. A zero maximum in setProgress removes the bar.
		notificationBuilder.setContentTitle(title);
		notificationBuilder.setContentText(message).setProgress(0, 0, false);
		notificationBuilder.setAutoCancel(true);
		notificationManager.cancel(notificationId);
		notificationManager.notify(notificationId, notificationBuilder.build());

		AppDataManager.getManager().setImporting(false);
		Toast.makeText(this, R.string.BACKUP_MEDIA_IMPORT_NOTIFY, Toast.LENGTH_SHORT).show();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart passes a null intent, which leaves importFilePath unset.
		if(intent != null)
			importFilePath = intent.getStringExtra("gallery_lock.import.file.path");

		startImport();
		// START_STICKY asks the system to recreate the service if it is killed. On restart,
		// startImport finds no path and stops.
		return START_STICKY;
	}
}
