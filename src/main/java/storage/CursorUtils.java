/*
 * Holds helpers for Android cursors: copying rows into an in-memory MatrixCursor, and finding a
 * column that may only exist under a backtick-quoted name.
 */
package storage;

import android.database.Cursor;
import android.database.MatrixCursor;

import androidx.annotation.NonNull;

public class CursorUtils {
    // Cursor to MatrixCursor
    @NonNull
    public static Cursor copyToMatrixCursor(@NonNull Cursor cursor){
        try
        {
            // getCount is only the initial capacity; moveToNext copies from the current position
            // onward, so a cursor already moved copies only the remaining rows.
            MatrixCursor matrixCursor = new MatrixCursor(cursor.getColumnNames(), cursor.getCount());
            while(cursor.moveToNext())
            {
                final Object[] values = new Object[cursor.getColumnCount()];
                for(int i = 0; i < cursor.getColumnCount(); i ++){
                    // Each cell keeps its SQLite type: integers become Long, floats Double and
                    // blobs byte[]; an unknown type code throws.
                    switch (cursor.getType(i)){
                        case Cursor.FIELD_TYPE_NULL:
                            values[i] = null;
                            break;
                        case Cursor.FIELD_TYPE_INTEGER:
                            values[i] = cursor.getLong(i);
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            values[i] = cursor.getString(i);
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            values[i] = cursor.getDouble(i);
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            values[i] = cursor.getBlob(i);
                            break;
                        default:
                            throw new IllegalStateException();
                    }
                }
                matrixCursor.addRow(values);
            }
            return matrixCursor;
        }
        finally {
            // The source cursor is closed whether copying succeeds or throws, so callers must use
            // only the returned copy.
            cursor.close();
        }
    }

    public static int getColumnIndexSafe(@NonNull Cursor cursor, @NonNull String name){
        int result = cursor.getColumnIndex(name);
        // Example: a missing "title" is retried as "`title`"; if that is missing too,
        // getColumnIndexOrThrow throws IllegalArgumentException.
        if(result >= 0)
            return result;

        // バックティック(`)で囲んだ列名で検索
        return cursor.getColumnIndexOrThrow("`" + name + "`");
    }
}
