/*
 * Opens and keeps the app's SQLite database through a nested SQLiteOpenHelper. On first run the
 * helper creates the folder and file tables; on upgrade it applies each schema or data step whose
 * version is newer than the stored one. Callers must call open first, because close and the
 * transaction wrappers act on the handle kept from the last open and do nothing before it. Two
 * data-repair steps run during upgrade through the file and folder DAOs, using the handle being
 * upgraded.
 */
package peltaren.android.gallerylocklite.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.db.dao.LockFileDAO;
import peltaren.android.gallerylocklite.db.dao.LockFolderDAO;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;

public class DBAdapter {
	/**
	 * SQLiteOpenHelper calls onUpgrade with the stored version when this number is higher. Raising
	 * it needs a matching oldVersion block, and the create scripts must already hold any new
	 * columns, because a fresh database gets only onCreate.
	 */
	public static final int DATABASE_VERSION=13;
	
	private DBHelper dbHelper=null;
	/**
	 * Handle from the latest open; it stays null until open succeeds, which is why every wrapper
	 * below checks it.
	 */
	private SQLiteDatabase db=null;
	
	public DBAdapter(Context context) {
		dbHelper=new DBHelper(context, DBConstants.DB_NAME, null, DATABASE_VERSION);
	}

	public SQLiteDatabase open(boolean writableDB) throws SQLException {
		try {
			if(writableDB)
				db=dbHelper.getWritableDatabase();
			else
				db=dbHelper.getReadableDatabase();
		} catch (SQLiteException dbError) {
			// If the writable open throws SQLiteException, fall back to a read-only handle so
			// callers still get a database. An error from this second call propagates to the
			// caller.
			db=dbHelper.getReadableDatabase();
		}

		if(db==null)
			throw new SQLException("database cannot opened.");
		
		return db;
	}
	
	public void close() {
		if(db!=null)
			db.close();
	}
	
	public SQLiteDatabase getDB() {
		return db;
	}
	
	/**
	 * Use in the usual Android order: begin, setTransactionSuccessful after the work, then
	 * endTransaction, which commits only if the transaction was marked successful.
	 */
	public void beginTransaction() {
		if(db!=null)
			db.beginTransaction();
	}
	
	public void endTransaction() {
		if(db!=null)
			db.endTransaction();
	}
	
	public void setTransactionSuccessful() {
		if(db!=null)
			db.setTransactionSuccessful();
	}
	
	/**
	 * Inner (non-static) so that onUpgrade can call the adapter's private migration methods.
	 */
	protected final class DBHelper extends SQLiteOpenHelper {

