/*
 * Reads and changes audio rows in the Android MediaStore through the ContentResolver. Every query
 * asks for AUDIO_COLUMNS, maps their positions with getAudioColumnIndex and fills one AudioInfo
 * per row. getAudios returns those entries as a flat list. getAudioAlbums and getAudioFolders keep
 * only rows whose file exists and group them by album id or by parent directory, relying on the
 * sort orders defined here. The update and delete methods match rows by _ID or by DATA path and
 * report whether at least one row changed.
 */
package peltaren.android.common.contents.audio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.AudioColumns;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import peltaren.android.common.util.StringUtil;

/**
 * MediaStore의 오디오 정보와 접근한다.
 * 
 */
public class AudioMediaStore {
	/**
	 * Order matters: getAudioColumnIndex keeps this order, so in every reader below slot 0 is
	 * ALBUM_ID, 4 is DATA, 6 is IS_MUSIC, 7 is DATE_MODIFIED and 8 is DATE_ADDED.
	 */
	public static final String[] AUDIO_COLUMNS = {
		AudioColumns.ALBUM_ID, AudioColumns.ALBUM, AudioColumns._ID, AudioColumns.ARTIST,
		AudioColumns.DATA, AudioColumns.DISPLAY_NAME, AudioColumns.IS_MUSIC, AudioColumns.DATE_MODIFIED, AudioColumns.DATE_ADDED
	};

	// 오디오 리스트 sort order
	public static final String DEFAULT_AUDIO_ORDER            = new StringBuffer().append(AudioColumns.DATE_ADDED).append(" DESC").toString();
	/**
	 * Placing equal album ids next to each other is what lets getAudioAlbums open a new album
	 * whenever the id changes from the previous row.
	 */
	public static final String DEFAULT_AUDIO_ALBUM_ORDER      = new StringBuffer().append(AudioColumns.ALBUM_ID).append(" DESC, ").append(AudioColumns.DATE_MODIFIED).append(" DESC").toString();
	/**
	 * Sorting by full path orders the files within each directory; the folder grouping does not
	 * rely on directories being adjacent.
	 */
	public static final String DEFAULT_AUDIO_FOLDER_ORDER     = new StringBuffer().append(AudioColumns.DATA).append(" DESC, ").append(AudioColumns.DATE_MODIFIED).append(" DESC").toString();

	/**
	 * Selection strings with one placeholder each, filled with the id as a decimal string or with
	 * the exact file path.
	 */
	public static final String AUDIO_ID_WHERE = new StringBuffer().append(AudioColumns._ID).append(" = ?").toString();
	public static final String AUDIO_DATA_WHERE = new StringBuffer().append(AudioColumns.DATA).append(" = ?").toString();

	public enum AudioMediaType {
		MUSIC,
		OTHER
	}

	/**
	 * Reads the first row of the given content Uri into an AudioInfo, or returns null when the
	 * query yields no cursor or no rows. Unlike the other readers, it is an instance method and
	 * sets no SD-card flag.
	 */
	public AudioInfo getAudio(Context context, Uri audioUri) {
		AudioInfo audioInfo = null;

		Cursor c = context.getContentResolver().query(audioUri, AUDIO_COLUMNS, null, null, null);
		if (c == null || !c.moveToFirst())
			return null;

		int[] columnIndex = getAudioColumnIndex(c);
		try {
			audioInfo = new AudioInfo();
			audioInfo.setAlbumId(c.getLong(columnIndex[0]));
			audioInfo.setAlbumDisplayName(c.getString(columnIndex[1]));
			audioInfo.setId(c.getLong(columnIndex[2]));
			audioInfo.setArtist(c.getString(columnIndex[3]));
			audioInfo.setData(c.getString(columnIndex[4]));
			audioInfo.setDisplayName(c.getString(columnIndex[5]));
			audioInfo.setDateModified(c.getLong(columnIndex[7]));
			audioInfo.setDateAdded(c.getLong(columnIndex[8]));

			// An IS_MUSIC value other than 1 marks the entry OTHER; a value of 1 leaves
			// AudioInfo's initial media type in place.
			if (c.getInt(columnIndex[6]) != 1)
				audioInfo.setMediaType(AudioMediaType.OTHER);
		} catch (Exception e) {
			
		} finally {
			if (c != null)
				c.close();
		}

		return audioInfo;
	}

