package peltaren.android.gallerylocklite.db.dao;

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
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;

/**
 * 미디어 폴더테이블 tbl_media_fold동작 클래스
 * 
 */
public class LockFolderDAO extends BaseDAO implements MediaFolderTableDesc {

	/**
	 * Constructor
	 * @param db SQLiteDatabase Instance
	 */
	public LockFolderDAO(final SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * 미디어 폴더 추가
	 * @param vo 미디어 폴더 정보 VO
	 * @throws SQLException SQL 예외
	 */
	public void insertMediaFold(LockFolderVO vo) throws SQLException {
		// The caller's VO gets the current time, so reg_dt can later be matched by
		// deleteMediaFoid(Date).
		if(vo.getRegDt() == null) {
			vo.setRegDt(new Date());
		}
		
		ContentValues values = new ContentValues();
		values.put("fold_name", vo.getFoldName());
		values.put("type", vo.getType());
		// The original-path column is filled from getOriFoldName, and the select methods read
		// index 3 back into setOriFoldName.
		values.put("ori_fold_path", vo.getOriFoldName());
		values.put("reg_dt", vo.getRegDtText());
		
		this.db.insertOrThrow("tbl_media_fold", null, values);
	}
	
	/**
	 * 미디어 폴더 정보 조회<br />
	 * 폴더 타입으로 정렬하여 조회
	 * @return 미디어 폴더 정보 List
	 * @throws SQLException SQL 예외 
	 */
	public List<LockFolderVO> selectMediaFold() throws SQLException {
		// Any negative type means every folder, with no type filter.
		return selectMediaFold(-1);
	}
	
	/**
	 * 미디어 폴더 정보 조회<br />
	 * 폴더 타입으로 정렬하여 조회
	 * @param type 폴더 타입 (음수면 전체)
	 * @return 미디어 폴더 정보 List
	 * @throws SQLException SQL 예외 
	 */
	public List<LockFolderVO> selectMediaFold(int type) throws SQLException {
		ArrayList<LockFolderVO> mediaFileList = new ArrayList<LockFolderVO>();
		
		Cursor cursor = null;
		if(type < 0) {
			cursor = this.db.query("tbl_media_fold", ALL_COLUMNS, 
					null, null, 
					null, null, "type DESC, no DESC");
		} else {
			cursor = this.db.query("tbl_media_fold", ALL_COLUMNS, 
					"type = ?", new String[] { String.valueOf(type) }, 
					null, null, "type DESC, no DESC");
		}
		
		if(cursor != null) {
			try {
				for(cursor.moveToFirst() ; !cursor.isAfterLast() ; cursor.moveToNext()) {
					LockFolderVO vo = new LockFolderVO();
					// Indexes 0 to 4 assume ALL_COLUMNS in the folder table lists no, type,
					// fold_name, the original path and reg_dt in this order.
					vo.setNo(cursor.getInt(0));
					vo.setType(cursor.getInt(1));
					vo.setFoldName(cursor.getString(2));
					vo.setOriFoldName(cursor.getString(3));
					vo.setRegDtText(cursor.getString(4));
					
					mediaFileList.add(vo);
				}
			} finally {
				cursor.close();
			}
		}
		return mediaFileList;
	}
	
	/**
	 * 해당 폴더명, 타입의 폴더 정보 조회
	 * @return 미디어 폴더 정보
	 * @throws SQLException SQL 예외 
	 */
	public LockFolderVO selectMediaFoldByName(int foldType, String foldName) throws SQLException {
		LockFolderVO vo = null;
		
		// If duplicate names exist within a type, only the row with the highest no is returned,
		// and null is returned when there is none.
		Cursor cursor = this.db.query("tbl_media_fold", ALL_COLUMNS, 
				"type = ? AND fold_name = ?", 
				new String[] { String.valueOf(foldType), foldName }, 
				null, null, "type DESC, no DESC");
		
		if(cursor != null) {
			try {
				cursor.moveToFirst();
				if(!cursor.isAfterLast()) {
					vo = new LockFolderVO();
					vo.setNo(cursor.getInt(0));
					vo.setType(cursor.getInt(1));
					vo.setFoldName(cursor.getString(2));
					vo.setOriFoldName(cursor.getString(3));
					vo.setRegDtText(cursor.getString(4));
				}
			} finally {
				cursor.close();
			}
		}
		return vo;
	}
	
	/**
	 * 해당 폴더번호의 폴더 정보 조회
	 * @return 미디어 폴더 정보
	 * @throws SQLException SQL 예외 
	 */
	public LockFolderVO selectMediaFoldByNo(int no) throws SQLException {
		LockFolderVO vo = null;
		
		Cursor cursor = this.db.query("tbl_media_fold", ALL_COLUMNS, 
				"no = ? ", 
				new String[] { String.valueOf(no) }, 
				null, null, "type DESC, no DESC");
		
		if(cursor != null) {
			try {
				cursor.moveToFirst();
				if(!cursor.isAfterLast()) {
					vo = new LockFolderVO();
					vo.setNo(cursor.getInt(0));
					vo.setType(cursor.getInt(1));
					vo.setFoldName(cursor.getString(2));
					vo.setOriFoldName(cursor.getString(3));
					vo.setRegDtText(cursor.getString(4));
				}
			} finally {
				cursor.close();
			}
		}
		return vo;
	}

	/**
	 * 해당 정보의 폴더 삭제
	 * @param no 미디어 폴더 시퀀스
	 * @return 삭제 건
	 * @throws SQLException SQL 예외 
	 */
	public int deleteMediaFold(int no) throws SQLException {
		String whereClause = "no = ?";
		String[] whereArgs = new String[] { String.valueOf(no) };
		
		// Only the folder row is removed. Its media rows in tbl_media_file stay unless
		// deleteMediaFileByFold is also called.
		return this.db.delete("tbl_media_fold", whereClause, whereArgs);
	}
	
	/**
	 * 해당 날자로 구별 된 정보의 폴더 삭제
	 * @param date 등록날자
	 * @return 삭제 건
	 * @throws SQLException SQL 예외 
	 */
	public int deleteMediaFoid(Date date) throws SQLException {
		String whereClause = "reg_dt = ?";
		// The match is by exact text, so reg_dt must have been written in the same format as
		// DateUtil.format(date, 1).
		String[] whereArgs = new String[] { String.valueOf(DateUtil.format(date, 
				1)) };
		
		return this.db.delete("tbl_media_fold", whereClause, whereArgs);
	}

	/**
	 * 해당 폴더명 변경<br />
	 * 미디어 폴더 정보 수정
	 * 
	 * @param no 미디어 폴더 시퀀스
	 * @param newFoldName 변경 할 폴더명
	 * @return 업데이트 건 수
	 * @throws SQLException SQL 예외
	 */
	public int updateFolderName(int no, String newFoldName) throws SQLException {
		// 변경 VO생성
		ContentValues udtVO = new ContentValues();
		udtVO.put("fold_name", newFoldName);
		// UPDATE
		String clause = "no = ?";
		String[] whereArgs = new String[] { String.valueOf(no) };
		
		return this.db.update("tbl_media_fold", udtVO, clause, whereArgs);
	}
	
	/**
	 * 미디어 폴더가 존재 하는 지 체크
	 * @param foldType 미디어 폴더 유형
	 * @param foldName 미디어 폴더명
	 * @return 존재 여부
	 */
	public boolean existMediaFolder(int foldType, String foldName) {
		// The loop returns true on the first row, so it only tests for existence; finally still
		// closes the cursor before returning.
		Cursor cursor = this.db.query("tbl_media_fold", ALL_COLUMNS, 
				"type = ? AND fold_name = ?", 
				new String[] { String.valueOf(foldType), foldName }, 
				null, null, null);
		
		if(cursor != null) {
			try {
				for(cursor.moveToFirst() ; !cursor.isAfterLast() ; cursor.moveToNext()) {
					return true;
				}
			} finally {
				cursor.close();
			}
		}
		return false;
	}
}
