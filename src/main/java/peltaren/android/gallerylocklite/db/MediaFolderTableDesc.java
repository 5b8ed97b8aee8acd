/*
 * Holds the media-folder table's column names, projection and sort order, and its create, drop and
 * add-column SQL.
 */
package peltaren.android.gallerylocklite.db;

public interface MediaFolderTableDesc extends DBConstants {
	/**
	 * Must equal the table named literally in the file table's fold_no reference.
	 */
	public static final String TABLE_NAME="tbl_media_fold";
	
	public static final String TYPE="type";
	public static final String FOLD_NAME="fold_name";
	public static final String ORIGINAL_FOLD_PATH="ori_fold_path";
	
	/**
	 * Sorts by type descending, then newest folder first.
	 */
	public static final String DEFAULT_ORDER=TYPE+" DESC, "+NO+" DESC";
	
	public static final String ALL_COLUMNS[]={NO, TYPE, FOLD_NAME, ORIGINAL_FOLD_PATH, REG_DT};
	
	public static final String TABLE_CREATE_SCRIPT=
			"CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("+
					NO+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
					TYPE+" INTEGER NOT NULL DEFAULT (1), "+
					FOLD_NAME+" TEXT NOT NULL, "+
					ORIGINAL_FOLD_PATH+" TEXT NOT NULL, "+
					REG_DT+" TEXT NOT NULL);";
	public static final String TABLE_DROP_SCRIPT="DROP TABLE IF EXISTS "+TABLE_NAME;
	
	public static final String ALTER_TABLE_ADD_COLUMN_SCRIPT_V6=
			"ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+TYPE+" INTEGER NOT NULL DEFAULT (1);";
}
