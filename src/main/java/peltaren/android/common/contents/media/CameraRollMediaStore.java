/*
 * Reads the Android media store's external image and video tables and turns each row into a
 * CameraMediaInfo, either as flat lists or grouped into one CameraFolderInfo per bucket. Every
 * query method follows the same order: query, check moveToFirst, resolve column positions by name
 * once, map rows, then close the cursor on both the found and the empty path. An exception while
 * mapping ends the read silently, and the method returns whatever it has built so far. Thumbnail
 * lookups and update and delete calls address a single row through an id bound to a "= ?"
 * selection.
 */
package peltaren.android.common.contents.media;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import peltaren.android.common.util.StringUtil;

/**
 * <pre>
 *
 * Media Store Helper
 * 컬럼값은 고정 인덱스가 아니라 컬럼명으로 조회한 인덱스로 읽는다.
 *
 * </pre>
 */
public class CameraRollMediaStore {
    /** CameraRollMediaType */
    public static enum CameraRollMediaType {
        /**
         * IMAGE picks the Images tables and VIDEO the Video tables. CameraMediaInfo,
         * MediaThumbnailVO and CameraFolderInfo use the same values to record what kind of media
         * they hold.
         */
        IMAGE, VIDEO
    }

    /** Images */
    public static final String[] IMAGE_COLUMNS = {
            Images.ImageColumns._ID
            , Images.ImageColumns.TITLE
            , Images.ImageColumns.DISPLAY_NAME
            , Images.ImageColumns.DATA
            , Images.ImageColumns.BUCKET_ID
            , Images.ImageColumns.BUCKET_DISPLAY_NAME
            , Images.ImageColumns.DATE_ADDED
            , Images.ImageColumns.DATE_MODIFIED
            , Images.ImageColumns.SIZE
            , Images.ImageColumns.MIME_TYPE
            , Images.ImageColumns.LATITUDE
            , Images.ImageColumns.LONGITUDE
            , Images.ImageColumns.ORIENTATION
    };

    /** Images thumbnails */
    public static final String[] IMAGE_THUMB_COLUMNS = {
            Images.Thumbnails._ID
            , Images.Thumbnails.DATA
    };

    /** Bucket(image) default order */
    public static final String DEFAULT_IMAGE_BUCKET_ORDER = new StringBuffer()
            .append(Images.Media.BUCKET_ID).append(" ASC, ")
            .append(Images.Media.BUCKET_DISPLAY_NAME).append(" ASC, ")
            .append(Images.Media.DATE_ADDED).append(" DESC").toString();
    /** Image default order */
    public static final String DEFAULT_IMAGE_ORDER = new StringBuffer()
            .append(Images.Media.DATE_ADDED).append(" DESC").toString();

    /** Videos */
    public static final String[] VIDEO_COLUMNS = {
            Video.VideoColumns._ID
            , Video.VideoColumns.TITLE
            , Video.VideoColumns.DISPLAY_NAME
            , Video.VideoColumns.DATA
            , Video.VideoColumns.BUCKET_ID
            , Video.VideoColumns.BUCKET_DISPLAY_NAME
            , Video.VideoColumns.DATE_ADDED
            , Video.VideoColumns.DATE_MODIFIED
            , Video.VideoColumns.SIZE
            , Video.VideoColumns.MIME_TYPE
            , Video.VideoColumns.LATITUDE
            , Video.VideoColumns.LONGITUDE
    };

    /** Videos thumbnails */
    public static final String[] VIDEO_THUMB_COLUMNS = {
            Video.Thumbnails._ID
            , Video.Thumbnails.DATA
    };

    /** Bucket(video) default order */
    public static final String DEFAULT_VIDEO_BUCKET_ORDER = new StringBuffer()
            .append(Video.Media.BUCKET_ID).append(" ASC, ")
            .append(Video.Media.BUCKET_DISPLAY_NAME).append(" ASC, ")
            .append(Video.Media.DATE_ADDED).append(" DESC").toString();
    /** Video default order */
    public static final String DEFAULT_VIDEO_ORDER = new StringBuffer()
            .append(Video.Media.DATE_ADDED).append(" DESC").toString();