	/**
	 * Returns every row of the external audio table, newest-added first, including rows whose file
	 * no longer exists; for those rows the SD-card flag is simply not set.
	 */
	public static List<AudioInfo> getAudios(Context context, String sdCardPath) {
		List<AudioInfo> audioList = new ArrayList<AudioInfo>();

		Cursor c = context.getContentResolver().query(Audio.Media.EXTERNAL_CONTENT_URI, AUDIO_COLUMNS, null, null, DEFAULT_AUDIO_ORDER);
		if (c == null || !c.moveToFirst())
			return audioList;

		int[] columnIndex = getAudioColumnIndex(c);
		// Any exception inside the loop is swallowed and ends the iteration, so the caller gets
		// the entries built before the failing row.
		try {
			do {
				AudioInfo audioInfo = new AudioInfo();
				audioInfo.setAlbumId(c.getLong(columnIndex[0]));
				audioInfo.setAlbumDisplayName(c.getString(columnIndex[1]));
				audioInfo.setId(c.getLong(columnIndex[2]));
				audioInfo.setArtist(c.getString(columnIndex[3]));
				audioInfo.setData(c.getString(columnIndex[4]));
				audioInfo.setDisplayName(c.getString(columnIndex[5]));
				audioInfo.setDateModified(c.getLong(columnIndex[7]));
				audioInfo.setDateAdded(c.getLong(columnIndex[8]));

				if (c.getInt(columnIndex[6]) != 1)
					audioInfo.setMediaType(AudioMediaType.OTHER);

				File f = new File(audioInfo.getData());
				if (f.exists()) {
					// A row counts as additional SD card when sdCardPath is non-empty and is a
					// prefix of DATA. With sdCardPath "/mnt/ext", "/mnt/ext/Music/a.mp3" is
					// flagged and "/storage/emulated/0/a.mp3" is not.
					if (StringUtil.isNotEmpty(sdCardPath) && audioInfo.getData().startsWith(sdCardPath)) {
						audioInfo.setAdditionalSDCard(true);
					} else {
						audioInfo.setAdditionalSDCard(false);
					}
				}

				audioList.add(audioInfo);
			} while (c.moveToNext());
		} catch (Exception e) {
			
		} finally {
			if (c != null)
				c.close();
		}

		return audioList;
	}


	/**
	 * 오디오 앨범 정보를 리턴한다.
	 * 
	 * @param context
	 * @param sdCardPath
	 * @return List : AudioAlbumInfo
	 */
	public static List<AudioAlbumInfo> getAudioAlbums(Context context, String sdCardPath) {
		// Builds albums from existing files only, in the ALBUM_ID-descending order of the query;
		// each album takes its name from its first kept row.
		List<AudioAlbumInfo> audioAlbumList = new ArrayList<AudioAlbumInfo>();

		Cursor c = context.getContentResolver().query(Audio.Media.EXTERNAL_CONTENT_URI, AUDIO_COLUMNS, null, null, DEFAULT_AUDIO_ALBUM_ORDER);
		if (c == null || !c.moveToFirst())
			return audioAlbumList;

		AudioAlbumInfo audioAlbum = null;

		int[] columnIndex = getAudioColumnIndex(c);
		try {
			do {
				AudioInfo audioInfo = new AudioInfo();
				audioInfo.setAlbumId(c.getLong(columnIndex[0]));
				audioInfo.setAlbumDisplayName(c.getString(columnIndex[1]));
				audioInfo.setId(c.getLong(columnIndex[2]));
				audioInfo.setArtist(c.getString(columnIndex[3]));
				audioInfo.setData(c.getString(columnIndex[4]));
				audioInfo.setDisplayName(c.getString(columnIndex[5]));
				audioInfo.setDateModified(c.getLong(columnIndex[7]));
				audioInfo.setDateAdded(c.getLong(columnIndex[8]));

				if (c.getInt(columnIndex[6]) != 1)
					audioInfo.setMediaType(AudioMediaType.OTHER);

				File f = new File(audioInfo.getData());
				if (f.exists()) {
					if (StringUtil.isNotEmpty(sdCardPath) && audioInfo.getData().startsWith(sdCardPath)) {
						audioInfo.setAdditionalSDCard(true);
					} else {
						audioInfo.setAdditionalSDCard(false);
					}

					// A new album starts whenever the id differs from the previous kept row; album
					// ids 7, 7, 3 give two albums holding two entries and one entry.
					if (null == audioAlbum || (audioAlbum.getAlbumId() != audioInfo.getAlbumId())) {
						audioAlbum = new AudioAlbumInfo();
						audioAlbum.setAlbumId(audioInfo.getAlbumId());
						audioAlbum.setAlbumDisplayName(audioInfo.getAlbumDisplayName());
						audioAlbumList.add(audioAlbum);
					}
					audioAlbum.addAudio(audioInfo);
				}
			} while (c.moveToNext());
		} catch (Exception e) {
			
		} finally {
			if (c != null)
				c.close();
		}

		return audioAlbumList;
	}

