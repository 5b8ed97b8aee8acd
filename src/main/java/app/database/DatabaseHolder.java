package app.database;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseHolder {
    /**
     * Starts null; subclasses must assign it before any database use.
     */
    protected SQLiteDatabase database = null;
}
