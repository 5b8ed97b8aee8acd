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
import peltaren.android.gallerylocklite.db.MediaFileTableDesc;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;

/**
 * 잠금 미디어테이블 tbl_media_file동작 클래스
 * 
 */
public class LockFileDAO extends BaseDAO implements MediaFileTableDesc {

	/**
	 * Constructor
	 * @param db SQLiteDatabase Instance
	 */
	public LockFileDAO(final SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * 미디어 파일 추가
	 * @param vo 미디어 파일 정보 VO
	 * @throws SQLException SQL 예외
	 */
	public void insertMediaFile(LockFileVO vo) throws SQLException {
		// The caller's VO is changed here, so after the insert it carries the registration time
		// that was stored.
		if(vo.getRegDt() == null) {
			vo.setRegDt(new Date());
		}
		
		ContentValues values = new ContentValues();
		values.put("fold_no", vo.getFoldNo());
		values.put("type", vo.getType());
		values.put("display_name", vo.getDisplayName());
		values.put("path", vo.getPath());
		values.put("thum_path", vo.getThumPath());
		values.put("ori_path", vo.getOriPath());
		values.put("rotation", vo.getRotation());
		values.put("flip_ver", vo.getFlipVer());
		values.put("flip_hor", vo.getFlipHor());
		values.put("latitude", vo.getLatitude());
		values.put("longitude", vo.getLongitude());
		values.put("dateAdded", vo.getDateAdded());
		values.put("dateModified", vo.getDateModified());
		// reg_dt is stored as text, and deleteMediaFile(Date) matches it by exact string equality,
		// so both sides must format the date the same way.
		values.put("reg_dt", vo.getRegDtText());
		
		// insertOrThrow throws SQLException on a constraint failure instead of returning -1, so a
		// failed insert never passes silently.
		this.db.insertOrThrow("tbl_media_file", null, values);
	}
	
	/**
	 * 미디어 파일 정보 조회
	 * @return 미디어 파일 정보 List
	 * @throws SQLException SQL 예외 
	 */
	public List<LockFileVO> selectMediaFile() throws SQLException {
		ArrayList<LockFileVO> mediaFileList = new ArrayList<LockFileVO>();
		
		// Rows come back with the highest type first, and within each type the highest no first.
		Cursor cursor = this.db.query("tbl_media_file", ALL_COLUMNS, 
				null, null, 
				null, null, "type DESC, no DESC");
		
		if(cursor != null) {
			try {
				// Column indexes 0 to 14 assume ALL_COLUMNS lists the columns in exactly this
				// order; reordering that array silently shifts every field.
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
					
					mediaFileList.add(vo);
				}
			} finally {
				cursor.close();
			}
		}
		return mediaFileList;
	}
	
	/**
	 * 잠금 미디어 개수 조회<br />
	 * 
	 * @return 전체 잠금 미디어 개수 (개)
	 * @throws SQLException SQL 예외
	 */
	public int selectMediaFileCount() throws SQLException {
		int count = 0;
		Cursor cursor = this.db.query("tbl_media_file", COUNT_COLUMNS, 
				null, null, 
				null, null, null);
		if(cursor != null) {
			try {
				// A COUNT query always returns one row; the isAfterLast check only guards an
				// unexpected empty cursor, which leaves the count at 0.
				cursor.moveToFirst();
				if(!cursor.isAfterLast()) {
					count = cursor.getInt(0);
				}
			} finally {
				cursor.close();
			}
		}
		return count;
	}
	
	/**
	 * 특정 미디어 정보 조회
	 * @param foldNo 잠금 폴더 번호
	 * @param path 미디어 경로
	 * @return 미디어 파일 정보
	 * @throws SQLException SQL 예외 
	 */
	public LockFileVO selectMediaFile(int foldNo, String path) throws SQLException {
		LockFileVO vo = null;
		
		// If several rows share this folder and path, only the first row in this order is
		// returned, which is the one with the highest type and then the highest no.
		Cursor cursor = this.db.query("tbl_media_file", ALL_COLUMNS, 
				"fold_no = ? AND path = ?", new String[] { String.valueOf(foldNo), path }, 
				null, null, "fold_no DESC, type DESC, no DESC");
		
		if(cursor != null) {
			try {
				cursor.moveToFirst();
				// No matching row returns null, so callers must check for null.
				if(!cursor.isAfterLast()) {
					vo = new LockFileVO();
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
				}
			} finally {
				cursor.close();
			}
		}
		return vo;
	}
	
