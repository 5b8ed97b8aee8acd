/*
 * Reads image, video and thumbnail rows from the Android MediaStore content provider through an
 * Activity's ContentResolver and turns them into MediaInfo and MediaThumbnailInfo objects. Each
 * query method follows the same path. It queries a fixed projection, builds a column-name-to-index
 * map once from the cursor with a private helper, copies every row (or only the first) into a
 * model object, and closes the cursor in a finally block. The column arrays and the index helpers
 * must list the same names, because the setters look up indexes by name. The two bitmap methods
 * skip the cursor path and call MediaStore's thumbnail API directly, trying a second size when the
 * first returns null.
 */
package peltaren.android.common.contents.media;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <PRE>
 * peltaren.android.common.contents.media
 *       |_ MediaContents.java
 *       
 *  안드로이드 Media Contents Model 클래스
 * </PRE>
 */
public class MediaContents {
	
	/**
	 * Projection for image queries; getImageColumnIndex must map every name listed here, and
	 * ORIENTATION is the one column image rows read that video rows do not.
	 */
	protected final String[] IMAGE_COLUMNS = {
													MediaStore.Images.Media._ID,
													MediaStore.Images.Media.DATA,
													MediaStore.Images.Media.TITLE,
													MediaStore.Images.Media.DISPLAY_NAME,
													MediaStore.Images.Media.SIZE,
													MediaStore.Images.Media.ORIENTATION};
	
	/**
	 * Projection for video queries; it has no orientation column, so video MediaInfo objects keep
	 * the base default orientation of 0.
	 */
	protected final String[] VIDEO_COLUMNS = {
													MediaStore.Video.Media._ID,
													MediaStore.Video.Media.DATA,
													MediaStore.Video.Media.TITLE,
													MediaStore.Video.Media.DISPLAY_NAME,
													MediaStore.Video.Media.SIZE};
	
	/**
	 * Projection used by both the image and the video thumbnail queries: the thumbnail row ID and
	 * its stored file path.
	 */
	protected final String[] THUMBNAIL_COLUMNS = {
													MediaStore.Images.Thumbnails._ID, 
													MediaStore.Images.Thumbnails.DATA};
	

	//////////////////////////////////////////////////
	//Contents MediaScanner
	private MediaScannerConnection.MediaScannerConnectionClient mScanClient = new MediaScannerConnection.MediaScannerConnectionClient() { 
		// Both callbacks are empty, so this client takes no action when the scanner connects or
		// when a scan finishes.
		@Override
		public void onScanCompleted(String path, Uri uri) {}

		@Override
		public void onMediaScannerConnected() {}
	};
	

