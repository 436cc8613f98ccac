// Stand-in for the migration engine (not the real one): a stream handler that flushes every record.
package com.ibm.wbiserver.migration.ics.logging;

import java.io.OutputStream;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

/**
 * A {@link StreamHandler} that flushes after each record, so the output is seen at once.
 */
public class AutoFlushStreamHandler extends StreamHandler {
	public AutoFlushStreamHandler(OutputStream out, Formatter formatter) {
		super(out, formatter);
		setLevel(Level.ALL);
	}

	public synchronized void publish(LogRecord record) {
		super.publish(record);
		flush();
	}
}