		public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				// The folder table is created first because the file table's fold_no references
				// it. An SQLException stops the remaining statements and is caught here.
				db.execSQL(MediaFolderTableDesc.TABLE_CREATE_SCRIPT);
				db.execSQL(MediaFileTableDesc.TABLE_CREATE_SCRIPT);
				db.execSQL(MediaFileTableDesc.INDEX_CREATE_SCRIPT_01);
			} catch(SQLException e) {
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Steps are cumulative and run in order: a database at version 10 skips the first two
			// blocks and runs the v11, v12 and v13 steps. Each block catches its own error, so a
			// failed step is logged and the next one still runs.
			if(oldVersion<2) {
				try {
					db.execSQL(MediaFileTableDesc.ALTER_TABLE_ADD_COLUMN_SCRIPT_V9);
					Log.d("safe_gallery", "database upgrade success. (v1 -> v2) : add columns");
				} catch(SQLException e) {
					Log.e("safe_gallery", "database upgrade error. (v1 -> v2)", e);
				}
			}
			
			if(oldVersion<10) {
				try {
					db.execSQL(MediaFileTableDesc.ALTER_TABLE_ADD_COLUMN_SCRIPT_V10_1);
					db.execSQL(MediaFileTableDesc.ALTER_TABLE_ADD_COLUMN_SCRIPT_V10_2);
					db.execSQL(MediaFileTableDesc.ALTER_TABLE_ADD_COLUMN_SCRIPT_V10_3);
					db.execSQL(MediaFileTableDesc.ALTER_TABLE_ADD_COLUMN_SCRIPT_V10_4);
					Log.d("safe_gallery", "database upgrade success. (v9 -> v10) : alter table");
				} catch(SQLException e) {
					Log.e("safe_gallery", "database upgrade error. (v9 -> v10)", e);
				}
			}
			
			if(oldVersion<11) {
				try {
					// Runs before the v12 step, which then scans the video-type folders, including
					// one this step may create.
					moveVideoFilesToVideosFolder(db);
					Log.d("safe_gallery", "database upgrade success. (v10 -> v11) : fixed bug");
				} catch (Exception e) {
					Log.e("safe_gallery", "database upgrade fail. (v10 -> v11)", e);
				}
			}
			
			if(oldVersion<12) {
				try {
					moveImageFilesOutOfVideoFolders(db);
					Log.d("safe_gallery", "database upgrade success. (v11 -> v12) : fixed bug");
				} catch (Exception e) {
					Log.e("safe_gallery", "database upgrade fail. (v11 -> v12)", e);
				}
			}
			
			if(oldVersion<13) {
				try {
					db.execSQL(MediaFileTableDesc.ALTER_TABLE_ADD_COLUMN_SCRIPT_V13_1);
					db.execSQL(MediaFileTableDesc.ALTER_TABLE_ADD_COLUMN_SCRIPT_V13_2);
					Log.d("safe_gallery", "database upgrade success. (v12 -> v13) : alter table");
				} catch(SQLException e) {
					Log.e("safe_gallery", "database upgrade error. (v12 -> v13)", e);
				}
			}
		}
	}
	
	// moves all ".slv" files into a newly created "videos" folder (type 2)
	private void moveVideoFilesToVideosFolder(SQLiteDatabase db) throws Exception {
		LockFileDAO fileDAO = new LockFileDAO(db);
		LockFolderDAO foldDAO = new LockFolderDAO(db);
		List<LockFileVO> mediaFiles = fileDAO.selectMediaFile();
		List<LockFileVO> videoFiles = new ArrayList<LockFileVO>();
		for(LockFileVO mediaFile : mediaFiles) {
			// Files are chosen by path suffix alone, not by their type column.
			if(mediaFile.getPath().endsWith(".slv"))
				videoFiles.add(mediaFile);
		}
		
		if(videoFiles.size()>0) {
			LockFolderVO foldVo = new LockFolderVO();
			foldVo.setType(AppConstants.VIDEO_TYPE);
			foldVo.setFoldName("videos");
			foldVo.setOriFoldName(" ");
			foldVo.setRegDt(new Date());
			foldDAO.insertMediaFold(foldVo);
			
			// The new folder's number comes from reading the row back by type and name, and each
			// selected file is then pointed at it.
			foldVo = foldDAO.selectMediaFoldByName(AppConstants.VIDEO_TYPE, "videos");
			
			for(LockFileVO mediaFile : videoFiles)
				fileDAO.updateFoldNo(mediaFile.getNo(), foldVo.getNo());
		}
	}
	
	// moves type 1 files found in type 2 folders into a newly created "safe gallery" folder (type 1)
	private void moveImageFilesOutOfVideoFolders(SQLiteDatabase db) throws Exception {
		LockFileDAO fileDAO = new LockFileDAO(db);
		LockFolderDAO foldDAO = new LockFolderDAO(db);
		List<LockFolderVO> videoFolds = foldDAO.selectMediaFold(AppConstants.VIDEO_TYPE);
		
		List<LockFileVO> imageFiles = new ArrayList<LockFileVO>();
		// Matches are gathered from every video-type folder, so files from several folders all end
		// up in the one new folder.
		for(LockFolderVO foldVO : videoFolds) {
			List<LockFileVO> videoFilesOfFold = fileDAO.selectMediaFileInFold(foldVO.getNo());
			for(LockFileVO file : videoFilesOfFold) {
				if(file.getType()==AppConstants.IMAGE_TYPE)
					imageFiles.add(file);
			}
		}
		
		if(imageFiles.size()>0) {
			LockFolderVO foldVo = new LockFolderVO();
			foldVo.setType(AppConstants.IMAGE_TYPE);
			foldVo.setFoldName("safe gallery");
			foldVo.setOriFoldName(" ");
			foldVo.setRegDt(new Date());
			foldDAO.insertMediaFold(foldVo);
			
			// Same read-back as in moveVideoFilesToVideosFolder, here for type 1 and "safe gallery".
			foldVo = foldDAO.selectMediaFoldByName(AppConstants.IMAGE_TYPE, "safe gallery");
			
			for(LockFileVO imageFile : imageFiles)
				fileDAO.updateFoldNo(imageFile.getNo(), foldVo.getNo());
		}
	}
}
