/*
 * Column list and SQL for tbl_media_fold, the folder table that tbl_media_file.fold_no references;
 * DbSession's helper creates it before the file table.
 */
package app.db;

public interface MediaFoldTables {
	public static final String columns[] = {
			"no",
			"type",
			"fold_name",
			"ori_fold_path",
			"reg_dt"
	};
	
	public static final String createTableSql =
			"CREATE TABLE IF NOT EXISTS "
			+ "tbl_media_fold"
			+ " ("
			+ "no"		+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "type"	+ " INTEGER NOT NULL DEFAULT (1), "
			+ "fold_name"	+ " TEXT NOT NULL, "
			+ "ori_fold_path"	+ " TEXT NOT NULL, "
			+ "reg_dt"	+ " TEXT NOT NULL);";
	
	public static final String addTypeColumnSql	=
			"ALTER TABLE "
			+ "tbl_media_fold"
			+ " ADD COLUMN "
			+ "type"
			+ " INTEGER NOT NULL DEFAULT (1);";
}
