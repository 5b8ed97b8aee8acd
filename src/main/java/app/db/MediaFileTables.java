/*
 * Holds the column list and SQL text for tbl_media_file, the table of file rows. DbSession's
 * helper runs createTableSql on a fresh database and runs the ALTER statements in onUpgrade to
 * bring older databases to the same shape. createTableSql already declares every column that an
 * ALTER string adds, so both paths end with the same set of columns.
 */
package app.db;

public interface MediaFileTables {
	/**
	 * Order follows createTableSql, but ALTER appends columns at the end of an upgraded table, so
	 * reading by position must follow this array rather than the table's physical column order.
	 */
	public static final String columns[]	= {
			"no",
			"fold_no",
			"type",
			"display_name",
			"path",
			"thum_path",
			"ori_path",
			"rotation",
			"flip_ver",
			"flip_hor",
			"latitude",
			"longitude",
			"dateAdded",
			"dateModified",
			"reg_dt"
	};
	
	/**
	 * Single-column projection that yields the row count.
	 */
	public static final String countColumns[]	= {
		"COUNT(no)"
	};
	
	public static final String createTableSql =
			"CREATE TABLE IF NOT EXISTS "
			+ "tbl_media_file"
			+ " ("
			+ "no"		+ " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+ "fold_no"	+ " INTEGER CONSTRAINT FK_TBL_MEDIA_FILE_01 REFERENCES tbl_media_fold(no), "
			+ "type"	+ " INTEGER NOT NULL DEFAULT (1), "
			+ "display_name"+ " TEXT NOT NULL, "
			+ "path"	+ " TEXT NOT NULL, "
			+ "thum_path"+ " TEXT, "
			+ "ori_path"+ " TEXT NOT NULL, "
			+ "rotation"+ " INTEGER NOT NULL DEFAULT (0), "
			+ "flip_ver"+ " INTEGER NOT NULL DEFAULT (0), "
			+ "flip_hor"+ " INTEGER NOT NULL DEFAULT (0), "
			+ "latitude"+ " REAL, "
			+ "longitude"+ " REAL, "
			+ "dateAdded"+ " REAL, "
			+ "dateModified"+ " REAL, "
			+ "reg_dt"	+ " TEXT NOT NULL"
			+ ");";
	
	public static final String addTypeColumnSql =
			"ALTER TABLE "
			+ "tbl_media_file"
			+ " ADD COLUMN "
			+ "type"
			+ " INTEGER NOT NULL DEFAULT (1);";
	
	/**
	 * Has no IF NOT EXISTS, so running it on a database that already has the index fails; onCreate
	 * runs it once, right after the table exists.
	 */
	public static final String createFoldNoIndexSql	=
			"CREATE INDEX IDX_TBL_MEDIA_FILE_01 ON "
			+ "tbl_media_file"
			+ " ("
			+ "fold_no"
			+ " DESC)";
	
	public static final String addThumPathColumnSql	=
			"ALTER TABLE "
			+ "tbl_media_file"
			+ " ADD COLUMN "
			+ "thum_path"
			+ " TEXT;";
	
	/**
	 * SQLite allows adding a NOT NULL column only with a non-null default, so existing rows get 0;
	 * the same holds for flip_ver and flip_hor.
	 */
	public static final String addRotationColumnSql =
			"ALTER TABLE "
			+ "tbl_media_file"
			+ " ADD COLUMN "
			+ "rotation"
			+ " INTEGER NOT NULL DEFAULT (0);";
	
	public static final String addLatitudeColumnSql =
			"ALTER TABLE "
			+ "tbl_media_file"
			+ " ADD COLUMN "
			+ "latitude"
			+ " REAL;";
	
	public static final String addLongitudeColumnSql =
			"ALTER TABLE "
			+ "tbl_media_file"
			+ " ADD COLUMN "
			+ "longitude"
			+ " REAL;";
	
	public static final String addDateAddedColumnSql =
			"ALTER TABLE "
			+ "tbl_media_file"
			+ " ADD COLUMN "
			+ "dateAdded"
			+ " REAL;";
	
	public static final String addDateModifiedColumnSql =
			"ALTER TABLE "
			+ "tbl_media_file"
			+ " ADD COLUMN "
			+ "dateModified"
			+ " REAL;";
	
	public static final String addFlipVerColumnSql =
			"ALTER TABLE "
			+ "tbl_media_file"
			+ " ADD COLUMN "
			+ "flip_ver"
			+ " INTEGER NOT NULL DEFAULT (0);";
	
	public static final String addFlipHorColumnSql =
			"ALTER TABLE "
			+ "tbl_media_file"
			+ " ADD COLUMN "
			+ "flip_hor"
			+ " INTEGER NOT NULL DEFAULT (0);";
}
