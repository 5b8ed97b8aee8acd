/*
 * Holds the media-file table's column names, sort orders and query projections, and the SQL that
 * creates the table, indexes it by folder and adds columns. The adapter runs the add-column
 * scripts only on an older schema. The create script already includes every column.
 */
package peltaren.android.gallerylocklite.db;

public interface MediaFileTableDesc extends DBConstants {
	public static final String TABLE_NAME="tbl_media_file";
	
	public static final String FOLD_NO="fold_no";
	public static final String TYPE="type";
	public static final String DISPLAY_NAME="display_name";
	public static final String PATH="path";
	public static final String ORIGINAL_PATH="ori_path";
	public static final String THUM_PATH="thum_path";
	public static final String ROTATION="rotation";
	public static final String FLIP_VER="flip_ver";
	public static final String FLIP_HOR="flip_hor";	
	public static final String LATITUDE="latitude";
	public static final String LONGITUDE="longitude";
	public static final String DATE_ADDED="dateAdded";
	public static final String DATE_MODIFIED="dateModified";
	
	/**
	 * Sorts by type descending, then newest row number first within each type.
	 */
	public static final String DEFAULT_ORDER=TYPE+" DESC, "+NO+" DESC";
	/**
	 * Groups rows by folder number, highest first, then applies the default ordering within each
	 * folder.
	 */
	public static final String FOLD_NO_DESC_ORDER=FOLD_NO+" DESC, "+TYPE+" DESC, "+NO+" DESC";
	
	/**
	 * Cursors queried with this projection return columns in this order, where THUM_PATH comes
	 * before ORIGINAL_PATH, unlike the declarations above.
	 */
	public static final String ALL_COLUMNS[]={NO, FOLD_NO, TYPE, DISPLAY_NAME, PATH, THUM_PATH, ORIGINAL_PATH,
			ROTATION, FLIP_VER, FLIP_HOR, LATITUDE, LONGITUDE,
			DATE_ADDED, DATE_MODIFIED, REG_DT};
	/**
	 * Projection that yields a single column holding the row count; no is a non-null key, so every
	 * row is counted.
	 */
	public static final String COUNT_COLUMNS[]={"COUNT("+NO+")"};
	
	/**
	 * fold_no may be null and references the folder table's no; SQLite enforces that reference
	 * only when foreign keys are switched on for the connection.
	 */
	public static final String TABLE_CREATE_SCRIPT=
			"CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("+
					NO+" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "+
					FOLD_NO+" INTEGER CONSTRAINT FK_TBL_MEDIA_FILE_01 REFERENCES tbl_media_fold(no), "+
					TYPE+" INTEGER NOT NULL DEFAULT (1), "+
					DISPLAY_NAME+" TEXT NOT NULL, "+
					PATH+" TEXT NOT NULL, "+
					THUM_PATH+" TEXT, "+
					ORIGINAL_PATH+" TEXT NOT NULL, "+
					ROTATION+" INTEGER NOT NULL DEFAULT (0), "+
					FLIP_VER+" INTEGER NOT NULL DEFAULT (0), "+
					FLIP_HOR+" INTEGER NOT NULL DEFAULT (0), "+
					LATITUDE+" REAL, "+ LONGITUDE+" REAL, "+DATE_ADDED+" REAL, "+DATE_MODIFIED+" REAL, "+
					REG_DT+" TEXT NOT NULL);";
	public static final String TABLE_DROP_SCRIPT="DROP TABLE IF EXISTS "+TABLE_NAME;
	
	/**
	 * Descending index on fold_no, matching per-folder lookups and the FOLD_NO_DESC_ORDER sort.
	 */
	public static final String INDEX_CREATE_SCRIPT_01=
			"CREATE INDEX IDX_TBL_MEDIA_FILE_01 ON "+TABLE_NAME+" ("+FOLD_NO+" DESC)";
	public static final String ALTER_TABLE_ADD_COLUMN_SCRIPT_V5=
			"ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+THUM_PATH+" TEXT;";
	/**
	 * SQLite rejects ADD COLUMN with NOT NULL unless a non-null default is given, so the NOT NULL
	 * scripts carry DEFAULT values, which existing rows receive.
	 */
	public static final String ALTER_TABLE_ADD_COLUMN_SCRIPT_V6=
			"ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+TYPE+" INTEGER NOT NULL DEFAULT (1);";
	public static final String ALTER_TABLE_ADD_COLUMN_SCRIPT_V9=
			"ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+ROTATION+" INTEGER NOT NULL DEFAULT (0);";
	/**
	 * These four REAL columns are nullable, so rows that existed before the upgrade hold null in
	 * them.
	 */
	public static final String ALTER_TABLE_ADD_COLUMN_SCRIPT_V10_1=
			"ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+LATITUDE+" REAL;";
	public static final String ALTER_TABLE_ADD_COLUMN_SCRIPT_V10_2=
			"ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+LONGITUDE+" REAL;";
	public static final String ALTER_TABLE_ADD_COLUMN_SCRIPT_V10_3=
			"ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+DATE_ADDED+" REAL;";
	public static final String ALTER_TABLE_ADD_COLUMN_SCRIPT_V10_4=
			"ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+DATE_MODIFIED+" REAL;";
	public static final String ALTER_TABLE_ADD_COLUMN_SCRIPT_V13_1=
			"ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+FLIP_VER+" INTEGER NOT NULL DEFAULT (0);";
	public static final String ALTER_TABLE_ADD_COLUMN_SCRIPT_V13_2=
			"ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+FLIP_HOR+" INTEGER NOT NULL DEFAULT (0);";
}
