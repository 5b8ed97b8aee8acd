/*
 * Maps rows of the tbl_media_fold table to and from MediaFolderVO objects, using the
 * SQLiteDatabase passed to the constructor. Reads query with ALL_COLUMNS and copy columns by
 * position: index 0 to no, 1 to type, 2 to fold_name, 3 to the original folder value and 4 to
 * reg_dt text. Lookups by type and name, or by no, return the first row or null. Updates and
 * deletes return the number of rows the database reports as affected. Every cursor that is opened
 * is closed in a finally block.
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
import peltaren.android.gallerylocklite.db.MediaFolderTableDesc;
import peltaren.android.gallerylocklite.db.dao.MediaFolderDAO;
import peltaren.android.gallerylocklite.db.vo.MediaFolderVO;

/**
 * MediaFoldDAO 구현체
 *
 */
public class DefaultMediaFolderDAOImpl extends BaseDAO implements MediaFolderDAO,
        MediaFolderTableDesc {

    /**
     * Stores the handle in the db field inherited from BaseDAO; every query in this class uses it.
     */
    public DefaultMediaFolderDAOImpl(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Inserts one folder row. Any missing registration date is filled in on the caller's VO before
     * the columns are built.
     */
    @Override
    public void insertMediaFold(MediaFolderVO vo) throws SQLException {

        // 등록일자 값이 없으면 현재 일자로 설정한다.
        if (vo.getRegDt() == null) {
            vo.setRegDt(new Date());
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("fold_name", vo.getFoldName());
        contentValues.put("type", vo.getType());
        // The ori_fold_path column is filled from getOriFoldName, and reads put it back through
        // setOriFoldName.
        contentValues.put("ori_fold_path", vo.getOriFoldName());
        contentValues.put("reg_dt", vo.getRegDtText());

        db.insertOrThrow("tbl_media_fold", null, contentValues);
    }

    @Override
    public List<MediaFolderVO> selectMediaFold() throws SQLException {
        // -1 is the value that turns off the type filter in the overload below.
        return selectMediaFold(-1);
    }

    /**
     * Any negative type returns all folders; zero or above returns only folders of that type. Both
     * branches sort by type descending, then by no descending.
     */
    @Override
    public List<MediaFolderVO> selectMediaFold(int type) throws SQLException {

        List<MediaFolderVO> mediaFoldList = new ArrayList<MediaFolderVO>();
        Cursor cursor = null;

        try {
            if (type < 0) { // Type 에 대한 조건 없이 조회함
                cursor = db.query("tbl_media_fold", ALL_COLUMNS,
                        null,
                        null,
                        null,
                        null,
                        "type DESC, no DESC");

            } else { // Type 에 맞는 것만 조회함
                cursor = db.query("tbl_media_fold", ALL_COLUMNS,
                        "type = ?",
                        new String[] {
                            String.valueOf(type)
                        },
                        null, null,
                        "type DESC, no DESC");
            }

            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    MediaFolderVO vo = new MediaFolderVO();
                    // Indexes follow the column order of ALL_COLUMNS; the other folder reads
                    // depend on the same order.
                    vo.setNo(cursor.getInt(0));
                    vo.setType(cursor.getInt(1));
                    vo.setFoldName(cursor.getString(2));
                    vo.setOriFoldName(cursor.getString(3));
                    vo.setRegDtText(cursor.getString(4));

                    mediaFoldList.add(vo);
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return mediaFoldList;
    }

    @Override
    public MediaFolderVO selectMediaFoldByName(int type, String foldName) throws SQLException {

        // The query runs outside the try, so if it throws, no cursor was opened and there is
        // nothing to close.
        Cursor cursor = db.query("tbl_media_fold", ALL_COLUMNS,
                "type = ? AND fold_name = ?",
                new String[] {
                        String.valueOf(type), foldName
                },
                null, null,
                "type DESC, no DESC");

        MediaFolderVO foldVo = null;

        if (cursor != null) {
            try {
                cursor.moveToFirst();
                // Only the first match is used. If a name repeats within a type, the row with the
                // highest no is returned; otherwise the result is null.
                if (!cursor.isAfterLast()) {
                    foldVo = new MediaFolderVO();
                    foldVo.setNo(cursor.getInt(0));
                    foldVo.setType(cursor.getInt(1));
                    foldVo.setFoldName(cursor.getString(2));
                    foldVo.setOriFoldName(cursor.getString(3));
                    foldVo.setRegDtText(cursor.getString(4));
                }
            } finally {
                cursor.close();
            }
        }

        return foldVo;
    }

    /**
     * Returns the folder with this no, or null when none exists.
     */
    @Override
    public MediaFolderVO selectMediaFoldByNo(int folderNo) throws SQLException {
        Cursor cursor = db.query("tbl_media_fold", ALL_COLUMNS,
                "no = ? ",
                new String[] {
                    String.valueOf(folderNo)
                },
                null, null,
                "type DESC, no DESC");

        MediaFolderVO foldVo = null;

        if (cursor != null) {
            try {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    foldVo = new MediaFolderVO();
                    foldVo.setNo(cursor.getInt(0));
                    foldVo.setType(cursor.getInt(1));
                    foldVo.setFoldName(cursor.getString(2));
                    foldVo.setOriFoldName(cursor.getString(3));
                    foldVo.setRegDtText(cursor.getString(4));
                }
            } finally {
                cursor.close();
            }
        }

        return foldVo;
    }

    /**
     * Deletes the folder row only; the media rows of the folder are left in place.
     */
    @Override
    public int deleteMediaFold(int no) throws SQLException {

        String whereClause = "no = ?";
        String[] whereArgs = new String[] {
                String.valueOf(no)
        };

        return db.delete("tbl_media_fold", whereClause, whereArgs);
    }

    /**
     * Deletes folders whose reg_dt text equals DateUtil.format(regDt, 1) exactly.
     */
    @Override
    public int deleteMediaFoid(Date regDt) throws SQLException {

        String whereClause = "reg_dt = ?";
        String[] whereArgs = new String[] {
                String.valueOf(DateUtil.format(regDt, 1))
        };

        return db.delete("tbl_media_fold", whereClause, whereArgs);
    }

    /**
     * Renames a folder and returns the number of rows changed, which is 0 when no matches.
     */
    @Override
    public int updateFolderName(int no, String changeFoldName) throws SQLException {
        ContentValues contentValues = new ContentValues();
        contentValues.put("fold_name", changeFoldName);

        String whereClause = "no = ?";
        String[] whereArgs = new String[] {
                String.valueOf(no)
        };

        return db.update("tbl_media_fold", contentValues, whereClause, whereArgs);
    }

    /**
     * Answers true when at least one folder has this type and name. No sort is given because only
     * whether a row exists matters.
     */
    @Override
    public boolean existMediaFolder(int type, String folderName) {

        boolean result = false;

        Cursor cursor = db.query("tbl_media_fold", ALL_COLUMNS,
                "type = ? AND fold_name = ?",
                new String[] {
                        String.valueOf(type), folderName
                },
                null, null, null);

        if (cursor != null) {
            try {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    result = true;
                }
            } finally {
                cursor.close();
            }
        }

        return result;
    }
}
