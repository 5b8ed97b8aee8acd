package peltaren.android.gallerylocklite.db.dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import peltaren.android.common.data.db.dao.BaseDAO;
import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.db.MediaFileTableDesc;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;

/**
 * 잠금 미디어테이블 tbl_media_file 폴더별 조회 클래스<br />
 * 사진(1) / 동영상(2) 유형만 유형으로 걸러내고, 그 외 유형은 폴더의 미디어 전체를 조회<br />
 * 
 */
public class LockFileNewDAO extends BaseDAO implements MediaFileTableDesc {

	/**
	 * Constructor
	 * @param db SQLiteDatabase Instance
	 */
	public LockFileNewDAO(final SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * 해당 잠금 폴더의 오디오(4) 유형 리스트 조회
	 * @throws SQLException SQL 예외
	 */
	public List<LockFileVO> selectLockAudioListForFolder(int foldNo) throws SQLException {
		// Type 4 is not in the 1/2 filter below, so this returns every media row in the folder,
		// not only type 4.
		return selectLockMediaForFolder(foldNo, 4);
	}
	
	/**
	 * 해당 잠금 폴더의 잠금 사진 리스트 조회
	 * @throws SQLException SQL 예외
	 */
	public List<LockFileVO> selectLockImageListForFolder(int foldNo) throws SQLException {
		return selectLockMediaForFolder(foldNo, 1);
	}
	
	/**
	 * 해당 잠금 폴더의 잠금 동영상 리스트 조회
	 * @throws SQLException SQL 예외
	 */
	public List<LockFileVO> selectLockVideoListForFolder(int foldNo) throws SQLException {
		return selectLockMediaForFolder(foldNo, 2);
	}
	
	/**
	 * 해당 잠금 폴더의 외부 이미지(3) 유형 리스트 조회
	 * @throws SQLException SQL 예외
	 */
	public List<LockFileVO> selectLockWebImageListForFolder(int foldNo) throws SQLException {
		// Type 3 is likewise not filtered, so this returns every media row in the folder.
		return selectLockMediaForFolder(foldNo, 3);
	}
	
	/**
	 * 해당 잠금 폴더의 잠금 미디어 리스트 조회
	 * @throws SQLException SQL 예외
	 */
	public List<LockFileVO> selectLockMediaListForFolder(int foldNo) throws SQLException {
		return selectLockMediaForFolder(foldNo, -1);
	}
	
	/**
	 * 해당 잠금 폴더의 잠금 유형에 대한 리스트 조회
	 * @throws SQLException SQL 예외
	 */
	private List<LockFileVO> selectLockMediaForFolder(int foldNo, int type) throws SQLException {
		ArrayList<LockFileVO> list = new ArrayList<LockFileVO>();
		
		String where = null;
		String[] args = null;
		// Only types 1 and 2 add a type condition. Any other value, including -1, queries by
		// folder alone.
		if(type == AppConstants.IMAGE_TYPE || type == AppConstants.VIDEO_TYPE) {
			where = String.format("%s = ? AND %s = ?", "fold_no", "type");
			args = new String[] { String.valueOf(foldNo), String.valueOf(type)};
		} else {
			where = String.format("%s = ?", "fold_no");
			args = new String[] { String.valueOf(foldNo)};
		}
		
		// Sorting by type first keeps rows of the same type together in the combined list.
		Cursor cursor = this.db.query("tbl_media_file", ALL_COLUMNS, 
				where, args, 
				null, null, 
				// 타입 내림차순, 시퀀스 내림차순(최신 미디어 파일 우선)
				"type DESC, no DESC");
		
		if(cursor != null) {
			try {
				// Column indexes 0 to 14 depend on the order of ALL_COLUMNS.
				for(cursor.moveToFirst() ; !cursor.isAfterLast() ; cursor.moveToNext()) {
					LockFileVO vo = new LockFileVO();
					vo.setNo(cursor.getInt(0));
					vo.setFoldNo(cursor.getInt(1));
					vo.setType(cursor.getInt(2));
					vo.setDisplayName(cursor.getString(3));
					vo.setPath(cursor.getString(4));
					vo.setThumPath(cursor.getString(5));
					vo.setOriPath(cursor.getString(6));
					vo.setRotation(cursor.getInt(7));
					vo.setFlipVer(cursor.getInt(8));
					vo.setFlipHor(cursor.getInt(9));
					vo.setLatitude(cursor.getDouble(10));
					vo.setLongitude(cursor.getDouble(11));
					vo.setDateAdded(cursor.getLong(12));
					vo.setDateModified(cursor.getLong(13));
					vo.setRegDtText(cursor.getString(14));
					
					list.add(vo);
				}
			} finally {
				cursor.close();
			}
		}
		return list;
	}
}
