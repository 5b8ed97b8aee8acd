/*
 * Base class for data-access objects holding a SQLiteDatabase handle that starts null.
 */
package peltaren.android.common.data.db.dao;

import android.database.sqlite.SQLiteDatabase;

public class BaseDAO {
    protected SQLiteDatabase db = null;
}
