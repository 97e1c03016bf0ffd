/*
 * Stand-in for the message centre app's provider (authority com.lanvenex.msg.lib.db): its message table t_push_msg
 * in an in-memory SQLite database, queried with the caller's selection and filled through insert.
 */
package stubs.msgcenter;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class PushMsgProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE t_push_msg (_id INTEGER PRIMARY KEY, msg_scope TEXT, msg_read_status INTEGER, msg_visible INTEGER)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(uri.getLastPathSegment(), null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update(uri.getLastPathSegment(), values, selection, args);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete(uri.getLastPathSegment(), selection, args);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