	//////////////////////////////////////////////////
	//Contents Model
	/**
	 * Contents에 등록된 이미지 모두 검색
	 * @param activity
	 * @return
	 */
	public List<MediaInfo> searchMediaImageAll(Activity activity) {
		// The list is created before the query, so an empty list, never null, is returned when the
		// provider gives no cursor or no rows.
		List<MediaInfo> rtnList = new ArrayList<MediaInfo>();

		ContentResolver cr = activity.getContentResolver();
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI; 
		Cursor cursor = null; 

		try {
			// No selection is given, so every external image row is read, newest DATE_ADDED first;
			// the finally block closes the cursor even if a getter throws.
			cursor = cr.query(uri, IMAGE_COLUMNS, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC"); 
			if(cursor != null && cursor.moveToFirst()) {
				// Indexes are looked up once per query rather than once per row;
				// Cursor.getColumnIndex gives -1 for a name the cursor does not have.
				Map<String, Integer> columnsMap = getImageColumnIndex(cursor);

				do { 
					// The type is not set here, so each entry keeps MediaContentsInfo's default
					// IMAGE_MEDIA.
					MediaInfo info = new MediaContentsInfo();

					info.setId(cursor.getLong(columnsMap.get(MediaStore.Images.Media._ID)));
					info.setPath(cursor.getString(columnsMap.get(MediaStore.Images.Media.DATA)));
					info.setDisplayName(cursor.getString(columnsMap.get(MediaStore.Images.Media.DISPLAY_NAME)));
					info.setTitle(cursor.getString(columnsMap.get(MediaStore.Images.Media.TITLE)));
					info.setSize(cursor.getLong(columnsMap.get(MediaStore.Images.Media.SIZE)));
					info.setOrientation(cursor.getInt(columnsMap.get(MediaStore.Images.Media.ORIENTATION)));
					rtnList.add(info);
				} while(cursor.moveToNext()); 
			}
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}

		return rtnList;
	}
	
	/**
	 * Contents에 등록된 Video 모두 검색
	 * @param activity
	 * @return
	 */
	public List<MediaInfo> searchMediaVideoAll(Activity activity) {
		// Same flow as searchMediaImageAll over the external video table; an empty list comes back
		// when nothing is found.
		List<MediaInfo> rtnList = new ArrayList<MediaInfo>();

		ContentResolver cr = activity.getContentResolver();
		Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI; 
		Cursor cursor = null; 

		try {
			// All video rows, newest first by the date-added column.
			cursor = cr.query(uri, VIDEO_COLUMNS, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC"); 
			if(cursor != null && cursor.moveToFirst()) {
				Map<String, Integer> columnsMap = getVideoColumnIndex(cursor);

				do { 
					MediaInfo info = new MediaContentsInfo();

					// Video entries must be marked explicitly because MediaContentsInfo defaults
					// to IMAGE_MEDIA; orientation is not read for videos.
					info.setType(MediaInfo.TYPE.VIDEO_MEDIA);
					info.setId(cursor.getLong(columnsMap.get(MediaStore.Video.Media._ID)));
					info.setPath(cursor.getString(columnsMap.get(MediaStore.Video.Media.DATA)));
					info.setDisplayName(cursor.getString(columnsMap.get(MediaStore.Video.Media.DISPLAY_NAME)));
					info.setTitle(cursor.getString(columnsMap.get(MediaStore.Video.Media.TITLE)));
					info.setSize(cursor.getLong(columnsMap.get(MediaStore.Video.Media.SIZE)));
					rtnList.add(info);
				} while(cursor.moveToNext()); 
			}
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}

		return rtnList;
	}

	
	/**
	 * Contents에 등록된 이미지 검색
	 * @param activity
	 * @return
	 */
	public MediaInfo searchMediaImage(Activity activity, Uri uri) {
		// Stays null when the URI yields no cursor or no row, so callers must check the result for
		// null.
		MediaInfo rtnMediaInfo = null;

		ContentResolver cr = activity.getContentResolver();
		Cursor cursor = null; 

		try {
			// The caller's URI decides which rows match; if it matches several rows, only the
			// first is copied.
			cursor = cr.query(uri, IMAGE_COLUMNS, null, null, null); 
			if(cursor != null && cursor.moveToFirst()) {
				Map<String, Integer> columnsMap = getImageColumnIndex(cursor);
				rtnMediaInfo = new MediaContentsInfo();

				rtnMediaInfo.setId(cursor.getLong(columnsMap.get(MediaStore.Images.Media._ID)));
				rtnMediaInfo.setPath(cursor.getString(columnsMap.get(MediaStore.Images.Media.DATA)));
				rtnMediaInfo.setDisplayName(cursor.getString(columnsMap.get(MediaStore.Images.Media.DISPLAY_NAME)));
				rtnMediaInfo.setTitle(cursor.getString(columnsMap.get(MediaStore.Images.Media.TITLE)));
				rtnMediaInfo.setSize(cursor.getLong(columnsMap.get(MediaStore.Images.Media.SIZE)));
				rtnMediaInfo.setOrientation(cursor.getInt(columnsMap.get(MediaStore.Images.Media.ORIENTATION)));
			}
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}

		return rtnMediaInfo;
	}

	/**
	 * Contents에 등록된 Video 검색
	 * @param activity
	 * @return
	 */
	public MediaInfo searchMediaVideo(Activity activity, Uri uri) {
		MediaInfo rtnMediaInfo = null;

		ContentResolver cr = activity.getContentResolver();
		Cursor cursor = null; 

		try {
			cursor = cr.query(uri, VIDEO_COLUMNS, null, null, null); 
			if(cursor != null && cursor.moveToFirst()) {
				Map<String, Integer> columnsMap = getVideoColumnIndex(cursor);
				rtnMediaInfo = new MediaContentsInfo();

				// As in searchMediaVideoAll, the type is set here because the default is
				// IMAGE_MEDIA.
				rtnMediaInfo.setType(MediaInfo.TYPE.VIDEO_MEDIA);
				rtnMediaInfo.setId(cursor.getLong(columnsMap.get(MediaStore.Video.Media._ID)));
				rtnMediaInfo.setPath(cursor.getString(columnsMap.get(MediaStore.Video.Media.DATA)));
				rtnMediaInfo.setDisplayName(cursor.getString(columnsMap.get(MediaStore.Video.Media.DISPLAY_NAME)));
				rtnMediaInfo.setTitle(cursor.getString(columnsMap.get(MediaStore.Video.Media.TITLE)));
				rtnMediaInfo.setSize(cursor.getLong(columnsMap.get(MediaStore.Video.Media.SIZE)));
			}
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}

		return rtnMediaInfo;
	}
		

	/**
	 * Contents에 등록된 이미지 Thumbnail 모두 검색
	 * @param activity
	 * @return
	 */
	public Map<Long, MediaThumbnailInfo> searchImageMediaThumbnailMapAll(Activity activity) {
		// Keyed by each thumbnail row's own _ID, not by the source image ID; a repeated key would
		// replace the earlier entry.
		Map<Long, MediaThumbnailInfo> rtnMap = new HashMap<Long, MediaThumbnailInfo>();

		ContentResolver cr = activity.getContentResolver();
		Uri uri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI; 
		Cursor cursor = null; 

		try {
			cursor = cr.query(uri, THUMBNAIL_COLUMNS, null, null, null); 
			if(cursor != null && cursor.moveToFirst()) {
				Map<String, Integer> columnsMap = getImageThumbnailColumnIndex(cursor);

				do { 
					MediaThumbnailInfo info = new MediaThumbnailInfo();

					info.setId(cursor.getLong(columnsMap.get(MediaStore.Images.Thumbnails._ID)));
					info.setPath(cursor.getString(columnsMap.get(MediaStore.Images.Thumbnails.DATA)));
					rtnMap.put(info.getId(), info);
				} while(cursor.moveToNext()); 
			}
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}

		return rtnMap;
	}

	/**
	 * Contents에 등록된 이미지 Thumbnail 모두 검색
	 * @param activity
	 * @return
	 */
	public List<MediaThumbnailInfo> searchImageMediaThumbnailAll(Activity activity) {
		// Same query as the map variant, but every row is kept in the order the provider returns,
		// with no sort order requested.
		List<MediaThumbnailInfo> rtnList = new ArrayList<MediaThumbnailInfo>();

		ContentResolver cr = activity.getContentResolver();
		Uri uri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI; 
		Cursor cursor = null; 

		try {
			cursor = cr.query(uri, THUMBNAIL_COLUMNS, null, null, null); 
			if(cursor != null && cursor.moveToFirst()) {
				Map<String, Integer> columnsMap = getImageThumbnailColumnIndex(cursor);

				do { 
					MediaThumbnailInfo info = new MediaThumbnailInfo();

					info.setId(cursor.getLong(columnsMap.get(MediaStore.Images.Thumbnails._ID)));
					info.setPath(cursor.getString(columnsMap.get(MediaStore.Images.Thumbnails.DATA)));
					rtnList.add(info);
				} while(cursor.moveToNext()); 
			}
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}

		return rtnList;
	}

	/**
	 * 이미지 Thumbnail Bitmap 반환
	 * @param context
	 * @param imageId
	 * @return
	 */
	public Bitmap getImageThumnailBitmap(Context context, long imageId) {
		// MICRO_KIND is tried first and MINI_KIND only if that returns null; null is returned when
		// neither produces a bitmap.
		Bitmap rtnBmp = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), imageId, MediaStore.Images.Thumbnails.MICRO_KIND, null);

		if(rtnBmp == null) {
			rtnBmp = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), imageId, MediaStore.Images.Thumbnails.MINI_KIND, null);
		}

		return rtnBmp;
	}

	/**
	 * Video Thumbnail Bitmap 반환
	 * @param context
	 * @param videoId
	 * @return
	 */
	public Bitmap getVideoThumnailBitmap(Context context, long videoId) {
		// The order is reversed from the image method: MINI_KIND first, with MICRO_KIND as the
		// fallback.
		Bitmap rtnBmp = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), videoId, MediaStore.Video.Thumbnails.MINI_KIND, null);

		if(rtnBmp == null) {
			rtnBmp = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), videoId, MediaStore.Video.Thumbnails.MICRO_KIND, null);
		}

		return rtnBmp;
	}


	/**
	 * 이미지 ID를 이용해서 Thumbnail 검색
	 * @param activity
	 * @param imageId
	 * @return
	 */
	public MediaThumbnailInfo getImageThumnailInfo(Activity activity, long imageId) {
		MediaThumbnailInfo rtnInfo = null; 

		ContentResolver cr = activity.getContentResolver();
		Uri uri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI; 
		Cursor cursor = null; 

		try {
			// Filters thumbnail rows on IMAGE_ID through a bound argument; if the image has
			// several thumbnail rows only the first is used, and the ID stored is that thumbnail
			// row's _ID, not imageId.
			cursor = cr.query(uri, THUMBNAIL_COLUMNS, MediaStore.Images.Thumbnails.IMAGE_ID + " = ?", new String[]{String.valueOf(imageId)}, null); 
			if(cursor != null && cursor.moveToFirst()) {
				Map<String, Integer> columnsMap = getImageThumbnailColumnIndex(cursor);
				rtnInfo = new MediaThumbnailInfo();

				rtnInfo.setId(cursor.getLong(columnsMap.get(MediaStore.Images.Thumbnails._ID)));
				rtnInfo.setPath(cursor.getString(columnsMap.get(MediaStore.Images.Thumbnails.DATA)));
			}
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}

		return rtnInfo;
	}

	/**
	 * Video ID를 이용해서 Thumbnail 검색
	 * @param activity
	 * @param videoId
	 * @return
	 */
	public MediaThumbnailInfo getVideoThumnailInfo(Activity activity, long videoId) {
		MediaThumbnailInfo rtnInfo = null; 

		ContentResolver cr = activity.getContentResolver();
		Uri uri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI; 
		Cursor cursor = null; 

		try {
			// Same lookup keyed on VIDEO_ID in the video thumbnail table; null is returned when no
			// thumbnail row exists.
			cursor = cr.query(uri, THUMBNAIL_COLUMNS, MediaStore.Video.Thumbnails.VIDEO_ID + " = ?", new String[]{String.valueOf(videoId)}, null); 
			if(cursor != null && cursor.moveToFirst()) {
				Map<String, Integer> columnsMap = getVideoThumbnailColumnIndex(cursor);
				rtnInfo = new MediaThumbnailInfo();

				rtnInfo.setId(cursor.getLong(columnsMap.get(MediaStore.Video.Thumbnails._ID)));
				rtnInfo.setPath(cursor.getString(columnsMap.get(MediaStore.Video.Thumbnails.DATA)));
			}
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}

		return rtnInfo;
	}

	/**
	 * 컬럼네임과 컬럼인덱스 컬렉션 반환
	 * @param cursor
	 * @return
	 */
	private Map<String, Integer> getImageColumnIndex(Cursor cursor) {
		// The keys here must match the IMAGE_COLUMNS names the callers look up; a name the cursor
		// lacks is stored as -1 and passed on to the getters.
		Map<String, Integer> rtnMap = new HashMap<String, Integer>();
		rtnMap.put(MediaStore.Images.Media._ID, cursor.getColumnIndex(MediaStore.Images.Media._ID));
		rtnMap.put(MediaStore.Images.Media.DATA, cursor.getColumnIndex(MediaStore.Images.Media.DATA));
		rtnMap.put(MediaStore.Images.Media.DISPLAY_NAME, cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
		rtnMap.put(MediaStore.Images.Media.TITLE, cursor.getColumnIndex(MediaStore.Images.Media.TITLE));
		rtnMap.put(MediaStore.Images.Media.SIZE, cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
		rtnMap.put(MediaStore.Images.Media.ORIENTATION, cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));

		return rtnMap;
	}

	/**
	 * 컬럼네임과 컬럼인덱스 컬렉션 반환
	 * @param cursor
	 * @return
	 */
	private Map<String, Integer> getVideoColumnIndex(Cursor cursor) {
		// Covers the five VIDEO_COLUMNS names; there is no orientation entry for video.
		Map<String, Integer> rtnMap = new HashMap<String, Integer>();
		rtnMap.put(MediaStore.Video.Media._ID, cursor.getColumnIndex(MediaStore.Video.Media._ID));
		rtnMap.put(MediaStore.Video.Media.DATA, cursor.getColumnIndex(MediaStore.Video.Media.DATA));
		rtnMap.put(MediaStore.Video.Media.DISPLAY_NAME, cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
		rtnMap.put(MediaStore.Video.Media.TITLE, cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
		rtnMap.put(MediaStore.Video.Media.SIZE, cursor.getColumnIndex(MediaStore.Video.Media.SIZE));

		return rtnMap;
	}

	/**
	 * Thumbnail 컬럼네임과 컬럼인덱스 컬렉션 반환
	 * @param cursor
	 * @return
	 */
	private Map<String, Integer> getImageThumbnailColumnIndex(Cursor cursor) {
		// Maps only the two thumbnail columns, _ID and DATA, which are all that the thumbnail
		// readers use.
		Map<String, Integer> rtnMap = new HashMap<String, Integer>();
		rtnMap.put(MediaStore.Images.Thumbnails._ID, cursor.getColumnIndex(MediaStore.Images.Thumbnails._ID));
		rtnMap.put(MediaStore.Images.Thumbnails.DATA, cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));

		return rtnMap;
	}

	/**
	 * Thumbnail 컬럼네임과 컬럼인덱스 컬렉션 반환
	 * @param cursor
	 * @return
	 */
	private Map<String, Integer> getVideoThumbnailColumnIndex(Cursor cursor) {
		// Video counterpart of getImageThumbnailColumnIndex, used only by getVideoThumnailInfo.
		Map<String, Integer> rtnMap = new HashMap<String, Integer>();
		rtnMap.put(MediaStore.Video.Thumbnails._ID, cursor.getColumnIndex(MediaStore.Video.Thumbnails._ID));
		rtnMap.put(MediaStore.Video.Thumbnails.DATA, cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));

		return rtnMap;
	}

}