	/**
	 * 오디오 폴더 정보를 리턴한다.
	 * 
	 * @param context
	 * @param sdCardPath
	 * @return List : AudioFolderInfo
	 */
	public static List<AudioFolderInfo> getAudioFolders(Context context, String sdCardPath) {
		// Builds one folder per parent directory of each existing file, in the order the
		// directories are first met during the DATA-descending scan.
		List<AudioFolderInfo> audioFolderList = new ArrayList<AudioFolderInfo>();

		Cursor c = context.getContentResolver().query(Audio.Media.EXTERNAL_CONTENT_URI, AUDIO_COLUMNS, null, null, DEFAULT_AUDIO_FOLDER_ORDER);
		if (c == null || !c.moveToFirst())
			return audioFolderList;

		AudioFolderInfo audioFolder = null;

		int[] columnIndex = getAudioColumnIndex(c);
		try {
			do {
				AudioInfo audioInfo = new AudioInfo();
				audioInfo.setAlbumId(c.getLong(columnIndex[0]));
				audioInfo.setAlbumDisplayName(c.getString(columnIndex[1]));
				audioInfo.setId(c.getLong(columnIndex[2]));
				audioInfo.setArtist(c.getString(columnIndex[3]));
				audioInfo.setData(c.getString(columnIndex[4]));
				audioInfo.setDisplayName(c.getString(columnIndex[5]));
				audioInfo.setDateModified(c.getLong(columnIndex[7]));
				audioInfo.setDateAdded(c.getLong(columnIndex[8]));

				if (c.getInt(columnIndex[6]) != 1)
					audioInfo.setMediaType(AudioMediaType.OTHER);

				File f = new File(audioInfo.getData());
				if (f.exists()) {
					if (StringUtil.isNotEmpty(sdCardPath) && audioInfo.getData().startsWith(sdCardPath)) {
						audioInfo.setAdditionalSDCard(true);
					} else {
						audioInfo.setAdditionalSDCard(false);
					}

					// Grouping key is the parent directory; a directory already in the list is
					// reused even when its rows are not consecutive.
					File parentFile = f.getParentFile();
					// The current folder is reused when its path matches the parent; otherwise the
					// list is searched. With rows "/m/z.mp3", "/m/sub/y.mp3" and "/m/a.mp3" in
					// that order, the third row finds "/m" again instead of creating a second
					// folder.
					if (null == audioFolder || !audioFolder.getAlbumPath().equals(parentFile.getAbsolutePath())) {
						audioFolder = null;
						for (AudioFolderInfo folder : audioFolderList) {
							if (folder.getAlbumPath().equals(parentFile.getAbsolutePath())) {
								audioFolder = folder;
								break;
							}
						}
					}
					// Display name is the directory's last path segment.
					if (null == audioFolder) {
						audioFolder = new AudioFolderInfo();
						audioFolder.setAlbumPath(parentFile.getAbsolutePath());
						audioFolder.setAlbumDisplayName(parentFile.getName());
						audioFolderList.add(audioFolder);
					}
					audioFolder.addAudio(audioInfo);
				}
			} while (c.moveToNext());
		} catch (Exception e) {
			
		} finally {
			if (c != null)
				c.close();
		}

		return audioFolderList;
	}

	/**
	 * update audio content info.
	 * 
	 * @param context
	 * @param audioId
	 * @return result
	 */
	public static boolean updateAudio(Context context, long audioId, ContentValues updateValues) {
		// Updates the row whose _ID equals audioId. Returns true when the resolver reports at
		// least one row updated, and false when it reports none.
		boolean result = false;

		int updatedRow = context
				.getContentResolver()
				.update(Audio.Media.EXTERNAL_CONTENT_URI, updateValues, AUDIO_ID_WHERE,
						new String[] { String.valueOf(audioId) });
		if (updatedRow > 0)
			result = true;

		return result;
	}

	/**
	 * delete audio content info & audio file.
	 * 
	 * @param context
	 * @param audioId
	 * @return result
	 */
	public static boolean deleteAudio(Context context, long audioId) {
		// Deletes the MediaStore row with this _ID and returns true when the resolver reports at
		// least one row removed.
		boolean result = false;

		int deletedRow = context
				.getContentResolver()
				.delete(Audio.Media.EXTERNAL_CONTENT_URI, AUDIO_ID_WHERE,
						new String[] { String.valueOf(audioId) });
		if (deletedRow > 0)
			result = true;

		return result;
	}

	/**
	 * audio content info & file delete.
	 * 
	 * @param context
	 * @param audioFilePath
	 * @return result
	 */
	public static boolean deleteAudioFile(Context context, String audioFilePath) {
		// Matches DATA with an SQL equality test, so the path must be given exactly as stored in
		// the table.
		boolean result = false;

		int deletedRow = context
				.getContentResolver()
				.delete(Audio.Media.EXTERNAL_CONTENT_URI, AUDIO_DATA_WHERE,
						new String[] { audioFilePath });
		if (deletedRow > 0)
			result = true;

		return result;
	}

	/////////////////////////////////////////////////////////////////////
	// AudioInfo Columns 에 대한 인덱스 조회
	/////////////////////////////////////////////////////////////////////
	private static int[] getAudioColumnIndex(Cursor c) {
		// Slot i holds the cursor index of AUDIO_COLUMNS[i]; Cursor.getColumnIndex returns -1 for
		// a column missing from the result.
		int n = AUDIO_COLUMNS.length;
		int[] columnIndex = new int[n];
		for (int i = 0; i < n; i++) {
			columnIndex[i] = c.getColumnIndex(AUDIO_COLUMNS[i]);
		}

		return columnIndex;
	}

}
