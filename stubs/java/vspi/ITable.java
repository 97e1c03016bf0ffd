/*
 * Stand-in for the vspi native log module's settings table (outside code: the native pilog library).
 * A small working replacement: keeps the values it is given.
 */
package vspi;

import java.util.HashMap;
import java.util.Map;

public class ITable {
	final Map<String, Object> values = new HashMap<String, Object>();

	public static ITable create() {
		return new ITable();
	}

	public void setI32(String key, int value) {
		values.put(key, value);
	}

	public void setI64(String key, long value) {
		values.put(key, value);
	}

	public void setString(String key, String value) {
		values.put(key, value);
	}

	public void setTable(String key, ITable value) {
		values.put(key, value);
	}

	Object get(String key) {
		return values.get(key);
	}
}
