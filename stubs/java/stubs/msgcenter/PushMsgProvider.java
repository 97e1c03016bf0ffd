/*
 * Stand-in for the message centre app's provider (authority com.lanvenex.msg.lib.db): the rows of its message table
 * t_push_msg kept in memory, filled through insert and queried with the caller's selection (terms "column = value"
 * and "column like 'pattern'" joined by AND).
 */
package stubs.msgcenter;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PushMsgProvider extends ContentProvider {
	private static final String[] COLUMNS = { "_id", "msg_scope", "msg_read_status", "msg_visible" };
	private static final Pattern TERM = Pattern.compile("\\s*(\\w+)\\s*(=|like)\\s*('((?:[^']|'')*)'|-?\\d+)\\s*",
			Pattern.CASE_INSENSITIVE);
	private final List<ContentValues> rows = new ArrayList<ContentValues>();

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * The selection is read only as = and like terms joined by AND, and args are ignored, so a ?
	 * placeholder, OR or brackets, which Android's SQL WHERE-style selection allows, throws
	 * IllegalArgumentException here.
	 */
	private static boolean matches(ContentValues row, String selection) {
		for (String term : selection == null ? new String[0] : selection.trim().split("(?i)\\s+AND\\s+")) {
			Matcher m = TERM.matcher(term);
			if (!m.matches()) {
				throw new IllegalArgumentException("selection: " + term);
			}
			String value = m.group(4) != null ? m.group(4).replace("''", "'") : m.group(3);
			String have = String.valueOf(row.get(m.group(1)));
			boolean like = m.group(2).equalsIgnoreCase("like");
			if (like ? !have.matches("(?i)" + Pattern.quote(value).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q"))
					: !have.equals(value)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		for (ContentValues row : rows) {
			if (matches(row, selection)) {
				cursor.addRow(new Object[] { row.get("_id"), row.get("msg_scope"), row.get("msg_read_status"), row.get("msg_visible") });
			}
		}
		return cursor;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		row.put("_id", rows.size() + 1);
		rows.add(row);
		return ContentUris.withAppendedId(uri, rows.size());
	}

	/**
	 * Changes no row and reports 0, whatever matches, unlike a provider that applies the update
	 * and returns the count.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}

	/**
	 * Removes nothing and reports 0, whatever the selection.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
