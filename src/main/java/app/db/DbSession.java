/*
 * Opens and upgrades the app's SQLite database through a nested SQLiteOpenHelper, then hands out
 * the open SQLiteDatabase and wraps its transaction calls. Callers must call openDatabase first,
 * because until then database is null and beginTransaction, setTransactionSuccessful,
 * endTransaction and close do nothing. The helper's onUpgrade applies numbered schema steps and
 * two data moves. The data moves reassign file rows to newly inserted folders through FileDao and
 * LockFolderDao, which are built on the database being upgraded.
 */
package app.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.dao.FileDao;
import app.dao.LockFolderDao;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;

public class DbSession {
	/**
	 * Set by openDatabase; close does not clear it, so the field keeps pointing at the closed
	 * database.
	 */
	private SQLiteDatabase database			= null;
	private SafeGalleryDbHelper dbHelper	= null;
	
	public DbSession(Context context) {
		// Version 13 must equal the highest oldVersion < N step in onUpgrade; raising it without
		// adding a matching step leaves existing databases with their old schema.
		dbHelper	= new SafeGalleryDbHelper(context, "gallery_lock.db", null, 13);
	}
	/**
	 * type==2のフォルダに登録されているtype==1のデータを"safe gallery"フォルダへ移動する
	 */
	private void moveTypeOneToFolder(SQLiteDatabase db) throws Exception{
		// Collects every type-1 file that sits in any type-2 folder, checking each folder's files
		// one folder at a time.
		FileDao fileDao = new FileDao(db);
		LockFolderDao folderDao = new LockFolderDao(db);
		
		List<LockFileVO> list = new ArrayList<LockFileVO>();
		List<LockFolderVO> folderList = folderDao.selectByType(2);
		for(LockFolderVO folderVO : folderList) {
			List<LockFileVO> tempDataList = fileDao.selectByFolderNo(folderVO.getNo());
			
			for(LockFileVO fileVO : tempDataList) {
				if(fileVO.getType() == 1) {
					list.add(fileVO);
				}
			}
		}
		
		// Nothing is inserted when no file matches, so no empty safe gallery folder is created.
		if(list.size()>0){

			LockFolderVO folderVO= new LockFolderVO();
			folderVO.setType(1);
			folderVO.setFoldName("safe gallery");
			// ori_fold_path is NOT NULL, so a single space fills it.
			folderVO.setOriFoldName(" ");
			folderVO.setRegDt(new Date());
			
			folderDao.insert(folderVO);
			
			// The folder's no is assigned by AUTOINCREMENT, so it is read back by type and name
			// before any file is repointed to it.
			folderVO.setNo(folderDao.selectByTypeAndName(1, "safe gallery").getNo());
			
			for(LockFileVO fileVO : list) {
				fileDao.updateFolderNo(fileVO.getNo(), folderVO.getNo());
			}
		}
	}
	
	/**
	 * パスが".slv"で終わるデータを"videos"フォルダへ移動する
	 */
	private void moveVideosToFolder(SQLiteDatabase db) throws Exception {
		FileDao fileDao = new FileDao(db);
		LockFolderDao folderDao = new LockFolderDao(db);
		
		// path is declared NOT NULL, so every row has a path to test; endsWith is case-sensitive,
		// so a path ending in .SLV is not moved.
		List<LockFileVO> fileList	= fileDao.selectAll();
		List<LockFileVO> myFileList	= new ArrayList<LockFileVO>();
		
		for(LockFileVO fileVO : fileList) {
			if(fileVO.getPath().endsWith(".slv")) {
				myFileList.add(fileVO);
			}
		}
		
		if(myFileList.size() > 0) {
			LockFolderVO folderVO = new LockFolderVO();
			// フォルダ登録
			folderVO.setType(2);
			folderVO.setFoldName("videos");
			folderVO.setOriFoldName(" ");
			folderVO.setRegDt(new Date());
			
			folderDao.insert(folderVO);
			
			// The same insert-then-lookup as in moveTypeOneToFolder, here keyed on type 2 and
			// videos.
			folderVO.setNo(folderDao.selectByTypeAndName(2, "videos").getNo());
			
			// ファイル移動
			for(LockFileVO fileVO : myFileList) {
				fileDao.updateFolderNo(fileVO.getNo(), folderVO.getNo());
			}
		}
	}
	
