/*
 * Stand-in for the vspi native log-report module (outside code: the native pilog library).
 * It only creates the report cache folder it is given; no report is sent.
 */
package vspi;

import java.io.File;

public final class LogReport {
	private LogReport() {
	}

	public static void init(ITable table) {
		Object dir = table.get("cache_directory");
		if (dir instanceof String) {
			new File((String) dir).mkdirs();
		}
	}
}
