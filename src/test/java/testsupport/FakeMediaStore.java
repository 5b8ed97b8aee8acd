/*
 * Stands in for the MediaStore provider with an in-memory SQLite database. onCreate creates
 * images, video and audio tables that share one column set, plus image and video thumbnail tables.
 * Each provider call maps its URI to a table through table(), and where() and args() narrow the
 * call to one row when the URI ends in an id. add and count are shortcuts for tests: add inserts a
 * row describing a file already on disk, and count returns how many rows a collection holds.
 */
package testsupport;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Test helper: the device's MediaStore as an SQLite-backed provider, so the program's queries, updates and deletes run for real. */
public class FakeMediaStore extends ContentProvider {
    /**
     * The column set is shared by all three media tables; orientation defaults to 0 and is_music
     * to 1.
     */
    private static final String MEDIA_COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
            + " _display_name TEXT, bucket_id TEXT, bucket_display_name TEXT, date_added INTEGER, date_modified INTEGER,"
            + " _size INTEGER, mime_type TEXT, latitude REAL, longitude REAL, orientation INTEGER DEFAULT 0,"
            + " artist TEXT, album TEXT, album_id INTEGER, is_music INTEGER DEFAULT 1";
    private SQLiteDatabase db;

    public static FakeMediaStore install() {
        // Robolectric creates the provider, calls onCreate, and registers it under the media
        // authority, so the program's resolver calls reach it.
        return Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database that lives only as long as this provider
        // instance.
        db = SQLiteDatabase.create(null);
        for (String table : new String[] {"images", "video", "audio"}) {
            db.execSQL("CREATE TABLE " + table + " (" + MEDIA_COLUMNS + ")");
        }
        db.execSQL("CREATE TABLE images_thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, image_id INTEGER, kind INTEGER)");
        db.execSQL("CREATE TABLE video_thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, video_id INTEGER, kind INTEGER)");
        return true;
    }

    /** content://media/external/{images|video|audio}/{media|thumbnails}[/id] */
    private static String table(Uri uri) {
        List<String> path = uri.getPathSegments();
        return "thumbnails".equals(path.get(2)) ? path.get(1) + "_thumbnails" : path.get(1);
    }

    /** The selection, narrowed to the row the uri names, if it names one; its id is the first argument. */
    private static String where(Uri uri, String selection) {
        // With fewer than four segments the URI names a whole collection, and the caller's
        // selection is used as is.
        if (uri.getPathSegments().size() < 4) {
            return selection;
        }
        // The caller's selection is wrapped in parentheses, so an OR inside it cannot escape the
        // id filter. For example, "a=? OR b=?" becomes "_id = ? AND (a=? OR b=?)".
        return selection == null ? "_id = ?" : "_id = ? AND (" + selection + ")";
    }

    private static String[] args(Uri uri, String[] args) {
        if (uri.getPathSegments().size() < 4) {
            return args;
        }
        List<String> all = new ArrayList<String>();
        // The row id is placed first to fill the leading "_id = ?" that where() added.
        all.add(String.valueOf(ContentUris.parseId(uri)));
        if (args != null) {
            all.addAll(Arrays.asList(args));
        }
        return all.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table(uri));
        return builder.query(db, projection, where(uri, selection), args(uri, args), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 on failure, which would then appear as the id in the
        // returned URI.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, where(uri, selection), args(uri, args));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), where(uri, selection), args(uri, args));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** A media row for an existing file, in the folder (bucket) the file lies in. */
    public long add(Uri contentUri, File file, String mimeType, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        // Only the last extension is removed: "song.mp3" gives "song", and "a.tar.gz" gives
        // "a.tar".
        values.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
        values.put("_display_name", file.getName());
        // The bucket id is the hash of the lower-cased parent path, so files in the same folder
        // share a bucket.
        values.put("bucket_id", String.valueOf(file.getParentFile().getAbsolutePath().toLowerCase().hashCode()));
        values.put("bucket_display_name", file.getParentFile().getName());
        values.put("date_added", dateAdded);
        values.put("date_modified", dateAdded);
        values.put("_size", file.length());
        values.put("mime_type", mimeType);
        values.put("album", file.getParentFile().getName());
        values.put("album_id", file.getParentFile().getName().hashCode());
        // The id is read back from the URI that insert built.
        return ContentUris.parseId(insert(contentUri, values));
    }

    public int count(Uri contentUri) {
        // Without a selection, a collection URI counts every row in its table; the cursor is
        // closed in finally.
        Cursor cursor = query(contentUri, null, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }
}