	public void beginTransaction() {
		if(database != null) {
			database.beginTransaction();
		}
	}
	
	public void close() {
		if(database != null) {
			database.close();
		}
	}
	
	public void endTransaction() {
		if(database != null) {
			database.endTransaction();
		}
	}
	
	public SQLiteDatabase getDatabase() {
		return database;
	}
	
	/**
	 * If the writable open throws, it falls back to getReadableDatabase, which may be read-only,
	 * so passing true can still return a handle that rejects writes; a SQLiteException from that
	 * second open propagates, since it extends SQLException.
	 */
	public SQLiteDatabase openDatabase(boolean writable) throws SQLException {
		try {
			if(writable) {
				database	= dbHelper.getWritableDatabase();
			}else {
				database	= dbHelper.getReadableDatabase();
			}
		}catch(SQLiteException e) {
			database	= dbHelper.getReadableDatabase();
		}
		
		if(database == null) {
			throw new SQLException("database cannot opened.");
		}
		
		return database;
	}
	
	public void setTransactionSuccessful() {
		if(database != null) {
			database.setTransactionSuccessful();
		}
	}
	
	
	protected final class SafeGalleryDbHelper extends SQLiteOpenHelper{

		public SafeGalleryDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,	int version) {
			super(context, name, factory, version);
		}

		/**
		 * Creates both tables with every column already present, so a fresh install at version 13
		 * never needs onUpgrade; the folder table comes first because the file table's fold_no
		 * references it.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				// create table sql
				
				db.execSQL(MediaFoldTables.createTableSql);
				db.execSQL(MediaFileTables.createTableSql);
				db.execSQL(MediaFileTables.createFoldNoIndexSql);
			}catch(SQLException e) {
				
			}
		}

		/**
		 * Steps are cumulative: a database at version 11 runs only the <12 and <13 blocks, while
		 * one at version 1 runs all five. Each block catches and logs its own exception, so a
		 * failing step does not stop later ones, and the helper still records version 13.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if(oldVersion < 2) {
				try {
					db.execSQL(MediaFileTables.addRotationColumnSql);
					
					Log.d("safe_gallery", "database upgrade success. (v1 -> v2) : add columns");
				}catch(SQLException e) {
					Log.e("safe_gallery", "database upgrade error. (v1 -> v2)", e);
				}
			}
			
			if(oldVersion < 10) {
				try {
					db.execSQL(MediaFileTables.addLatitudeColumnSql);
					db.execSQL(MediaFileTables.addLongitudeColumnSql);
					db.execSQL(MediaFileTables.addDateAddedColumnSql);
					db.execSQL(MediaFileTables.addDateModifiedColumnSql);
					
					Log.d("safe_gallery", "database upgrade success. (v9 -> v10) : alter table");
				}catch(SQLException e) {
					Log.e("safe_gallery", "database upgrade error. (v9 -> v10)", e);
				}
			}
			
			// Must run before the v12 step, because moveTypeOneToFolder scans type-2 folders, and
			// this step can add one named videos.
			if(oldVersion < 11) {
				try {
					moveVideosToFolder(db);
					
					Log.d("safe_gallery", "database upgrade success. (v10 -> v11) : fixed bug");
				}catch(Exception e) {
					Log.e("safe_gallery", "database upgrade fail. (v10 -> v11)", e);
				}
			}
			
			if(oldVersion<12){
				try {
					moveTypeOneToFolder(db);
					
					Log.d("safe_gallery", "database upgrade success. (v11 -> v12) : fixed bug");
				}catch(Exception e) {
					Log.e("safe_gallery", "database upgrade fail. (v11 -> v12)", e);
				}

			}
			
			if(oldVersion < 13) {
				try {
					db.execSQL(MediaFileTables.addFlipVerColumnSql);
					db.execSQL(MediaFileTables.addFlipHorColumnSql);
					Log.d("safe_gallery", "database upgrade success. (v12 -> v13) : alter table");
				}catch(SQLException e) {
					Log.e("safe_gallery", "database upgrade error. (v12 -> v13)", e);
				}
			}
			
		}
		
	}
}
