package peltaren.android.gallerylocklite.db.dao;

import android.database.SQLException;

import java.util.Date;
import java.util.List;

import peltaren.android.gallerylocklite.db.vo.MediaFileVO;

/**
 * Lock Media File DAO 
 */
public interface MediaFileDAO {
	
	/**
	 * Folder 별 Media 파일 조회
	 * 
	 * @param foldNo
	 * @return Media File List
	 */
	public List<MediaFileVO> selectMediaFileInFold(int foldNo) throws SQLException; 
	
	/**
	 * No 값으로 Media 파일 조회
	 * 
	 * @param no
	 * @param folder
	 * @return MediaFile
	 * @throws SQLException
	 */
	public MediaFileVO selectMediaFile(int no, String folder) throws SQLException; 
	
	/**
	 * 전체 Media 파일 list(파일이 있는 Folder 순서별로)
	 * 
	 * @return Media Files
	 * @throws SQLException
	 */
	public List<MediaFileVO> selectMediaFileOrderFoldNo() throws SQLException;
	
	/**
	 * 전체 Media 파일 list
	 * 
	 * @return Media Files
	 * @throws SQLException
	 */
	public List<MediaFileVO> selectMediaFile() throws SQLException;
	
	/**
	 * Media 파일 등록
	 * 
	 * @param mediaFile
	 * @throws SQLException
	 */
	public void insertMediaFile(MediaFileVO mediaFile) throws SQLException;
	
	/**
	 * 등록되어 있는 Lock Media 파일인지 검사
	 * 
	 * @param path
	 * @return true : 등록되어 있음, false : 미등록
	 * @throws SQLException
	 */
	public boolean existLockMediaFile(String path) throws SQLException;
	
	/**
	 * No로 Media 파일 삭제
	 * 
	 * @param no
	 * @return 삭제된 rows
	 * @throws SQLException
	 */
	public int deleteMediaFile(int no) throws SQLException;
	
	/**
	 * Media 파일 경로로 Media 파일 삭제
	 * 
	 * @param path
	 * @return 삭제된 rows
	 * @throws SQLException
	 */
	public int deleteMediaFileByPath(String path) throws SQLException;
	
	/**
	 * Media Folder No로 Media 파일 삭제
	 * 
	 * @param foldNo
	 * @return 삭제된 rows
	 * @throws SQLException
	 */
	public int deleteMediaFileByFold(int foldNo) throws SQLException;
	
	/**
	 * Date 조건으로 Media 파일 삭제
	 * 
	 * @param date
	 * @return 삭제된 rows
	 * @throws SQLException
	 */
	public int deleteMediaFile(Date date) throws SQLException;
	
	/**
	 * Media 파일 Display 명 수정
	 * 
	 * @param no
	 * @param displayName
	 * @return 수정된 rows
	 * @throws SQLException
	 */
	public int updateDisplayName(int no, String displayName) throws SQLException;
	
	/**
	 * Media 파일 이동
	 * 
	 * @param no
	 * @param foldNo
	 * @return 수정된 rows
	 * @throws SQLException
	 */
	public int updateFoldNo(int no, int foldNo) throws SQLException;
	
	/**
	 * Media 파일 일괄 이동
	 * 
	 * @param no
	 * @param foldNo
	 * @return 수정된 rows
	 * @throws SQLException
	 */
	public int updateFoldNo(int[] no, int foldNo) throws SQLException;
	
	/**
	 * Media 파일 회전값 수정
	 * 
	 * @param no
	 * @param rotation
	 * @return 수정된 rows
	 * @throws SQLException
	 */
	public int updateRotation(int no, int rotation) throws SQLException;
	
	/**
	 * 폴더내 미디어 파일 개수 조회
	 * 
	 * @param foldNo
	 * @return 미디어 파일 개수
	 * @throws SQLException
	 */
	public int selectMediaFileCountInFold(int foldNo) throws SQLException;
	
}
