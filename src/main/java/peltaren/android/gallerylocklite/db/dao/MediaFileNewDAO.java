/*
 * Reads media file rows for one folder from tbl_media_file and turns each row into a MediaFileVO.
 * The three public methods pass a type code (1, 2 or -1) to one private query. That query builds a
 * selection on fold_no and, for codes 1 and 2, on type too. Rows come back sorted by type then no,
 * both descending, so mixed results list type 2 before type 1, newest no first.
 */
package peltaren.android.gallerylocklite.db.dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import peltaren.android.common.data.db.dao.BaseDAO;
import peltaren.android.gallerylocklite.db.MediaFileTableDesc;
import peltaren.android.gallerylocklite.db.vo.MediaFileVO;

public class MediaFileNewDAO extends BaseDAO implements MediaFileTableDesc {
	
	public MediaFileNewDAO(SQLiteDatabase db) {
		this.db = db;
	}
	
	/**
	 * Folder내 잠금 이미지 파일 검색(정렬-No 역순)
	 * 
	 * @param folderNo
	 * @return MediaFileVO List
	 * @throws SQLException
	 */
	public List<MediaFileVO> selectLockImagesForFolder(int folderNo) throws SQLException {
		// Type code 1 adds "type = 1" to the fold_no filter.
		return this.selectLockMediaForFolder(folderNo, 1);
	}
	
	/**
	 *  Folder내 잠금 동영상 파일 검색(정렬-No 역순)
	 * 
	 * @param folderNo
	 * @return MediaFileVO List
	 * @throws SQLException
	 */
	public List<MediaFileVO> selectLockVideoForFolder(int folderNo) throws SQLException {
		return this.selectLockMediaForFolder(folderNo, 2);
	}
	
	/**
	 * Folder내 잠금 미디어 파일 검색(이미지-동영상 전체)
	 * 
	 * @param folderNo
	 * @return MediaFileVO List
	 * @throws SQLException
	 */
	public List<MediaFileVO> selectLockMediaForFolder(int folderNo) throws SQLException {
		// Code -1 falls to the default branch, which filters on fold_no only.
		return this.selectLockMediaForFolder(folderNo, -1);
	}
	
	private List<MediaFileVO> selectLockMediaForFolder(int foldNo, int mediaType) throws SQLException {
		List<MediaFileVO> mediaFileList = new ArrayList<MediaFileVO>();
		
		// 검색 조건 (type - 이미지:1, 동영상:2, 그 외 전체)
		String selection = null;
		String[] selectionArgs = null;
		// Only 1 and 2 add a type filter. Any other value returns every type in the folder.
		switch (mediaType) {
		case 1:
		case 2:
			selection = String.format("%s = ? AND %s = ?", "fold_no", "type");
			// Values are passed as bound arguments, so the numbers never appear inside the SQL
			// text.
			selectionArgs = new String[] {String.valueOf(foldNo), String.valueOf(mediaType)};
			break;
		default:
			selection = String.format("%s = ?", "fold_no");
			selectionArgs = new String[] {String.valueOf(foldNo)};
			break;
		}
		
		Cursor cursor = this.db.query("tbl_media_file", ALL_COLUMNS, 
										selection, selectionArgs,
										null, null, "type DESC, no DESC");
		try {
			if (cursor != null) {
				// On an empty result the loop body never runs, and the method returns an empty
				// list, not null.
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					MediaFileVO mediaFile = new MediaFileVO();
					// Reading columns by index 0 to 12 assumes ALL_COLUMNS lists them in exactly
					// this order. Reordering that array would put values into the wrong fields.
					mediaFile.setNo(cursor.getInt(0));
					mediaFile.setFoldNo(cursor.getInt(1));
					mediaFile.setType(cursor.getInt(2));
					mediaFile.setDisplayName(cursor.getString(3));
					mediaFile.setPath(cursor.getString(4));
					mediaFile.setThumPath(cursor.getString(5));
					mediaFile.setOriPath(cursor.getString(6));
					mediaFile.setRotation(cursor.getInt(7));
					mediaFile.setLatitude(cursor.getDouble(8));
					mediaFile.setLongitude(cursor.getDouble(9));
					mediaFile.setDateAdded(cursor.getLong(10));
					mediaFile.setDateModified(cursor.getLong(11));
					mediaFile.setRegDtText(cursor.getString(12));
					mediaFileList.add(mediaFile);
				}
			}
		} finally {
			// The cursor is closed even if reading a row throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return mediaFileList;
	}
	
}