    /** ImageColumns, MediaColumns WHERE IS */
    public static final String IMAGE_ID_WHERE = new StringBuffer()
            .append(Images.Media._ID).append(" = ?").toString();
    /** Thumbnails WHERE IS */
    public static final String IMAGE_THUMB_ID_WHERE = new StringBuffer()
            .append(Images.Thumbnails.IMAGE_ID).append(" = ?").toString();
    /** VideoColumns, MediaColumns WHERE IS */
    public static final String VIDEO_ID_WHERE = new StringBuffer()
            .append(Video.Media._ID).append(" = ?").toString();
    /** Thumbnails WHERE IS */
    public static final String VIDEO_THUMB_ID_WHERE = new StringBuffer()
            .append(Video.Thumbnails.VIDEO_ID).append(" = ?").toString();

    /**
     * 이미지 리스트 리턴
     *
     * @param context
     * @param sdCardRootPath  추가 외부저장소 RootPath (null 입력가능)
     * @return
     */
    public static List<CameraMediaInfo> getImages(Context context, String sdCardRootPath) {
        // Starts empty, so a null cursor, zero rows or an early failure all return an empty list
        // rather than null.
        List<CameraMediaInfo> resultList = new ArrayList<CameraMediaInfo>();

        // There is no selection, so every external image is returned, newest first because
        // DEFAULT_IMAGE_ORDER sorts by DATE_ADDED DESC.
        Cursor cursor = context.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI, IMAGE_COLUMNS, null, null, DEFAULT_IMAGE_ORDER);
        // moveToFirst is false when there are no rows, so the mapping loop is skipped and the else
        // branch closes the cursor.
        if (cursor != null && cursor.moveToFirst()) {
            // column index
            int[] idx = getImageColumnIndex(cursor);
            // Any exception thrown inside this block is swallowed by the empty catch. Rows mapped
            // before the failure stay in resultList.
            try {
                CameraMediaInfo originInfo = null;

                // 이미지 리스트
                do {
                    // A fresh object is made for each row, because the list keeps references and
                    // reusing one object would make every entry the last row.
                    originInfo = new CameraMediaInfo();
                    // set info
                    originInfo.setId(cursor.getLong(idx[0]));
                    // Each read uses the position that getImageColumnIndex found for the same slot
                    // in IMAGE_COLUMNS. For example, idx[1] is wherever TITLE landed in this
                    // cursor.
                    originInfo.setTitle(cursor.getString(idx[1]));
                    originInfo.setDisplayName(cursor.getString(idx[2]));
                    originInfo.setData(cursor.getString(idx[3]));
                    originInfo.setBucketId(cursor.getString(idx[4]));
                    originInfo.setBucketDisplayName(cursor.getString(idx[5]));
                    originInfo.setDateAdded(cursor.getLong(idx[6]));
                    originInfo.setDateModified(cursor.getLong(idx[7]));
                    originInfo.setSize(cursor.getLong(idx[8]));
                    originInfo.setMimeType(cursor.getString(idx[9]));
                    originInfo.setLatitude(cursor.getDouble(idx[10]));
                    originInfo.setLongitude(cursor.getDouble(idx[11]));
                    // ORIENTATION is slot 12, the last of the thirteen IMAGE_COLUMNS entries, and
                    // only the image readers use it.
                    originInfo.setOrientation(cursor.getInt(idx[12]));

                    // This is a plain prefix test on the file path. With sdCardRootPath
                    // "/storage/sdcard1", a DATA value of "/storage/sdcard1/DCIM/a.jpg" is flagged
                    // true. With a null or empty root, every row is flagged false.
                    if (StringUtil.isNotEmpty(sdCardRootPath) && originInfo.getData().startsWith(sdCardRootPath)) {
                        originInfo.setAdditionalSDCard(true);
                    } else {
                        originInfo.setAdditionalSDCard(false);
                    }
                    // Rows are added in cursor order, so the list keeps the newest-first sort.
                    resultList.add(originInfo);
                } while (cursor.moveToNext());
            } catch (Exception e) {
            } finally {
                // The cursor is closed here when rows were found; an empty one is closed below.
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (cursor != null) {
            // Closes a cursor that came back with zero rows.
            cursor.close();
        }

        // Holds every mapped image. Unlike getBucketImages, no file-existence check is made here.
        return resultList;
    }

    /**
     * 이미지가 포함된 폴더들 리스트 리턴 (BUCKET_ID 기준오름차순 > BUCKET_DISPLAY_NAME 기준오름차순 > DATE_ADDED 기준내림차순)
     *
     * @param context
     * @param sdCardRootPath  추가 외부저장소 RootPath (null 입력가능)
     * @return
     */
    public static List<CameraFolderInfo> getBucketImages(Context context, String sdCardRootPath) {
        // Folders are appended in the order their first surviving row appears. That order is
        // ascending BUCKET_ID from DEFAULT_IMAGE_BUCKET_ORDER.
        List<CameraFolderInfo> bucketList = new ArrayList<CameraFolderInfo>();

        // Sorting by BUCKET_ID first keeps all rows of one bucket next to each other, which the
        // single-pass grouping below depends on.
        Cursor cursor = context.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI, IMAGE_COLUMNS, null, null, DEFAULT_IMAGE_BUCKET_ORDER);
        // bucketInfo is the folder currently being filled. It carries over between loop passes and
        // starts as null so the first kept row always opens a folder.
        if (cursor != null && cursor.moveToFirst()) {
            CameraFolderInfo bucketInfo = null;
            // column index
            int[] idx = getImageColumnIndex(cursor);

            try {
                CameraMediaInfo originInfo = null;
                File originFile = null;

                // 이미지 리스트
                do {
                    // Mapping matches getImages, but rows are only kept if their file is found on
                    // disk.
                    originInfo = new CameraMediaInfo();
                    // set info
                    originInfo.setId(cursor.getLong(idx[0]));
                    originInfo.setTitle(cursor.getString(idx[1]));
                    originInfo.setDisplayName(cursor.getString(idx[2]));
                    // DATA holds the file path, which is used for both the existence check and the
                    // SD-card prefix test.
                    originInfo.setData(cursor.getString(idx[3]));
                    originInfo.setBucketId(cursor.getString(idx[4]));
                    originInfo.setBucketDisplayName(cursor.getString(idx[5]));
                    originInfo.setDateAdded(cursor.getLong(idx[6]));
                    originInfo.setDateModified(cursor.getLong(idx[7]));
                    originInfo.setSize(cursor.getLong(idx[8]));
                    originInfo.setMimeType(cursor.getString(idx[9]));
                    originInfo.setLatitude(cursor.getDouble(idx[10]));
                    originInfo.setLongitude(cursor.getDouble(idx[11]));
                    originInfo.setOrientation(cursor.getInt(idx[12]));

                    // check origin file
                    originFile = new File(originInfo.getData());
                    // origin image 파일이 없을 경우 Skip
                    if (originFile.exists()) {
                        // This runs only for rows whose DATA path exists. So a folder never holds
                        // media whose file is missing, and a bucket whose files are all gone
                        // produces no folder.
                        if (StringUtil.isNotEmpty(sdCardRootPath) && originInfo.getData().startsWith(sdCardRootPath)) {
                            originInfo.setAdditionalSDCard(true);
                        } else {
                            originInfo.setAdditionalSDCard(false);
                        }
                        // A new folder opens whenever the bucket id differs from the previous kept
                        // row's. Example: kept rows with bucket ids A, A, B give two folders,
                        // holding two media and one.
                        if (bucketInfo == null || !bucketInfo.getBucketId().equals(originInfo.getBucketId())) {
                            // 새로운 폴더
                            bucketInfo = new CameraFolderInfo();
                            bucketInfo.setBucketId(originInfo.getBucketId());
                            bucketInfo.setBucketDisplayName(originInfo.getBucketDisplayName());

                            // The folder goes into the list as soon as it is created, and later
                            // rows of the same bucket are added through the same reference.
                            bucketList.add(bucketInfo);
                        }
                        // add media
                        bucketInfo.addMedia(originInfo);
                    }
                } while (cursor.moveToNext());
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (cursor != null) {
            cursor.close();
        }

        // Each folder's media appear in DATE_ADDED descending order within the bucket, the third
        // sort key.
        return bucketList;
    }

    /**
     * 동영상 리스트 리턴
     *
     * @param context
     * @param sdCardRootPath  추가 외부저장소 RootPath (null 입력가능)
     * @return
     */
    public static List<CameraMediaInfo> getVideos(Context context, String sdCardRootPath) {
        // Starts empty, so a null cursor or zero rows return an empty list.
        List<CameraMediaInfo> resultList = new ArrayList<CameraMediaInfo>();

        // Reads every external video, newest first through DEFAULT_VIDEO_ORDER.
        Cursor cursor = context.getContentResolver().query(Video.Media.EXTERNAL_CONTENT_URI, VIDEO_COLUMNS, null, null, DEFAULT_VIDEO_ORDER);
        if (cursor != null && cursor.moveToFirst()) {
            // column index
            int[] idx = getVideoColumnIndex(cursor);
            try {
                CameraMediaInfo originInfo = null;

                // 동영상 리스트
                do {
                    // Built with the VIDEO type, while getImages uses the no-argument constructor.
                    originInfo = new CameraMediaInfo(CameraRollMediaType.VIDEO);
                    // set info
                    originInfo.setId(cursor.getLong(idx[0]));
                    originInfo.setTitle(cursor.getString(idx[1]));
                    originInfo.setDisplayName(cursor.getString(idx[2]));
                    originInfo.setData(cursor.getString(idx[3]));
                    originInfo.setBucketId(cursor.getString(idx[4]));
                    originInfo.setBucketDisplayName(cursor.getString(idx[5]));
                    originInfo.setDateAdded(cursor.getLong(idx[6]));
                    originInfo.setDateModified(cursor.getLong(idx[7]));
                    originInfo.setSize(cursor.getLong(idx[8]));
                    originInfo.setMimeType(cursor.getString(idx[9]));
                    originInfo.setLatitude(cursor.getDouble(idx[10]));
                    // Video mapping stops at slot 11 because VIDEO_COLUMNS has twelve entries and
                    // no ORIENTATION.
                    originInfo.setLongitude(cursor.getDouble(idx[11]));

                    // The same prefix rule as for images: only a non-empty root that begins the
                    // DATA path sets the flag.
                    if (StringUtil.isNotEmpty(sdCardRootPath) && originInfo.getData().startsWith(sdCardRootPath)) {
                        originInfo.setAdditionalSDCard(true);
                    } else {
                        originInfo.setAdditionalSDCard(false);
                    }
                    resultList.add(originInfo);
                } while (cursor.moveToNext());
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (cursor != null) {
            cursor.close();
        }

        return resultList;
    }

    /**
     * 동영상이 포함된 폴더들 리스트 리턴 (BUCKET_ID 기준오름차순 > BUCKET_DISPLAY_NAME 기준오름차순 > DATE_ADDED 기준내림차순)
     *
     * @param context
     * @param sdCardRootPath  추가 외부저장소 RootPath (null 입력가능)
     * @return
     */
    public static List<CameraFolderInfo> getBucketVideos(Context context, String sdCardRootPath) {
        // Folders come out in ascending BUCKET_ID order through DEFAULT_VIDEO_BUCKET_ORDER.
        List<CameraFolderInfo> bucketList = new ArrayList<CameraFolderInfo>();

        // The bucket sort keeps each bucket's rows contiguous, so one pass with a single current
        // folder is enough.
        Cursor cursor = context.getContentResolver().query(Video.Media.EXTERNAL_CONTENT_URI, VIDEO_COLUMNS, null, null, DEFAULT_VIDEO_BUCKET_ORDER);
        if (cursor != null && cursor.moveToFirst()) {
            CameraFolderInfo bucketInfo = null;
            // column index
            int[] idx = getVideoColumnIndex(cursor);

            try {
                CameraMediaInfo originInfo = null;

                // 동영상 리스트
                do {
                    // A new object is made for each row, since the folders keep references to it.
                    originInfo = new CameraMediaInfo(CameraRollMediaType.VIDEO);
                    // set info
                    originInfo.setId(cursor.getLong(idx[0]));
                    originInfo.setTitle(cursor.getString(idx[1]));
                    originInfo.setDisplayName(cursor.getString(idx[2]));
                    originInfo.setData(cursor.getString(idx[3]));
                    originInfo.setBucketId(cursor.getString(idx[4]));
                    originInfo.setBucketDisplayName(cursor.getString(idx[5]));
                    originInfo.setDateAdded(cursor.getLong(idx[6]));
                    originInfo.setDateModified(cursor.getLong(idx[7]));
                    originInfo.setSize(cursor.getLong(idx[8]));
                    originInfo.setMimeType(cursor.getString(idx[9]));
                    originInfo.setLatitude(cursor.getDouble(idx[10]));
                    originInfo.setLongitude(cursor.getDouble(idx[11]));

                    // The SD-card flag is set before addMedia, because CameraFolderInfo.addMedia
                    // copies each added media's flag onto the folder. The folder ends with the
                    // value of its last added row.
                    if (StringUtil.isNotEmpty(sdCardRootPath) && originInfo.getData().startsWith(sdCardRootPath)) {
                        originInfo.setAdditionalSDCard(true);
                    } else {
                        originInfo.setAdditionalSDCard(false);
                    }
                    // Groups the same way as getBucketImages, but every row is grouped without a
                    // file-existence check.
                    if (bucketInfo == null || !bucketInfo.getBucketId().equals(originInfo.getBucketId())) {
                        // 새로운 폴더
                        bucketInfo = new CameraFolderInfo();
                        bucketInfo.setBucketId(originInfo.getBucketId());
                        bucketInfo.setBucketDisplayName(originInfo.getBucketDisplayName());

                        bucketList.add(bucketInfo);
                    }
                    // add media
                    bucketInfo.addMedia(originInfo);
                } while (cursor.moveToNext());
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (cursor != null) {
            cursor.close();
        }
        // addMedia sets the folder's isContainsVideo flag for media that report the VIDEO type.
        return bucketList;
    }

    /**
     * Uri 를 통해 CameraMediaInfo 정보 얻기 (img > Camera 에서 촬영된 이미지일경우)
     *
     * @param activity
     * @param imgUri
     * @return
     */
    public CameraMediaInfo getCameraImage(Activity activity, Uri imgUri) {
        // Stays null when the cursor is null or empty, so callers must handle a null result.
        CameraMediaInfo resultInfo = null;

        // Queries the given Uri directly with IMAGE_COLUMNS, so the Uri has to name a row that
        // exposes those columns. This is an instance method, so it needs an object to call it on.
        Cursor cursor = activity.getContentResolver().query(imgUri, IMAGE_COLUMNS, null, null, null);
        // Only the first row is read, even if the Uri yields more.
        if (cursor != null && cursor.moveToFirst()) {
            // column index
            int[] idx = getImageColumnIndex(cursor);
            try {
                // resultInfo is assigned before the getters run, so an exception part-way returns
                // a partly filled object rather than null.
                resultInfo = new CameraMediaInfo(CameraRollMediaType.IMAGE);
                // set info
                resultInfo.setId(cursor.getLong(idx[0]));
                resultInfo.setTitle(cursor.getString(idx[1]));
                resultInfo.setDisplayName(cursor.getString(idx[2]));
                resultInfo.setData(cursor.getString(idx[3]));
                resultInfo.setBucketId(cursor.getString(idx[4]));
                resultInfo.setBucketDisplayName(cursor.getString(idx[5]));
                resultInfo.setDateAdded(cursor.getLong(idx[6]));
                resultInfo.setDateModified(cursor.getLong(idx[7]));
                resultInfo.setSize(cursor.getLong(idx[8]));
                resultInfo.setMimeType(cursor.getString(idx[9]));
                resultInfo.setLatitude(cursor.getDouble(idx[10]));
                resultInfo.setLongitude(cursor.getDouble(idx[11]));
                // This uses the same thirteen slots as the list readers, ending with ORIENTATION.
                resultInfo.setOrientation(cursor.getInt(idx[12]));
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (cursor != null) {
            cursor.close();
        }
        // The cursor has already been closed on both paths, so only the mapped object leaves the
        // method.
        return resultInfo;
    }

    /**
     * Uri 를 통해 CameraMediaInfo 정보 얻기 (video > Camera 에서 촬영된 동영상일경우)
     *
     * @param activity
     * @param videoUri
     * @return
     */
    public CameraMediaInfo getCameraVideo(Activity activity, Uri videoUri) {
        // Stays null when the Uri yields no row or no cursor.
        CameraMediaInfo resultInfo = null;

        // Uses VIDEO_COLUMNS, so the positions come from getVideoColumnIndex and run only to slot
        // 11.
        Cursor cursor = activity.getContentResolver().query(videoUri, VIDEO_COLUMNS, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            // column index
            int[] idx = getVideoColumnIndex(cursor);
            try {
                // As in getCameraImage, the object exists before mapping, so a failure returns it
                // partly filled.
                resultInfo = new CameraMediaInfo(CameraRollMediaType.VIDEO);
                // set info
                resultInfo.setId(cursor.getLong(idx[0]));
                resultInfo.setTitle(cursor.getString(idx[1]));
                resultInfo.setDisplayName(cursor.getString(idx[2]));
                resultInfo.setData(cursor.getString(idx[3]));
                resultInfo.setBucketId(cursor.getString(idx[4]));
                resultInfo.setBucketDisplayName(cursor.getString(idx[5]));
                resultInfo.setDateAdded(cursor.getLong(idx[6]));
                resultInfo.setDateModified(cursor.getLong(idx[7]));
                resultInfo.setSize(cursor.getLong(idx[8]));
                resultInfo.setMimeType(cursor.getString(idx[9]));
                resultInfo.setLatitude(cursor.getDouble(idx[10]));
                resultInfo.setLongitude(cursor.getDouble(idx[11]));
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (cursor != null) {
            cursor.close();
        }
        // Returns the first row of the video Uri as a VIDEO media object, or null.
        return resultInfo;
    }

    /**
     * 이미지 썸네일 객체 리턴
     *
     * @param context
     * @param imageId
     * @return
     */
    public static MediaThumbnailVO getImageThumb(Context context, String imageId) {
        // Stays null when no thumbnail row matches imageId.
        MediaThumbnailVO resultVO = null;
        // IMAGE_THUMB_ID_WHERE binds imageId to Thumbnails.IMAGE_ID, selecting thumbnails that
        // belong to that image row.
        Cursor cursor =
                context.getContentResolver().query(Images.Thumbnails.EXTERNAL_CONTENT_URI, IMAGE_THUMB_COLUMNS, IMAGE_THUMB_ID_WHERE, new String[]{imageId}, null);
        if (cursor != null && cursor.moveToFirst()) {
            try {
                resultVO = new MediaThumbnailVO(CameraRollMediaType.IMAGE);
                // Reads positions 0 and 1 directly, following the order of IMAGE_THUMB_COLUMNS
                // (_ID, then DATA), instead of looking them up by name.
                resultVO.setId(cursor.getLong(0));
                resultVO.setData(cursor.getString(1));
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (cursor != null) {
            cursor.close();
        }
        // Returns only the first matching thumbnail row.
        return resultVO;
    }

    /**
     * 동영상 썸네일 객체 리턴
     *
     * @param context
     * @param videoId
     * @return
     */
    public static MediaThumbnailVO getVideoThumb(Context context, String videoId) {
        // Stays null when no thumbnail row matches videoId.
        MediaThumbnailVO resultVO = null;
        // VIDEO_THUMB_ID_WHERE binds videoId to Thumbnails.VIDEO_ID, selecting thumbnails that
        // belong to that video row.
        Cursor cursor =
                context.getContentResolver().query(Video.Thumbnails.EXTERNAL_CONTENT_URI, VIDEO_THUMB_COLUMNS, VIDEO_THUMB_ID_WHERE, new String[]{videoId}, null);
        if (cursor != null && cursor.moveToFirst()) {
            try {
                resultVO = new MediaThumbnailVO(CameraRollMediaType.VIDEO);
                // Position 1 is DATA because VIDEO_THUMB_COLUMNS lists _ID first and DATA second.
                resultVO.setId(cursor.getLong(0));
                resultVO.setData(cursor.getString(1));
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (cursor != null) {
            cursor.close();
        }
        // Gives null or the first thumbnail found for the video.
        return resultVO;
    }

    /**
     * 이미지 정보 업데이트
     *
     * @param context
     * @param mediaId
     * @param contentValues
     * @return
     */
    public static boolean updateImageInfo(Context context, long mediaId, ContentValues contentValues) {
        // Unlike the query methods, no exception is caught here, so provider errors reach the
        // caller.
        ContentResolver mediaResolver = context.getContentResolver();
        int result = 0;
        // The id is passed as text through the "?" placeholder. For example, mediaId 42 becomes
        // selectionArgs {"42"}. The keys of contentValues name the columns to change.
        result = mediaResolver.update(Images.Media.EXTERNAL_CONTENT_URI, contentValues, IMAGE_ID_WHERE, new String[]{String.valueOf(mediaId)});
        // True when the provider reports at least one changed row. An unknown id gives 0 and
        // therefore false.
        return (result > 0);
    }

    /**
     * 이미지 삭제
     *
     * @param context
     * @param mediaId
     * @return
     */
    public static boolean deleteImage(Context context, long mediaId) {
        ContentResolver mediaResolver = context.getContentResolver();
        int result = 0;
        // Deletes the external image whose _ID equals mediaId. The count of deleted rows decides
        // the result.
        result = mediaResolver.delete(Images.Media.EXTERNAL_CONTENT_URI, IMAGE_ID_WHERE, new String[]{String.valueOf(mediaId)});
        return (result > 0);
    }

    /**
     * 동영상 삭제
     *
     * @param context
     * @param mediaId
     * @return
     */
    public static boolean deleteVideo(Context context, long mediaId) {
        ContentResolver mediaResolver = context.getContentResolver();
        int result = 0;
        // IMAGE_ID_WHERE is built from Images.Media._ID. Images and Video media both take _ID from
        // BaseColumns, so the same "_id = ?" text is sent for the video table.
        result = mediaResolver.delete(Video.Media.EXTERNAL_CONTENT_URI, IMAGE_ID_WHERE, new String[]{String.valueOf(mediaId)});
        // True only when at least one row was deleted.
        return (result > 0);
    }

    /**
     * Images 기준 cursor index
     *
     * @param cursor
     * @return
     */
    private static int[] getImageColumnIndex(Cursor cursor) {
        // The result has one slot per IMAGE_COLUMNS entry in the same order, so slot i is where
        // column i sits in this cursor. The readers above depend on that fixed order.
        int total = IMAGE_COLUMNS.length;
        int[] result = new int[total];
        for (int i = 0; i < total; i++) {
            // getColumnIndex returns -1 for a name the cursor lacks. A later get call on that slot
            // then fails inside the caller's try block.
            result[i] = cursor.getColumnIndex(IMAGE_COLUMNS[i]);
        }
        return result;
    }

    /**
     * Video 기준 cursor index
     *
     * @param cursor
     * @return
     */
    private static int[] getVideoColumnIndex(Cursor cursor) {
        // There are twelve slots, matching VIDEO_COLUMNS, so the video readers must not touch slot
        // 12.
        int total = VIDEO_COLUMNS.length;
        int[] result = new int[total];
        for (int i = 0; i < total; i++) {
            // Looks columns up by name, so a provider can return them in any order without
            // breaking the mapping.
            result[i] = cursor.getColumnIndex(VIDEO_COLUMNS[i]);
        }
        return result;
    }
}