	/**
	 * 폴더 번호 기준 정렬 미디어 파일 정보 조회
	 * @return 미디어 파일 정보 List
	 * @throws SQLException SQL 예외 
	 */
	public List<LockFileVO> selectMediaFileOrderFoldNo() throws SQLException {
		ArrayList<LockFileVO> mediaFileList = new ArrayList<LockFileVO>();
		
		Cursor cursor = this.db.query("tbl_media_file", ALL_COLUMNS, 
				null, null, 
				null, null, "fold_no DESC, type DESC, no DESC");
		
		if(cursor != null) {
			try {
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
					
					mediaFileList.add(vo);
				}
			} finally {
				cursor.close();
			}
		}
		return mediaFileList;
	}
	
	/**
	 * 해당 잠금 폴더의 잠금 미디어 리스트 조회
	 * @throws SQLException SQL 예외 
	 */
	public List<LockFileVO> selectMediaFileInFold(int foldNo) throws SQLException {
		ArrayList<LockFileVO> list = new ArrayList<LockFileVO>();
		
		// A folder with no rows returns an empty list, never null.
		Cursor cursor = this.db.query("tbl_media_file", ALL_COLUMNS, 
				"fold_no = ?", new String[] { String.valueOf(foldNo) }, 
				null, null, "type DESC, no DESC");
		
		if(cursor != null) {
			try {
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
	
	/**
	 * 해당 잠금 폴더의 잠금 미디어 개수 조회<br />
	 * 
	 * @param foldNo 잠금 폴더 번호
	 * @return 해당 폴더 잠금 미디어 개수 (개)
	 * @throws SQLException SQL 예외
	 */
	public int selectMediaFileCountInFold(int foldNo) throws SQLException {
		int count = 0;
		Cursor cursor = this.db.query("tbl_media_file", COUNT_COLUMNS, 
				"fold_no = ?", new String[] { String.valueOf(foldNo) }, 
				null, null, null);
		if(cursor != null) {
			try {
				cursor.moveToFirst();
				if(!cursor.isAfterLast()) {
					count = cursor.getInt(0);
				}
			} finally {
				cursor.close();
			}
		}
		return count;
	}
	
	/**
	 * 해당 정보의 미디어 삭제
	 * @param no 미디어 시퀀스
	 * @return 삭제 건
	 * @throws SQLException SQL 예외 
	 */
	public int deleteMediaFile(int no) throws SQLException {
		String whereClause = "no = ?";
		String[] whereArgs = new String[] { String.valueOf(no) };
		
		return this.db.delete("tbl_media_file", whereClause, whereArgs);
	}
	
	/**
	 * 해당 잠금 폴더의 미디어 내용 삭제
	 * 
	 * @param foldNo 해당 잠금 폴더 번호
	 * @return 미디어 파일 내용 삭제 건
	 * @throws SQLException SQL 예외
	 */
	public int deleteMediaFileByFold(int foldNo) throws SQLException {
		String whereClause = "fold_no = ?";
		String[] whereArgs = new String[] { String.valueOf(foldNo) };
		
		return this.db.delete("tbl_media_file", whereClause, whereArgs);
	}
	
	/**
	 * 해당 날자로 구별 된 정보의 미디어 삭제
	 * @param date 등록날자
	 * @return 삭제 건
	 * @throws SQLException SQL 예외 
	 */
	public int deleteMediaFile(Date date) throws SQLException {
		// Only rows whose reg_dt text equals the formatted date are deleted. If the stored text
		// holds more precision than format 1 produces, nothing matches and 0 is returned.
		String whereClause = "reg_dt = ?";
		String[] whereArgs = new String[] { String.valueOf(DateUtil.format(date, 
				1)) };
		
		return this.db.delete("tbl_media_file", whereClause, whereArgs);
	}

	/**
	 * 해당 경로의 미디어 삭제
	 * 
	 * @param path 경로
	 * @return 삭제 건
	 * @throws SQLException SQL 예외 
	 */
	public int deleteMediaFileByPath(String path) throws SQLException {
		// This deletes across all folders, because the path is matched without fold_no.
		String whereClause = "path = ?";
		String[] whereArgs = new String[] { path };
		
		return this.db.delete("tbl_media_file", whereClause, whereArgs);
	}
	
	/**
	 * 해당 경로가 존재 하는 지 체크
	 * 
	 * @param path 미디어 경로
	 * @return 존재 여부
	 */
	public boolean existLockMediaFile(String path) throws SQLException {
		int count = 0;
		// The path is checked in every folder, unlike selectMediaFile(foldNo, path), which is
		// limited to one folder.
		Cursor cursor = this.db.query("tbl_media_file", COUNT_COLUMNS, 
				"path = ?", new String[] { path }, 
				null, null, null);
		if(cursor != null) {
			try {
				cursor.moveToFirst();
				if(!cursor.isAfterLast()) {
					count = cursor.getInt(0);
				}
			} finally {
				cursor.close();
			}
		}
		return count != 0;
	}
	
	/**
	 * 해당 lock 미디어 파일 폴더 번호 변경
	 * @param no lock 미디어 파일 시퀀스 배열
	 * @param newFoldNo 새로운 폴더 번호
	 * @return 업데이트 건 수
	 * @throws SQLException SQL 예외 
	 */
	public int updateFoldNo(int[] no, int newFoldNo) throws SQLException {
		// The IDs are ints joined straight into the SQL, for example {3,7} gives "no IN (3,7)".
		// Because they are ints, no quoting or binding is needed. An empty array gives "no IN ()".
		StringBuilder whereClause = new StringBuilder("(");
		for(int i = 0; i < no.length; i++) {
			whereClause.append(no[i]);
			if(i != (no.length - 1)) {
				whereClause.append(",");
			}
		}
		whereClause.append(")");
		
		// 변경 VO생성
		ContentValues udtVO = new ContentValues();
		udtVO.put("fold_no", newFoldNo);
		// UPDATE
		String clause = "no IN " + whereClause;
		
		// The return value is the number of rows actually moved; IDs with no row are skipped
		// without error.
		return this.db.update("tbl_media_file", udtVO, clause, null);
	}
	
	/**
	 * 해당 lock 미디어 파일 폴더 번호 변경<br />
	 * lock 미디어 정보 수정
	 * 
	 * @param no lock 미디어 시퀀스
	 * @param newFoldNo 새로운 폴더 번호
	 * @return 업데이트 건 수
	 * @throws SQLException SQL 예외
	 */
	public int updateFoldNo(int no, int newFoldNo) throws SQLException {
		// 변경 VO생성
		ContentValues udtVO = new ContentValues();
		udtVO.put("fold_no", newFoldNo);
		// UPDATE
		String clause = "no = ?";
		String[] whereArgs = new String[] { String.valueOf(no) };
		
		// Returns 0 when no row has this no.
		return this.db.update("tbl_media_file", udtVO, clause, whereArgs);
	}
	
	/**
	 * 해당 lock 미디어 파일 회전정보 변경<br />
	 * lock 미디어 정보 수정
	 * 
	 * @param no lock 미디어 시퀀스
	 * @param newRotation 새로운 회전 값
	 * @return 업데이트 건 수
	 * @throws SQLException SQL 예외
	 */
	public int updateRotation(int no, int newRotation) throws SQLException {
		// 변경 VO생성
		ContentValues udtVO = new ContentValues();
		udtVO.put("rotation", newRotation);
		// UPDATE
		String clause = "no = ?";
		String[] whereArgs = new String[] { String.valueOf(no) };
		
		return this.db.update("tbl_media_file", udtVO, clause, whereArgs);
	}
	
	/**
	 * 해당 lock 미디어 파일 회전정보 및 좌우 반전 정보 변경<br />
	 * lock 미디어 정보 수정
	 * 
	 * @param no lock 미디어 시퀀스
	 * @param newRotation 새로운 회전 값
	 * @param newFlipV 수직반전 값
	 * @param newFlipH 수평 반전 값
	 * @return 업데이트 건 수
	 * @throws SQLException SQL 예외
	 */
	public int updateRotationDetail(int no, int newRotation, int newFlipV, int newFlipH) throws SQLException {
		// 변경 VO생성
		ContentValues udtVO = new ContentValues();
		// All three values are written in one update, so rotation and flip state never disagree
		// for this row.
		udtVO.put("rotation", newRotation);
		udtVO.put("flip_ver", newFlipV);
		udtVO.put("flip_hor", newFlipH);
		// UPDATE
		String clause = "no = ?";
		String[] whereArgs = new String[] { String.valueOf(no) };
		
		return this.db.update("tbl_media_file", udtVO, clause, whereArgs);
	}
	
	/**
	 * 해당 lock 미디어 파일 수직 반전 정보 변경<br />
	 * lock 미디어 정보 수정
	 * 
	 * @param no lock 미디어 시퀀스
	 * @param flipV 수직반전 값
	 * @return 업데이트 건 수
	 * @throws SQLException SQL 예외
	 */
	public int updateFlipVertical(int no, int flipV) throws SQLException {
		// 변경 VO생성
		ContentValues udtVO = new ContentValues();
		udtVO.put("flip_ver", flipV);
		// UPDATE
		String clause = "no = ?";
		String[] whereArgs = new String[] { String.valueOf(no) };
		
		return this.db.update("tbl_media_file", udtVO, clause, whereArgs);
	}
	
	/**
	 * 해당 lock 미디어 파일 좌우 반전 정보 변경<br />
	 * lock 미디어 정보 수정
	 * 
	 * @param no lock 미디어 시퀀스
	 * @param flipH 좌우반전 값
	 * @return 업데이트 건 수
	 * @throws SQLException SQL 예외
	 */
	public int updateFlipHorizental(int no, int flipH) throws SQLException {
		// 변경 VO생성
		ContentValues udtVO = new ContentValues();
		udtVO.put("flip_hor", flipH);
		// UPDATE
		String clause = "no = ?";
		String[] whereArgs = new String[] { String.valueOf(no) };
		
		return this.db.update("tbl_media_file", udtVO, clause, whereArgs);
	}
	
	/**
	 * 해당 lock 미디어 파일 이름 변경<br />
	 * lock 미디어 정보 수정
	 * 
	 * @param no lock 미디어 시퀀스
	 * @param newDisplayName 새로운 이름
	 * @return 업데이트 건 수
	 * @throws SQLException SQL 예외
	 */
	public int updateDisplayName(int no, String newDisplayName) throws SQLException {
		// 변경 VO생성
		ContentValues udtVO = new ContentValues();
		udtVO.put("display_name", newDisplayName);
		// UPDATE
		String clause = "no = ?";
		String[] whereArgs = new String[] { String.valueOf(no) };
		
		return this.db.update("tbl_media_file", udtVO, clause, whereArgs);
	}
}
