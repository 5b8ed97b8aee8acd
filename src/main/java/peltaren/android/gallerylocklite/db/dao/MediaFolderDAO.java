package peltaren.android.gallerylocklite.db.dao;

import android.database.SQLException;

import java.util.Date;
import java.util.List;

import peltaren.android.gallerylocklite.db.vo.MediaFolderVO;

/**
 * Media Folder DAO 
 */
public interface MediaFolderDAO {
	
	/**
	 * 전체 Media Folder list
	 * 
	 * @return Media folder
	 * @throws SQLException
	 */
	public List<MediaFolderVO> selectMediaFold() throws SQLException;
	
	/**
	 * No 값으로 Media Folder 조회
	 * 
	 * @param no
	 * @return MediaFolder
	 * @throws SQLException
	 */
	public MediaFolderVO selectMediaFoldByNo(int no) throws SQLException; 
	
	/**
	 * Media Folder 여부 조회
	 * 
	 * @param parentNo
	 * @param name
	 */
	public boolean existMediaFolder(int parentNo, String name); 
	
	/**
	 * No와 Folder명으로 Media Folder 조회
	 * 
	 * @param parentNo
	 * @param name
	 * @throws SQLException
	 */
	public MediaFolderVO selectMediaFoldByName(int parentNo, String name) throws SQLException; 
	
	/**
	 * parent No로 전체 Media Folder 정보 list
	 * 
	 * @param parentNo
	 * @return Media folder
	 * @throws SQLException
	 */
	public List<MediaFolderVO> selectMediaFold(int parentNo) throws SQLException; 
	
	/**
	 * Media Folder 등록
	 * 
	 * @param mediaFold
	 * @throws SQLException
	 */
	public void insertMediaFold(MediaFolderVO mediaFold) throws SQLException;
	
	/**
	 * Media Folder No로 폴더명 수정
	 * 
	 * @param no
	 * @param foldName
	 * @return 수정된 rows
	 * @throws SQLException
	 */
	public int updateFolderName(int no, String foldName) throws SQLException;
	
	/**
	 * Date 조건으로 MediaFold 삭제
	 * 
	 * @param dateValue
	 * @return 삭제된 rows
	 * @throws SQLException
	 */
	public int deleteMediaFoid(Date dateValue) throws SQLException;
	
	/**
	 * Pk로 MediaFold 삭제
	 * 
	 * @param no
	 * @return 삭제된 rows
	 * @throws SQLException
	 */
	public int deleteMediaFold(int no) throws SQLException;
	
}
