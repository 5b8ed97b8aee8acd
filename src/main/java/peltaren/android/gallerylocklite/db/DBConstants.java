/*
 * Holds the database file name and the two column names that both table descriptions inherit.
 */
package peltaren.android.gallerylocklite.db;

public interface DBConstants {
	public static final String DB_NAME="gallery_lock.db";
	
	public static final String NO="no";
	public static final String REG_DT="reg_dt";
}
