/*
 * Maps rows of the tbl_media_file table to and from MediaFileVO objects, using the SQLiteDatabase
 * passed to the constructor. Every read queries with ALL_COLUMNS and copies columns by position
 * into a new VO. Each read therefore depends on ALL_COLUMNS giving no, fold_no, type,
 * display_name, path, thum_path, ori_path, rotation, latitude, longitude, dateAdded, dateModified
 * and reg_dt text at indexes 0 to 12. Counts query COUNT_COLUMNS and read column 0. Updates and
 * deletes pick rows by no, fold_no, path or reg_dt text and return the number of rows the database
 * reports as affected. Each cursor is closed in a finally block, so an exception thrown while
 * reading still releases it.
 */
package peltaren.android.gallerylocklite.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import peltaren.android.common.data.db.dao.BaseDAO;
import peltaren.android.common.util.DateUtil;
import peltaren.android.gallerylocklite.db.MediaFileTableDesc;
import peltaren.android.gallerylocklite.db.dao.MediaFileDAO;
import peltaren.android.gallerylocklite.db.vo.MediaFileVO;

/**
 * MediaFileDAO Implement Class
 * 
 */
public class DefaultMediaFileDAOImpl extends BaseDAO implements MediaFileDAO, MediaFileTableDesc {

    /**
     * Stores the handle in the db field inherited from BaseDAO; every method of this class runs
     * its SQL through that one handle.
     */
    public DefaultMediaFileDAOImpl(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Writes one row from the VO, leaving no for the database to assign. The default date is set
     * on the caller's VO itself, so the caller sees it after the call.
     */
    @Override
    public void insertMediaFile(MediaFileVO vo) throws SQLException {

        // 등록일자 값이 없으면 현재 일자로 설정한다.
        if (vo.getRegDt() == null) {
            vo.setRegDt(new Date());
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("fold_no", vo.getFoldNo());
        contentValues.put("type", vo.getType());
        contentValues.put("display_name", vo.getDisplayName());
        contentValues.put("path", vo.getPath());
        contentValues.put("thum_path", vo.getThumPath());
        contentValues.put("ori_path", vo.getOriPath());
        contentValues.put("rotation", vo.getRotation());
        contentValues.put("latitude", vo.getLatitude());
        contentValues.put("longitude", vo.getLongitude());
        // Column names are used exactly as the table spells them, including the camel-case
        // dateAdded and dateModified.
        contentValues.put("dateAdded", vo.getDateAdded());
        contentValues.put("dateModified", vo.getDateModified());
        contentValues.put("reg_dt", vo.getRegDtText());

        // insertOrThrow raises SQLException on failure instead of returning -1, so a failed insert
        // never passes silently.
        db.insertOrThrow("tbl_media_file", null, contentValues);
    }

    /**
     * Returns every media row, sorted by type descending and then by no descending. For example,
     * rows (no 4, type 1), (no 9, type 0) and (no 2, type 1) come back as 4, 2, 9.
     */
    @Override
    public List<MediaFileVO> selectMediaFile() throws SQLException {

        List<MediaFileVO> mediaFileList = new ArrayList<MediaFileVO>();
        Cursor cursor = null;

        try {
            cursor = db.query("tbl_media_file", ALL_COLUMNS,
                    null,
                    null,
                    null,
                    null,
                    "type DESC, no DESC");

            if (cursor != null) {
                // With no rows, moveToFirst leaves the cursor after the last row, so the loop body
                // never runs and an empty list is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    MediaFileVO vo = new MediaFileVO();
                    // Indexes follow the column order of ALL_COLUMNS; changing that array means
                    // changing these reads in every select method.
                    vo.setNo(cursor.getInt(0));
                    vo.setFoldNo(cursor.getInt(1));
                    vo.setType(cursor.getInt(2));
                    vo.setDisplayName(cursor.getString(3));
                    vo.setPath(cursor.getString(4));
                    vo.setThumPath(cursor.getString(5));
                    vo.setOriPath(cursor.getString(6));
                    vo.setRotation(cursor.getInt(7));
                    vo.setLatitude(cursor.getDouble(8));
                    vo.setLongitude(cursor.getDouble(9));
                    vo.setDateAdded(cursor.getLong(10));
                    vo.setDateModified(cursor.getLong(11));
                    vo.setRegDtText(cursor.getString(12));

                    mediaFileList.add(vo);
                    // Advancing here is what ends the loop; without it, isAfterLast would stay
                    // false and the same row would be added forever.
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return mediaFileList;
    }

    /**
     * Looks up a row by folder and path. Only the first row under the sort order is used, so if
     * the same path is stored twice in one folder, the row with the highest type, then the highest
     * no, is returned.
     */
    @Override
    public MediaFileVO selectMediaFile(int folderNo, String lockFilePath) throws SQLException {

        Cursor cursor = null;
        MediaFileVO vo = null;

        try {
            String selection = "fold_no = ? AND path = ?";
            String[] selectionArgs = new String[] {
                    String.valueOf(folderNo), lockFilePath
            };
            String orderBy = "fold_no DESC, type DESC, no DESC";

            cursor = db.query("tbl_media_file", ALL_COLUMNS, selection, selectionArgs, null, null,
                    orderBy);

            if (cursor != null) {
                cursor.moveToFirst();
                // Reads only the first row. vo stays null when nothing matches, and callers must
                // handle that null.
                if (!cursor.isAfterLast()) {
                    vo = new MediaFileVO();
                    vo.setNo(cursor.getInt(0));
                    vo.setFoldNo(cursor.getInt(1));
                    vo.setType(cursor.getInt(2));
                    vo.setDisplayName(cursor.getString(3));
                    vo.setPath(cursor.getString(4));
                    vo.setThumPath(cursor.getString(5));
                    vo.setOriPath(cursor.getString(6));
                    vo.setRotation(cursor.getInt(7));
                    vo.setLatitude(cursor.getDouble(8));
                    vo.setLongitude(cursor.getDouble(9));
                    vo.setDateAdded(cursor.getLong(10));
                    vo.setDateModified(cursor.getLong(11));
                    vo.setRegDtText(cursor.getString(12));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return vo;
    }

    /**
     * Returns every media row grouped by folder number, highest first, and sorted by type and then
     * no within each folder. For example, (fold 2, no 5), (fold 3, no 1) and (fold 2, no 8) come
     * back as fold 3/no 1, then fold 2/no 8, then fold 2/no 5.
     */
    @Override
    public List<MediaFileVO> selectMediaFileOrderFoldNo() throws SQLException {

        List<MediaFileVO> mediaFileList = new ArrayList<MediaFileVO>();
        Cursor cursor = null;

        try {
            String orderBy = "fold_no DESC, type DESC, no DESC";

            cursor = db.query("tbl_media_file", ALL_COLUMNS, null,
                    null, null, null, orderBy);

            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    MediaFileVO vo = new MediaFileVO();
                    vo.setNo(cursor.getInt(0));
                    vo.setFoldNo(cursor.getInt(1));
                    vo.setType(cursor.getInt(2));
                    vo.setDisplayName(cursor.getString(3));
                    vo.setPath(cursor.getString(4));
                    vo.setThumPath(cursor.getString(5));
                    vo.setOriPath(cursor.getString(6));
                    vo.setRotation(cursor.getInt(7));
                    vo.setLatitude(cursor.getDouble(8));
                    vo.setLongitude(cursor.getDouble(9));
                    vo.setDateAdded(cursor.getLong(10));
                    vo.setDateModified(cursor.getLong(11));
                    vo.setRegDtText(cursor.getString(12));

                    mediaFileList.add(vo);
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return mediaFileList;
    }

    /**
     * Returns the rows of a single folder, sorted the same way as the unfiltered select. A folder
     * with no rows gives an empty list, not null.
     */
    @Override
    public List<MediaFileVO> selectMediaFileInFold(int foldNo) throws SQLException {

        List<MediaFileVO> mediaFileList = new ArrayList<MediaFileVO>();
        Cursor cursor = null;

        try {
            String selection = "fold_no = ?";
            String[] selectionArgs = new String[] {
                    String.valueOf(foldNo)
            };
            String orderBy = "type DESC, no DESC";

            cursor = db.query("tbl_media_file", ALL_COLUMNS, selection, selectionArgs, null, null,
                    orderBy);

            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    MediaFileVO vo = new MediaFileVO();
                    vo.setNo(cursor.getInt(0));
                    vo.setFoldNo(cursor.getInt(1));
                    vo.setType(cursor.getInt(2));
                    vo.setDisplayName(cursor.getString(3));
                    vo.setPath(cursor.getString(4));
                    vo.setThumPath(cursor.getString(5));
                    vo.setOriPath(cursor.getString(6));
                    vo.setRotation(cursor.getInt(7));
                    vo.setLatitude(cursor.getDouble(8));
                    vo.setLongitude(cursor.getDouble(9));
                    vo.setDateAdded(cursor.getLong(10));
                    vo.setDateModified(cursor.getLong(11));
                    vo.setRegDtText(cursor.getString(12));

                    mediaFileList.add(vo);
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return mediaFileList;
    }

    /**
     * Counts the rows in a folder through COUNT_COLUMNS instead of loading them.
     */
    @Override
    public int selectMediaFileCountInFold(int foldNo) throws SQLException {

        Cursor cursor = null;
        int count = 0;

        try {
            String selection = "fold_no = ?";
            String[] selectionArgs = new String[] {
                    String.valueOf(foldNo)
            };

            cursor = db.query("tbl_media_file", COUNT_COLUMNS, selection, selectionArgs, null, null,
                    null);

            if (cursor != null) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    // The count is taken from the first column of COUNT_COLUMNS. If no row comes
                    // back, count keeps its initial 0.
                    count = cursor.getInt(0);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * Removes the row with this no and returns how many rows were deleted, which is 0 when no row
     * matches.
     */
    @Override
    public int deleteMediaFile(int no) throws SQLException {

        String whereClause = "no = ?";
        String[] whereArgs = new String[] {
                String.valueOf(no)
        };

        return db.delete("tbl_media_file", whereClause, whereArgs);
    }

    /**
     * Removes every media row of the folder in one statement and returns how many were deleted.
     */
    @Override
    public int deleteMediaFileByFold(int foldNO) throws SQLException {

        String whereClause = "fold_no = ?";
        String[] whereArgs = new String[] {
                String.valueOf(foldNO)
        };

        return db.delete("tbl_media_file", whereClause, whereArgs);
    }

    /**
     * Matches reg_dt as text: the date is formatted with DateUtil.format(regDt, 1), and only rows
     * whose stored text equals that string exactly are deleted.
     */
    @Override
    public int deleteMediaFile(Date regDt) throws SQLException {

        String whereClause = "reg_dt = ?";
        String[] whereArgs = new String[] {
                String.valueOf(DateUtil.format(regDt, 1))
        };

        return db.delete("tbl_media_file", whereClause, whereArgs);
    }

    /**
     * Deletes by path across all folders, so every row with this path is removed whatever its
     * fold_no.
     */
    @Override
    public int deleteMediaFileByPath(String path) throws SQLException {
        String whereClause = "path = ?";
        String[] whereArgs = new String[] {
                path
        };
        return db.delete("tbl_media_file", whereClause, whereArgs);
    }

    /**
     * Reports whether any row in any folder has this path; the folder is not part of the
     * condition.
     */
    @Override
    public boolean existLockMediaFile(String path) throws SQLException {

        int count = 0;
        Cursor cursor = null;

        try {
            String selection = "path = ?";
            String[] selectionArgs = new String[] {
                    path
            };

            cursor = db.query("tbl_media_file", COUNT_COLUMNS,
                    selection,
                    selectionArgs,
                    null, null, null);

            if (cursor != null) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    count = cursor.getInt(0);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Any non-zero count, including duplicates, gives true.
        return count == 0 ? false : true;
    }

    /**
     * Moves several rows to one folder in a single UPDATE and returns the number of rows changed.
     */
    @Override
    public int updateFoldNo(int[] no, int destFoldNo) throws SQLException {

        StringBuilder sb = new StringBuilder("(");
        // Builds a comma-separated list of ids. For example, {3, 7, 9} becomes "(3,7,9)", which
        // gives the clause "no IN (3,7,9)".
        for (int i = 0; i < no.length; i++) {
            sb.append(no[i]);

            if (i != no.length - 1) {
                sb.append(",");
            }
        }
        sb.append(")");

        ContentValues contentValues = new ContentValues();
        contentValues.put("fold_no", destFoldNo);

        String whereClause = "no IN " + sb;

        // The ids are ints written straight into the clause, so no whereArgs are bound.
        return db.update("tbl_media_file", contentValues, whereClause, null);
    }

    /**
     * Moves one row to another folder; returns 1 when the row exists and 0 otherwise.
     */
    @Override
    public int updateFoldNo(int no, int destFoldNo) throws SQLException {

        ContentValues contentValues = new ContentValues();
        contentValues.put("fold_no", destFoldNo);

        String whereClause = "no = ?";
        String[] whereArgs = new String[] {
                String.valueOf(no)
        };

        return db.update("tbl_media_file", contentValues, whereClause, whereArgs);
    }

    /**
     * Stores degree in the rotation column as given; the value is not checked or normalised here.
     */
    @Override
    public int updateRotation(int no, int degree) throws SQLException {

        ContentValues contentValues = new ContentValues();
        contentValues.put("rotation", degree);

        String whereClause = "no = ?";
        String[] whereArgs = new String[] {
                String.valueOf(no)
        };

        return db.update("tbl_media_file", contentValues, whereClause, whereArgs);
    }

    /**
     * Changes only display_name. path, thum_path and ori_path keep their values, so the stored
     * files are not touched.
     */
    @Override
    public int updateDisplayName(int no, String rename) throws SQLException {

        ContentValues contentValues = new ContentValues();
        contentValues.put("display_name", rename);

        String whereClause = "no = ?";
        String[] whereArgs = new String[] {
                String.valueOf(no)
        };

        return db.update("tbl_media_file", contentValues, whereClause, whereArgs);
    }

}
